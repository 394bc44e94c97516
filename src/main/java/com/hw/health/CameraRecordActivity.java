/*
 * Runs a camera screen that captures up to seven photos with the android.hardware.Camera API,
 * shows them as numbered thumbnails that can be reordered by drag and drop, and builds a PDF from
 * them on a background task. The PDF path goes to AddRecordActivity together with the MemberId and
 * RecordType extras from the launching intent; a PDF picked through the system chooser is sent the
 * same way. State is shared through fields: counter numbers each shot, its file and its thumbnail
 * view id, and selectImages holds the saved JPEG paths in capture order. Both camera and storage
 * permissions must be granted before initialSetup registers the surface callback, and
 * surfaceCreated then opens the camera. A capture runs from takeImage through the takePicture
 * callback, which saves the JPEG, adds a thumbnail and re-enables the buttons; ReportDone then
 * starts PDFCreationTask.
 */
package com.hw.health;

import HelperClasses.CustomImagePagerAdapter;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.AddRecord.AddRecordActivity;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class CameraRecordActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Static iText image that addImage sets and then adds; because it is static, every instance of
     * this activity shares it.
     */
    static Image image;
    private Camera camera;
    /**
     * Id passed to Camera.open and Camera.getCameraInfo; initialSetup sets it from
     * CAMERA_FACING_BACK and openCamera stores whatever id it opens.
     */
    private int cameraId;
    private ImageView captureImage;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * JPEG most recently written by the takePicture callback; setImageView decodes the thumbnail
     * from this path, so it must be assigned before setImageView runs.
     */
    private File imageFile;
    Tracker analyticsTracker;
    HealthApplication application;
    ImageView img;
    RelativeLayout.LayoutParams relParams;
    /**
     * Set by setUpCamera from the display rotation and the sensor orientation, and used both for
     * the preview orientation and for the JPEG rotation parameter.
     */
    private int rotation;
    /**
     * When counter reaches this value, incrementImageCount hides the capture button and the
     * takePicture callback leaves it hidden.
     */
    final int MAX_CAPTURE_LIMIT = 7;
    /**
     * iText document built by PDFCreationTask; it is reassigned on the background thread for each
     * run.
     */
    Document document;
    String className = CameraRecordActivity.class.getSimpleName();
    TextView txtCounter;
    /**
     * Number of captures started, incremented before each shot, so the first photo is 1; it names
     * the file record<counter>.jpeg, the thumbnail view id and tag, and the label text, and
     * showImage shows it as the total.
     */
    int counter = 0;
    /**
     * Holds the result of the last split of selectImages in doInBackground.
     */
    String[] imagesPath;
    // Captured image paths, separated by '|'
    String selectImages = "";
    /**
     * Bitmap decoded from the latest camera data; it is recycled before the next decode and again
     * once its JPEG is written.
     */
    Bitmap loadedImage = null;
    /**
     * Counter value of the previous thumbnail, 0 before the first shot; it is updated only after
     * setImageView, so setImageView still sees the earlier thumbnail while setTextView sees the
     * new one.
     */
    int previousid = 0;
    /**
     * True while the full-screen pager is shown; the back button and toolbar arrow use it to
     * return to the main layout instead of asking to leave.
     */
    Boolean fullImageView = false;
    ViewPager slidePager;
    CustomImagePagerAdapter slideScreenAdapter = null;
    /**
     * True from takeImage until the capture callback finishes; onTouchEvent skips autofocus while
     * it is set.
     */
    Boolean pictureTaken = false;
    /**
     * Filled either by onActivityResult for a picked PDF or by PDFCreationTask for a generated
     * one; startAddingRecord sends filePath as the "data" extra.
     */
    String fileName = "", filePath = "";
    /**
     * draggingView is the thumbnail long-pressed to start a drag; onDroppedView is the last
     * thumbnail that received a drop, and it stays set after the drag ends.
     */
    View draggingView, onDroppedView;

    /**
     * Sets up the layout, Crashlytics, the analytics screen log and the toolbar, then checks
     * permissions; each permission getter requests a missing permission and returns false, so
     * initialSetup runs only when both are already held and otherwise onRequestPermissionsResult
     * continues the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        final Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
        Fabric.with(fabric);
        application = (HealthApplication) getApplication();
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("Camera Record", Logger.LogType.Screen, className, "onCreate");

        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Adding Records");

        // The toolbar arrow behaves like onBackPressed: it closes the full-screen viewer when it
        // is open and otherwise asks before leaving.
        findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fullImageView) {
                        fullImageView = false;
                        findViewById(R.id.FullImageLayout).setVisibility(View.GONE);
                        findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);
                    } else {
                        finishMainActivity();
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onOptionsItemSelected");
                    viewShowErrorAlert();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        try {
            // The && short-circuits, so when the camera permission is missing the storage request
            // is not made yet; it is made after the relaunch that follows the camera grant.
            if (getCameraPermission() && getWritePermission()) {
                initialSetup();
            }
            // Keeps the display on while the preview runs; the flag is set even when permissions
            // are still pending.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    /**
     * Code 15 is the camera request from getCameraPermission and 14 the storage request from
     * getWritePermission. After a grant the other permission is checked; when it is also held, the
     * activity relaunches itself and finishes, so onCreate runs again with both permissions, and
     * when it is not, its getter requests it and this method is called again with the other code.
     * A denial, or a cancelled dialog with empty arrays, finishes the screen with the slide-back
     * animation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the catch blocks set this and then break out of the switch; every other path
        // returns, so the log and alert after the switch run only after an exception.
        Exception currentException;
        switch (requestCode) {
            case 15: {
                try {
                    // If request is cancelled, the result arrays are empty
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        if (getWritePermission()) {
                            Intent intent1 = new Intent(this, CameraRecordActivity.class);
                            // Copying the current extras keeps MemberId and RecordType for the
                            // relaunched screen, which forwards them later.
                            intent1.putExtras(getIntent());
                            this.startActivity(intent1);
                            finish();
                        }
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                    return;
                } catch (Exception ex1) {
                    currentException = ex1;
                    break;
                }
            }
            case 14: {
                try {
                    // If request is cancelled, the result arrays are empty
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        if (getCameraPermission()) {
                            Intent ii = new Intent(this, CameraRecordActivity.class);
                            ii.putExtras(getIntent());
                            this.startActivity(ii);
                            finish();
                        }
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                    return;
                } catch (Exception ex1) {
                    currentException = ex1;
                    break;
                }
            }
            default:
                return;
        }
        viewLogEvent(currentException.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
        viewShowErrorAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The request code is not checked, so any successful result is treated as a picked PDF
            // and sent to startAddingRecord.
            if (resultCode == RESULT_OK) {
                Uri fullPhotoUri = data.getData();
                if (fullPhotoUri.getScheme().contains("file")) {
                    filePath = fullPhotoUri.getPath();
                    fileName = fullPhotoUri.getLastPathSegment();
                } else if (fullPhotoUri.getScheme().contains("content")) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The cursor is closed in the finally block even if reading the path throws.
                    Cursor cursor = getContentResolver().query(fullPhotoUri, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    // The file name is taken as the last segment of the resolved path, the same
                    // way as in the file-scheme branch.
                    File file = new File(filePath);
                    fileName = Uri.fromFile(file).getLastPathSegment();
                } else {
                    // Any other scheme shows a toast and returns without going on to the next
                    // screen.
                    Toast.makeText(this, "Could not load the file.", Toast.LENGTH_SHORT).show();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                startAddingRecord();
            }
            // super is called for both successful and unsuccessful results.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    /**
     * Every log in this class, including the ones from inner classes, passes through
     * Logger.logMessage with the analytics tracker, tagged with the class and method name.
     */
    public void viewLogEvent(String message, Logger.LogType logtype, String className, String classMethod) {
        Logger.logMessage(analyticsTracker, message, logtype, className, classMethod);
    }

    /**
     * Shows the shared error alert from Common over this activity.
     */
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Registers this activity as the surface holder callback, so the camera is opened from
     * surfaceCreated once the preview surface exists, and routes capture button clicks to onClick;
     * exceptions are logged and rethrown to onCreate, which shows the alert.
     */
    public void initialSetup() {
        try {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            captureImage = (ImageView) findViewById(R.id.captureImage);
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            captureImage.setOnClickListener(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "initialSetup");
            throw ex;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (fullImageView) {
                fullImageView = false;
                findViewById(R.id.FullImageLayout).setVisibility(View.GONE);
                findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);
            } else {
                finishMainActivity();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    /**
     * The camera is released whenever the activity stops; it is opened again only through
     * surfaceCreated.
     */
    @Override
    protected void onStop() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onStop();
    }

    /**
     * Repeats the release for the case where onStop did not run; the null check makes a second
     * release a no-op.
     */
    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    /**
     * The camera is opened here because setPreviewDisplay in openCamera needs the surface to
     * exist.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera(cameraId);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "surfaceCreated");
            viewShowErrorAlert();
        }
    }

    /**
     * The preview is not reconfigured on size changes; its orientation is set once in setUpCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Releasing the camera is left to onStop and onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Shared click handler for the capture and ReportDone buttons; other ids are ignored.
     * incrementImageCount detaches both listeners while a capture is pending, so repeated taps do
     * not reach this method until the callback restores them.
     */
    @Override
    public void onClick(View view) {
        try {
            viewLogEvent("onClick", Logger.LogType.Event, className, "onClick");
            switch (view.getId()) {
                case R.id.captureImage:
                    takeImage();
                    break;
                case R.id.ReportDone:
                    onDone();
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onClick");
            viewShowErrorAlert();
        }
    }

    /**
     * Releases any open camera and opens the given id; a failed open is only printed, which leaves
     * camera null so no preview starts. setUpCamera runs before setPreviewDisplay and
     * startPreview; an IOException from attaching the preview releases the camera again, and other
     * exceptions are logged and rethrown to surfaceCreated.
     */
    private void openCamera(final int id) {
        try {
            try {
                cameraId = id;
                releaseCamera();
                try {
                    camera = Camera.open(cameraId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (camera != null) {
                    try {
                        setUpCamera(camera);
                        // Camera errors reported to this callback are not acted upon.
                        camera.setErrorCallback(
                                new Camera.ErrorCallback() {
                                    @Override
                                    public void onError(int error, Camera camera) {
                                    }
                                }
                        );
                        camera.setPreviewDisplay(surfaceHolder);
                        camera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseCamera();
                    }
                }
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openCamera");
                throw ex;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Entry point for the ReportDone click; errors are logged and rethrown to onClick.
     */
    public void onDone() {
        try {
            allImagesTaken();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDone");
            throw ex;
        }
    }

    /**
     * Each call creates and starts a new PDFCreationTask, since an AsyncTask instance can run only
     * once.
     */
    public void allImagesTaken() {
        try {
            new PDFCreationTask(CameraRecordActivity.this).execute();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "allImagesTaken");
            throw ex;
        }
    }

    /**
     * This runs off the main thread. It reads selectImages and writes the document, fileName and
     * filePath fields. onPostExecute runs on the main thread, hides the progress dialog and opens
     * AddRecordActivity once the PDF is written.
     */
    private class PDFCreationTask extends AsyncTask<URL, Integer, Integer> {
        /**
         * Used for showing the progress dialog in onPreExecute.
         */
        Context context;

        public PDFCreationTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Common.showProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(URL... imageUrl) {

            try {
                // nextInt(100000) gives 0 to 99999, so names look like "4821.pdf".
                fileName = new Random().nextInt(100000) + ".pdf";
                document = null;
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                filePath = file.getPath();
                // document was set to null just above, so this block runs on every call; PdfWriter
                // binds the document to the file stream before it is opened.
                if (document == null) {
                    try {
                        document = new Document();
                        PdfWriter.getInstance(document, new FileOutputStream(file));
                        document.open();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw ex;
                    }
                }
                try {
                    // The loop splits selectImages again on each test and keeps the result in
                    // imagesPath; with "a|b|" it adds the images for a and then b, in capture
                    // order as changed by any drag swaps.
                    for (int i = 0; i < (imagesPath = selectImages.split("\\|")).length; i++) {
                        if (i == 0)
                            document.open();
                        File imgFile = new File(imagesPath[i]);
                        addImage(document, imgFile);
                    }
                } finally {
                    // The document is closed in finally whether or not an image fails, so the
                    // output stream is finished before the outer catch returns.
                    document.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PDFCreationTask");
                return 0;
            }
            // This returns 1 only when the PDF was written, so onPostExecute goes on to
            // startAddingRecord with the new filePath.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            Common.hideProgressDialog();
            if (result == 1)
                startAddingRecord();
            else
                viewShowErrorAlert();
        }
    }

    /**
     * The shared static image is set first and then added. If building or adding it throws, the
     * error is passed on to the caller.
     */
    private void addImage(Document document, File imgFile) {
        // The image is scaled to the printable page width: with an A4 page of 595 points and
        // 36-point margins the width is 523, so a 1000-pixel-wide image gets scaler 52.3 and is
        // placed 523 points wide.
        try {
            image = Image.getInstance(BitmapUtils.convertFileToByteArray(imgFile));
            image.scaleToFit(PageSize.A4);
            float documentWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0;
            float scalerW = documentWidth / image.getWidth() * 100;   //scale to pagesize
            float scaler = (scalerW);
            image.scalePercent(scaler);
        } catch (BadElementException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        }
        try {
            document.add(image);
        } catch (DocumentException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addImage");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Computes the display orientation from the sensor orientation and the screen rotation. For a
     * back camera with orientation 90 in ROTATION_0 the result is (90 - 0 + 360) % 360 = 90, and
     * in ROTATION_90 it is 0. For a front camera with orientation 270 in ROTATION_0, (270 + 0) %
     * 360 = 270, then (360 - 270) % 360 = 90 undoes the mirroring. The same value goes to
     * params.setRotation so saved JPEGs match the preview.
     */
    private void setUpCamera(Camera c) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degree = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = ((info.orientation + degree) % 360);
                rotation = (360 - rotation) % 360; // compensate the mirror
            } else { // back-facing
                rotation = (info.orientation - degree + 360) % 360;
            }
            c.setDisplayOrientation(rotation);
            Camera.Parameters params = c.getParameters();

            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous picture focus is used only when the camera lists it; otherwise the
            // default focus mode is kept.
            if (focusModes != null && focusModes.contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            params.setRotation(rotation);
            // Picks a picture size with a side under 500. If the first entry is already small the
            // list is scanned from the end, otherwise from the start: for [4000x3000, 1920x1080,
            // 640x480] the forward scan picks 640x480, and for [320x240, 640x480, 1920x1080] the
            // backward scan also picks 640x480. If no size matches, setPictureSize is not called
            // and the current size stays.
            List<Camera.Size> supportedSizes = params.getSupportedPictureSizes();
            Camera.Size sizePicture = supportedSizes.get(0);
            if (sizePicture.height < 500) {
                for (int i = supportedSizes.size() - 1; i >= 0; i--) {
                    Camera.Size size = supportedSizes.get(i);
                    if (size.width < 500 || size.height < 500) {
                        params.setPictureSize(size.width, size.height);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < supportedSizes.size(); i++) {
                    Camera.Size size = supportedSizes.get(i);
                    if (size.width < 500 || size.height < 500) {
                        params.setPictureSize(size.width, size.height);
                        break;
                    }
                }
            }
            // The parameters are applied to the field camera, which openCamera passes in as c.
            camera.setParameters(params);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setUpCamera");
            throw ex;
        }
    }

    /**
     * Clears the callbacks, stops the preview and releases the camera; if any step throws, camera
     * is still set to null before the exception is rethrown, so later calls do not reuse it.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            camera = null;
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "releaseCamera");
            throw ex;
        }
    }

    /**
     * Logs the event and offers the gallery options; errors show the alert instead of propagating.
     */
    public void OpenGallery(View v) {
        try {
            viewLogEvent("OpenGallery", Logger.LogType.Event, className, "OpenGallery");
            showGalleryOptions();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OpenGallery");
            viewShowErrorAlert();
        }
    }

    /**
     * Item 0 opens GalleryPickActivity with the MemberId and RecordType extras; item 1 opens the
     * system chooser for a PDF with request code 100, whose result returns through
     * onActivityResult.
     */
    private void showGalleryOptions() {
        try {
            final CharSequence[] items = {"Select pictures", "Select pdf"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        viewLogEvent("showGalleryOptions.Click", Logger.LogType.Event, className, "showGalleryOptions.Click");
                        switch (item) {
                            case 0:
                                Intent ii = new Intent(CameraRecordActivity.this, GalleryPickActivity.class);
                                ii.putExtra("MemberId", getIntent().getStringExtra("MemberId"));
                                ii.putExtra("RecordType", getIntent().getStringExtra("RecordType"));
                                CameraRecordActivity.this.startActivity(ii);
                                break;
                            case 1:
                                Intent intent = new Intent();
                                intent.setType("application/pdf");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 100);
                                break;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showGalleryOptions.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showGalleryOptions");
            throw ex;
        }
    }

    /**
     * Only the JPEG callback is given, with null shutter and raw callbacks. The callback
     * re-encodes the data at quality 100 into record<counter>.jpeg, so the third shot writes
     * record3.jpeg, then adds the thumbnail and its label, appends the path, restarts the preview
     * and restores the buttons.
     */
    private void takePicture() {
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        // The previous bitmap is recycled before the new data is decoded, freeing
                        // its pixel memory.
                        if (loadedImage != null)
                            loadedImage.recycle();
                        loadedImage = null;
                        loadedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                        imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "record" + counter + ".jpeg");
                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        // The stream is closed in finally even if the write fails.
                        FileOutputStream fout = new FileOutputStream(imageFile);
                        try {
                            fout.write(ostream.toByteArray());
                        } finally {
                            fout.close();
                        }
                        ostream.close();
                        // The bitmap can be recycled here because setImageView decodes the
                        // thumbnail from the saved file, not from this bitmap.
                        loadedImage.recycle();
                        img = new ImageView(getBaseContext());
                        // The view id equals the shot number; the drag handler uses id - 1 as the
                        // index into selectImages and setImageView uses ids for layout rules.
                        img.setId(counter);
                        ((RelativeLayout) findViewById(R.id.LayoutImages)).addView(img);
                        setImageView();
                        // setImageView sets the tag to the shot number, so tapping a thumbnail
                        // opens the pager at that image; without a tag it opens at the first.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    viewLogEvent("Image.Click", Logger.LogType.Event, className, "Image.Click");
                                    if (v.getTag() != null)
                                        showImage(Integer.parseInt(v.getTag().toString()));
                                    else
                                        showImage(1);
                                } catch (Exception ex) {
                                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Image.Click");
                                    viewShowErrorAlert();
                                }
                            }
                        });
                        // Updated after setImageView so that method saw the previous thumbnail,
                        // while setTextView below aligns the label with this one.
                        previousid = counter;
                        txtCounter = new TextView(getBaseContext());
                        ((RelativeLayout) findViewById(R.id.LayoutImages)).addView(txtCounter);
                        setTextView();
                        // The path is appended with a trailing separator, keeping the list in
                        // capture order.
                        selectImages += imageFile.getPath() + "|";
                        pictureTaken = false;
                        // The preview stops after takePicture, so it is restarted for the next
                        // shot.
                        camera.startPreview();

                        // At the limit the capture button stays hidden and without a listener;
                        // ReportDone is shown after every completed shot.
                        if (counter != MAX_CAPTURE_LIMIT) {
                            findViewById(R.id.captureImage).setVisibility(View.VISIBLE);
                            findViewById(R.id.captureImage).setOnClickListener(CameraRecordActivity.this);
                        }
                        findViewById(R.id.ReportDone).setVisibility(View.VISIBLE);
                        findViewById(R.id.ReportDone).setOnClickListener(CameraRecordActivity.this);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "takePicture.Action");
                        viewShowErrorAlert();
                    }
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "takePicture");
            throw ex;
        }
    }

    /**
     * incrementImageCount runs first, so the new shot number is fixed before the callback and the
     * buttons stay detached until it returns. If a step throws, takePicture is tried once more and
     * the failure is logged; an exception from that retry leaves the method.
     */
    private void takeImage() {
        try {
            incrementImageCount();
            pictureTaken = true;
            takePicture();
            findViewById(R.id.ImageCaptureWait).setVisibility(View.VISIBLE);
            // Shows the wait overlay for 100 ms; the timer hides it without waiting for the
            // capture callback.
            new CountDownTimer(100, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    findViewById(R.id.ImageCaptureWait).setVisibility(View.GONE);
                }
            }.start();
        } catch (Exception ex) {
            takePicture();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "takeImage");
        }
    }

    /**
     * The first capture hides the Gallery button and the seventh hides the capture button; in
     * every case both button listeners are detached and ReportDone is hidden until the takePicture
     * callback restores them.
     */
    public void incrementImageCount() {
        try {
            counter++;

            if (counter == 1)
                findViewById(R.id.Gallery).setVisibility(View.INVISIBLE);
            else if (counter == MAX_CAPTURE_LIMIT)
                findViewById(R.id.captureImage).setVisibility(View.INVISIBLE);
            findViewById(R.id.captureImage).setOnClickListener(null);
            findViewById(R.id.ReportDone).setOnClickListener(null);
            findViewById(R.id.ReportDone).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "incrementImageCount");
            throw ex;
        }
    }

    /**
     * A touch-down not consumed by a child view starts a one-shot autofocus with no callback,
     * skipped while a capture is pending; failures such as a null camera are ignored. The event is
     * consumed on every path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (pictureTaken)
                    return true;
                try {
                    camera.autoFocus(null);
                } catch (Exception ex) {
                }
            }
            return true;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onTouchEvent");
            viewShowErrorAlert();
        }
        return true;
    }

    /**
     * Asks for confirmation before leaving; Ok finishes with the slide-back animation and Cancel
     * only closes the dialog.
     */
    private void finishMainActivity() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(CameraRecordActivity.this);
            builder.setMessage("Are you sure you want to go back without creating new record?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "finishMainActivity");
            throw ex;
        }
    }

    /**
     * Sizes are in dp converted by density, so at density 2.0 the thumbnail is 100 by 100 pixels
     * with a 20-pixel top margin. Shots 1 to 4 align to the right edge and later shots to the
     * left, forming two columns.
     */
    private void setImageView() {
        try {
            float d = getResources().getDisplayMetrics().density;
            // The cast holds because takePicture added img to the RelativeLayout LayoutImages just
            // before calling this method.
            relParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
            relParams.height = (int) (50 * d);
            relParams.width = (int) (50 * d);
            relParams.setMargins(0, (int) (10 * d), 0, 0);

            if (counter > 4)
                relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            img.setLayoutParams(relParams);
            img.setImageBitmap(BitmapUtils.decodeFile(imageFile.getPath(), 300));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setOnLongClickListener(customLongClickListener);
            img.setOnDragListener(customDragEventListener);
            img.setTag(counter);
            // For shot 5 the new thumbnail is placed left of view 1 to start the second column;
            // for any other later shot the previous thumbnail gets a BELOW rule on the new one, so
            // shot 2 places view 1 under view 2.
            if (previousid != 0) {
                if (counter == 5) {
                    relParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    relParams.addRule(RelativeLayout.LEFT_OF, counter - 4);
                    img.setLayoutParams(relParams);
                } else {
                    View view = ((RelativeLayout) findViewById(R.id.LayoutImages)).findViewById(previousid);
                    relParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    relParams.addRule(RelativeLayout.BELOW, counter);
                    view.setLayoutParams(relParams);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setImageView");
            throw ex;
        }
    }

    /**
     * Adds a 20 dp label showing the shot number at the bottom-left corner of the thumbnail whose
     * id is previousid, which by now is the new one; the cast again depends on the label having
     * been added to LayoutImages first.
     */
    private void setTextView() {
        try {
            float d = getResources().getDisplayMetrics().density;
            relParams = (RelativeLayout.LayoutParams) txtCounter.getLayoutParams();
            relParams.width = (int) (20 * d);
            relParams.height = (int) (20 * d);
            relParams.addRule(RelativeLayout.ALIGN_BOTTOM, previousid);
            relParams.addRule(RelativeLayout.ALIGN_LEFT, previousid);
            txtCounter.setLayoutParams(relParams);
            txtCounter.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtCounter.setText("" + counter);
            // setTextAlignment is applied only on API 17 and above.
            if (Build.VERSION.SDK_INT > 16)
                txtCounter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setTextView");
            throw ex;
        }
    }

    /**
     * Swaps the main layout for the full-screen pager over selectImages and converts the 1-based
     * position to the pager's 0-based index. The offscreen limit is the image count capped at 3,
     * so "a|b|" gives 2. The label shows position over counter, for example tapping the third of
     * five thumbnails shows "3 / 5", and it updates as pages scroll.
     */
    public void showImage(int position) {
        try {
            findViewById(R.id.MainLayout).setVisibility(View.GONE);
            findViewById(R.id.FullImageLayout).setVisibility(View.VISIBLE);
            fullImageView = true;
            slideScreenAdapter = new CustomImagePagerAdapter(this, selectImages);
            slidePager = (ViewPager) findViewById(R.id.pager);
            slidePager.setAdapter(slideScreenAdapter);
            if (selectImages.split("\\|").length < 3)
                slidePager.setOffscreenPageLimit(selectImages.split("\\|").length);
            else
                slidePager.setOffscreenPageLimit(3);
            slidePager.setCurrentItem(position - 1);
            ((TextView) findViewById(R.id.TextPosition)).setText(position + " / " + counter);

            slidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ((TextView) findViewById(R.id.TextPosition)).setText((position + 1) + " / " + counter);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showImage");
            throw ex;
        }
    }

    /**
     * Returns true when the camera permission is held; otherwise it requests it with code 15,
     * answered in onRequestPermissionsResult, and returns false.
     */
    public Boolean getCameraPermission() {
        if (!Common.HasPermission(this, Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as getCameraPermission for external storage writes, using request code 14.
     */
    public Boolean getWritePermission() {
        if (!Common.HasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends filePath, either the picked PDF or the generated one, as the "data" extra with
     * MemberId and RecordType; this activity stays on the back stack.
     */
    public void startAddingRecord() {
        try {
            Intent ii = new Intent(this, AddRecordActivity.class);
            ii.putExtra("data", filePath);
            ii.putExtra("MemberId", getIntent().getStringExtra("MemberId"));
            ii.putExtra("RecordType", getIntent().getStringExtra("RecordType"));
            startActivity(ii);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startAddingRecord");
            throw ex;
        }
    }

    /**
     * A long press remembers the thumbnail as draggingView and starts a drag with a plain-text
     * clip and a shadow of the view; the drop handler checks only the clip's MIME type, not its
     * text. Returning true consumes the long press.
     */
    private class CustomLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            try {
                draggingView = v;
                // Create a new ClipData.
                ClipData.Item item = new ClipData.Item("test");
                ClipData data = new ClipData("test",
                        new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                        item);
                // Instantiates the drag shadow builder.
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                // Starts the drag.
                v.startDrag(data  // the data to be dragged
                        , myShadow  // the drag shadow builder
                        , null      // no need to use local data
                        , 0          // no flags
                );
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onLongClick");
                viewShowErrorAlert();
            }
            return true;
        }
    }

    /**
     * Every thumbnail has this listener, so each one receives the start and end of every drag. On
     * start, thumbnails other than the dragged one get 2 px padding and a red background as drop
     * targets. On end, the padding is cleared except on the view that took the drop.
     */
    private class CustomDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            try {
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Determines if this View can accept the dragged data.
                        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            // Invalidate the view to force a redraw in the new tint
                            v.invalidate();
                            if (draggingView != v) {
                                v.setPadding(2, 2, 2, 2);
                                v.setBackgroundColor(Color.RED);
                            }
                            return true;
                        }
                        // Returns false. During the current drag and drop operation, this View
                        // will not receive events again until ACTION_DRAG_ENDED is sent.
                        return false;
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        v.invalidate();
                        return true;
                    }
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Ignore the event.
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED: {
                        v.invalidate();
                        return true;
                    }
                    // A drop on another thumbnail swaps the two bitmaps and the two paths through
                    // a placeholder. For "a|b|c|", dragging view 1 onto view 3 gives pathDrop c
                    // and pathDrag a; the replacements produce "a|b|temp|", then "c|b|temp|", then
                    // "c|b|a|".
                    case DragEvent.ACTION_DROP:
                        // Swap the images and their paths when dropped on another view.
                        if (v != draggingView) {
                            onDroppedView = v;
                            // The drawables are BitmapDrawables because setImageView sets them
                            // with setImageBitmap.
                            Bitmap temp = ((BitmapDrawable) ((ImageView) onDroppedView).getDrawable()).getBitmap();
                            ((ImageView) onDroppedView).setImageBitmap(((BitmapDrawable) ((ImageView) draggingView).getDrawable()).getBitmap());
                            ((ImageView) draggingView).setImageBitmap(temp);
                            String pathDrop = selectImages.split("\\|")[onDroppedView.getId() - 1];
                            String pathDrag = selectImages.split("\\|")[draggingView.getId() - 1];

                            selectImages = selectImages.replace(selectImages.split("\\|")[onDroppedView.getId() - 1], "temp");

                            selectImages = selectImages.replace(selectImages.split("\\|")[draggingView.getId() - 1], pathDrop);

                            selectImages = selectImages.replace(selectImages.split("\\|")[onDroppedView.getId() - 1], pathDrag);
                            v.setBackgroundColor(Color.GREEN);
                            Toast.makeText(getBaseContext(), "Pages swapped.", Toast.LENGTH_SHORT).show();
                        }
                        v.invalidate();
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Invalidates the view to force a redraw.
                        v.invalidate();
                        if (v != onDroppedView)
                            v.setPadding(0, 0, 0, 0);
                        return true;
                    // Unknown actions are logged and fall through to return false.
                    default:
                        Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                        break;
                }

            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDrag");
                viewShowErrorAlert();
            }
            return false;
        }
    }

    /**
     * These two listener instances are shared by all thumbnails; as field initializers they exist
     * before onCreate, so setImageView can attach them.
     */
    CustomDragEventListener customDragEventListener = new CustomDragEventListener();
    CustomLongClickListener customLongClickListener = new CustomLongClickListener();
}
