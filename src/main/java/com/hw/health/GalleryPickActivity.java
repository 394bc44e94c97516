/*
 * Lets the user pick up to six images from the device's external media store in a grid, then
 * combines them into one PDF and opens the add-record screen with that PDF's path. onCreate copies
 * each image's id and file path into arrays indexed by grid position. ImageAdapter draws
 * thumbnails, loaded off the UI thread by setBitmap, and keeps the shared selection flags and
 * photoCount in step. The save button calls onSelectionComplete, which joins the selected paths
 * with '|' into selectImages. PDFCreationTask then splits that string, adds each scaled image
 * through addImage and sets filePath, and on success startAddingRecord forwards the path with
 * MemberId and RecordType taken from the incoming intent.
 */
package com.hw.health;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.Random;

public class GalleryPickActivity extends AppCompatActivity {

    /**
     * Number of rows in the image cursor; it sizes ids, arrPath and thumbnailsselection and is the
     * adapter's item count.
     */
    private int count;
    private GridView grdImages;
    private ImageAdapter imageAdapter;
    Cursor imagecursor;
    /**
     * Media-store _ID for each grid position, used to fetch that cell's thumbnail.
     */
    private int[] ids;
    /**
     * Selection flag per grid position. Recycled cells restore their checkmark from this array,
     * and onSelectionComplete reads it to collect paths.
     */
    private boolean[] thumbnailsselection;

    String className = "GalleryPickActivity";
    final int MAX_PIC_LIMIT = 6;
    /**
     * Count of true entries in thumbnailsselection, changed only by the thumbnail click handler
     * and compared against MAX_PIC_LIMIT.
     */
    int photoCount = 0;

    String fileName = "";

    /**
     * Path of the PDF written by PDFCreationTask; sent to AddRecordActivity as the "data" extra.
     */
    String filePath = "";
    /**
     * Selected file paths, each followed by '|', rebuilt from scratch on every save.
     */
    String selectImages = "";

