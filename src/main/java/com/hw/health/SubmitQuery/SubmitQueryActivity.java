/*
 * Lets the user send a query made of a typed remark, a camera photo, or both. Taking a photo first
 * asks for camera permission under request code 15, then runs the system camera under code 100.
 * The camera writes to a fixed file, which is decoded and shown in the ImageView, and isPhotoTaken
 * records that a photo is showing. Submitting shows a progress dialog and hands off to
 * SubmitQueryPresenterImpl. The presenter reads the remark, encoded image and customer id back
 * through the SubmitQueryView getters, later calls hideProgress, and on a nonzero reply calls
 * clearFields.
 */
package com.hw.health.SubmitQuery;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SubmitQueryActivity extends AppCompatActivity implements SubmitQueryView {
    SubmitQueryPresenter submitQueryPresenter;
    final String className = "SubmitQueryActivity";
    HealthApplication application;

    Tracker analyticsTracker;
    EditText etxtRemark;
    ImageView imgQuery;
    Uri mImageUri;
    /**
     * Set only after a successful camera result and reset by clearFields; getViewQueryImage relies
     * on it to know the ImageView holds a BitmapDrawable.
     */
    Boolean isPhotoTaken = false;

    /**
     * Scratch results of the last getViewQueryImage call; each call overwrites them.
     */
    Bitmap bitmap;
    byte[] byteArray;
    String encodedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submit_query);

        Fabric fabric = new Fabric.Builder(this)
                .debuggable(true)
                .kits(new Crashlytics())
                .build();
        Fabric.with(fabric);
        application = (HealthApplication) getApplication();
        // Obtain the shared Tracker instance.
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("Submit Query", Logger.LogType.Screen, className, "onCreate");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        customizeActionBar();
        submitQueryPresenter = new SubmitQueryPresenterImpl(this);
        etxtRemark = (EditText) findViewById(R.id.et_Remark);
        imgQuery = (ImageView) findViewById(R.id.iv_QueryImage);
        // Every capture targets this same Query.jpeg in the app's external pictures directory, so
        // a new photo replaces the previous one; setImage decodes from this path.
        File newfile = new File(getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "Query.jpeg");
        mImageUri = Uri.fromFile(newfile);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void customizeActionBar() {
        TextView tvToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
        tvToolbarText.setText("Submit Query");
        View backbutton = findViewById(R.id.img_ToolbarBackButton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitQueryActivity.this.finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // Only the first grant result is checked, as onTakePicture asks for the single CAMERA
            // permission; request code 15 matches that request, and a denial does nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 15:
                        startCameraActivity();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
            viewShowErrorAlert();
        }
    }


    @Override
    public void showProgress() {
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    public void OnSubmitQuery(View view) {
        // Both getters return "" when empty, so a blank remark with no photo shows the hint and
        // sends nothing, while a remark alone goes ahead with an empty image. getViewQueryImage
        // compresses and encodes the photo here and again when the interactor gathers its
        // parameters.
        if (getViewRemark().equals("") && getViewQueryImage().equals("")) {
            showMessage("Please submit query with Remark/QueryPhoto or both.");
        } else {
            // The dialog stays up until the presenter calls hideProgress from onSuccess or
            // onRequestFail.
            showProgress();
            submitQueryPresenter.SubmitQuery();
        }
    }

    public void onTakePicture(View view) {
        // Starts the camera directly when CAMERA is already held; otherwise the answer arrives in
        // onRequestPermissionsResult under code 15.
        if (Common.HasPermission(getBaseContext(), Manifest.permission.CAMERA))
            startCameraActivity();
        else
            //permission has not been granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
    }

    public void startCameraActivity() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to mImageUri instead of returning a
        // thumbnail in the result Intent, which is why onActivityResult ignores data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cameraIntent, 100);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Code 100 pairs with startCameraActivity; the flag is set only after setImage
            // succeeds, so a decode failure leaves the previous state and shows the error alert.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                setImage();
                isPhotoTaken = true;
            }
        } catch (Exception e) {
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    private void setImage() throws IOException {
        try {
            getContentResolver().notifyChange(mImageUri, null);
            getContentResolver();
            // Decodes from the file path with 512 passed to BitmapUtils; a null bitmap is turned
            // into an IOException so the caller's catch logs it and alerts.
            Bitmap bitmap = BitmapUtils.decodeFile(mImageUri.getPath(), 512);
            if (bitmap == null)
                throw new IOException("Photo could not be decoded");
            imgQuery.setImageBitmap(bitmap);
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    @Override
    public String getViewQueryImage() {

        if (isPhotoTaken) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the bitmap back from the ImageView rather than the file, so what is sent is
            // the decoded copy shown on screen. It is recompressed as JPEG at quality 50 and
            // Base64-encoded with Base64.DEFAULT, which breaks the output into lines.
            bitmap = ((BitmapDrawable) imgQuery.getDrawable()).getBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byteArray = baos.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return encodedImage;

        } else {
            return "";
        }
    }

    @Override
    public String getViewRemark() {
        if (etxtRemark != null && etxtRemark.getText() != null)
            return etxtRemark.getText().toString();
        else
            return "";

    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    @Override
    public void clearFields() {
        // Called by the presenter only for a nonzero server reply; resetting isPhotoTaken makes
        // the next getViewQueryImage return "" once the image is cleared with resource 0.
        showMessage("Query submitted successfully");
        etxtRemark.setText("");
        imgQuery.setImageResource(0);
        isPhotoTaken = false;
    }

}
