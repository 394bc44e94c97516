/*
 * Shows a full-screen camera preview and returns one image path to the activity that started it,
 * either from a new photo or from a gallery pick. onCreate and initialSetup register this activity
 * as the surface callback. surfaceCreated then calls openCamera, which runs setUpCamera for
 * orientation, focus and picture size before starting the preview. Tapping the capture image runs
 * takeImage, then takePicture's callback, which writes a JPEG, then onDone and startAddingRecord.
 * The gallery path goes through OpenGallery and onActivityResult into the same startAddingRecord,
 * which sets RESULT_OK with the "image_data_path" extra and finishes. The single camera field is
 * shared by every method and is released in onStop, onDestroy and releaseCamera.
 */
package com.hw.health.Reminder;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraRecordActivityforReminder extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = CameraRecordActivityforReminder.class.getName();
    Tracker analyticsTracker;
    HealthApplication application;
    String className = "CameraRecordActivityforReminder";
    /**
     * Never changed in this class, so every capture writes to the same file name, "record0.jpeg".
     */
    int counter = 0;
    Bitmap loadedImage = null;
    /**
     * Set to true by takeImage; after that, onTouchEvent no longer triggers autofocus.
     */
    Boolean pictureTaken = false;
    private int cameraId;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Holds the display rotation constant briefly, then the corrected orientation in degrees that
     * setUpCamera applies to both the preview and the JPEG.
     */
    private int rotation;
    private ImageView captureImage;
    /**
     * Assigned in the picture callback before onDone reads it, so onDone must only run after a
     * capture has been written.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        application = (HealthApplication) getApplication();
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("Camera Record", Logger.LogType.Screen, className, "onCreate");

        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Click Prescription");
        findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        // Fullscreen hides the status bar so the preview surface can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any failure while wiring the views is logged again here and shown as an error alert, not
        // allowed to crash onCreate.
        try {
            initialSetup();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 101 is the one used by showGalleryforImage.
            if (requestCode == 101) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the content Uri to a file path through the MediaStore DATA column,
                    // so the caller gets a path just as it does for a camera capture.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        viewShowErrorAlert();
                        return;
                    }

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty cursor or a missing DATA column is treated like a null cursor: the
                    // cursor is closed and an error alert is shown.
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        viewShowErrorAlert();
                        return;
                    }
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    startAddingRecord(picturePath);
                    Log.i(TAG, "picturePath" + picturePath);
                }
            }
        }
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Only registers callbacks; the camera itself is not opened here but later, once the surface
     * exists and surfaceCreated runs.
     */
    public void initialSetup() {
        try {
            // Id 0 is the first camera the device reports.
            cameraId = 0;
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
    protected void onStop() {
        // Releasing here lets other apps use the camera while this screen is hidden; it is
        // reopened only through surfaceCreated.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera(cameraId);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "surfaceCreated");
            viewShowErrorAlert();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View v) {
        try {
            viewLogEvent("onClick", Logger.LogType.Event, className, "onClick");
            // Only the capture image is handled; clicks on other views just get logged.
            switch (v.getId()) {

                case R.id.captureImage:
                    takeImage();
                    break;
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onClick");
            viewShowErrorAlert();
        }
    }

    private void openCamera(int id) {
        try {
            cameraId = id;
            // Releases any camera already held first, so the same instance is never opened twice
            // while this activity still owns it.
            releaseCamera();

            try {
                // If the open fails, camera stays null after the release above, so the setup block
                // below is skipped and only the alert is shown.
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "openCamera");
                viewShowErrorAlert();
            }

            if (camera != null) {
                try {
                    setUpCamera(camera);
                    camera.setErrorCallback(new Camera.ErrorCallback() {

                        @Override
                        public void onError(int error, Camera camera) {
                        }
                    });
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
    }

    /**
     * Called from the picture callback once the file is written, and hands the file path back
     * through startAddingRecord.
     */
    public void onDone() {
        try {
            startAddingRecord(imageFile.toString());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDone");
            throw ex;
        }
    }

    private void setUpCamera(Camera c) {

        try {
            CameraInfo info = new CameraInfo();

            Camera.getCameraInfo(cameraId, info);

            rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degree = 0;
            // Converts the display rotation constant into degrees so it can be combined with the
            // sensor orientation.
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

            // Front camera: add the sensor angle and the display angle, then negate to undo the
            // mirroring. For example, orientation 270 at ROTATION_90 gives (270+90)%360 = 0, and
            // (360-0)%360 = 0.
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation + degree) % 360;
                rotation = (360 - rotation) % 360;
            } else {
                // Back camera: sensor angle minus display angle, with +360 to keep it
                // non-negative. For example, orientation 90 at ROTATION_0 gives (90-0+360)%360 =
                // 90.
                rotation = (info.orientation - degree + 360) % 360;
            }

            c.setDisplayOrientation(rotation);

            Parameters params = c.getParameters();

            final List<String> focusModes = params.getSupportedFocusModes();
            // Continuous picture focus is set only if the device lists it; otherwise the default
            // focus mode stays in place.
            if (focusModes != null)
                if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            params.setRotation(rotation);

            List<Camera.Size> supportedSizes = params.getSupportedPictureSizes();

            // Throws if the list is empty; the outer catch logs that and rethrows it.
            Camera.Size sizePicture = supportedSizes.get(0);

            // A small first entry suggests an ascending list, so the scan runs from the end and
            // takes the largest size with one side under 1000 and one side over 730. For example,
            // with [320x240, 800x600, 1280x960] it picks 1280x960, because 960 < 1000 and 1280 >
            // 730.
            if (sizePicture.height < 500) {
                for (int i = supportedSizes.size() - 1; i >= 0; i--) {
                    Camera.Size size = supportedSizes.get(i);
                    if ((size.width < 1000 || size.height < 1000) && (size.width > 730 || size.height > 730)) {
                        params.setPictureSize(size.width, size.height);
                        break;
                    }
                }
            } else {
                // Otherwise the list is taken as descending, and the first size with either side
                // under 1000 wins. For example, with [4000x3000, 1920x1080, 960x720] it picks
                // 960x720. If no size matches in either branch, the device default picture size is
                // kept.
                for (int i = 0; i < supportedSizes.size(); i++) {
                    Camera.Size size = supportedSizes.get(i);
                    if (size.width < 1000 || size.height < 1000) {
                        params.setPictureSize(size.width, size.height);
                        break;

                    }
                }
            }
            camera.setParameters(params);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setUpCamera");
            throw ex;
        }
    }

    private void releaseCamera() {
        try {
            if (camera != null) {
                // Callbacks are cleared and the preview stopped before release, so nothing calls
                // into a released camera.
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            // The field is cleared even on failure, so a later openCamera does not try to reuse a
            // broken instance.
            camera = null;
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "releaseCamera");
            throw ex;
        }
    }

    public void OpenGallery(View view) {
        try {
            viewLogEvent("OpenGallery", Logger.LogType.Event, className, "OpenGallery");
            showGalleryforImage();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OpenGallery");
            viewShowErrorAlert();
        }
    }

    private void showGalleryforImage() {
        try {
            // ACTION_PICK on external images, wrapped in a chooser; the result comes back to
            // onActivityResult with request code 101.
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), 101);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    private void takePicture() {
        try {
            // Only the JPEG callback (the third argument) is supplied, so data arrives already
            // encoded as JPEG.
            camera.takePicture(null, null, new PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        // Any bitmap from an earlier capture is recycled first to free its native
                        // memory before a new one is decoded.
                        if (loadedImage != null)
                            loadedImage.recycle();

                        loadedImage = null;

                        loadedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Written to the app-specific pictures directory, so no storage permission
                        // is needed for this path.
                        imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "record" + counter + ".jpeg");
                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                        // The JPEG is decoded and then re-encoded at quality 50, so the saved file
                        // is smaller than the camera output.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 50, ostream);
                        FileOutputStream fout = new FileOutputStream(imageFile);
                        try {
                            fout.write(ostream.toByteArray());
                        } finally {
                            fout.close();
                        }
                        ostream.close();

                        // Samsung devices deliver the image unrotated, so rotate and rewrite it
                        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                            loadedImage = BitmapUtils.rotateImage(90.0F, loadedImage);
                            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                            // This rewrite overwrites the same file at quality 100 after rotating
                            // it.
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                            FileOutputStream fileout = new FileOutputStream(imageFile);
                            try {
                                fileout.write(outstream.toByteArray());
                            } finally {
                                fileout.close();
                            }
                            outstream.close();
                        }

                        loadedImage.recycle();
                        // onDone sets the result and finishes, so nothing in this callback should
                        // run after it.
                        onDone();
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

    private void takeImage() {
        try {
            // Set before capture so that touches during and after the shot no longer start
            // autofocus.
            pictureTaken = true;
            takePicture();
            findViewById(R.id.ImageCaptureWait).setVisibility(View.VISIBLE);
            // Shows the wait indicator for a single 100 ms interval and then hides it; this does
            // not wait for the picture callback.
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
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only the first ACTION_DOWN counts; every event returns true, so all touches are
            // consumed.
            if (event.getAction() != MotionEvent.ACTION_DOWN)
                return true;

            if (pictureTaken)
                return true;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onTouchEvent");
            viewShowErrorAlert();
            return true;
        }
        try {
            // A null callback means the focus result is ignored; this throws if the camera is null
            // or busy, which the empty catch absorbs.
            camera.autoFocus(null);
        } catch (Exception ex) {
            // focusing on touch is best effort
        }
        return true;
    }

    public void startAddingRecord(String picturePath) {
        try {
            Intent returnIntent = new Intent();
            // Callers read the path from the "image_data_path" extra; camera captures and gallery
            // picks both arrive here.
            returnIntent.putExtra("image_data_path", picturePath);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startAddingRecord");
            throw ex;
        }
    }
}
