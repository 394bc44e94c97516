/*
 * Shows and edits a member's basic profile: name, email, a read-only mobile number, date of birth,
 * gender and photo. The fragment is the view for BasicProfilePresenterImpl. onCreateView builds
 * the presenter, wires the controls and asks for member info, which is written into the controls
 * by populateInfo. Save goes to the presenter's validateInput, and inputValidated performs the
 * update. A photo comes from the camera or the gallery through a crop activity, or from an avatar
 * list. Each path that puts a picture in the image view sets imageTaken, and that flag decides
 * whether getViewPhoto returns an encoded JPEG or an empty string.
 */
package com.hw.health.CustomerProfile.BasicProfile;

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

/**
 * Also the date listener: the picker built in the DOB touch handler is given
 * BasicProfileFragment.this, so the chosen date comes back through onDateSet.
 */
public class BasicProfileFragment extends Fragment implements BasicProfileView, DatePickerDialog.OnDateSetListener {

    /**
     * Passed as the class tag on every log call in this fragment.
     */
    final String className = "BasicProfileFragment";

    /**
     * No arguments bundle is set; all data is loaded later, in onCreateView.
     */
    public static BasicProfileFragment newInstance() {
        BasicProfileFragment fragment = new BasicProfileFragment();
        return fragment;
    }

    /**
     * Holds the most recent avatar dialog so that AvatarClickListener can dismiss it after a pick.
     */
    AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    HealthApplication application;
    Tracker analyticsTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // The tracker must be set before the first viewLogEvent, because Logger.logMessage
            // receives it.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Basic Profile Fragment", Logger.LogType.Screen, className, "onCreateView");

