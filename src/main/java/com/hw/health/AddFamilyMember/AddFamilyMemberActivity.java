/*
 * Runs the screen for adding a family member or editing one, and hands validation, saving and
 * lookups to an AddFamilyMemberPresenter while acting as its view. In onCreate, startUpActions
 * reads the launch extras to pick add or update mode, wires the fields, and in update mode the
 * presenter loads the stored record back through populateInfo or populateMemberInfo. Photos come
 * from the camera, the gallery or built-in avatars; camera and gallery images go through a crop
 * step before they reach the image view, and getViewPhoto turns that image into Base64 for the
 * presenter. In add mode, typing a ten-digit mobile number makes the presenter look for existing
 * members, and picking one from the resulting dialog loads that member and locks the form. The
 * fields updateInfo, memberId, imageTaken, isActive and memberAlertVisible are shared between
 * these callbacks and decide which branches later steps take.
 */
package com.hw.health.AddFamilyMember;

import HelperClasses.CircularImageView;
import HelperClasses.MemberInfo;

import Utility.Common;
import Utility.Logger;
import Utility.Logger.LogType;
import Utility.SQLiteHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.ProfileSetup.ProfileSetupActivity;
import com.hw.health.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view half of the add/edit member flow; the presenter reads the form through the getView*
 * methods and reports back through callbacks such as successfullySaved, addMemberSuccess and
 * showExistingMembers.
 */
public class AddFamilyMemberActivity extends AppCompatActivity implements AddFamilyMemberView, OnDateSetListener {

    EditText etxtFullName, etxtDOB, etxtRelation, etxtMobileNumber, etxtEmail;
    CircularImageView photoImage;
    RadioGroup rdGender;
    AlertDialog alert;
    AlertDialog.Builder builder;
    Bitmap bitmap;
    /**
     * Holds the JPEG bytes from the last getViewPhoto call; they are only kept until the next
     * encoding.
     */
    byte[] byteArray;  //Array that hold image
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    AddFamilyMemberPresenter addFamilyMemberPresenter;
    Calendar dobCalendar;
    private DatePickerDialog dob;
    final String className = "AddFamilyMemberActivity";
    /**
     * updateInfo is 1 for editing an existing member and 0 for adding one; memberId is the member
     * being edited or the one chosen or created; imageTaken becomes 1 once the image view holds a
     * picture that getViewPhoto should upload.
     */
    int updateInfo = 0, memberId = 0, imageTaken = 0;
    /**
     * Format written into the date-of-birth field, e.g. year 1990, month index 0, day 5 gives
     * "1990-01-05".
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * existingMemberIds runs parallel to the names shown in the existing-member dialog, so the
     * tapped row index picks the id at the same position.
     */
    String encodedImage, newMemberPhone = "", existingMemberIds[] = null;
    /**
     * Becomes true once an existing member is chosen, so the populate methods leave the mobile
     * number and relation the user already entered.
     */
    Boolean memberAlertVisible = false;
    //Analytics
    HealthApplication application;
    /**
     * Analytics tracker that every viewLogEvent call passes to Logger.
     */
    Tracker analyticsTracker;
    /**
     * File Uri that the camera writes its full-size photo to; onChangePhoto sets it before any
     * capture, and result code 100 crops the same file.
     */
    Uri mImageUri;  //A Uri object for storing result
    /**
     * Active status reported to the presenter as a string: reset to "0" when a new ten-digit
     * number is typed, set to "1" when an existing member is chosen, or copied from loaded member
     * data.
     */
    String isActive = "0";

    /*
             * To initiate the Activity components
             */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is logged and shown as the generic error alert instead of
        // ending the activity.
        try {

            // The tracker must be assigned before the first viewLogEvent call, because Logger
            // receives it on every event.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Add Family Member", LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);
            setContentView(R.layout.add_member);

            //Initiate crashlytics components
            Fabric fabric = new Fabric.Builder(this).debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            // Sets up Crashlytics with debuggable output before the layout is used.
            Fabric.with(fabric);

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rootCoordinator);

            // The second call replaces the first, so the mode that stays in force keeps the
            // keyboard hidden when the screen opens and pans the window to keep the focused field
            // visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            // The presenter gets this activity as its view, so it reads the form and calls back
            // through the AddFamilyMemberView methods below.
            addFamilyMemberPresenter = new AddFamilyMemberPresenterImpl(this);

