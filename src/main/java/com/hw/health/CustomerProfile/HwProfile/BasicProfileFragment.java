/*
 * Fragment that shows and edits the signed-in member's basic profile: name, date of birth, email,
 * a display-only mobile number, gender and photo. onCreateView makes a presenter with this
 * fragment as its view, binds the controls, then asks the presenter for member info, which is
 * drawn through populateInfo. Saving goes through the presenter's validateInput, and
 * inputValidated pushes the update and stores the full name through Common. A photo comes from the
 * camera or gallery through a crop step (request codes 100, 101, 102) or from an avatar, and the
 * imageTaken flag decides whether getViewPhoto sends it as Base64 JPEG. The birth date is chosen
 * with a date picker, refused if it lies in the future, and shown as yyyy-MM-dd.
 */
package com.hw.health.CustomerProfile.HwProfile;

import HelperClasses.CircularImageView;
import HelperClasses.MemberInfo;

import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BasicProfileFragment extends Fragment implements BasicProfileView, DatePickerDialog.OnDateSetListener {

    /**
     * Passed as the class name with every log call in this fragment, together with the method
     * name.
     */
    final String className = "BasicProfileFragment";
    /**
     * Made in onCreateView; the save button and inputValidated call it, so they rely on
     * onCreateView having run.
     */
    BasicProfilePresenter basicProfilePresenter;

    View myFragmentView;
    HealthApplication application;
    Tracker analyticsTracker;

    EditText etxtFirstName;
    EditText etxtLastName;
    EditText etxtDOB;
    CircularImageView imgCustomer;
    EditText etxtEmailId;
    EditText etxtMobileNumber;

    /**
     * Points at a fixed file in the app's external pictures folder, set each time the photo is
     * tapped; the camera writes to it and request 100 crops from it.
     */
    Uri uriCustomerImage;
    AlertDialog alert;
    AlertDialog.Builder builder;

    /**
     * Stays 0 until a stored photo is loaded, a crop returns or an avatar is chosen; while it is
     * not 1, getViewPhoto returns "" and the shown image is not sent.
     */
    int imageTaken = 0;

    public BasicProfileFragment() {
    }

    public static BasicProfileFragment newInstance() {
        BasicProfileFragment fragment = new BasicProfileFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            // The cast requires the app's Application class to be HealthApplication; the tracker
            // has to be set before the first viewLogEvent, which logs through it.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Basic Profile Fragment", Logger.LogType.Screen, className, "onCreateView");

            // Crashlytics is set up again every time the view is created.
            Fabric fabric = new Fabric.Builder(getContext())
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();

            Fabric.with(fabric);

            super.onCreate(savedInstanceState);
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            myFragmentView = inflater.inflate(R.layout.layout_basic_profile, container, false);

            // setLayoutControls must come before getMemberInfo, since populateInfo writes into the
            // fields it binds.
            basicProfilePresenter = new BasicProfilePresenterImpl(this);
            setLayoutControls();


            basicProfilePresenter.getMemberInfo();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }

        return myFragmentView;
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message,logType,className,functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }


    public void setLayoutControls(){

        etxtFirstName = (EditText) myFragmentView.findViewById(R.id.et_FirstName);
        etxtLastName = (EditText) myFragmentView.findViewById(R.id.et_LastName);
        etxtEmailId = (EditText) myFragmentView.findViewById(R.id.et_EmailId);
        etxtMobileNumber = (EditText) myFragmentView.findViewById(R.id.et_MobileNumber);
        // The mobile number can't be focused or clicked, so it is display only, but populateInfo
        // still fills it and getViewMobileNumber still reads it.
        etxtMobileNumber.setClickable(false);
        etxtMobileNumber.setFocusable(false);

        etxtDOB = (EditText) myFragmentView.findViewById(R.id.et_DOB);
        imgCustomer = (CircularImageView) myFragmentView.findViewById(R.id.img_Customer);

        // Saving starts with the presenter's validation; inputValidated carries out the update.
        myFragmentView.findViewById(R.id.btn_SaveInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basicProfilePresenter.validateInput();
            }
        });

        imgCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    viewLogEvent("onChangePhoto", Logger.LogType.Event, className, "onChangePhoto");
                    // The file name is fixed, so each new camera photo overwrites the previous
                    // one.
                    File image = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "memberPhoto.jpeg");
                    uriCustomerImage = Uri.fromFile(image);
                    showImageSelectOptions();
                }catch(Exception ex){
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onChangePhoto");
                    viewShowErrorAlert();
                }
            }
        });


        // Returning true consumes every touch, so the EditText's own handling does not run and the
        // date can be set only through the picker, which opens on finger-up.
        etxtDOB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        // The picker opens on calendarDOB, which holds the last picked date or, at
                        // first, the moment setLayoutControls ran.
                        if (calendarDOB == null) {
                            calendarDOB = Calendar.getInstance();
                        }

                        dobPicker = DatePickerDialog.newInstance(
                                BasicProfileFragment.this,
                                calendarDOB.get(Calendar.YEAR),
                                calendarDOB.get(Calendar.MONTH),
                                calendarDOB.get(Calendar.DAY_OF_MONTH)
                        );

                        dobPicker.vibrate(false);
                        // getContext() must be an Activity for this cast to succeed.
                        dobPicker.show(((Activity) getContext()).getFragmentManager(), "Datepickerdialog");

                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DOBonTouchListener");
                    viewShowErrorAlert();
                }

                return true;
            }
        });

        // Gives the first picker today's date as its start.
        calendarDOB = Calendar.getInstance();
    }

    private void showImageSelectOptions() {

        try {
            // The positions of these items are the cases 0, 1 and 2 of the switch below.
            final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose Avatar"};
            builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Change Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    try {
                        viewLogEvent("showImageSelectOptions.Click", Logger.LogType.Event, className, "showImageSelectOptions.Click");
                        switch (item) {
                            case 0:
                                // getCameraPermission returns false when it has to ask for the
                                // permission, so this tap then ends without opening the camera.
                                if (getCameraPermission()) openCamera();
                                break;

                            case 1:
                                // Because of short-circuiting, write permission is only checked
                                // once read permission is held, so one tap asks for at most one
                                // permission.
                                if (getReadPermission() && getWritePermission()) openGallery();
                                break;
                            case 2:
                                showAllAvatars();
                                break;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showImageSelectOptions.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showImageSelectOptions");
            // Rethrown so the photo click listener that called this logs it a second time and
            // shows the error alert.
            throw ex;
        }
    }

    public void openGallery() {
        try {

            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request 101 is answered in onActivityResult by resolving the picked image to a file
            // path and cropping it.
            startActivityForResult(Intent.createChooser(intent, "Select File"), 101);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    public void showAllAvatars() {

        try {
            builder = new AlertDialog.Builder(getContext());
            View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_avatars, null);
            // Each avatar view's tag is what AvatarClickListener passes to Common.GetAvatar to
            // find the image.
            int[] ids = {R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4, R.id.Avatar5, R.id.Avatar6};

            for (int i = 0; i < ids.length; i++) {
                dialogView.findViewById(ids[i]).setOnClickListener(new AvatarClickListener());
            }

            builder.setView(dialogView);
            builder.setTitle("Select Avatar.");
            alert = builder.create();
            alert.show();
            // The dialog is kept in the alert field so AvatarClickListener can close it after a
            // choice.
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showAllAvatars");
            throw ex;
        }
    }

    private void openCamera() {
        try {
            viewLogEvent("openCamera", Logger.LogType.Event, className, "openCamera");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the photo to uriCustomerImage, so the result for
            // request 100 uses that Uri rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCustomerImage);
            startActivityForResult(intent, 100);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openCamera");
            throw ex;
        }

    }

    /**
     * Returns true only when the permission is already held; otherwise it asks with code 13 and
     * returns false. The camera and write checks follow the same pattern with codes 15 and 14.
     */
    public Boolean getReadPermission() {
        Boolean Permission = false;
        if (Common.HasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Permission = true;
        } else {
            //Requesting READ Permission.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
        return Permission;
    }

    public Boolean getCameraPermission() {
        Boolean Permission = false;
        if (Common.HasPermission(getContext(), Manifest.permission.CAMERA)) {
            Permission = true;

        } else {
            //Requesting Camera Permission.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);

        }
        return Permission;
    }

    public Boolean getWritePermission() {
        Boolean Permission = false;
        if (Common.HasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Permission = true;

        } else {
            //Requesting Write Permission.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        }
        return Permission;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Results that are not RESULT_OK, such as a cancelled camera or crop, change nothing.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {

                    // Camera result: the photo is in the file behind uriCustomerImage, so it goes
                    // straight to cropping.
                    case 100:
                        startCropIntent(uriCustomerImage);
                        break;
                    case 101:
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            // The gallery URI is turned into a file path through the DATA column,
                            // then cropped from that file, or from the gallery URI if there is no path.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            String picturePath;
                            try {
                                // Only the first row is read; the DATA column gives the image's
                                // file path, or null.
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }

                            // A file Uri is preferred when a path was found; otherwise the gallery
                            // Uri itself is cropped. Both routes return as request 102.
                            startActivityForResult(Common.GetCropIntent(picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage), 102);

                        }
                        break;

                    // Crop result: the image comes either as a Bitmap under the "data" extra or as
                    // a Uri whose path is decoded from file. imageTaken is set first, so the image
                    // will be sent even if drawing it fails.
                    case 102:
                        imageTaken = 1;
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                            imgCustomer.setImageBitmap(bitmap);
                        } else {
                            String image_path = data.getData().getPath();
                            Bitmap bitmap = BitmapFactory.decodeFile(image_path);
                            imgCustomer.setImageBitmap(bitmap);
                        }
                        break;
                }

            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    public void startCropIntent(Uri uri)
    {try {
        Intent intent = Common.GetCropIntent(uri);
        startActivityForResult(intent, 102);
    } catch (Exception ex) {
        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startCropIntent");
        throw ex;
    }
    }

    @Override
    public void populateInfo(MemberInfo memberInfo) {
        try {
            if (memberInfo != null) {
                // Each field is written only when its value is not empty, so empty values leave
                // the layout's defaults; a null value throws, and the exception is logged and
                // rethrown.
                if (!memberInfo.getName().equals("")) {
                    // Name is split at the first space: "Ann Marie Lee" gives first "Ann" and
                    // last "Marie Lee".
                    etxtFirstName.setText(memberInfo.getName().split(" ", 2)[0]);
                    // For a single-word name such as "Ann", the last-name field is not touched.
                    if (memberInfo.getName().split(" ", 2).length > 1)
                        etxtLastName.setText(memberInfo.getName().split(" ", 2)[1]);
                }

                if (!memberInfo.getDob().equals("")) etxtDOB.setText(memberInfo.getDob());
                if (!memberInfo.getEmail().equals("")) etxtEmailId.setText(memberInfo.getEmail());
                if (!memberInfo.getNumber().equals(""))
                    etxtMobileNumber.setText(memberInfo.getNumber());
                // Gender is compared without regard to case, so "m" checks Male; any value other
                // than M or F leaves the group unchecked.
                if (!memberInfo.getGender().toUpperCase().equals("")) {
                    if (memberInfo.getGender().toUpperCase().equals("M"))
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Male)).setChecked(true);
                    else if (memberInfo.getGender().toUpperCase().equals("F"))
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Female)).setChecked(true);
                }
                if (!memberInfo.getPhoto().equals("")) {
                    imageTaken = 1;
                    // The stored photo is Base64 text, decoded to bytes and then to a Bitmap, the
                    // reverse of getViewPhoto's encoding.
                    byte[] imgBytes = Base64.decode(memberInfo.getPhoto().getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                    imgCustomer.setImageBitmap(decodebitmap);
                }

                // The form replaces the loading view only when member info was received; with null
                // it stays on loading.
                myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
                myFragmentView.findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateInfo");
            throw ex;
        }
    }

    @Override
    public String getViewFullName() {
        // Joined with a space and trimmed, so first "Ann" and an empty last name give "Ann", not
        // "Ann ".
        return (etxtFirstName.getText().toString() + " " + etxtLastName.getText().toString()).trim();
    }

    @Override
    public String getViewDOB() {
        return etxtDOB.getText().toString();
    }

    @Override
    public String getViewEmail() {
        return etxtEmailId.getText().toString().trim();
    }

    @Override
    public String getViewGender() {
        // Falls back to "M" when no button is checked; otherwise the checked button's tag is
        // returned, so the tags hold the gender codes.
        String selection = "M";
        if(((RadioGroup) myFragmentView.findViewById(R.id.rg_Gender)).getCheckedRadioButtonId() != -1)
             selection = myFragmentView.findViewById(((RadioGroup) myFragmentView.findViewById(R.id.rg_Gender)).getCheckedRadioButtonId()).getTag().toString();
        return selection;
    }

    @Override
    public String getViewMobileNumber() {
        return etxtMobileNumber.getText().toString();
    }

    @Override
    public String getViewPhoto() {
        try {
            if (imageTaken == 1) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = ((BitmapDrawable) imgCustomer.getDrawable()).getBitmap();
                // The shown image is JPEG-compressed at quality 50 and Base64-encoded. If the
                // drawable is not a BitmapDrawable, the cast throws and "" is returned after
                // logging.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            } else
                return "";
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewPhoto");
            return "";
        }
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call builds a new helper for the caller to use.
        return new SQLiteHelper(getContext());
    }

    @Override
    public Boolean isGenderPopulated() {
        return ((RadioGroup) myFragmentView.findViewById(R.id.rg_Gender)).getCheckedRadioButtonId() != -1;
    }

    @Override
    public String getViewFirstName() {
        return etxtFirstName.getText().toString();
    }


    @Override
    public void inputValidated() {
        basicProfilePresenter.updateMemberInfo();
        Common.UpdateCustomerName(getContext(),getViewFullName());
    }


    /**
     * Handles a tap on any avatar in the dialog: it closes the dialog, sets imageTaken and shows
     * the image Common.GetAvatar returns for the view's tag.
     */
    private class AvatarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                viewLogEvent("AvatarClickListener", Logger.LogType.Event, className, "AvatarClickListener");
                alert.dismiss();
                showProgress();
                imageTaken = 1;
                imgCustomer.setImageResource(Common.GetAvatar(view.getTag().toString()));
                hideProgress();
            }catch(Exception ex){
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "AvatarClickListener");
                viewShowErrorAlert();
            }
        }
    }


    /**
     * Holds the picker most recently opened from the birth-date field.
     */
    private DatePickerDialog dobPicker;
    Calendar calendarDOB;
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // calendarDOB starts from now, so the picked date keeps the current time of day. Picking
        // today gives a time a little before currentCalendar and is accepted; tomorrow is later,
        // so it is refused with a message but stays in calendarDOB, and the picker reopens on it.
        calendarDOB = Calendar.getInstance();
        try {

            calendarDOB.set(Calendar.YEAR, year);
            calendarDOB.set(Calendar.MONTH, monthOfYear);
            calendarDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Calendar currentCalendar = Calendar.getInstance();
            if (currentCalendar.getTimeInMillis() < calendarDOB.getTimeInMillis()) {
                showMessage("Please check the selected date. ");
            } else {
                calendarDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picker's month starts at 0, so year 1990, monthOfYear 2, day 7 is written as
                // "1990-03-07".
                etxtDOB.setText(returnDateFormat.format(calendarDOB.getTime()));
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }

    /**
     * Pattern for the birth date written into etxtDOB.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
}