    Tracker analyticsTracker;
    HealthApplication application;
    /**
     * iText document shared between PDFCreationTask and addImage while one PDF is being written.
     */
    Document document;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.custom_gallery);

            // Crashlytics is started in debuggable mode before any other setup runs.
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            //Application Settings
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Gallery View", Logger.LogType.Screen, className, "onCreate");

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            TextView txtToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
            txtToolbarText.setText("Adding Records");
            View btnToolbarBackButton = findViewById(R.id.img_ToolbarBackButton);
            btnToolbarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishMainActivity();
                }
            });

            // A failure while querying the media store or building the grid closes the activity
            // instead of showing the error alert.
            try {

                // This is the same view as txtToolbarText, so "Adding Records" is replaced at once
                // by "0 selected".
                TextView txtSelected = (TextView) findViewById(R.id.tv_ToolbarText);
                txtSelected.setText(photoCount + " selected");
                grdImages = (GridView) findViewById(R.id.grdImages);
                String[] projection = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID};
                // Rows come back with the highest _ID first, so grid position 0 holds the image
                // with the largest id.
                imagecursor = managedQuery(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media._ID + " desc");

                int image_column_index = imagecursor
                        .getColumnIndex(MediaStore.Images.Media._ID);
                count = imagecursor.getCount();
                thumbnailsselection = new boolean[count];
                this.ids = new int[count];
                this.arrPath = new String[count];
                // Each row is copied into plain arrays so the adapter and the save step work by
                // position without touching the cursor again.
                for (int i = 0; i < this.count; i++) {
                    imagecursor.moveToPosition(i);
                    this.ids[i] = imagecursor.getInt(image_column_index);
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    this.arrPath[i] = imagecursor.getString(dataColumnIndex);

                }
                imageAdapter = new ImageAdapter();
                grdImages.setAdapter(imageAdapter);
                TextView btnSave = (TextView) findViewById(R.id.SaveImages);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Exceptions rethrown by onSelectionComplete land here and are logged
                            // before the error alert is shown.
                            onSelectionComplete();
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onOptionsItemSelected");
                            viewShowErrorAlert();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finishMainActivity();
    }

    /**
     * Caches a grid cell's two image views. It is stored as the cell's tag so a recycled cell
     * skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView imgThumb;
        ImageView chkImage;
        int id;
    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return count;
        }

        /**
         * The item is just its position; all per-item data lives in the activity's arrays.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.custom_gallery_item, null);
                holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
                holder.chkImage = (ImageView) convertView.findViewById(R.id.chkImage);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // use `holder` to avoid future lookups

            holder.chkImage.setId(position);
            // The view ids are reset to the current position on every bind, so the click handler
            // reads the right position through chkImage.getId() even after the cell is reused.
            holder.imgThumb.setId(position);
            holder.imgThumb.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        int id = holder.chkImage.getId();
                        if (thumbnailsselection[id]) {
                            holder.chkImage.setVisibility(View.GONE);
                            thumbnailsselection[id] = false;
                            photoCount--;
                        } else {
                            // When six images are already selected, a seventh tap only shows the
                            // toast and leaves the flags and count unchanged.
                            if(photoCount==MAX_PIC_LIMIT){
                                Toast.makeText(getBaseContext(), "Can't select more than " + MAX_PIC_LIMIT + " images.", Toast.LENGTH_SHORT).show();
                            }else {
                                holder.chkImage.setVisibility(View.VISIBLE);
                                thumbnailsselection[id] = true;
                                photoCount++;
                            }
                        }
                        ((TextView) findViewById(R.id.tv_ToolbarText)).setText(photoCount + " selected");
                    }catch(Exception ex){
                        ex.printStackTrace();
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "imgThumb.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            try {
                // Thumbnail errors are printed and ignored, so the cell is still returned without
                // an image.
                setBitmap(holder.imgThumb, ids[position]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The checkmark is set from the array on every bind because a recycled cell may still
            // show the previous position's state.
            if (thumbnailsselection[position]) {
                holder.chkImage.setVisibility(View.VISIBLE);
            } else {
                holder.chkImage.setVisibility(View.GONE);
            }
            holder.id = position;
            return convertView;
        }
    }

    /**
     * Loads the micro thumbnail for a media id on a background thread and puts it in the view when
     * it arrives.
     */
    private void setBitmap(final ImageView iv, final int id) {

        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // The view's tag is set to the requested id before the task starts. If the cell
                // has since been rebound to another id, the late result is dropped instead of
                // showing the wrong image.
                if (Integer.valueOf(id).equals(iv.getTag())) {
                    iv.setImageBitmap(result);
                }
            }
        };
        iv.setTag(id);
        task.execute();
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    String[] arrPath;
    String[] imagesPath;
    /**
     * Checks every flag in order and appends the path of each selected image. For example,
     * positions 0 and 3 with paths /a.jpg and /d.jpg give "/a.jpg|/d.jpg|". With nothing selected
     * it shows a toast; otherwise it starts the PDF task. Exceptions are logged and rethrown to
     * the save button's handler.
     */
    public void onSelectionComplete() {
        try {
            int len = thumbnailsselection.length;
            int cnt = 0;
            selectImages = "";
            for (int i = 0; i < len; i++) {
                if (thumbnailsselection[i]) {
                    cnt++;
                    selectImages = selectImages + arrPath[i] + "|";
                }
            }
            if (cnt == 0) {
                Toast.makeText(getApplicationContext(),
                        "Please select at least one image", Toast.LENGTH_SHORT).show();
            } else {
                new PDFCreationTask(this).execute();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSelectionComplete");
            throw ex;
        }
    }

    private void finishMainActivity() {
        finish();
    }

    /**
     * Must run after PDFCreationTask has set filePath. It passes the PDF path plus the MemberId
     * and RecordType this activity was started with.
     */
    public void startAddingRecord() {
        try {
            Intent intent = new Intent(this, AddRecordActivity.class);
            intent.putExtra("data", filePath);
            intent.putExtra("MemberId", getIntent().getStringExtra("MemberId"));
            intent.putExtra("RecordType", getIntent().getStringExtra("RecordType"));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startAddingRecord");
            throw ex;
        }
    }

    /**
     * Shows a progress dialog, writes the PDF in the background, then hides the dialog. A result
     * of 1 opens the add-record screen and 0 shows the error alert.
     */
    private class PDFCreationTask extends AsyncTask<URL, Integer, Integer> {
        Context context;

        public PDFCreationTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            Common.showProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(URL... urls) {
            FileOutputStream outputStream = null;
            try {
                // The file name is a random integer from 0 to 99999 plus ".pdf", placed in the
                // app's external Pictures directory.
                fileName = new Random().nextInt(100000)+".pdf";
                document = null;
                File myFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                filePath = myFile.getPath();
                if (document==null) {
                    try {
                        document = new com.itextpdf.text.Document();
                        outputStream = new FileOutputStream(myFile);
                        // The writer is bound to the output stream before the document is opened,
                        // and content can only be added after open.
                        PdfWriter.getInstance(document, outputStream);
                        document.open();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                // String.split drops trailing empty strings, so the final '|' does not produce an
                // extra empty path.
                imagesPath = selectImages.split("\\|");
                for(int i=0; i<imagesPath.length;i++){
                    if (i==0)
                        document.open();
                    // Each image goes through the BitmapUtils decode, scale and resize steps with
                    // these limits before it is embedded.
                    Bitmap bitmap = BitmapUtils.decodeFile(imagesPath[i], 4096);
                    bitmap = BitmapUtils.getScaledBitmap(bitmap, 480, 1280);
                    bitmap = BitmapUtils.getResizedBitmap(bitmap, 400);
                    addImage(document, bitmap);
                }
                document.close();
            }catch(Exception ex){
                // On any failure the document and stream are closed, the partial file is deleted,
                // and 0 is returned.
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PDFCreationTask");
                if (document != null && document.isOpen()) {
                    try {
                        document.close();
                    } catch (Exception closeEx) {
                        closeEx.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeEx) {
                        closeEx.printStackTrace();
                    }
                }
                new File(filePath).delete();
                return 0;
            }
            // Returns 1 only when the PDF was written, so the add-record screen opens only then.
            return 1;
        }


        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Integer result) {
            Common.hideProgressDialog();
            if (result == 1) {
                startAddingRecord();
            } else {
                viewShowErrorAlert();
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and wraps it as an iText Image. It then scales
     * the image to the page width minus the left and right margins. With the default A4 page (595
     * wide) and 36-point margins, the usable width is 523, so an image 400 wide gets 523 / 400 *
     * 100 = 130.75 percent.
     */
    private void addImage(Document document, Bitmap bitmap) {
        Image myImg = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            myImg = Image.getInstance(byteArray);
            myImg.scaleToFit(PageSize.A4);
            float documentWidth = document.getPageSize().getWidth();
            float usableWidth = documentWidth - document.leftMargin() - document.rightMargin() - 0;

            float imageWidth = myImg.getWidth();

            // scale so the image fills the usable page width
            float widthPercent = usableWidth / imageWidth * 100;

            float percentage = 0f;
            percentage = widthPercent;
            myImg.scalePercent(percentage);

        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A DocumentException is wrapped in a RuntimeException so that doInBackground's catch runs
        // the cleanup and returns 0.
        try {
            document.add(myImg);
        } catch (DocumentException ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startAddingRecord");
            throw new RuntimeException(ex);
        }
    }

}