            // Must run before the updateInfo check below, because it is what sets updateInfo and
            // memberId from the launch extras.
            startUpActions();

            if (updateInfo == 1) {
                // In edit mode the stored record is loaded so the form opens filled in.
                addFamilyMemberPresenter.getInfoFromLocal();
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    @Override
    public void onBackPressed() {

        // The transition is applied after super.onBackPressed so the exit uses the left-to-right
        // slide.
        super.onBackPressed();

        //Animating between 2 activities
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    // Code 13 comes from the read-storage request; the gallery also needs write
                    // permission, so this checks it and may start a second request with code 14
                    // before opening the gallery.
                    case 13:
                        if (getWritePermission()) {
                            openGallery();
                        }
                        break;
                    // Code 14 comes from the write-storage request, and the gallery opens only if
                    // read permission is also held. Example: with neither held, choosing the
                    // gallery asks for read (13); after that grant, write is asked for (14); after
                    // that grant, both are held and the gallery opens.
                    case 14:
                        if (getReadPermission()) {
                            openGallery();
                        }
                        break;
                    // Code 15 is the camera request from the photo options dialog.
                    case 15:
                        openCamera();
                        break;
                    // Code 16 is the contacts request from SelectFromContacts; the picker result
                    // comes back in onActivityResult as code 103.
                    case 16:
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                Phone.CONTENT_URI), 103);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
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
    public void viewLogEvent(String message, LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public String getViewFullName() {
        // Name and email are trimmed, while DOB, mobile number and relation are returned exactly
        // as shown.
        return etxtFullName.getText().toString().trim();
    }

    @Override
    public String getViewDOB() {
        return etxtDOB.getText().toString();
    }

    @Override
    public String getViewMobileNumber() {
        return etxtMobileNumber.getText().toString();
    }

    @Override
    public String getViewEmail() {
        return etxtEmail.getText().toString().trim();
    }

    @Override
    public int getViewMemberId() {
        return memberId;
    }

    /**
     * Returns the tag of the checked radio button, or "M" when neither is checked;
     * isGenderSelected lets the presenter tell the two apart.
     */
    @Override
    public String getViewGender() {

        String selection = "M";

        if (rdGender.getCheckedRadioButtonId() != -1) {
            selection = findViewById(rdGender.getCheckedRadioButtonId()).getTag().toString();
        }

        return selection;
    }

    @Override
    public String getViewRelation() {
        return etxtRelation.getText().toString();
    }

    @Override
    public int getViewCustomerId() {

        int customerId;

        try {
            customerId = Common.getCustomerId(this);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "getViewCustomerId");
            customerId = 0;
        }

        return customerId;
    }

    /**
     * Returns the photo as Base64 text, or "" when no image was set or encoding fails, so the
     * presenter always receives a string.
     */
    @Override
    public String getViewPhoto() {
        try {
            if (imageTaken == 1) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                //Get bitmap from image view
                bitmap = ((BitmapDrawable)photoImage.getDrawable()).getBitmap();

                // JPEG at quality 50 keeps the Base64 text small; with Base64.DEFAULT the encoded
                // text is split into lines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

                byteArray = stream.toByteArray();

                //Base64 encode the image into string
                encodedImage = Base64.encodeToString(byteArray,Base64.DEFAULT);

                return encodedImage;
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "getViewPhoto");
        }

