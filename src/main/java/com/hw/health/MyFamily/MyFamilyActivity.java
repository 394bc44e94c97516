/*
 * Shows the logged-in customer's family as a grid of avatars, names, relations and verification
 * badges, three per row. It lets the user add, relabel, verify, merge and remove members, and
 * change their own drawer photo. The activity is the view for MyFamilyPresenter: it collects input
 * in fields such as newMemberName, selectedRelation, draggingView and selectedMemberIdForOTP,
 * starts a presenter action, and exposes those fields through the getView… methods. Photos come
 * from the camera, gallery, contacts or built-in avatars through activity-result codes 100–103 and
 * permission codes 13, 15, 16 and 17. A drawer choice is stored when tapped and acted on only once
 * the drawer has finished closing.
 */
package com.hw.health.MyFamily;

import HelperClasses.CircularImageView;
import HelperClasses.MemberInfo;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;
import Utility.Tuple;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.AddFamilyMember.AddFamilyMemberActivity;
import com.hw.health.HealthApplication;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyAccount.MyAccountActivity;
import com.hw.health.MyHome.MyHomeActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.hw.health.ToolbarClickListener;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as its own NavigationView listener; setDrawerLayout registers this instance.
 */
public class MyFamilyActivity extends AppCompatActivity implements MyFamilyView, MyConstants
        ,NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    View header;
    DrawerLayout drawer;
    TextView txtToolbarText, txtNotificationCount, txtCartCount, txtView;
    LinearLayout innerLayout, layoutView, layoutContainer;
    /**
     * Passed as the class name with every log event raised here.
     */
    final String className="MyFamilyActivity";

    Tracker analyticsTracker;
    CircularImageView circularImageView;
    ImageView loggedInUserImage;
    /**
     * screenWidth is filled by setDisplayMetrics and sets every avatar to a quarter of the screen
     * width; it is 0 until then. builder is reassigned by several dialog methods.
     */
    int screenWidth = 0, screenHeight = 0;AlertDialog.Builder builder;MyFamilyPresenter myFamilyPresenter;
    /**
     * newMemberName and newMemberPhone describe the member being added, taken from a picked
     * contact or an existing-member choice. selectedView is the relation label last tapped; its
     * tag carries the member id.
     */
    String newMemberName = "", newMemberPhone = "", contactId;TextView selectedView; Uri uriContact;
    /**
     * firstTime lets onResume skip its rebuild on the first resume. selectedDrawerItem holds the
     * pending drawer choice until the drawer closes, and is 0 when nothing is pending.
     */
    Bitmap newMemberPhoto, bitmap; Boolean firstTime = true;int loggerInUserId = 0, selectedDrawerItem = 0;
    /**
     * draggingView is the avatar being dragged and onDroppedView the avatar it was dropped on;
     * both have id|name tags. imageTaken becomes 1 once a new drawer photo is chosen, which is
     * what makes getViewLoggerInUserPhoto encode bitmap.
     */
    View draggingView, onDroppedView; int imageTaken = 0;
    /**
     * mImageUri is the file the camera writes to; the crop step reads it and code 102 deletes it.
     * alert is shared by the OTP, avatar and existing-member dialogs, so their handlers can close
     * whichever of them was shown last.
     */
    String selectedRelation; Uri mImageUri; HealthApplication application; AlertDialog alert;
    EditText etxtOTP;
    /**
     * One instance of each listener is shared by every avatar and by the delete target, so drag
     * state lives in the activity fields rather than in the listeners.
     */
    CustomLongClickListener customLongClickListener = new CustomLongClickListener();
    CustomDragEventListener customDragEventListener = new CustomDragEventListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            application = (HealthApplication) getApplication();
            // The tracker must be set before the first viewLogEvent call, because logging passes
            // analyticsTracker to Logger; this is why it is set even before super.onCreate.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("My Family", Logger.LogType.Screen, "MyFamilyActivity", "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.my_family);

            //=========INIT CRASHLTICS==============//
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            //=========INIT CRASHLTICS===============//

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The order matters here. setSupportActionBar needs the toolbar, and setToolbarEvents
            // finds the toolbar views. startupActions then builds the grid and the drawer, whose
            // toggle is tied to this toolbar.
            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            setToolbarEvents();
            startupActions();
            // The delete target gets the same drag listener as the avatars, so a drop on it
            // reaches the ACTION_DROP branch that checks for R.id.DeleteMember.
            findViewById(R.id.DeleteMember).setOnDragListener(customDragEventListener);
        } catch (Exception ex) {
            // A failure anywhere in setup is logged and shown as a generic error alert, and the
            // activity stays open, possibly only partly built.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showMessage(String message) {
        // Besides the toast, EmptyView is made visible. The drag listener hides this view while a
        // drag runs and shows it again when the drag ends.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        findViewById(R.id.EmptyView).setVisibility(View.VISIBLE);
    }

    @Override
    public void setFamily(JSONArray jsonArray) throws JSONException {

    }

    @Override
    public void onBackPressed() {
        try {
            // drawer is assigned in setDrawerLayout. A back press first closes an open drawer, and
            // finishes the activity with a slide animation only when the drawer is already shut.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    private void setToolbarEvents() {
        txtToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
        txtToolbarText.setText("MY FAMILY");
        txtNotificationCount = (TextView) findViewById(R.id.tv_NotificationCount);
        txtCartCount = (TextView) findViewById(R.id.tv_CartSize);
        // All three toolbar targets share ToolbarClickListener, which receives this activity.
        findViewById(R.id.Home).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.Notification).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.CartContainer).setOnClickListener(new ToolbarClickListener(this));
        updateNotificationAndCartCount();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Counts are refreshed on every resume, so the badges reflect the stored values after
            // returning from any other screen.
            updateNotificationAndCartCount();
            // On the first resume, startupActions has just built the grid and the drawer image, so
            // the rebuild is skipped. On later resumes, for example after returning from
            // AddFamilyMemberActivity, both are rebuilt from stored data.
            if (firstTime == false) {
                setMyFamily();
                setDrawerUserImage();
            }
            firstTime = false;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onResume");
            viewShowErrorAlert();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // Handle navigation view item clicks here.
            int id = item.getItemId();
            // This only closes the drawer and records the choice. The listener added in
            // setDrawerListener acts on selectedDrawerItem after the drawer has fully closed, so
            // the screen change does not run during the closing slide.
            drawer.closeDrawer(GravityCompat.START);
            selectedDrawerItem = id;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onNavigationItemSelected");
            viewShowErrorAlert();
        }
        // Returning true marks the item as selected in the NavigationView.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission request codes: 13 is storage (read and write both use it), 15 is camera, 16
        // is contacts and 17 is phone call. In codes 13, 15, 16 and 17, a denied or empty result
        // does nothing.
        switch (requestCode) {
            case 14:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || !getReadPermission()) {
                        return;
                    }
                    openGallery();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                return;
            case 17:
                try {
                    // Places the support call that the drawer's call item could not place without
                    // CALL_PHONE.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                        startActivity(callIntent);
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                return;
            case 15:
                try {
                    // Camera granted: continues the Take Photo choice from showImageSelectOptions.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCameraActivity();
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                return;
            case 16:
                try {
                    // Contacts granted: opens the phone-number picker; its result returns to
                    // onActivityResult with code 103.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 103);
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                return;
            case 13:
                try {
                    // Both storage checks share code 13, so this branch runs after either grant.
                    // Example: read is granted but write is not yet held, so getWritePermission
                    // requests it (again code 13) and returns false. When write is granted, this
                    // branch runs again, getWritePermission returns true and the gallery opens.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!getWritePermission()) {
                            return;
                        }
                        openGallery();
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed results are ignored for every request code.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 103:
                        try {
                            // Picker rows come from Phone.CONTENT_URI, so one row holds the
                            // contact id, display name and number together.
                            uriContact = data.getData();
                            //retrieve contact id
                            Cursor cursor = managedQuery(uriContact, null, null, null, null);
                            // With no row, the getString calls below throw, and the inner catch
                            // logs the error and shows the error alert.
                            cursor.moveToFirst();
                            contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            //========retriev contact details after contact id==========//
                            newMemberName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            newMemberPhone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Spaces are removed and the last ten characters kept. Example: "+44
                            // 12345 67890" becomes "+441234567890" (13 characters) and then
                            // "1234567890". If fewer than ten characters remain after removing
                            // spaces, substring throws, which ends in the error alert.
                            if (!newMemberPhone.equals("")) {
                                newMemberPhone = newMemberPhone.replace(" ", "");
                                newMemberPhone = newMemberPhone.substring(newMemberPhone.length() - 10, newMemberPhone.length()); //return 10 digit number
                            }
                            // A number that still holds a hyphen after trimming is rejected. For
                            // example, "123-456-7890" keeps "3-456-7890", so "Invalid number." is
                            // shown.
                            if (!newMemberPhone.equals("") && !newMemberPhone.contains("-")) {
                                // The photo is fetched before getViewNewMemberPhoto runs, because
                                // that method encodes newMemberPhoto and returns an empty string
                                // when it is null. The new member starts inactive ("0").
                                newMemberPhoto = retrieveContactPhoto();
                                newMemberInfo = new MemberInfo();
                                newMemberInfo.setName(newMemberName);
                                newMemberInfo.setNumber(newMemberPhone);
                                newMemberInfo.setPhoto(getViewNewMemberPhoto());
                                newMemberInfo.setActive("0");
                                // Adding the customer's own number skips the existing-member
                                // lookup and goes straight to choosing a relation. Any other
                                // number shows a progress dialog and asks the presenter to check
                                // for existing members.
                                if (newMemberPhone.equals(Common.GetCustomerMobileNumber(getBaseContext()))) {
                                    openRelationforNewMember();
                                } else {
                                    Common.showProgressDialogWithCustomMessage(this, "Checking for existing members.");
                                    myFamilyPresenter.checkForExistingMembers();
                                }
                            } else {
                                showMessage("Invalid number.");
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
                            viewShowErrorAlert();
                        }
                        break;
                    case 101:
                        try {
                            // Gallery pick: the chosen URI is resolved through
                            // Common.GetPickedImageUri and handed to a crop intent, whose result
                            // comes back with code 102.
                            if (data != null) {
                                Uri selectedImage = data.getData();
                                //call editor intent for selected image//
                                startActivityForResult(Common.GetCropIntent(Common.GetPickedImageUri(this, selectedImage)), 102);
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
                            viewShowErrorAlert();
                        }
                        break;
                    case 100:
                        try {
                            // Camera capture: the camera wrote to mImageUri through EXTRA_OUTPUT,
                            // so that URI, not data, goes to the crop intent.
                            startActivityForResult(Common.GetCropIntent(mImageUri), 102);
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
                            viewShowErrorAlert();
                        }
                        break;
                    case 102:
                        try {
                            if (data != null) {
                                // Crop result: the bitmap comes from the "data" extra when extras
                                // exist, otherwise it is decoded from the returned URI's file
                                // path. imageTaken is set first, so getViewLoggerInUserPhoto
                                // encodes this bitmap when asked.
                                imageTaken = 1;
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    bitmap = extras.getParcelable("data");
                                    loggedInUserImage.setImageBitmap(bitmap);
                                } else {
                                    //----If it fail to recognize uri then this code will run----//
                                    String image_path = data.getData().getPath();
                                    bitmap = BitmapFactory.decodeFile(image_path);
                                    loggedInUserImage.setImageBitmap(bitmap);
                                }
                                //======UPDATE AND DELETE FILE=============//
                                myFamilyPresenter.updateLoggedInUserPhoto();
                                // The presenter is asked to save the photo before the temporary
                                // camera file is removed. mImageUri stays set after a capture, so
                                // a later gallery crop also deletes mainPhoto.jpeg if it still
                                // exists.
                                File imageFile;
                                if (mImageUri != null) {
                                    imageFile = new File(mImageUri.getPath());
                                    if (imageFile.exists()) {
                                        imageFile.delete();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
                            viewShowErrorAlert();
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    @Override
    public String getViewLoggerInUserPhoto() {
        String loggedInUserPhotoString = "";
        try {
            // Returns an empty string until a photo is taken, picked or chosen as an avatar. After
            // that, bitmap is compressed as JPEG at quality 50 and Base64-encoded with DEFAULT
            // flags, which wrap lines. A failure is logged and also yields an empty string.
            if(imageTaken ==1) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                loggedInUserPhotoString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewLoggerInUserPhoto");

        }
        return loggedInUserPhotoString;
    }
    @Override
    public Integer getViewLoggedInUserId() {
        // Holds item1 of the master-account tuple read in setDrawerUserImage; it is 0 before that
        // method runs.
        return loggerInUserId;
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
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public int getViewCustomerId() {
        int customerId = 0;
        try {
            // Falls back to 0, and logs the error, when Common.getCustomerId throws.
            customerId =Common.getCustomerId(this);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");
        }
        return customerId;
    }

    @Override
    public int getViewSelectedMemberId() {
        // selectedView is the relation label last tapped in the grid, and its tag is the bare
        // member id set in setMyFamily, so parseInt applies. Calling this before any tap, or on a
        // label with an empty id tag, throws.
        return Integer.parseInt(selectedView.getTag().toString());
    }
    @Override
    public String getViewMemberRelation() {
        return selectedRelation;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call builds a new SQLiteHelper for this context.
        return new SQLiteHelper(this);
    }

    @Override
    public void relationUpdated() {
            // Writes the relation without the parentheses that setMyFamily adds. The label's click
            // handler strips parentheses anyway, so either form gives the same selectedRelation,
            // and the next setMyFamily brings them back.
            selectedView.setText(getViewMemberRelation());
    }

    @Override
    public String getViewNewMemberName() {
        return newMemberName;
    }
    @Override
    public String getViewNewMemberNumber() {
        return newMemberPhone;
    }
    @Override
    public String getViewNewMemberPhoto() {
        String newMemberPhotoString ="";
        try {
            if (newMemberPhoto != null) {
                // newMemberPhoto is replaced by its resized copy, so each call resizes the bitmap
                // left by the previous call. The result is a quality-50 JPEG in Base64 with
                // DEFAULT flags, or an empty string when there is no photo or encoding fails.
                newMemberPhoto = BitmapUtils.getResizedBitmap(newMemberPhoto,300);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                newMemberPhoto.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                newMemberPhotoString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewNewMemberPhoto");
        }
        return newMemberPhotoString;
    }

    @Override
    public void addMemberSuccess(int newMemberId) {
        try {
            // The member is stored locally first so that setMyFamily can draw it.
            // selectedMemberIdForOTP is set before showOTPDialog so that resend and verify act on
            // the new member. The progress dialog from sendRelationRequest is hidden before the
            // toast and the OTP dialog appear.
            myFamilyPresenter.addMemberLocally(newMemberId);
            selectedMemberIdForOTP=Integer.toString(newMemberId);
            setMyFamily();
            hideProgress();
            showMessage("Member added successfully.");
            showOTPDialog();
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberSuccess");
            // Unlike the click handlers, this method rethrows after logging, leaving the failure
            // to its caller.
            throw ex;
        }
    }
    @Override
    public String getViewMergeFromMemberId() {
        // Tags have the form id|name. split takes a regex, so the pipe must be escaped; for
        // example, "42|Sam" gives "42".
        return draggingView.getTag().toString().split("\\|")[0];
    }

    @Override
    public String getViewMergeToMemberId() {
        // Same tag format, read from the drop target recorded in the drag listener's ACTION_DROP
        // branch.
        return onDroppedView.getTag().toString().split("\\|")[0];
    }

    @Override
    public void setDrawerUserImage() {
        try {
            //=======NAV LAYOUT==============//
            Tuple<Integer, String> masterAccountData = Common.GetMasterAccountMemberPhoto(this);
            // item1 is the master account's member id and item2 its Base64 photo; an id of 0 or an
            // empty photo shows the default avatar. loggedInUserImage must already be found by
            // setDrawerLayout. Each call replaces the image's click listener, so repeat calls on
            // resume do not stack listeners.
            loggerInUserId = masterAccountData.item1;
            if (masterAccountData.item1 == 0 || masterAccountData.item2.toString().equals("")) {
                loggedInUserImage.setImageResource(R.drawable.avatar1);
            } else {
                loggedInUserImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(masterAccountData.item2.toString()));
            }

            //=====ON IMAGE CLICK | UPDATE USER PHOTO========//
            loggedInUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("loggedInUserImage.Click", Logger.LogType.Event, className, "loggedInUserImage.Click");
                        showImageSelectOptions();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "loggedInUserImage.Click");
                        viewShowErrorAlert();
                    }
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDrawerUserImage");
            throw ex;
        }
    }

    @Override
    public void setMyFamily() {
        try {
            // The container is cleared first, because this runs on create and again on later
            // resumes; without clearing, each resume would append another copy of the grid.
            layoutContainer.removeAllViews();//remove all views before load to avoid view duplication issue
            int counter = 1;
            String myFamilyIds = Common.GetMyFamilyMemberIds(this);
            // Ids arrive as one comma-separated string, and counter groups the cells into rows of
            // three, starting a new row when counter is 1. Trace for four ids: id 1 starts a row
            // (1→2), id 2 goes 2→3, id 3 resets counter to 1 without a new row, and id 4 starts
            // row two. An empty string still yields one cell, because splitting "" gives one empty
            // element.
            for (int i = 0; i < myFamilyIds.split(",").length; i++) {
                //------CONFIGURE FAMILY MEMEBR VIEW----//
                if (counter == 1) {
                    layoutView = new LinearLayout(this);
                    layoutContainer.addView(layoutView);
                    setLayoutView();
                    counter = counter + 1;
                } else if (counter == 3) {
                    counter = 1;
                } else {
                    counter = counter + 1;
                }

                //======inner layout==========//
                innerLayout = new LinearLayout(this);
                // Each view is added to its parent before its set… helper runs, because those
                // helpers cast getLayoutParams, which is null until the view has a parent. The
                // LinearLayout parents are what make the LinearLayout.LayoutParams casts valid.
                layoutView.addView(innerLayout);
                setinnerLayoutView();
                //======user photo============//
                circularImageView = new CircularImageView(this);
                innerLayout.addView(circularImageView);
                setImageView();
                //===================SET DATA==================//
                //===================Image====================//
                if (!Common.getFamilyMemberPhotoFromId(this, myFamilyIds.split(",")[i]).equals("")) {
                    // The stored photo is Base64 text decoded to a bitmap; an empty value shows
                    // the default avatar.
                    byte[] img = Base64.decode(Common.getFamilyMemberPhotoFromId(this, myFamilyIds.split(",")[i]).getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                    circularImageView.setImageBitmap(decodebitmap);
                } else {
                    circularImageView.setImageResource(R.drawable.avatar1);
                }
                //=======set tags for drag event==================//
                if (!myFamilyIds.split(",")[i].equals("")) {
                    circularImageView.setTag(myFamilyIds.split(",")[i] + "|" + Common.getFamilyMemberNameFromId(this, myFamilyIds.split(",")[i]));
                }
                //====add listener for image=====//
                circularImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            viewLogEvent("CircularImage.Click", Logger.LogType.Event, className, "CircularImage.Click");
                            Intent intent = new Intent(MyFamilyActivity.this, AddFamilyMemberActivity.class);
                            // UpdateInfo "1", together with memberId, opens
                            // AddFamilyMemberActivity on this member's details.
                            intent.putExtra("UpdateInfo", "1");
                            if (v.getTag() != null && !v.getTag().toString().equals("")) {
                                intent.putExtra("memberId", v.getTag().toString().split("\\|")[0]);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "CircularImage.Click");
                            viewShowErrorAlert();
                        }
                    }
                });

                //======user name========//
                txtView = new TextView(this);
                // txtView is one field reused for both the name label and the relation label,
                // because setTextView configures whatever txtView refers to at the time it is
                // called.
                innerLayout.addView(txtView);
                setTextView();
                //plug person name
                if (!Common.getFamilyMemberNameFromId(this, myFamilyIds.split(",")[i]).equals("")) {
                    txtView.setText(Common.getFamilyMemberNameFromId(this, myFamilyIds.split(",")[i]));
                }

                //=====Relation===============//
                txtView = new TextView(this);
                innerLayout.addView(txtView);
                setTextView();
                txtView.setTextColor(Color.parseColor("#727272"));
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                // The relation label's tag is the bare id, read by getViewSelectedMemberId. Its
                // text is the relation in parentheses, for example "(Father)".
                txtView.setTag(myFamilyIds.split(",")[i]);
                //plug person relation
                if (!Common.getFamilyMemberRelationFromId(this, myFamilyIds.split(",")[i]).equals("")) {
                    txtView.setText("(" + Common.getFamilyMemberRelationFromId(this, myFamilyIds.split(",")[i]) + ")");
                }

                //====add listener for relation=====//
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            viewLogEvent("txtView.Click", Logger.LogType.Event, className, "txtView.Click");
                            // The tapped label and its relation, with parentheses stripped, are
                            // stored before the dialog opens. This lets the dialog highlight the
                            // current relation and lets the presenter read both after a choice.
                            selectedView = (TextView) v;
                            selectedRelation = ((TextView) v).getText().toString().replace("(", "").replace(")", "");
                            openRelationDialog();
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "txtView.Click");
                            viewShowErrorAlert();
                        }
                    }
                });

                //=========verification text=========//
                View myview = getLayoutInflater().inflate(R.layout.layout_family_verification, innerLayout, false);
                // The badge tag is the id plus ",0" or ",1". Status "0" shows Not Verified in red;
                // any other status shows Verified in green.
                if (Common.getMemberVerificationStatus(this, myFamilyIds.split(",")[i]).equals("0")) {
                    myview.setTag(myFamilyIds.split(",")[i] + ",0");
                    ((TextView) myview.findViewById(R.id.VerificationText)).setText("Not Verified");
                    ((TextView) myview.findViewById(R.id.VerificationText)).setTextColor(Color.parseColor("#d62d20"));
                    ((ImageView) myview.findViewById(R.id.VerifiedImage)).setImageDrawable(getResources().getDrawable(R.drawable.verified_no));
                } else {
                    myview.setTag(myFamilyIds.split(",")[i] + ",1");
                    ((TextView) myview.findViewById(R.id.VerificationText)).setText("Verified");
                    ((TextView) myview.findViewById(R.id.VerificationText)).setTextColor(Color.parseColor("#3EBB00"));
                    ((ImageView) myview.findViewById(R.id.VerifiedImage)).setImageDrawable(getResources().getDrawable(R.drawable.verified_yes));
                }
                innerLayout.addView(myview);
                myview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only unverified badges react. The id before the comma becomes
                        // selectedMemberIdForOTP and the OTP dialog opens; for example, "42,0"
                        // targets member 42, while "42,1" does nothing.
                        if (v.getTag() != null) {
                            String[] myTag = v.getTag().toString().split(",");
                            if (!myTag[1].equals("1")) //Not Verified
                            {
                                selectedMemberIdForOTP = myTag[0];
                                showOTPDialog();
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setMyFamily");
            throw ex;
        }
    }

    /**
     * The member id the OTP dialog acts on. It is set by a badge tap or by addMemberSuccess, and
     * exposed through getViewSelectedMemberIdForOTP.
     */
    String selectedMemberIdForOTP = "0";


    @Override
    public void showOTPDialog() {
         try {
             // The dialog is kept in the shared alert field so that the resend, submit and
             // text-watcher handlers can close it.
             builder = new AlertDialog.Builder(this);
             LayoutInflater inflater = this.getLayoutInflater();
             View alertView = inflater.inflate(R.layout.otp_receive_layout, null);

             //======OTP Section======//
             etxtOTP =(EditText) alertView.findViewById(R.id.EnteredOTP);
             // The watcher submits by itself once six characters are entered, so the Submit button
             // is a second path to the same verifyOTP call.
             etxtOTP.addTextChangedListener(new OTPTextWatcher(etxtOTP));

             builder.setView(alertView);
             //======resend otp=======//
             alertView.findViewById(R.id.ResendOTP).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Resend closes the dialog, then asks the presenter to send the code again
                     // for the current member.
                     if(alert !=null)
                         alert.cancel();
                     myFamilyPresenter.resendMemberOTP();
                 }
             });

             //=======submit otp====//
             alertView.findViewById(R.id.SubmitOTP).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Submit needs exactly six characters. It closes the dialog and the keyboard
                     // first, then checks connectivity, and shows the progress dialog only when
                     // the verify request is actually made.
                     if(etxtOTP.getText().length()==6) {
                         if (alert != null)
                             alert.cancel();
                         hideKeyBoard();
                         if (Common.IsInternetConnected(MyFamilyActivity.this)) {
                             showProgress();
                             myFamilyPresenter.verifyOTP(etxtOTP.getText().toString());
                         } else
                             Common.showNoInternetAlert(MyFamilyActivity.this);
                     } else {
                         showMessage("Please enter 6 digit OTP");
                     }
                 }
             });

             alert = builder.create();
             alert.show();
             alert.setCancelable(true);
         }catch (Exception ex)
         {
             // Rethrown without logging here; addMemberSuccess, one of its callers, logs before it
             // rethrows.
             throw ex;
         }
    }



    @Override
    public void showExistingMembers(JSONArray jarray) throws JSONException {
        try {
            // An empty array shows no dialog. Each element needs "ca_id" and "name", and
            // JSONObject.getString throws when either key is missing, which ends in the rethrow
            // below. An empty value leaves a null slot at that index.
            if (jarray.length() > 0) {
                existingMemberIds = new String[jarray.length()];
                final String[] existingMembers = new String[jarray.length()];
                for (int i = 0; i < jarray.length(); i++) {
                    final JSONObject jObject = jarray.getJSONObject(i);
                    if (!jObject.getString("ca_id").equals(""))
                        existingMemberIds[i] = jObject.getString("ca_id");
                    if (!jObject.getString("name").equals(""))
                        existingMembers[i] = jObject.getString("name");
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Invite existing member..");
                // Choosing a listed person stores their name and id, asks the presenter for their
                // details, and marks the member active ("1"). setNewMemberInfo is the view method
                // that takes such details and moves on to the relation dialog.
                builder.setItems(existingMembers, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            viewLogEvent("showExistingMembers.Click", Logger.LogType.Event, className, "showExistingMembers.Click");
                            dialog.dismiss();
                            newMemberName = existingMembers[item];
                            newMemberId = existingMemberIds[item];
                            myFamilyPresenter.getInfo();
                            addMemberActive = "1";
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showExistingMembers.Click");
                            viewShowErrorAlert();
                        }
                    }
                }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    // Skip keeps the picked contact, marks it inactive ("0") and goes straight to
                    // the relation dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        addMemberActive = "0";
                        openRelationforNewMember();
                    }
                });
                alert = builder.create();
                alert.show();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showExistingMembers");
            throw ex;
        }
    }

    /**
     * existingMemberIds is indexed in step with the names listed by showExistingMembers.
     * newMemberId and addMemberActive are exposed through getViewNewMemberId and
     * getViewMemberActiveStatus; "1" means an existing member was chosen and "0" a new one.
     */
    String[] existingMemberIds = null;
    String newMemberId = "0";
    String addMemberActive ="0";

    @Override
    public String getViewNewMemberId() {
        return newMemberId;
    }

    @Override
    public void setNewMemberPhoto(Bitmap imageBitmap) {
        newMemberPhoto=imageBitmap;
    }

    /**
     * Public, with a single View parameter, which is the form an XML onClick attribute requires.
     * Adding a member needs a connection; without one, only the no-internet alert shows.
     */
    public void OnAddMember(View v) {
        try {
            viewLogEvent("OnAddMember", Logger.LogType.Event, className, "OnAddMember");
            if (Common.IsInternetConnected(this))
                showAddMemberOptions();
            else
                Common.showNoInternetAlert(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnAddMember");
            viewShowErrorAlert();
        }
    }

    /**
     * The container and presenter must exist before setMyFamily runs. setDisplayMetrics must also
     * run first, because avatar size is screenWidth / 4. setDrawerLayout comes last and finds
     * loggedInUserImage before loading the drawer photo into it.
     */
    private void startupActions() {
        try {
            layoutContainer = (LinearLayout) findViewById(R.id.LayoutContainer);
            myFamilyPresenter = new MyFamilyPresenterImpl(this);
            //======SET DISPLAY METRICS | CALCULATE SCREEN HEIGHT AND WIDTH==========//
            setDisplayMetrics();
            setMyFamily();
            setDrawerLayout();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startupActions");
            throw ex;
        }
    }

    private void setDrawerLayout() {
        try {
            //====set drawer layout===//
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle ties the drawer to the toolbar's navigation icon, and syncState draws
            // that icon to match the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The listener that setDrawerListener() adds later sits alongside this toggle, so the
            // toggle still receives drawer events.
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            //==wallet amount==//
            MenuItem nav_wallet = navigationView.getMenu().findItem(R.id.nav_wallet);
            // The wallet balance is read from TinyDB under "WalletBalance" and shown after a rupee
            // sign; for example, 250 shows as "WALLET ( ₹250 )".
            nav_wallet.setTitle("WALLET ( \u20B9" + TinyDB.getInstance().getInt("WalletBalance") + " )");
            // Only the first space-separated word of the customer name is shown in the header,
            // with the mobile number below it. A header tap opens MyAccountActivity and closes the
            // drawer.
            header = navigationView.getHeaderView(0);
            //=====set login user info===//
            ((TextView) header.findViewById(R.id.UserName)).setText(Common.GetCustomerName(this).split(" ")[0]);
            ((TextView) header.findViewById(R.id.UserMobileNo)).setText(Common.GetCustomerMobileNumber(this));
            header.findViewById(R.id.DrawerHeaderLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("header.Click", Logger.LogType.Event, className, "header.Click");
                        Intent intent = new Intent(getBaseContext(), MyAccountActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        drawer.closeDrawer(GravityCompat.START);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "header.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            // Assigned before setDrawerUserImage, which loads the photo into this view.
            loggedInUserImage =(ImageView) header.findViewById(R.id.LoginUserImage);
            // A null tint list lets the menu icons keep their own colours.
            navigationView.setItemIconTintList(null);
            //====set drawer user image==//
            setDrawerUserImage();
            //===drawer listener=====//
            setDrawerListener();
            navigationView.setCheckedItem(R.id.nav_family);
            // A transparent scrim leaves the content undimmed behind an open drawer.
            drawer.setScrimColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDrawerLayout");
            throw ex;
        }
    }

    private void setDrawerListener() {
        // onDrawerClosed turns the stored selectedDrawerItem into navigation; the other three
        // callbacks do nothing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    // 0 or the family item means there is nothing to do. Records and health trends
                    // finish this activity; every other target opens on top of it.
                    if (selectedDrawerItem != R.id.nav_family) {
                        if (selectedDrawerItem == R.id.nav_records) {
                            //=====GO TO RECORDS SCREEN=======//
                            Intent intent = new Intent(getBaseContext(), RecordsActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (selectedDrawerItem == R.id.nav_orders) {
                            //=====GO TO orders SCREEN=======//
                            Intent intent = new Intent(getBaseContext(), TrackOrdersActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (selectedDrawerItem == R.id.nav_healthTrends) {
                            //=====GO TO HEALTH TREND SCREEN=======//
                            Intent intent = new Intent(getBaseContext(), MyHomeActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (selectedDrawerItem == R.id.nav_notifications) {
                            //=====GO TO NOTIFICATIONS SCREEN=======//
                            Intent intent = new Intent(getBaseContext(), NewNotificationsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (selectedDrawerItem == R.id.nav_wallet) {
                            //=====GO TO WALLET SCREEN=======//
                            Intent intent = new Intent(getBaseContext(), ContainerActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                        else if (selectedDrawerItem == R.id.nav_reminders) {
                            //=====GO TO REMINDERS SCREEN=======//
                            Intent intent;
                            // If any reminders are saved, the summary screen opens; otherwise the
                            // reminder form opens.
                            if(Common.GetReminderCount(getBaseContext()) !=0)
                                intent = new Intent(getBaseContext(), ReminderSummaryActivity.class);
                            else
                                intent = new Intent(getBaseContext(), ReminderActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                        else if (selectedDrawerItem == R.id.nav_call) {
                            //=====CALL SUPPORT=======//
                            if (Common.HasPermission(MyFamilyActivity.this, android.Manifest.permission.CALL_PHONE)) {
                                // Placed directly when CALL_PHONE is held. Otherwise the else
                                // branch requests code 17, and onRequestPermissionsResult places
                                // the call after a grant.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                                startActivity(callIntent);
                            } else {
                                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 17);
                            }
                        } else if (selectedDrawerItem == R.id.nav_query) {
                            //=====GO TO SUBMIT QUERY SCREEN=======//
                            Intent intent = new Intent(MyFamilyActivity.this, SubmitQueryActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                        else if(selectedDrawerItem ==R.id.nav_about)
                        {
                            // About opens the support chat through buttonPreSetData.
                            selectedDrawerItem=0;
                            buttonPreSetData();
                        }
                        // Reset so that a later close of the drawer, without a new choice, does
                        // not repeat the navigation.
                        selectedDrawerItem = 0;
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDrawerClosed");
                    viewShowErrorAlert();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }
    public void buttonPreSetData() {
        // The visitor name combines the customer name and customer id, for example "Sam ( 42 )",
        // and the email comes from Common.
        String name = Common.GetCustomerName(this) + " ( "+ Common.getCustomerId(this) +" )";
        String email = Common.GetCustomerEmail(this);

        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .email(email)
                .name(name)
                .build();

        // Visitor info is set before the chat activity starts. The pre-chat form, with every field
        // marked not required, goes in through the session config passed to startActivity.
        ZopimChat.setVisitorInfo(visitorInfo);
        PreChatForm preChatForm = new PreChatForm.Builder()
                .name(PreChatForm.Field.NOT_REQUIRED)
                .email(PreChatForm.Field.NOT_REQUIRED)
                .phoneNumber(PreChatForm.Field.NOT_REQUIRED)
                .department(PreChatForm.Field.NOT_REQUIRED)
                .message(PreChatForm.Field.NOT_REQUIRED)
                .build();

        ZopimChat.SessionConfig config = new ZopimChat.SessionConfig().preChatForm(preChatForm);

        ZopimChatActivity.startActivity(this, config);

        //Track event in Dashboard.
        ZopimChat.trackEvent("Started chat with pre-set visitor information");
    }

    private void showImageSelectOptions() {
        try {
            // Item positions: 0 is camera, 1 is gallery and 2 is avatars. The order of the switch
            // cases does not matter.
            final CharSequence[] items = {"Take Photo", "Choose from Gallery","Choose Avatar"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        viewLogEvent("showImageSelectOptions.Click", Logger.LogType.Event, className, "showImageSelectOptions.Click");
                        switch (item) {
                            case 0:
                                //===check run time permission====//
                                if (Common.HasPermission(getBaseContext(), android.Manifest.permission.CAMERA))
                                    startCameraActivity();
                                else
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
                                break;
                            case 2:
                                showAllAvatars();
                                break;
                            case 1:
                                // Read and then write storage access are both required. A missing
                                // one is requested with code 13 and this tap stops there; the
                                // gallery then opens from onRequestPermissionsResult.
                                if (!getReadPermission()) break;
                                if (!getWritePermission()) break;
                                openGallery();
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
            throw ex;
        }
    }
    /**
     * The null checks allow a call when setToolbarEvents has not run, as after an onCreate that
     * failed early.
     */
    private void updateNotificationAndCartCount() {
        //======NOTIFICATION COUNT==========//
        if (txtNotificationCount != null) {
            // The notification badge is hidden when the stored active count is "0".
            if (!Common.getActiveNotificationcount(this).equals("0")) {
                txtNotificationCount.setText("" + Common.getActiveNotificationcount(this));
                txtNotificationCount.setVisibility(View.VISIBLE);
            } else {
                txtNotificationCount.setVisibility(View.GONE);
            }
        }
        //=========CART COUNT==========//
        if (txtCartCount != null) {
            // The cart count is the number of comma-separated current order ids, so "5,9,12" shows
            // 3. An empty string hides the badge and resets its text to "0".
            if (!Common.GetCurrentOrderIds(this).equals("")) {
                txtCartCount.setText(""+Common.GetCurrentOrderIds(this).split(",").length);
                txtCartCount.setVisibility(View.VISIBLE);
            } else {
                txtCartCount.setText("0");
                txtCartCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous request with code 13 and returns false, so callers stop and continue in
     * onRequestPermissionsResult.
     */
    public Boolean getReadPermission() {
        if (Common.HasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            return true;
        else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        return false;
    }

    /**
     * Same pattern for write access, also on code 13.
     */
    public Boolean getWritePermission() {
        if (Common.HasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return true;
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
        return false;
    }
    public void startCameraActivity() {
        try {
            //====FILE CREATION OF SAVING IMAGE===//
            File getImage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(getImage, "mainPhoto.jpeg");
            mImageUri = Uri.fromFile(file);
            android.content.Intent intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            //we will handle the returned data in onActivityResult
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
            // The result returns with code 100.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "startCameraActivity");
            throw e;
        }
    }
    public void openGallery() {
        try {
            // Picks from external image media, wrapped in a chooser; the result returns with code
            // 101.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "Select File"),
                    101);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    private void showAddMemberOptions() {
        try {
            final CharSequence[] items = {"Add New Member", "Choose from Contacts"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        // Reset to "0" so that any add started here counts as a new member, unless
                        // an existing member is later chosen in showExistingMembers.
                        addMemberActive = "0";
                        viewLogEvent("showAddMemberOptions.Click", Logger.LogType.Event, className, "showAddMemberOptions.Click");
                        switch (item) {
                            case 0:
                                // Manual entry opens the member form; onResume rebuilds the grid
                                // on return.
                                Intent intent = new Intent(getBaseContext(), AddFamilyMemberActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                break;
                            // With contacts access, the phone picker opens (result code 103);
                            // without it, access is requested with code 16.
                            case 1:
                                //===check run time permission====//
                                if (Common.HasPermission(getBaseContext(), android.Manifest.permission.READ_CONTACTS))
                                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 103);
                                else
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 16);
                                break;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showAddMemberOptions.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    private void customizeActionBar() {
        try {
            // Puts a centred custom title view, reading "My Family", in the support action bar,
            // hides the default title and enables the home/up button.
            ActionBar abar = getSupportActionBar();
            View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            ((TextView) viewActionBar.findViewById(R.id.actionbar_textview)).setText("My Family");
            abar.setCustomView(viewActionBar, params);
            abar.setDisplayShowCustomEnabled(true);
            abar.setDisplayShowTitleEnabled(false);
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeButtonEnabled(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "customizeActionBar");
            throw ex;
        }
    }

    @Override
    public String getViewMemberActiveStatus() {
        return addMemberActive;
    }

    @Override
    public void setNewMemberInfo(JSONArray jarray) throws JSONException {
        // Only the first object is used, and a null or empty array does nothing. Each non-empty
        // field replaces the matching MemberInfo field; getString throws JSONException when a key
        // is missing.
        if(jarray !=null && jarray.length()>0) {
            if (jarray != null && jarray.length() > 0) {
                final JSONObject jObject = jarray.getJSONObject(0);
                newMemberInfo = new MemberInfo();
                if (!jObject.getString("fullname").equals(""))
                    newMemberInfo.setName(jObject.getString("fullname"));
                if (!jObject.getString("dob").equals(""))
                    newMemberInfo.setDob(jObject.getString("dob"));
                if (!jObject.getString("email").equals(""))
                    newMemberInfo.setEmail(jObject.getString("email"));
                if (!jObject.getString("mobile").equals(""))
                    newMemberInfo.setNumber(jObject.getString("mobile"));
                if (!jObject.getString("relation").equals(""))
                    newMemberInfo.setRelation(jObject.getString("relation"));
                if (!jObject.getString("gender").equals(""))
                    newMemberInfo.setGender(jObject.getString("gender"));
                if (!jObject.getString("active").equals(""))
                    newMemberInfo.setActive(jObject.getString("active"));
                // A server photo is decoded into newMemberPhoto and also kept as Base64 text.
                // Without one, the current newMemberPhoto is resized and encoded by
                // getViewNewMemberPhoto and decoded back, so it becomes the compressed JPEG copy.
                if (!jObject.getString("photo").equals("")) {
                    byte[] img = Base64.decode(jObject.getString("photo").getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                    setNewMemberPhoto(decodebitmap);
                    newMemberInfo.setPhoto(jObject.getString("photo"));
                } else if(!getViewNewMemberPhoto().equals("")) {
                    byte[] img = Base64.decode(getViewNewMemberPhoto().getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                    setNewMemberPhoto(decodebitmap);
                }
                // The relation choice comes next, leading on to sendRelationRequest and
                // addNewMember.
                openRelationforNewMember();
            }
        }
    }

    @Override
    public MemberInfo getViewNewMemberInfo() {
        return newMemberInfo;
    }

    /**
     * Built from a picked contact in onActivityResult or from server data in setNewMemberInfo, and
     * exposed through getViewNewMemberInfo.
     */
    MemberInfo newMemberInfo;
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (imm != null) {
            View focusedView = getCurrentFocus();
            if (focusedView == null)
                focusedView = new View(this);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(),0);
        }
    }

    @Override
    public String getViewSelectedMemberIdForOTP() {
        return selectedMemberIdForOTP;
    }

    private class CustomLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v) {
            try {
                // Stores the dragged avatar and clears any earlier drop target, so that
                // ACTION_DRAG_ENDED can tell this drag's target from older ones.
                draggingView =v;
                onDroppedView = null;
                ClipData.Item item = new ClipData.Item("test");
                // The clip label is the view's id|name tag and the MIME type is plain text, which
                // each drag listener checks in ACTION_DRAG_STARTED before accepting the drag.
                ClipData dataToDrag = new ClipData((CharSequence)v.getTag(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                v.startDrag(dataToDrag,  // the data to be dragged
                        myShadow,  // the drag shadow builder
                        null,      // no need to use local data
                        0          // flags (not currently used, set to 0)
                );
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "CustomLongClickListener.Click");
                viewShowErrorAlert();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
    /**
     * Attached to every avatar and to the delete target. During one drag, each of them receives
     * these events, with v being the view that receives the event.
     */
    private class CustomDragEventListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Defines a variable to store the action type for the incoming event
            final int action = event.getAction();
            // Handles each of the expected events
            switch(action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    try {
                        // At drag start, every listening view hides EmptyView and accepts
                        // plain-text drags. Avatars other than the dragged one get a red border of
                        // width 2, marking them as merge targets. Returning true is what lets a
                        // view receive the rest of this drag's events.
                        findViewById(R.id.EmptyView).setVisibility(View.GONE);
                        // Determines if this View can accept the dragged data
                        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            // returns true to indicate that the View can accept the dragged data.
                            v.invalidate();
                            if (draggingView != v && v.getId() != R.id.DeleteMember) {
                                ((CircularImageView) v).setBorderWidth(2);
                                ((CircularImageView) v).setBorderColor(Color.RED);
                            }
                            return true;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ACTION_DRAG_STARTED");
                        viewShowErrorAlert();
                    }
                    // A drag without plain text is refused by returning false, as is one that
                    // throws before the check.
                    return false;
                case DragEvent.ACTION_DRAG_EXITED:
                    // invalidates the view to force a redraw
                    v.invalidate();
                    // returns true; the value is ignored.
                    return true;

                case DragEvent.ACTION_DROP:

                    try {
                        // A drop on the delete target asks to remove the dragged member. A drop on
                        // another avatar records it as onDroppedView, turns its border green and
                        // asks to merge. A drop on the dragged avatar itself does nothing.
                        if (v.getId() == R.id.DeleteMember) {
                            showDeleteMessage();
                        } else {
                            if (v != draggingView) {
                                onDroppedView = v;
                                ((CircularImageView) v).setBorderColor(Color.GREEN);
                                showMergeMessage();
                            }
                            // invalidates the view to force a redraw
                            v.invalidate();
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ACTION_DROP");
                        viewShowErrorAlert();
                    }
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    try {
                        // Every view receives the drag end: EmptyView shows again and avatar
                        // borders return to width 0. The drop target keeps its green border while
                        // the merge prompt is open.
                        findViewById(R.id.EmptyView).setVisibility(View.VISIBLE);
                        // invalidates the view to force a redraw
                        v.invalidate();
                        if (v != onDroppedView && v instanceof CircularImageView)
                            ((CircularImageView) v).setBorderWidth(0);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ACTION_DRAG_ENDED");
                        viewShowErrorAlert();
                    }
                    // returns true; the value is ignored.
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    // invalidates the view to force a redraw
                    v.invalidate();

                    // returns true; the value is ignored.
                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:
                    // Ignore the event
                    return true;

                default:
                    // An unknown action type was received.
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }

            // Unknown actions reach here and return false.
            return false;
        }
    }
    public void showAllAvatars()
    {
        try{
            // The avatar dialog is kept in the shared alert field so that AvatarClickListener can
            // dismiss it.
            builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View alertView = inflater.inflate(R.layout.layout_avatars, null);
            // All six avatar views get a listener of the same type, which reads each view's tag to
            // choose the drawable.
            int[] ids = {R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4, R.id.Avatar5, R.id.Avatar6};
            for (int i = 0; i < ids.length; i++) {
                ((View) alertView.findViewById(ids[i])).setOnClickListener(new AvatarClickListener());
            }
            builder.setView(alertView);
            builder.setTitle("Select Avatar.");
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showAllAvatars");
            throw ex;
        }
    }

    public void showMergeMessage()
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The names are the text after the pipe in each tag, so "42|Sam" gives "Sam". A tag
            // without a pipe throws here, and the catch logs and rethrows.
            builder.setMessage("Are you sure you want to merge " + draggingView.getTag().toString().split("\\|")[1]+"'s account with " +onDroppedView.getTag().toString().split("\\|")[1] +"'s account?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                viewLogEvent("showMergeMessage.Click", Logger.LogType.Event, className, "showMergeMessage.Click");
                                dialog.dismiss();
                                Common.showProgressDialogWithCustomMessage(MyFamilyActivity.this, "Merging accounts.");
                                // The two member ids behind this prompt are available through
                                // getViewMergeFromMemberId and getViewMergeToMemberId.
                                myFamilyPresenter.mergeAccounts();
                            }catch (Exception ex)
                            {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showMergeMessage.Click");
                                viewShowErrorAlert();
                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // Uses a local dialog variable, so the shared alert field keeps pointing at the last
            // OTP, avatar or existing-member dialog.
            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showMergeMessage");
            throw ex;
        }
    }


    public void showDeleteMessage()
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Only the dragged member is named. After confirmation, deleteAccount runs behind a
            // progress dialog, and the id is available through getViewMergeFromMemberId.
            builder.setMessage("Are you sure you want to remove " + draggingView.getTag().toString().split("\\|")[1]+"'s account from your family?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                viewLogEvent("showMergeMessage.Click", Logger.LogType.Event, className, "showMergeMessage.Click");
                                dialog.dismiss();
                                Common.showProgressDialogWithCustomMessage(MyFamilyActivity.this, "Deleting account.");
                                myFamilyPresenter.deleteAccount();
                            }catch (Exception ex)
                            {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showMergeMessage.Click");
                                viewShowErrorAlert();
                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showMergeMessage");
            throw ex;
        }
    }


    private class AvatarClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try {
                viewLogEvent("AvatarClickListener", Logger.LogType.Event, className, "AvatarClickListener");
                // This dismisses alert, which is expected to be the avatar dialog just created by
                // showAllAvatars.
                alert.dismiss();
                // imageTaken is set so that getViewLoggerInUserPhoto encodes bitmap. bitmap is
                // taken from the view's drawable after the avatar resource is set; a drawable that
                // is not a BitmapDrawable throws and ends in the error alert. The presenter is
                // then asked to save the photo.
                imageTaken =1;
                loggedInUserImage.setImageResource(Common.GetAvatar(v.getTag().toString()));
                bitmap =((BitmapDrawable)loggedInUserImage.getDrawable()).getBitmap();
                myFamilyPresenter.updateLoggedInUserPhoto();
            }catch (Exception ex)
            {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "AvatarClickListener");
                viewShowErrorAlert();
            }
        }
    }
    //=======================================Return Contact Photo==========================//
    public Bitmap retrieveContactPhoto() {
        try {
            // contactId comes from the picked phone row. The full-size display photo is read
            // first; an IOException, such as a missing photo file, falls back to the thumbnail.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
            Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            Bitmap bitmapImage;
            try {
                InputStream inputStream = getContentResolver().openInputStream(photoUri);
                bitmapImage = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                //================Get thumbnail===================//
                bitmapImage = getThumbnailPhoto();
            }
            return bitmapImage;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "retrieveContactPhoto");
            throw ex;
        }
    }
    public Bitmap getThumbnailPhoto() {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
            Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            // Queries the contact's photo directory for the PHOTO blob. Returns null when the
            // cursor is null, has no row or holds a null blob. finally closes the cursor on both
            // the return path and the exception path.
            Cursor cursor = getContentResolver().query(photoUri, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            if (cursor == null)
                return null;
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null)
                        return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            } finally {
                cursor.close();
            }
        }catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getThumbnailPhoto");
            throw ex;
        }
        return null;
    }

    //==============================================CUSTOM DIALOG=============================//
    public void openRelationDialog() {
        try {
            // Seven fixed relations. The adapter highlights the one equal to selectedRelation,
            // which was set from the tapped label.
            String items[] = new String[]{"Spouse","Father", "Mother", "Sibling", "Child","Others","You"};
            CustomDialogListAdapter adapter = new CustomDialogListAdapter(items);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Select Relation");
            dialogBuilder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    try {
                        viewLogEvent("openRelationDialog.Click", Logger.LogType.Event, className, "openRelationDialog.Click");
                        dialog.dismiss();
                        selectedRelation = items[position].toString();
                        // The choice goes into selectedRelation before updateMemberRelation runs,
                        // so it is readable through getViewMemberRelation, alongside
                        // getViewSelectedMemberId.
                        myFamilyPresenter.updateMemberRelation();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openRelationDialog.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openRelationDialog");
            throw ex;
        }
    }
    @Override
    public void openRelationforNewMember() {
        try {
            // Cleared so that no relation is highlighted for a new member.
            selectedRelation ="";
            String items[] = new String[]{"Spouse","Father", "Mother", "Sibling", "Child","Others","You"};
            CustomDialogListAdapter adapter = new CustomDialogListAdapter(items);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Select Relation");
            dialogBuilder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    try {
                        viewLogEvent("openRelationforNewMember.Click", Logger.LogType.Event, className, "openRelationforNewMember.Click");
                        dialog.dismiss();
                        selectedRelation = items[position];
                        sendRelationRequest();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openRelationforNewMember.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "openRelationforNewMember");
            throw ex;
        }
    }

    //=============SEND INVITATION TO FAMILY MEMBER=============//
    private void sendRelationRequest() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Shows a confirmation such as "Add Sam(1234567890) as Father". Ok opens a progress
            // dialog and calls addNewMember; addMemberSuccess is the method that hides this
            // progress dialog.
            builder.setMessage("Add " + newMemberName + "(" + newMemberPhone + ") as " + selectedRelation)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                viewLogEvent("sendRelationRequest.Click", Logger.LogType.Event, className, "sendRelationRequest.Click");
                                dialog.dismiss();
                                Common.showProgressDialogWithCustomMessage(MyFamilyActivity.this, "Sending family member request.");
                                myFamilyPresenter.addNewMember();
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendRelationRequest.Click");
                                viewShowErrorAlert();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendRelationRequest");
            throw ex;
        }
    }

    //=============CUSTOM DIALOG LIST ADAPTER=================//
    class CustomDialogListAdapter extends BaseAdapter {
        private String[] data = null;
        public CustomDialogListAdapter(String[] data) {
            this.data = data;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, without reusing convertView, and the holder is not stored
            // on the view. Rows equal to selectedRelation get a red background and white text;
            // because selectedRelation is read while drawing, it must be set before the dialog
            // shows.
            View view = getLayoutInflater().inflate(R.layout.dialog_item_view, null);
            ViewHolder holder = new ViewHolder();
            holder.txt = (TextView) view.findViewById(R.id.txtTitle);
            holder.layout =(LinearLayout) view.findViewById(R.id.AlertBuilderListItem);
            holder.txt.setText(data[position]);
            if(data[position].equals(selectedRelation)) {
                holder.layout.setBackgroundColor(Color.RED);
                holder.txt.setTextColor(Color.WHITE);
            }
            return view;
        }
        @Override
        public int getCount() {
            return data.length;
        }
        @Override
        public Object getItem(int position) {
            return data[position];
        }
        @Override
        public long getItemId(int position) {
            // The position also serves as the item id.
            return position;
        }
        class ViewHolder {
            TextView txt;
            LinearLayout layout;
        }
    }

    //===============LAYOUT PROPERTIES==============//
    private void setLayoutView() {
        try {
            // Each row spans the full width with a 20dp top margin, which is 40 px at density 2.
            // weightSum 3, with each cell at weight 1 and width 0, gives every cell a third of the
            // row; a last row with one or two members leaves the unused thirds empty.
            final float density = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(0, (int) (20 * density), 0, 0);
            layoutView.setLayoutParams(params);
            layoutView.setWeightSum(3);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutView");
            throw ex;
        }
    }
    private void setinnerLayoutView() {
        try {
            final float density = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            params.width = 0;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.weight = 1f;
            innerLayout.setLayoutParams(params);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        } catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setinnerLayoutView");
            throw ex;
        }
    }
    private void setImageView() {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) circularImageView.getLayoutParams();
            // Avatars are square at a quarter of the screen width, for example 270 px on a 1080 px
            // display. Border width 0 is the resting state that the drag listener changes. A long
            // press starts a drag, and the shared drag listener makes every avatar a drop target.
            params.width = screenWidth / 4;
            params.height = screenWidth / 4;
            params.gravity = Gravity.CENTER;
            circularImageView.setLayoutParams(params);
            circularImageView.setBorderWidth(0);
            circularImageView.setOnLongClickListener(customLongClickListener);
            circularImageView.setOnDragListener(customDragEventListener);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setImageView");
            throw ex;
        }
    }
    private void setTextView() {
        try {
            final float density = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            txtView.setLayoutParams(params);
            // The 5dp side margins are set on the same params object after setLayoutParams; at
            // density 3, that is 15 px.
            params.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
            txtView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setTextView");
            throw ex;
        }
    }
    private void setDisplayMetrics() {
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Pixel size of the default display; only the width is used, by setImageView.
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDisplayMetrics");
            throw ex;
        }
    }

    /**
     * Holds the dialog's EditText passed in by showOTPDialog; only afterTextChanged does anything.
     */
    private class OTPTextWatcher implements TextWatcher
    {
        EditText etxtOTP;
        public OTPTextWatcher(EditText etxtOTP)
        {
          this.etxtOTP =etxtOTP;
        } @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submits as soon as exactly six characters are present, with the same steps as the
            // Submit button: close the dialog, hide the keyboard, then verify if connected. A
            // seventh character does not submit again, because the length check is exact.
            if(etxtOTP.getText().length()==6)
            {
                if (alert != null)
                    alert.cancel();
                hideKeyBoard();
                if (Common.IsInternetConnected(MyFamilyActivity.this)) {
                    showProgress();
                    myFamilyPresenter.verifyOTP(etxtOTP.getText().toString());
                } else
                    Common.showNoInternetAlert(MyFamilyActivity.this);
            } }
    }
}