            // Crashlytics is set up through Fabric, in debuggable mode, each time this view is
            // created.
            Fabric fabric = new Fabric.Builder(getContext()).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);
            super.onCreate(savedInstanceState);

            // Inflate the layout for this fragment
            myFragmentView = inflater.inflate(R.layout.layout_basic_profile, container, false);
            basicProfilePresenter = new BasicProfilePresenterImpl(this);
            setLayoutControls();

            // Must come after setLayoutControls, because populateInfo writes into the EditText
            // fields and views that setLayoutControls looks up.
            basicProfilePresenter.getMemberInfo();
        } catch (Exception ex) {
            // Any failure during setup is logged and shown as an error alert. The method still
            // returns myFragmentView, which stays null if the inflate itself failed.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    BasicProfilePresenter basicProfilePresenter;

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
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }

    //Initialize layout controls.
    CircularImageView imgCustomer;
    EditText etxtFirstName;
    EditText etxtLastName;
    EditText etxtEmailId;
    EditText etxtMobileNumber;
    EditText etxtDOB;

    View myFragmentView;

    /**
     * Must run after the layout is inflated, because every lookup goes through myFragmentView. The
     * mobile number is made neither clickable nor focusable, so its text only comes from
     * populateInfo.
     */
    public void setLayoutControls() {
        etxtFirstName = (EditText) myFragmentView.findViewById(R.id.et_FirstName);
        etxtLastName = (EditText) myFragmentView.findViewById(R.id.et_LastName);
        etxtEmailId = (EditText) myFragmentView.findViewById(R.id.et_EmailId);
        etxtMobileNumber = (EditText) myFragmentView.findViewById(R.id.et_MobileNumber);
        etxtMobileNumber.setClickable(false);
        etxtMobileNumber.setFocusable(false);

        etxtDOB = (EditText) myFragmentView.findViewById(R.id.et_DOB);
        imgCustomer = (CircularImageView) myFragmentView.findViewById(R.id.img_Customer);

        myFragmentView.findViewById(R.id.btn_SaveInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved here; the write to the member record and the customer name
                // happens in inputValidated.
                basicProfilePresenter.validateInput();
            }
        });

        imgCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    viewLogEvent("onChangePhoto", Logger.LogType.Event, className, "onChangePhoto");
                    // The file name is fixed, so each capture overwrites the same file in the
                    // app's external Pictures folder. uriCustomerImage must be set before the
                    // options appear, because openCamera passes it as the output target and the
                    // camera result crops that same URI.
                    final String IMG_FOLDER = "memberPhoto.jpeg";
                    File image = new File(getContext().getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES), IMG_FOLDER);
                    uriCustomerImage = Uri.fromFile(image);
                    showImageSelectOptions();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onChangePhoto");
                    viewShowErrorAlert();
                }
            }
        });

        etxtDOB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Acting only on ACTION_UP opens one picker per tap. Returning true consumes
                    // every touch, so the field's own touch handling does not run and the date is
                    // set only through the picker.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (calendarDOB == null)
                            calendarDOB = Calendar.getInstance();

                        // The picker opens at calendarDOB. After a future date is picked,
                        // calendarDOB already holds that date even though the field text was not
                        // changed, so the next picker opens there.
                        dobPicker = DatePickerDialog.newInstance(BasicProfileFragment.this, calendarDOB.get(Calendar.YEAR), calendarDOB.get(Calendar.MONTH), calendarDOB.get(Calendar.DAY_OF_MONTH));
                        dobPicker.vibrate(false);
                        // The context is cast to Activity so that the dialog can be shown on the
                        // framework fragment manager.
                        dobPicker.show(((Activity) getContext()).getFragmentManager(), "Datepickerdialog");
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DOBonTouchListener");
                    viewShowErrorAlert();
                }
                return true;
            }
        });
        // Starts at the current date, so the first picker opens on today.
        calendarDOB = Calendar.getInstance();
    }

    // code to select image for customer photo.
    Uri uriCustomerImage;

    AlertDialog.Builder builder;
    private void showImageSelectOptions() {
        try {
            // Item positions 0, 1 and 2 match the switch cases below.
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
                                // If the permission is missing, the getter starts a request and
                                // returns false, so nothing opens on that tap.
                                if (getCameraPermission())
                                    openCamera();
                                break;
                            case 1:
                                // Because && short-circuits, the write check runs only once read
                                // is granted. With neither granted, the first tap requests read
                                // (13), the second requests write (14), and the third opens the
                                // gallery.
                                if (getReadPermission() && getWritePermission())
                                    openGallery();
                                break;
                            case 2:
                                showAllAvatars();
                                break;
                            default:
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
            // Rethrown so that the image click handler also logs the failure and shows the error
            // alert.
            throw ex;
        }
    }

    public void openGallery() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 101 routes the result to the gallery branch of onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select File"), 101);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    // To show all avatars.
    public void showAllAvatars() {
        try {
            builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_avatars, null);
            // Each of the six avatar views gets the same listener; its tag later picks the
            // drawable through Common.GetAvatar.
            int avatarsIds[] = new int[]{R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4, R.id.Avatar5, R.id.Avatar6};
            for (int i = 0; i < avatarsIds.length; i++) {
                dialoglayout.findViewById(avatarsIds[i]).setOnClickListener(new AvatarClickListener());
            }
            builder.setView(dialoglayout);
            builder.setTitle("Select Avatar.");
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showAllAvatars");
            throw ex;
        }
    }

    // Action to be taken to select the avatar.
    private class AvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                viewLogEvent("AvatarClickListener", Logger.LogType.Event, className, "AvatarClickListener");
                // Dismisses the dialog before the picked avatar is applied.
                alert.dismiss();
                showProgress();
                // Setting the flag makes getViewPhoto encode the avatar image on save, the same as
                // for a photo.
                imageTaken = 1;
                imgCustomer.setImageResource(Common.GetAvatar(v.getTag().toString()));
                hideProgress();
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "AvatarClickListener");
                viewShowErrorAlert();
            }
        }
    }

    private void openCamera() {
        try {
            viewLogEvent("openCamera", Logger.LogType.Event, className, "openCamera");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes to uriCustomerImage, so the result branch crops
            // that file instead of reading the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCustomerImage);
            startActivityForResult(intent, 100);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openCamera");
            throw ex;
        }
    }

    /**
     * Returns true only if the permission is already held. Otherwise it starts a request with code
     * 13 and returns false. The camera and write getters follow the same pattern with codes 15 and
     * 14.
     */
    public Boolean getReadPermission() {
        Boolean retValue = false;
        if (Common.HasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            retValue = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
        return retValue;
    }

    public Boolean getCameraPermission() {
        Boolean retValue = false;
        if (Common.HasPermission(getContext(), Manifest.permission.CAMERA)) {
            retValue = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
        }
        return retValue;
    }

    public Boolean getWritePermission() {
        Boolean retValue = false;
        if (Common.HasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            retValue = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        }
        return retValue;
    }

    /**
     * Stays 0 until a picture is placed in imgCustomer by a crop result, an avatar pick or a
     * stored photo, which each set it to 1.
     */
    int imageTaken = 0;

    // Handle results from the camera, the gallery and the cropper.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Results that are not RESULT_OK, such as a cancelled camera or crop, are ignored, so
            // the image and imageTaken stay as they were.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        startCropIntent(uriCustomerImage);
                        break;
                    case 101:
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            // Resolves the gallery URI to a file path through the MediaStore DATA
                            // column, then crops a file URI, or the gallery URI if there is no path.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            // Queries the picked content URI for its DATA column. When that path
                            // is null, the crop receives the original content URI.
                            Cursor cursor = getContext().getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            String picturePath;
                            try {
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                            // Request code 102 sends the crop result to the branch below.
                            startActivityForResult(Common.GetCropIntent(picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage), 102);
                        }
                        break;
                    case 102:
                        // The cropped bitmap comes from the "data" extra when extras exist.
                        // Otherwise it is decoded from the file at the returned URI's path.
                        Bitmap bitmap;
                        imageTaken = 1;
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = extras.getParcelable("data");
                            imgCustomer.setImageBitmap(bitmap);
                        } else {
                            String image_path = data.getData().getPath();
                            bitmap = BitmapFactory.decodeFile(image_path);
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

    // Start the crop image activity.
    public void startCropIntent(Uri uri) {
        try {
            Intent cropIntent = Common.GetCropIntent(uri);
            // Request code 102 is shared with the gallery path, so both sources end in the same
            // crop handler.
            startActivityForResult(cropIntent, 102);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startCropIntent");
            throw ex;
        }
    }

    @Override
    public void populateInfo(MemberInfo memberInfo) {
        try {
            // A null memberInfo changes nothing, and the loading view stays visible. Empty fields
            // are skipped, so their controls keep their current text.
            if(memberInfo != null) {
                // Name is split at the first space: "Ann Lee Smith" gives first "Ann", last
                // "Lee Smith".
                if (!memberInfo.getName().equals("")) {
                    etxtFirstName.setText(memberInfo.getName().split(" ", 2)[0]);
                    if (memberInfo.getName().split(" ", 2).length > 1)
                        etxtLastName.setText(memberInfo.getName().split(" ", 2)[1]);
                }
                if (!memberInfo.getDob().equals(""))
                    etxtDOB.setText(memberInfo.getDob());
                if (!memberInfo.getEmail().equals(""))
                    etxtEmailId.setText(memberInfo.getEmail());
                if (!memberInfo.getNumber().equals(""))
                    etxtMobileNumber.setText(memberInfo.getNumber());
                if (!memberInfo.getGender().toUpperCase().equals(""))
                {
                    // Gender is upper-cased before the check, so "m" or "f" also match. Any other
                    // value leaves both buttons unchecked.
                    if (memberInfo.getGender().toUpperCase().equals("M"))
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Male)).setChecked(true);
                    else if (memberInfo.getGender().toUpperCase().equals("F"))
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Female)).setChecked(true);
                }
                if (!memberInfo.getPhoto().equals("")) {
                    // Setting the flag means a stored photo that was never changed is still sent
                    // back on save, re-encoded by getViewPhoto as a JPEG.
                    imageTaken = 1;
                    byte[] decodeString = Base64.decode(memberInfo.getPhoto().getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    imgCustomer.setImageBitmap(decodebitmap);
                }
                // The loading view is swapped for the main layout only after every field has been
                // filled.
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
        // Joins the first and last names with a space and trims. For "Ann" with an empty last
        // name, "Ann " becomes "Ann".
        return String.format("%s %s", etxtFirstName.getText().toString(), etxtLastName.getText().toString()).trim();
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
        // Falls back to "M" when no button is checked; otherwise returns the tag of the checked
        // radio button. Callers can tell the fallback apart from a real choice with
        // isGenderPopulated.
        String gender = "M";
        if(((RadioGroup) myFragmentView.findViewById(R.id.rg_Gender)).getCheckedRadioButtonId() != -1)
            gender = myFragmentView.findViewById(((RadioGroup) myFragmentView.findViewById(R.id.rg_Gender)).getCheckedRadioButtonId()).getTag().toString();
        return gender;
    }

    @Override
    public String getViewMobileNumber() {
        return etxtMobileNumber.getText().toString();
    }

    @Override
    public String getViewPhoto() {
        try {
            if (imageTaken == 1) {
                ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                Bitmap bmap = ((BitmapDrawable) imgCustomer.getDrawable()).getBitmap();
                // The image is read back from the view as a BitmapDrawable and encoded as a JPEG
                // at quality 50. Base64.DEFAULT wraps the output into lines.
                bmap.compress(Bitmap.CompressFormat.JPEG, 50, jpg);
                return Base64.encodeToString(jpg.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewPhoto");
        }
        // Returns an empty string when no picture was set, or when encoding fails; that failure is
        // logged but not rethrown.
        return "";
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call builds a new helper on the current context.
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
        // The presenter updates the member first. Then the full name, as built by getViewFullName,
        // is stored through Common.
        basicProfilePresenter.updateMemberInfo();
        Common.UpdateCustomerName(getContext(), getViewFullName());
    }

    // on date set listener for DatePicker.
    Calendar calendarDOB;
    private DatePickerDialog dobPicker;
    /**
     * Gives the same text that getViewDOB returns. Picking 5 March 1990 arrives as month 2,
     * because months start at zero, and is shown as "1990-03-05".
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The new instance keeps the current time of day, so picking today gives a moment slightly
        // earlier than the second getInstance and is accepted. A later date shows the message and
        // leaves the field unchanged.
        calendarDOB = Calendar.getInstance();
        try {
            calendarDOB.set(Calendar.YEAR, year);
            calendarDOB.set(Calendar.MONTH, monthOfYear);
            calendarDOB.set(Calendar.DATE, dayOfMonth);
            if (Calendar.getInstance().getTimeInMillis() < calendarDOB.getTimeInMillis())
                showMessage("Please check the selected date. ");
            else {
                calendarDOB.set(Calendar.DATE, dayOfMonth);
                etxtDOB.setText(returnDateFormat.format(calendarDOB.getTime()));
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }


}