        return "";
    }

    /*
     * To get the uploaded photo on the image view
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 100:
                    if (resultCode == RESULT_OK) {
                        // The camera wrote to mImageUri, not into the returned intent, so the crop
                        // starts from that file.
                        startCropIntent(mImageUri);
                    }
                    break;

                case 101:
                    if (resultCode == RESULT_OK && data != null) {
                        //data.getData returns the content URI for the selected Image
                        Uri selectedImage = data.getData();
                        // The crop intent is given the image's file Uri where the gallery has one.
                        startActivityForResult(Common.GetCropIntent(Common.GetPickedImageUri(this, selectedImage)), 102);
                    }
                    break;

                case 102:   //cropped image
                    if (resultCode == RESULT_OK) {
                        // Set as soon as the crop succeeds, so the next save uploads the new
                        // image.
                        imageTaken = 1;

                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop result carries the image either as a "data" extra or as a
                            // file path in the intent data; both are handled.
                            bitmap = extras.getParcelable("data");
                            photoImage.setImageBitmap(bitmap);
                        } else {
                            String image_path = data.getData().getPath();
                            Bitmap bitmap = BitmapFactory.decodeFile(image_path);
                            photoImage.setImageBitmap(bitmap);
                        }
                    }
                    break;

                case 103:
                    if (resultCode == Activity.RESULT_OK) {

                        Uri contactData = data.getData();
                        // Reads the phone number from the picked contact row and keeps only its
                        // last ten characters after removing spaces.
                        Cursor c = managedQuery(contactData, null, null, null, null);
                        c.moveToFirst();
                        newMemberPhone = c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
                        if (!newMemberPhone.equals("")) {
                            newMemberPhone = newMemberPhone.replace(" ", "");
                            // Example: "+1 555 012 3456" becomes "+15550123456", then
                            // "5550123456". A number shorter than ten characters makes substring
                            // throw, which the catch turns into the error alert.
                            newMemberPhone = newMemberPhone.substring(newMemberPhone.length() - 10, newMemberPhone.length());
                        }
                        // A dash left in the last ten characters, e.g. "555-012-3456" giving
                        // "5-012-3456", is rejected; the number is never split on dashes.
                        if (!newMemberPhone.equals("") && !newMemberPhone.contains("-")) {
                            // Setting the text fires the mobile-number watcher when one is
                            // attached, so a picked contact can also start the existing-member
                            // check.
                            etxtMobileNumber.setText(newMemberPhone);
                        } else {
                            showMessage("Invalid number.");
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    @Override
    public void populateInfo(JSONArray jsonArray) throws JSONException {

        try {

            if (jsonArray.length() > 0) {

                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if (!jsonObject.getString("fullname").equals("")) {
                    etxtFullName.setText(jsonObject.getString("fullname"));
                }

                if (!jsonObject.getString("dob").equals("")) {
                    etxtDOB.setText(jsonObject.getString("dob"));
                }

                if (!jsonObject.getString("email").equals("")) {
                    etxtEmail.setText(jsonObject.getString("email"));
                }

                // A mobile number and relation from the server are skipped once an existing member
                // has been chosen, so the user's own entries stay in place.
                if (!jsonObject.getString("mobile").equals("") && memberAlertVisible == false) {
                    etxtMobileNumber.setText(jsonObject.getString("mobile"));
                } else if (jsonObject.getString("mobile").equals("") && updateInfo == 1)
                {
                    // In edit mode the number watcher is not attached at startup, so it is
                    // attached here when the stored member has no number yet.
                    setMobileNoListener();
                }

                if (!jsonObject.getString("relation").equals("") && memberAlertVisible == false) {
                    etxtRelation.setText(jsonObject.getString("relation"));
                }

                // Gender is compared in upper case, so "m" and "f" also match; any other value
                // leaves both radio buttons unchanged.
                if (!jsonObject.getString("gender").toUpperCase().equals("")) {

                    if (jsonObject.getString("gender").toUpperCase().equals("M")) {
                        ((RadioButton) findViewById(R.id.Male)).setChecked(true);
                    } else if (jsonObject.getString("gender").toUpperCase().equals("F")) {
                        ((RadioButton) findViewById(R.id.Female)).setChecked(true);
                    }
                }

                // An active member who is not the customer is locked entirely, including the
                // relation field that disableFields leaves alone. The customer's own record ("you"
                // in any case) keeps name, DOB and email editable but locks mobile, contacts and
                // relation.
                if (!jsonObject.getString("active").equals("0") && !jsonObject.getString("relation").toLowerCase().equals("you")) {
                    disableFields();
                    etxtRelation.setClickable(false);
                    etxtRelation.setFocusableInTouchMode(false);
                } else if (jsonObject.getString("relation").toLowerCase().equals("you")) {
                    // For the customer's own profile
                    etxtMobileNumber.setClickable(false);
                    etxtMobileNumber.setFocusableInTouchMode(false);
                    findViewById(R.id.GetContacts).setClickable(false);
                    etxtRelation.setClickable(false);
                    etxtRelation.setFocusableInTouchMode(false);
                }

                if (!jsonObject.getString("photo").equals("")) {

                    // A stored photo counts as taken, so saving without changes sends it back.
                    imageTaken = 1;

                    // The Base64 photo text is decoded into a bitmap for the image view.
                    byte[] decodeString = Base64.decode(jsonObject.getString("photo").getBytes(), Base64.DEFAULT);

                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);

                    photoImage.setImageBitmap(decodebitmap);

                }

            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "populateInfo");
            throw ex;
        }
    }

    @Override
    public void successfullySaved() {

        try {

            if (updateInfo == 1) {
                addFamilyMemberPresenter.updateInfoLocally(memberId);
                showMessage("Information updated successfully.");

            } else {

                showMessage("Your family member has been added successfully.");
            }
            // Runs in both modes, so every successful save leaves this screen.
            openProfileSetup();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "successfullySaved");
            throw ex;
        }

    }

    @Override
    public void addMemberSuccess(int newMemberId) {

        try {
            // The new member is stored locally under the id the server returned.
            addFamilyMemberPresenter.addMemberLocally(newMemberId);

            // Assigned before openProfileSetup, because that method sends memberId to the next
            // screen.
            memberId = newMemberId;

            openProfileSetup();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "addMemberSuccess");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(this);
    }

    @Override
    public void inputValidated(int memberId) {

        try {
            if (updateInfo == 1) {

                addFamilyMemberPresenter.updateMemberInfo();

                // When the edited member is the customer, the customer name kept by Common is
                // updated to match.
                if (memberId == Common.getCustomerId(this)) {
                    Common.UpdateCustomerName(this, getViewFullName());
                }

            } else {

                // Adding a member needs a connection; without one only the no-internet alert
                // appears and nothing is saved.
                if (Common.IsInternetConnected(this)) {
                    addFamilyMemberPresenter.addNewMember();

                } else {
                    Common.showNoInternetAlert(this);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "inputValidated");
            throw ex;
        }
    }

    @Override
    public Boolean isGenderSelected() {
        return rdGender.getCheckedRadioButtonId() != -1;
    }

    @Override
    public void showExistingMembers(JSONArray jsonArray) throws JSONException{

        try {

            if (jsonArray.length() > 0) {

                existingMemberIds = new String[jsonArray.length()];

                String existingMembers[] = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Entries with an empty id or name leave null at that index of their array.
                    if (!jsonObject.getString("ca_id").equals("")) {
                        existingMemberIds[i] = jsonObject.getString("ca_id");
                    }

                    if (!jsonObject.getString("name").equals("")) {
                        existingMembers[i] = jsonObject.getString("name");
                    }
                }

                builder = new AlertDialog.Builder(this);
                builder.setTitle("Invite existing member..");
                builder.setItems(existingMembers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        try {
                            viewLogEvent("showExistingMembers.Click", LogType.Event, className, "showExistingMembers.Click");

                            dialog.dismiss();

                            // Set before getInfo so the populate methods keep the user's mobile
                            // number and relation.
                            memberAlertVisible = true;

                            // The chosen row's index picks the id from the parallel array; a null
                            // or non-numeric id throws NumberFormatException, which ends in the
                            // error alert.
                            memberId = Integer.parseInt(existingMemberIds[item]);

                            disableFields();

                            addFamilyMemberPresenter.getInfo();

                            // Set after getInfo returns, so any value assigned during that call is
                            // replaced with "1".
                            isActive = "1";

                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showExistingMembers.Click");
                            viewShowErrorAlert();
                        }
                    }
                }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alert = builder.create();
                alert.show();
                // Applied after show; with cancelling off, the dialog closes only through a name
                // or Skip.
                alert.setCancelable(false);
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showExistingMembers");
            throw ex;
        }
    }

    @Override
    public void populateMemberInfo(MemberInfo memberInfo) {

        try {

            if (memberInfo != null) {

                etxtFullName.setText(memberInfo.getName());

                etxtDOB.setText(memberInfo.getDob());

                etxtEmail.setText(memberInfo.getEmail());

                // Same rules as populateInfo: the number and relation are kept when an existing
                // member was chosen, and in edit mode an empty number gets the watcher.
                if (!memberInfo.getNumber().equals("") && memberAlertVisible == false) {
                    etxtMobileNumber.setText(memberInfo.getNumber());
                } else if (memberInfo.getNumber().equals("") && updateInfo == 1) {
                    setMobileNoListener();
                }

                if (!memberInfo.getRelation().equals("") && memberAlertVisible == false) {
                    etxtRelation.setText(memberInfo.getRelation());
                }

                if (!memberInfo.getGender().toUpperCase().equals("")) {

                    if (memberInfo.getGender().toUpperCase().toUpperCase().equals("M")) {
                        ((RadioButton) findViewById(R.id.Male)).setChecked(true);
                    } else if (memberInfo.getGender().toUpperCase().toUpperCase().equals("F")) {
                        ((RadioButton) findViewById(R.id.Female)).setChecked(true);
                    }
                }

                // An active member other than the customer is locked and the Save button is
                // hidden. For the customer's own record, removing the relation touch listener
                // stops the relation dialog, and mobile and contacts are locked.
                if (!memberInfo.getActive().equals("0") && !memberInfo.getRelation().toLowerCase().equals("you")) {
                    disableFields();
                    findViewById(R.id.SaveInfo).setVisibility(View.GONE);
                } else if (memberInfo.getRelation().toLowerCase().equals("you")) {
                    // For the customer's own profile
                    etxtMobileNumber.setClickable(false);
                    etxtMobileNumber.setFocusable(false);
                    etxtRelation.setOnTouchListener(null);
                    findViewById(R.id.GetContacts).setClickable(false);
                }

                // Null and empty photos are both skipped, so a previously set image stays.
                if (memberInfo.getPhoto() != null && !memberInfo.getPhoto().equals("")) {
                    imageTaken = 1;

                    byte[] decodeString = Base64.decode(memberInfo.getPhoto().getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    photoImage.setImageBitmap(decodebitmap);

                }

                // Only a non-empty status replaces isActive; otherwise the current value stays.
                if (memberInfo.getActive() != null && !memberInfo.getActive().equals("")){
                    isActive = memberInfo.getActive();
                }
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "populateInfo");
            throw ex;
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void finishActivity() {

        // Closes this screen and slides back to the one before it.
        finish();
        //Animating between 2 activities
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void openProfileSetup() {
        try{
            if (Common.IsInternetConnected(this)) {
                Intent intent = new Intent(this, ProfileSetupActivity.class);

                intent.putExtra("UpdateInfo", updateInfo);

                intent.putExtra("memberId", memberId);

                startActivity(intent);

                //Animating between 2 activities
                overridePendingTransition(R.anim.enter, R.anim.exit);

                // Finishing after startActivity keeps this form off the back stack.
                finish();

            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(),LogType.Exception,className,"openProfileSetup");
            throw ex;
        }
    }

    /*
     * To define startup actions
     */
    private void startUpActions() {

        try {

            // Update mode needs the string extra "UpdateInfo" equal to "1"; a missing extra or any
            // other value leaves add mode.
            if (getIntent().getStringExtra("UpdateInfo") != null
                    && getIntent().getStringExtra("UpdateInfo").equals("1")) {
                updateInfo = 1;

                // memberId comes from a string extra; a non-numeric value throws
                // NumberFormatException, which is rethrown to onCreate and shown as the error
                // alert.
                if (getIntent().getStringExtra("memberId") != null)
                    memberId = Integer.parseInt(getIntent().getStringExtra("memberId"));

                ((Button) findViewById(R.id.SaveInfo)).setText("Update Info");
            }

            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Member Info");

            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();

                    //Animating between 2 activities
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });

            // Runs after updateInfo is known, because setLayoutControls attaches the number
            // watcher only in add mode.
            setLayoutControls();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "startUpActions");
            throw ex;
        }
    }

    /*
     * To define the text controls to store value
     */
    private void setLayoutControls() {
        // Binds the form views and attaches their listeners; it must run before any populate or
        // getView* method uses the fields.
        try {
            etxtFullName = (EditText) findViewById(R.id.FullName);

            etxtDOB = (EditText) findViewById(R.id.DOB);
            // Turning off focus keeps the keyboard away from the DOB field; dates come only from
            // the picker.
            etxtDOB.setFocusable(false);

            etxtEmail = (EditText) findViewById(R.id.Email);

            etxtMobileNumber = (EditText) findViewById(R.id.MobileNumber);

            etxtRelation = (EditText) findViewById(R.id.Relation);
            // The relation field takes no text from the keyboard; values come from the relation
            // dialog.
            etxtRelation.setFocusableInTouchMode(false);

            rdGender = (RadioGroup) findViewById(R.id.Gender);

            photoImage = (CircularImageView) findViewById(R.id.circularimage);
            // Border width 0 removes the image view's frame.
            photoImage.setBorderWidth(0);

            setDefaultListeners();

            if (updateInfo != 1) {
                // In edit mode the watcher is attached later, only when the loaded record has no
                // mobile number.
                setMobileNoListener();
            }

            // Starts as today, which is the date the picker shows the first time it opens.
            dobCalendar = Calendar.getInstance();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Opens the phone contact picker, or first asks for READ_CONTACTS with code 16, which
     * onRequestPermissionsResult turns into the same picker call.
     */
    public void SelectFromContacts(View view) {
        try {

            viewLogEvent("SelectFromContacts", LogType.Event, className, "SelectFromContacts");

            if (Common.HasPermission(getBaseContext(), Manifest.permission.READ_CONTACTS)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        Phone.CONTENT_URI), 103);
            } else {

                requestPermissions(new String[]{
                        Manifest.permission.READ_CONTACTS}, 16);

            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "SelectFromContacts");
            viewShowErrorAlert();
        }

    }

            /*
     * To open the camera of the mobile
     */

    private void openCamera() {

        try {
            viewLogEvent("openCamera", LogType.Event, className, "openCamera");

            // The camera saves to mImageUri instead of returning a thumbnail; the result arrives
            // as code 100.
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(photoCaptureIntent, 100);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "openCamera");
            throw ex;
        }

    }

    /*
     * To open a dialog to specify the relation of the member with the user
     */
    public void openRelationDialog(final View view) {

        try {
            viewLogEvent("openRelationDialog", LogType.Event, className, "openRelationDialog");

            // The "You" label marks the customer's own record, which the populate methods check
            // case-insensitively.
            final CharSequence items[] = {"Spouse", "Father", "Mother", "Sibling", "Child", "Others", "You"};

            builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Relation.");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    try {

                        viewLogEvent("openRelationDialog.Click", LogType.Event, className, "openRelationDialog.Click");

                        ((EditText) view).setText(items[item]);

                        view.clearFocus();

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "openRelationDialog");
                        viewShowErrorAlert();
                    }
                }
            });

            alert = builder.create();
            alert.show();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "openRelationDialog");
            throw ex;
        }
    }

    /*
     * To initiate image selection
     */
    public void onChangePhoto(View view) {

        try {
            viewLogEvent("onChangePhoto", LogType.Event, className, "onChangePhoto");

            // A fixed file name in the app's external Pictures folder, so each new capture
            // overwrites the one before.
            File image = new File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "memberPhoto.jpeg");

            mImageUri = Uri.fromFile(image);

            // mImageUri is set before any option is shown, because openCamera passes it as the
            // output target.
            showImageSelectOptions();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onChangePhoto");
            viewShowErrorAlert();
        }
    }

    private void showImageSelectOptions() {

        try {

            final CharSequence options[] = {"Take Photo", "Choose from Gallery", "Choose Avatar"};

            builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Photo");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    try {
                        viewLogEvent("showImageSelectOptions.Click", LogType.Event, className, "showImageSelectOptions.Click");

                        switch (item) {

                            // Item indices follow the options array: 0 camera, 1 gallery, 2
                            // avatar.
                            case 0:
                                // Without the permission a request is started and this click does
                                // nothing more; the camera opens from the permission result.
                                if (getCameraPermission()) {
                                    openCamera();
                                }

                                break;

                            case 1:
                                // Read is checked before write; a missing read permission starts
                                // its request and skips the write check, and
                                // onRequestPermissionsResult continues the chain.
                                if (getReadPermission()) {
                                    if (getWritePermission()) {
                                        openGallery();
                                    }
                                }
                                break;

                            case 2:
                                showAllAvatars();
                                break;
                        }

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions.Click");
                        viewShowErrorAlert();
                    }

                }
            });

            builder.show();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions");
            throw ex;
        }

    }

    /*
     * To show a dialog for selection of default avatars provided by the application
     */
    public void showAllAvatars() {

        try {

            builder = new AlertDialog.Builder(this);

            View layoutAvatarView = getLayoutInflater().inflate(R.layout.layout_avatars, null);

            int[] avatarsId = {R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4,
                    R.id.Avatar5, R.id.Avatar6};

            // Every avatar view gets its own AvatarClickListener, which looks up the picture from
            // the tapped view's tag.
            for (int i = 0; i < avatarsId.length; i++) {
                layoutAvatarView.findViewById(avatarsId[i]).setOnClickListener(new AvatarClickListener());
            }

            builder.setView(layoutAvatarView);
            builder.setTitle("Select Avatar.");

            alert = builder.create();
            alert.show();
            alert.setCancelable(true);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showAllAvatars");
            throw ex;
        }

    }

    /*
     * To get permissions for reading an image in the memory
     */
    public Boolean getReadPermission() {
        Boolean givePermission = false;

        if ((Common.HasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            givePermission = true;
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
        return givePermission;
    }

    /*
     * To get permissions to capture a photo through the camera of the device
     */
    public Boolean getCameraPermission() {
        Boolean givePermission = false;

        if ((Common.HasPermission(this, Manifest.permission.CAMERA))) {
            givePermission = true;
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA}, 15);
        }
        return givePermission;
    }

    /*
     * To get permissions for writing an image to the memory
     */
    public Boolean getWritePermission() {
        Boolean givePermission = false;

        if ((Common.HasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            givePermission = true;
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        }
        return givePermission;
    }

    /**
     * Starts a chooser for image picking; the picked image comes back as code 101 and is then
     * cropped.
     */
    public void openGallery() {
        try {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 101);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    /*
     * To initiate the saving process
     */
    public void OnSaveInfo(View view) {

        try {
            viewLogEvent("OnSaveInfo", LogType.Event, className, "OnSaveInfo");

            addFamilyMemberPresenter.validateInput();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "OnSaveInfo");
            viewShowErrorAlert();
        }

    }

    /**
     * Locks name, DOB, email, mobile, gender, the contacts button and the photo; the relation
     * field is left to the callers.
     */
    public void disableFields() {

        try {

            etxtFullName.setClickable(false);
            etxtFullName.setFocusable(false);

            etxtDOB.setClickable(false);
            etxtDOB.setFocusable(false);
            // Removing the touch listener stops the date picker, which would otherwise open even
            // on an unfocusable field.
            etxtDOB.setOnTouchListener(null);

            etxtEmail.setClickable(false);
            etxtEmail.setFocusable(false);

            etxtMobileNumber.setClickable(false);
            etxtMobileNumber.setFocusable(false);

            findViewById(R.id.Male).setEnabled(false);
            findViewById(R.id.Female).setEnabled(false);
            findViewById(R.id.GetContacts).setClickable(false);
            photoImage.setClickable(false);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "disableFields");
            throw ex;
        }
    }

    /**
     * Sends the image at the given Uri to the crop intent from Common; the cropped result comes
     * back as code 102.
     */
    public void startCropIntent(Uri imagePath) {
        try {

            Intent intent = Common.GetCropIntent(imagePath);
            startActivityForResult(intent, 102);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "startCropIntent");
            throw ex;
        }
    }

    /**
     * Adds a watcher that starts the existing-member lookup when the mobile field holds exactly
     * ten characters and is not the customer's own number. Each call adds another watcher and none
     * is removed, so after two calls every edit runs the check twice.
     */
    public void setMobileNoListener() {
        etxtMobileNumber.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                try {
                    // With no connection the check is skipped silently and the number stays as
                    // typed.
                    if (Common.IsInternetConnected(getBaseContext())) {
                        if (etxtMobileNumber.getText().toString().length() == 10)
                        {

                            // A newly typed number is not tied to any member yet, so the active
                            // status goes back to "0".
                            isActive = "0";

                            String customerMobileNo = Common.GetCustomerMobileNumber(getBaseContext());

                            // Compares only the last ten characters of the customer's stored
                            // number, e.g. "+15550123456" becomes "5550123456"; a stored number
                            // shorter than ten characters throws and shows the error alert.
                            customerMobileNo = customerMobileNo.substring(customerMobileNo.length() - 10, customerMobileNo.length());

                            if (!etxtMobileNumber.getText().toString().equals(customerMobileNo)) {
                                // The progress dialog is shown here; dismissing it is left to the
                                // presenter's lookup path.
                                Common.showProgressDialogWithCustomMessage(AddFamilyMemberActivity.this, "Checking for existing members.");
                                addFamilyMemberPresenter.checkForExistingMembers();
                            }
                        }
                    }

                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "setMobileNoListener");
                    viewShowErrorAlert();
                }

            }

        });
    }

    /**
     * Attaches the name, DOB and relation listeners; they read the fields and dobCalendar only
     * when the user acts, so setLayoutControls can assign dobCalendar afterwards.
     */
    public void setDefaultListeners() {

        etxtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                try {
                    String enteredText = arg0.toString();
                    // Forces the name to upper case. Calling setText here runs this watcher again,
                    // but on that pass the text is already upper case, so the check ends the
                    // repeat.
                    if (!enteredText.equals(enteredText.toUpperCase())) {
                        enteredText = enteredText.toUpperCase();
                        etxtFullName.setText(enteredText);
                        // Moves the cursor to the end, because setText would otherwise leave it at
                        // the start.
                        etxtFullName.setSelection(etxtFullName.getText().length());
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "setDefaultListeners");
                    viewShowErrorAlert();
                }
            }
        });

        etxtDOB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                try {

                    // The picker opens only when the finger lifts, so one tap opens one dialog.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        dob = DatePickerDialog.newInstance(AddFamilyMemberActivity.this, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));
                        dob.vibrate(false);

                        dob.show(getFragmentManager(), "Datepickerdialog");
                    }

                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "DOBonTouchListener");
                    viewShowErrorAlert();
                }
                // Returning true consumes every touch, so the field never takes focus or shows a
                // cursor from a tap.
                return true;
            }

        });

        // Opens the same picker when the DOB field gains focus by some means other than a tap.
        etxtDOB.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    try {
                        dob = DatePickerDialog.newInstance(AddFamilyMemberActivity.this, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));
                        dob.vibrate(false);

                        dob.show(getFragmentManager(), "Datepickerdialog");

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "DOBonTouchListener");
                        viewShowErrorAlert();
                    }
                }
            }
        });

        etxtRelation.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                try {

                    // Opens the relation dialog on finger lift; returning true below keeps the
                    // field from taking focus.
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        openRelationDialog(v);
                    }

                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "RelationonTouchListener");
                    viewShowErrorAlert();
                }
                return true;
            }

        });
    }

    @Override
    public String getViewActiveStatus() {
        return isActive;
    }

    /*
     * Callback received when a date is selected
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {

        // A fresh calendar takes the current time of day, so picking today falls at or before the
        // "now" read next and is accepted, while tomorrow is rejected.
        dobCalendar = Calendar.getInstance();

        try {

            dobCalendar.set(Calendar.YEAR, year);

            dobCalendar.set(Calendar.MONTH, monthOfYear);

            dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // A future date leaves the field unchanged but stays in dobCalendar, so the picker
            // reopens on it.
            if (Calendar.getInstance().getTimeInMillis() < dobCalendar.getTimeInMillis()) {
                showMessage("Please check the selected date. ");
            } else {

                dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Writes the date as yyyy-MM-dd, e.g. year 2001, month index 11, day 31 gives
                // "2001-12-31".
                etxtDOB.setText(returnDateFormat.format(dobCalendar.getTime()));

            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }

    }

    /*
     * To hide the keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Focus is read before dispatch, so the check runs only when an EditText had focus as the
        // touch began.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the screen position into the coordinate space of the view's parent so it
            // can be compared with getLeft and getRight. Example: view at screen x 100 with left
            // 20 and a touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of 20, so the
            // keyboard is hidden.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        }

        // The result of the normal dispatch is returned unchanged, so hiding the keyboard never
        // blocks the touch.
        return ret;
    }

    /**
     * Handles a tap on one avatar: closes the avatar dialog, shows the matching picture and marks
     * it for upload.
     */
    private class AvatarClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            try {
                viewLogEvent("AvatarClickListener", LogType.Event, className, "AvatarClickListener");

                // alert holds the avatar dialog here, because showAllAvatars stored it there last.
                alert.dismiss();

                showProgress();

                // Marked as taken, so getViewPhoto encodes the avatar like any other photo.
                imageTaken = 1;

                String tag = view.getTag().toString();

                // The tapped view's tag is the key Common.GetAvatar uses to return the drawable
                // resource.
                photoImage.setImageResource(Common.GetAvatar(tag));

                hideProgress();
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), LogType.Exception, className, "AvatarClickListener");
                viewShowErrorAlert();
            }

        }
    }
}
