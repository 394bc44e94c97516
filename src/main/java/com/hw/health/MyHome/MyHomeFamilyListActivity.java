/*
 * Runs the home screen that shows up to ten test results for one family member, together with a
 * navigation drawer, a profile-photo changer, a member picker and server-driven update, feedback
 * and reports popups. The activity acts as the view for MyHomePresenterImpl: the presenter pulls
 * its inputs through the getView and getFeedback methods and pushes results back through
 * addTestReportList, showVersionDialog and showFeedbackDialog. memberId and memberName decide
 * whose reports are requested, and the customer's own response is cached in TinyDB under
 * PREF_TEST_REPORTS_BY_FAMILY so it can be drawn before the network answers. onCreate must bind
 * the toolbar views and build the presenter before callTestService runs, because that method uses
 * both displayNoData and myHomePresenter.
 */
package com.hw.health.MyHome;

import HelperClasses.MemberItem;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;
import Utility.Tuple;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.CameraRecordActivity;
import com.hw.health.HealthApplication;
import com.hw.health.HealthService;
import com.hw.health.HomeScreens.RecyclerViewPositionHelper;
import com.hw.health.HomeScreens.TestFamilyListAdapter;
import com.hw.health.HomeScreens.TestSetter;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyAccount.MyAccountActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.MyHome.CoverFlow.PagerItem;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.OrderBooking.OrderBookingActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.Reminder.SetReminder.FamilyMemberListViewAdapter;
import com.hw.health.Reminder.SetReminder.MemberDetail;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.hw.health.ToolbarClickListener;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance is handed to MyHomePresenterImpl as its MyHomeView and registered as the
 * drawer's item listener, so presenter callbacks and drawer taps both land on the fields declared
 * below.
 */
public class MyHomeFamilyListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MyHomeView, MyConstants {
    String TAG = MyHomeFamilyListActivity.class.getSimpleName();
    MyHomePresenter myHomePresenter;
    AppCompatActivity activity;
    TextView txtNotificationCount, txtCartCount, displayNoData;
    Uri mImageUri;
    TextView txtToolbarText;
    int selectedDrawerItem;
    /**
     * Stays 0 until the user picks a new photo, either through the crop result in onActivityResult
     * or through an avatar tap. getViewLoggerInUserPhoto encodes bitmap only when this is 1, and
     * nothing here sets it back to 0, so after the first pick every later upload sends the current
     * bitmap.
     */
    int imageTaken = 0;
    Bitmap bitmap;
    ImageView loggedInUserImage;
    View header;
    /**
     * Filled by setDrawerUserImage from the master account tuple (0 when there is none) and handed
     * to the presenter through getViewLoggedInUserId.
     */
    int loggerInUserId = 0;
    /**
     * The first onResume follows onCreate, where setDrawerLayout has already drawn the header
     * photo, so onResume redraws it only from the second resume on, for example after returning
     * from the account screen.
     */
    Boolean firstTime = true;
    CoordinatorLayout mCoordinator;
    /**
     * Window in milliseconds for the double-back exit. If the first press is at 10,000 ms, a
     * second press at 12,000 ms passes 10,000 + 3,000 > 12,000 and exits. A second press at 14,000
     * ms fails that test, shows the hint again and restarts the window.
     */
    int TIME_INTERVAL = 3000;
    long mBackPressed;
    HealthApplication application;
    Tracker analyticsTracker;
    Bundle savedInstanceState = null;
    TinyDB db = TinyDB.getInstance();

    Toolbar toolbar;
    DrawerLayout drawer;

    /**
     * The update prompt fires when appVersion is below marketVersion. This flag then drops to
     * false, so the prompt appears at most once per activity instance, whether the version comes
     * from the offline check in onCreate or from showVersionDialog.
     */
    boolean hasUpdateDialog = true;
    int marketVersion = 0;
    int updateType = 0;
    /**
     * Compared against the market version from the server; for example, a market version of 15
     * gives 14 < 15 and shows the prompt.
     */
    int appVersion = 14;
    String titleUpdate = "New Version!";
    String messageUpdate = "Please update your app to the latest version.";
    /**
     * "0" means no feedback is pending. showFeedbackDialog replaces it only with a non-zero value
     * from the server, and the presenter reads it back through getFeedbackType when the rating is
     * sent.
     */
    private String feedbackType = "0";

    RecyclerView mRecyclerView;
    TestFamilyListAdapter mTestFamilyAdapter;

    /**
     * Filled in setLayoutControls with one PagerItem per family member id, holding the member's
     * name and either the decoded photo or the shared default avatar.
     */
    public List<PagerItem> itemList = new ArrayList<>();

    /**
     * The adapter is built on this exact list object, so parseTestData must clear and refill it in
     * place rather than replace it, or the adapter would keep drawing the old list.
     */
    List<TestSetter> AllTestList = new ArrayList<TestSetter>();

    /**
     * Holds either the cached customer response or the latest server response. An empty value is
     * what tells callTestService and the member picker that nothing has been shown yet, so a
     * progress dialog is needed.
     */
    private String jsonString = "";

    /**
     * Starts as "0" and is replaced in onCreate by the logged-in customer's id, then by the member
     * picked in the list dialog. The presenter reads it through getViewMemberId, and it is
     * compared with the customer id to decide whether a response may be cached.
     */
    private String memberId = "0", memberName;
    private Boolean familyMemberSelected = false;

    /**
     * The dialog which shows the list of family members or the avatars.
     */
    android.support.v7.app.AlertDialog alert;
    /**
     * Full member list built by OnShowMembersList. The search filter always starts from this list
     * and never changes it; it only swaps adapter for one over a filtered copy.
     */
    private ArrayList<MemberDetail> listItems;
    android.support.v7.app.AlertDialog.Builder builder;
    private FamilyMemberListViewAdapter adapter;
    private EditText etxtSearch;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            activity = this;

            this.application = (HealthApplication) getApplication();
            analyticsTracker = this.application.getDefaultTracker();
            // analyticsTracker is assigned just above because viewLogEvent passes it to Logger;
            // this call runs even before super.onCreate.
            viewLogEvent("My New Home", Logger.LogType.Screen, TAG, "onCreate");
            super.onCreate(savedInstanceState);

            this.savedInstanceState = savedInstanceState;
            setContentView(R.layout.layout_home_family);
            // Crash reporting is started with the Crashlytics kit in debuggable mode before any of
            // the screen setup that might throw.
            final Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // Starts HealthService on every creation of this screen; calling startService on a
            // service that is already running only delivers another start request to it.
            startService();

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            // Only the first space-separated word of the customer name is shown; a two-word name
            // gives "WELCOME" plus the first word, and an empty name gives just "WELCOME ".
            String customerName = "WELCOME " + Common.GetCustomerName(this).split(" ")[0];
            // Must run before callTestService, because it is where displayNoData is looked up and
            // given its retry click.
            setToolbarEvents(customerName);

            toolbar.setTitleTextColor(Color.parseColor("#c42318"));
            setDrawerLayout();
            setLayoutControls();
            // The presenter has to exist before callTestService, which calls getTestReportByFamily
            // on it.
            myHomePresenter = new MyHomePresenterImpl(this);
            myHomePresenter.sendRegistrationToServer();

            // Defaulting to the customer's own id makes the first load the customer's reports,
            // which is the only case parseTestData writes to the cache.
            memberId = getViewCustomerId() + "";
            memberName = Common.getFamilyMemberNameFromId(this, memberId);
            callTestService();
        } catch (Exception ex) {
            // Any failure during setup is printed, logged with the onCreate tag and handed to
            // viewShowErrorAlert; the greeting and version code below still run.
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onCreate");
            viewShowErrorAlert();
        }
        String userName = Common.getActiveSession(MyHomeFamilyListActivity.this);
        // The greeting toast appears only while the first-run overlay has not yet been tapped
        // away, and only when an active session name is stored.
        if (userName.length() != 0 && !db.getBoolean("Pref_DisplayTransparent")) {
            Toast.makeText(this, "Hi " + userName, Toast.LENGTH_SHORT).show();
        }
        // When online nothing happens here. When offline, the market version and update type saved
        // by the last showVersionDialog are used, so a known newer version still triggers the
        // update prompt.
        if (Common.IsInternetConnected(MyHomeFamilyListActivity.this)) {
        } else {
            marketVersion = db.getInt("MarketVersion");
            updateType = db.getInt("TypeVersionUpdate");
            if (appVersion < marketVersion && hasUpdateDialog) {
                BitmapUtils.showVersionUpdate(activity, titleUpdate, messageUpdate, updateType);
                hasUpdateDialog = false;
            }
        }
    }

    /**
     * Wires the report list, the first-run overlay and the family member items. It needs activity
     * to be set and runs after setToolbarEvents within onCreate.
     */
    public void setLayoutControls() {

        mCoordinator = (CoordinatorLayout) findViewById(R.id.rootCoordinator);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_testReports);
        // The touch helper and click interface are borrowed from MyHomeActivity. A tap marks
        // exactly one report as selected and redraws the list; long presses do nothing.
        mRecyclerView.addOnItemTouchListener(new MyHomeActivity.RecyclerTouchListener(getApplicationContext(), mRecyclerView, new MyHomeActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Clears every other selection in the same pass; with four items and a tap on
                // position 2, only index 2 ends up true.
                for (int i = 0; i < AllTestList.size(); i++) {
                    if (i == position) {
                        AllTestList.get(i).setIsSelected(true);
                    } else {
                        AllTestList.get(i).setIsSelected(false);
                    }
                }
                mTestFamilyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is registered on this RecyclerView before the adapter is attached.
        RecyclerViewPositionHelper.createHelper(mRecyclerView);
        // The adapter keeps the AllTestList reference, which is why the list is only ever cleared
        // and refilled.
        mTestFamilyAdapter = new TestFamilyListAdapter(activity, AllTestList);
        mRecyclerView.setAdapter(mTestFamilyAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Transparent overlay shown until the user taps it once.

        final LinearLayout TransparentLayoutContainer = (LinearLayout) findViewById(R.id.TransparentLayoutContainer);
        // The flag is stored once the overlay is tapped, so the overlay never shows again on later
        // launches.
        if (!db.getBoolean("Pref_DisplayTransparent")) {
            TransparentLayoutContainer.setVisibility(View.VISIBLE);
        }
        TransparentLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransparentLayoutContainer.setVisibility(View.GONE);
                db.putBoolean("Pref_DisplayTransparent", true);
            }
        });

        //  AvatarImages
        Bitmap b = BitmapUtils.getRoundedBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.getResources(), R.drawable.avatar1), 100, 100, false));
        try {
            int counter = 1;
            // Ids come as one comma-separated string. An empty string still splits into one empty
            // id, so one item is made even when no members are stored.
            String memberIds = Common.GetMyFamilyMemberIds(this);

            for (int i = 0; i < memberIds.split(",").length; i++) {
                if (counter == 1) {
                    counter = counter + 1;
                } else if (counter == 3) {
                    counter = 1;
                } else {
                    counter = counter + 1;
                }

                // Stored photos are Base64 text decoded to bytes and then to a bitmap. Input that
                // is not valid Base64 throws, lands in the catch, is logged and is rethrown to
                // onCreate's handler.
                if (!Common.getFamilyMemberPhotoFromId(this, memberIds.split(",")[i]).equals("")) {
                    byte[] decodeString = Base64.decode(Common.getFamilyMemberPhotoFromId(this, memberIds.split(",")[i]).getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);

                    PagerItem p = new PagerItem();

                    if (!Common.getFamilyMemberNameFromId(this, memberIds.split(",")[i]).equals("")) {
                        p.setText(Common.getFamilyMemberNameFromId(this, memberIds.split(",")[i]));
                    }
                    // Item ids are "xx" plus the position in the id list, not the member id; the
                    // third member, for example, gets "xx2".
                    p.setId("xx" + i);
                    p.setImage(decodebitmap);
                    itemList.add(p);
                } else {
                    PagerItem p = new PagerItem();
                    if (!Common.getFamilyMemberNameFromId(this, memberIds.split(",")[i]).equals("")) {
                        p.setText(Common.getFamilyMemberNameFromId(this, memberIds.split(",")[i]));
                    }
                    p.setId("xx" + i);
                    p.setImage(b);
                    itemList.add(p);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "setHomeMyFamily");

            // Rethrowing stops the rest of onCreate's try block, including presenter creation and
            // callTestService.
            throw ex;
        }

    }

    /**
     * Draws cached data first, then refreshes from the server. With a cache and a connection the
     * list shows at once and no progress dialog appears. With no cache and a connection the screen
     * says "Please wait..." with a progress dialog. Offline, the screen keeps the cache or tells
     * the user to check the connection. Tapping displayNoData calls this again as a retry.
     */
    protected void callTestService() {
        // Hidden first so that a successful cache parse leaves no message; only the empty-cache
        // branch makes it visible again.
        displayNoData.setVisibility(View.GONE);
        jsonString = db.getString("PREF_TEST_REPORTS_BY_FAMILY");
        if (jsonString.length() != 0) {
            parseTestData(jsonString);
        } else {
            displayNoData.setVisibility(View.VISIBLE);
            displayNoData.setText("Please wait...");
        }
        if (Common.IsInternetConnected(activity)) {
            myHomePresenter.getTestReportByFamily();
            // The member picker stays disabled until addTestReportList re-enables it for the
            // GetAllTestsByFamily result, so no member can be chosen while this request is
            // outstanding.
            RelativeLayout openFamilyMember = (RelativeLayout) findViewById(R.id.openFamilyMember);
            openFamilyMember.setEnabled(false);
            if (jsonString.length() == 0) {
                showProgress();
            }
        } else {
            // With cached data displayNoData is still hidden, so this text is visible only when
            // there was no cache.
            displayNoData.setText("Please check internet connection \nand try again!");
        }
    }

    /**
     * Looks up the toolbar badges and displayNoData, hides the Home button, sends notification,
     * cart and share taps to ToolbarClickListener and then fills the badges.
     */
    private void setToolbarEvents(String name) {

        txtToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
        txtToolbarText.setText(name);
        txtNotificationCount = (TextView) findViewById(R.id.tv_NotificationCount);
        txtCartCount = (TextView) findViewById(R.id.tv_CartSize);
        displayNoData = (TextView) findViewById(R.id.displayNoData);
        displayNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callTestService();
            }
        });
        findViewById(R.id.Home).setVisibility(View.GONE);
        findViewById(R.id.Notification).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.CartContainer).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.iv_shareApp).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.iv_shareApp).setVisibility(View.VISIBLE);
        updateNotificationAndCartCount();
    }

    @Override
    public void onBackPressed() {
        try {

            // An open drawer takes the back press first, and it does not count toward the
            // double-press exit.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                // The first press only shows the hint and stamps the time; the activity finishes
                // only if a second press comes within TIME_INTERVAL.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    BitmapUtils.snackMessage(mCoordinator, "Please press back again to exit.");
                    mBackPressed = System.currentTimeMillis();
                }

            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onBackPressed");
            viewShowErrorAlert();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true on every resume. This file never reads it; the key lives in TinyDB alongside
        // the other shared flags.
        db.putBoolean("PREF_SHOULD_PAYMENT", true);
        // Uses nav_wallet, which setDrawerLayout assigns in onCreate. The title shows the balance
        // last stored by showVersionDialog, so it reflects the newest value after returning from
        // another screen.
        nav_wallet.setTitle("WALLET ( \u20B9" + db.getInt("WalletBalance") + " )");
        try {
            if (txtNotificationCount != null) {
                // The count comes back as a string, and exactly "0" hides the badge.
                if (!Common.getActiveNotificationcount(this).equals("0")) {
                    txtNotificationCount.setText("" + Common.getActiveNotificationcount(this));
                    txtNotificationCount.setVisibility(View.VISIBLE);

                } else {
                    txtNotificationCount.setVisibility(View.GONE);
                }
            }
            if (txtCartCount != null) {
                // The cart badge shows the number of comma-separated order ids; for example
                // "12,15,20" shows 3, and an empty string hides the badge.
                if (!Common.GetCurrentOrderIds(this).equals("")) {
                    txtCartCount.setText("" + Common.GetCurrentOrderIds(this).split(",").length);
                    txtCartCount.setVisibility(View.VISIBLE);

                } else {
                    txtCartCount.setText("0");
                    txtCartCount.setVisibility(View.GONE);
                }
            }
            // Skipped on the first resume because setDrawerLayout has just drawn the header photo.
            if (!firstTime) {
                setDrawerUserImage();
            }
            firstTime = false;

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onResume");
            viewShowErrorAlert();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {

            // Only the first grant result is checked, since every request here asks for a single
            // permission. A denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    // Code 13 answers the read-storage request from getReadPermission. Gallery
                    // access needs write as well, so this may start a second request with code 14.
                    // For example, if both are missing, read is asked (13), then write (14), and
                    // case 14 finally opens the gallery because read is already held.
                    case 13: {
                        if (getWritePermission()) {
                            openGallery();
                        }
                        break;
                    }
                    case 14: {
                        if (getReadPermission()) {
                            openGallery();
                        }
                        break;
                    }
                    // Code 15 is the camera request from the photo options, so the camera can
                    // start straight away.
                    case 15: {
                        startCameraActivity();
                        break;
                    }
                    // Code 17 comes from the drawer's call entry; once CALL_PHONE is granted, the
                    // same fixed number is dialled directly.
                    case 17: {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                        startActivity(callIntent);

                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onRequestPermissionsResult");
            viewShowErrorAlert();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed results are ignored. Codes 100 (camera), 101 (gallery) and 102
            // (crop) form a chain: both sources lead into the crop step, and the crop result
            // becomes the new photo.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        // The camera wrote its picture to mImageUri, which startCameraActivity
                        // set, so the crop works on that file.
                        startActivityForResult(Common.GetCropIntent(mImageUri), 102);
                        break;

                    case 101:
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            // The picked content Uri is turned into a file path through the
                            // MediaStore DATA column, and the crop intent is built from that file
                            // Uri, or from the content Uri when there is no path.
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            String picturePath = null;
                            try {
                                // An empty cursor leaves picturePath null, and the crop is then
                                // built from the content Uri instead.
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    picturePath = cursor.getString(columnIndex);
                                }
                            } finally {
                                cursor.close();
                            }
                            startActivityForResult(Common.GetCropIntent(picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage), 102);
                        }
                        break;
                    case 102:
                        if (data != null) {
                            // Set before the presenter call below, because
                            // getViewLoggerInUserPhoto encodes only when this is 1.
                            imageTaken = 1;

                            Bundle extras = data.getExtras();
                            // Some crop activities return a small bitmap in the "data" extra,
                            // while others return only a Uri. In that case the file at the Uri's
                            // path is decoded instead.
                            if (extras != null) {

                                bitmap = (Bitmap) extras.getParcelable("data");

                                loggedInUserImage.setImageBitmap(bitmap);
                            } else {
                                String image_path = data.getData().getPath();

                                bitmap = BitmapFactory.decodeFile(image_path);
                                loggedInUserImage.setImageBitmap(bitmap);
                            }
                            // Must come after bitmap is assigned, since the presenter pulls the
                            // encoded photo from getViewLoggerInUserPhoto.
                            myHomePresenter.updateLoggedInUserPhoto();

                            //Delete camera file
                            if (mImageUri != null) {
                                // Removes the temporary camera file once its cropped result is in
                                // memory; the path comes from the file Uri set in
                                // startCameraActivity.
                                File f = new File(mImageUri.getPath());
                                if (f.exists()) {
                                    f.delete();
                                }
                            }

                        }
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onActivityResult");
            viewShowErrorAlert();
        }

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        try {

            // Only the chosen id is stored here. The actual navigation runs in the drawer
            // listener's onDrawerClosed, after the drawer has finished closing.
            int id = item.getItemId();

            drawer.closeDrawer(GravityCompat.START);
            selectedDrawerItem = id;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onNavigationItemSelected");
            viewShowErrorAlert();
        }

        // Returning true lets the navigation view mark the tapped item as selected.
        return true;
    }

    @Override
    public void showProgress() {
        // Cancellable, so the user can dismiss it even if no response arrives; hideProgress is
        // called from addTestReportList.
        Common.showCancellableProgressDialog(this);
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
    public void viewLogEvent(String message, Logger.LogType logType, String TAG, String functionName) {
        // Every log call made in this class goes through here, with analyticsTracker as the
        // destination.
        Logger.logMessage(analyticsTracker, message, logType, TAG, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
    }

    /**
     * Turns the chosen photo into JPEG at quality 50 and then into Base64 text. Base64.DEFAULT
     * inserts line breaks into the output. The result is an empty string when no photo has been
     * chosen or when encoding throws.
     */
    @Override
    public String getViewLoggerInUserPhoto() {
        String s = "";
        try {

            if (imageTaken == 1) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

                byte[] byteArray = stream.toByteArray();

                s = Base64.encodeToString(byteArray, Base64.DEFAULT);

            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "getViewLoggerInUserPhoto");
        }

        return s;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // A new helper is created on every call, so whoever calls this owns it.
        return new SQLiteHelper(this);
    }

    @Override
    public Integer getViewLoggedInUserId() {
        return loggerInUserId;
    }

    /**
     * Builds the drawer, its toggle, the wallet item title and the header. It must run before
     * onResume, which uses nav_wallet, and it finds loggedInUserImage before setDrawerUserImage
     * draws into it.
     */
    private void setDrawerLayout() {
        try {

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle is registered here, and setDrawerListener adds a second listener through
            // addDrawerListener, so both the toggle and the navigation handler receive drawer
            // events.
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Kept in a field so that onResume and showVersionDialog can rewrite the title with
            // the latest stored balance.
            nav_wallet = navigationView.getMenu().findItem(R.id.nav_wallet);
            nav_wallet.setTitle("WALLET ( \u20B9" + db.getInt("WalletBalance") + " )");

            header = navigationView.getHeaderView(0);

            ((TextView) header.findViewById(R.id.UserName)).setText(Common.GetCustomerName(this).split(" ")[0]);
            ((TextView) header.findViewById(R.id.UserMobileNo)).setText(Common.GetCustomerMobileNumber(this));
            // Tapping the header opens the account screen and closes the drawer behind it.
            header.findViewById(R.id.DrawerHeaderLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("DrawerHeaderLayout.Click", Logger.LogType.Event, TAG, "DrawerHeaderLayout.Click");

                        Intent intent = new Intent(getBaseContext(), MyAccountActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        drawer.closeDrawer(GravityCompat.START);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "DrawerHeaderLayout.Click");
                        viewShowErrorAlert();
                    }

                }
            });

            loggedInUserImage = (ImageView) header.findViewById(R.id.LoginUserImage);
            // Clearing the tint lets menu icons keep their own colours.
            navigationView.setItemIconTintList(null);
            setDrawerUserImage();
            setDrawerListener();

            // A transparent scrim leaves the content behind the drawer undimmed.
            drawer.setScrimColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "setDrawerLayout");
            throw ex;
        }

    }

    /**
     * Performs the navigation chosen in onNavigationItemSelected once the drawer has closed.
     */
    private void setDrawerListener() {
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

                    // Dispatches on the id stored by onNavigationItemSelected; an id that matches
                    // no branch simply leads nowhere.
                    if (selectedDrawerItem == R.id.nav_family) {
                        Intent intent = new Intent(getBaseContext(), MyFamilyActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    } else if (selectedDrawerItem == R.id.nav_records) {
                        Intent intent = new Intent(getBaseContext(), RecordsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    } else if (selectedDrawerItem == R.id.nav_orders) {
                        Intent intent = new Intent(getBaseContext(), TrackOrdersActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    } else if (selectedDrawerItem == R.id.nav_notifications) {
                        Intent intent = new Intent(getBaseContext(), NewNotificationsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else if (selectedDrawerItem == R.id.nav_healthTrends) {
                        Intent intent = new Intent(getBaseContext(), MyHomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else if (selectedDrawerItem == R.id.nav_wallet) {
                        Intent intent = new Intent(getBaseContext(), ContainerActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else if (selectedDrawerItem == R.id.nav_reminders) {

                        Intent intent;
                        // Opens the reminder summary when at least one reminder exists, otherwise
                        // the screen for setting up reminders; the reminders card in OnCardClick
                        // makes the same choice.
                        if (Common.GetReminderCount(getBaseContext()) != 0) {
                            intent = new Intent(getBaseContext(), ReminderSummaryActivity.class);
                        } else {
                            intent = new Intent(getBaseContext(), ReminderActivity.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    } else if (selectedDrawerItem == R.id.nav_about) {
                        // The about entry opens the support chat through buttonPreSetData.
                        buttonPreSetData();
                    } else if (selectedDrawerItem == R.id.nav_call) {
                        // Without CALL_PHONE this asks for it with code 17, and
                        // onRequestPermissionsResult places the call once it is granted.
                        if (Common.HasPermission(MyHomeFamilyListActivity.this, Manifest.permission.CALL_PHONE)) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                            startActivity(callIntent);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);

                        }

                    } else if (selectedDrawerItem == R.id.nav_query) {
                        startActivity(new Intent(MyHomeFamilyListActivity.this, SubmitQueryActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    // Reset to 0, which no resource id takes, so a later close by swipe or back
                    // press does not repeat the last navigation.
                    selectedDrawerItem = 0;
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onDrawerClosed");
                    throw ex;
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * Draws the master account photo in the drawer header and makes it open the photo options.
     * GetMasterAccountMemberPhoto returns the member id and the encoded photo; an id of 0 or an
     * empty photo falls back to the default avatar. The id is also stored for
     * getViewLoggedInUserId.
     */
    @Override
    public void setDrawerUserImage() {
        try {
            Tuple<Integer, String> masterAccount = Common.GetMasterAccountMemberPhoto(this);

            loggerInUserId = masterAccount.item1;
            if (masterAccount.item1 != 0 && !masterAccount.item2.toString().equals("")) {
                loggedInUserImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(masterAccount.item2.toString()));
            } else {
                loggedInUserImage.setImageResource(R.drawable.avatar1);
            }
            // The click listener is attached again on every call, which replaces the earlier one.
            loggedInUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("loggedInUserImage.Click", Logger.LogType.Event, TAG, "loggedInUserImage.Click");
                        showImageSelectOptions();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "loggedInUserImage.Click");
                        viewShowErrorAlert();
                    }

                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "setDrawerUserImage");
            throw ex;
        }

    }

    /**
     * Turns the toolbar into a back-arrow bar titled HOME and tints the arrow; any failure is
     * logged and rethrown.
     */
    private void customizeActionBar() {
        try {

            getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("HOME");

            Drawable upArrow = BitmapUtils.checkResources(getBaseContext(), R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor("#d62d20"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "customizeActionBar");
            throw ex;

        }

    }

    public void OnCardClick(View view) {
        try {
            viewLogEvent("OnCardClick", Logger.LogType.Event, TAG, "OnCardClick");

            Intent intent;
            // Dispatches on the tapped card's view id; unknown ids do nothing.
            switch (view.getId()) {
                case R.id.lnr_bookOrders:
                    intent = new Intent(this, OrderBookingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                    break;
                case R.id.lnr_addRecords:
                    intent = new Intent(this, CameraRecordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;

                case R.id.lnr_reminders:
                    if (Common.GetReminderCount(getBaseContext()) != 0) {
                        intent = new Intent(getBaseContext(), ReminderSummaryActivity.class);
                    } else {
                        intent = new Intent(getBaseContext(), ReminderActivity.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                // This view is disabled while callTestService's request is outstanding, so the
                // picker cannot be opened until addTestReportList enables it again.
                case R.id.openFamilyMember:
                    OnShowMembersList();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "OnCardClick");
            viewShowErrorAlert();
        }


    }

    /**
     * Refreshes the notification and cart badges with the same rules onResume applies; it is
     * called once from setToolbarEvents.
     */
    private void updateNotificationAndCartCount() {
        if (txtNotificationCount != null) {
            if (!Common.getActiveNotificationcount(this).equals("0")) {
                txtNotificationCount.setText("" + Common.getActiveNotificationcount(this));
                txtNotificationCount.setVisibility(View.VISIBLE);

            } else {
                txtNotificationCount.setVisibility(View.GONE);
            }
        }
        if (txtCartCount != null) {
            if (!Common.GetCurrentOrderIds(this).equals("")) {
                txtCartCount.setText("" + Common.GetCurrentOrderIds(this).split(",").length);
                txtCartCount.setVisibility(View.VISIBLE);

            } else {
                txtCartCount.setText("0");
                txtCartCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offers three photo sources. The switch positions must match the order of items: 0 is camera,
     * 1 is gallery, 2 is avatar.
     */
    private void showImageSelectOptions() {

        try {

            final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose Avatar"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Photo");

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        viewLogEvent("showImageSelectOptions.Click", Logger.LogType.Event, TAG, "showImageSelectOptions.Click");

                        switch (item) {
                            case 0:
                                // Without camera permission, request code 15 is used, and
                                // onRequestPermissionsResult starts the camera once it is granted.
                                if (Common.HasPermission(getBaseContext(), Manifest.permission.CAMERA)) {
                                    startCameraActivity();
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
                                }
                                break;

                            case 1:
                                // Short-circuit order matters: when read is missing only the read
                                // request (13) is made, and the write check waits for that result.
                                if (getReadPermission() && getWritePermission()) {
                                    openGallery();
                                }
                                break;
                            case 2:
                                showAllAvatars();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "showImageSelectOptions.ItemClick");
                        viewShowErrorAlert();
                    }

                }
            });

            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "showImageSelectOptions");
            throw ex;
        }

    }

    /**
     * Shows six avatar views, each sending its tag to AvatarClickListener. The dialog is stored in
     * the shared alert field, which openMemberListDialog also uses, so alert always points at
     * whichever of the two dialogs was opened last.
     */
    public void showAllAvatars() {
        try {

            builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.layout_avatars, null);

            int[] avatars = new int[]{R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4, R.id.Avatar5, R.id.Avatar6};

            for (int i = 0; i < avatars.length; i++) {
                dialogView.findViewById(avatars[i]).setOnClickListener(new AvatarClickListener());
            }
            builder.setView(dialogView);
            builder.setTitle("Select Avatar.");

            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "showAllAvatars");
            throw ex;

        }

    }

    /**
     * Applies the tapped avatar: the view's tag is resolved to a drawable through
     * Common.GetAvatar, shown in the header and then uploaded.
     */
    private class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {

                viewLogEvent("showAllAvatars.Click", Logger.LogType.Event, TAG, "showAllAvatars.Click");
                // Dismisses through the shared alert field, which at this point holds the avatar
                // dialog opened by showAllAvatars.
                alert.dismiss();
                imageTaken = 1;

                loggedInUserImage.setImageResource(Common.GetAvatar(v.getTag().toString()));
                // The cast assumes the resolved avatar drawable is a BitmapDrawable; anything else
                // throws, and the catch logs it before the upload is reached.
                bitmap = ((BitmapDrawable) loggedInUserImage.getDrawable()).getBitmap();
                // bitmap and imageTaken are both set above, so the presenter's read of
                // getViewLoggerInUserPhoto encodes this avatar.
                myHomePresenter.updateLoggedInUserPhoto();
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "showAllAvatars.Click");
                viewShowErrorAlert();

            }


        }
    }

    @Override
    public void onMethodCallback(String testName) {

    }

    /**
     * Returns true only when read-storage access is already held. Otherwise it starts a request
     * with code 13 and returns false, so the caller stops and onRequestPermissionsResult resumes
     * the flow.
     */
    public Boolean getReadPermission() {
        if (Common.HasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
        return false;
    }

    /**
     * Same pattern for write access, with request code 14.
     */
    public Boolean getWritePermission() {
        if (Common.HasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        }
        return false;
    }

    public void startCameraActivity() {
        try {

            // Always the same file in the app's external pictures folder, so each capture
            // overwrites the last one; the crop step and the later delete both use mImageUri.
            File image = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mainPhoto.jpeg");
            mImageUri = Uri.fromFile(image);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, TAG, "startCameraActivity");
            throw e;
        }

    }

    public void openGallery() {
        try {

            // The result arrives in onActivityResult as code 101 and is then sent on to the crop
            // step.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), 101);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "openGallery");
            throw ex;
        }

    }

    private void startService() {
        try {
            viewLogEvent("startService", Logger.LogType.Event, TAG, "startService");
            Intent serviceintent = new Intent(getBaseContext(), HealthService.class);
            startService(serviceintent);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "startService");
            throw ex;
        }

    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    @Override
    public String getViewMemberId() {
        return memberId;
    }

    @Override
    public String getViewGCMToken() {
        // Returns whatever token is stored under PREF_GCM_TOKEN, for the presenter's registration
        // call in onCreate.
        String gcmId = db.getString("PREF_GCM_TOKEN");

        return gcmId;
    }

    /**
     * Assigned in setDrawerLayout during onCreate; onResume and showVersionDialog rewrite its
     * title.
     */
    private MenuItem nav_wallet;

    @Override
    public void addTestReportList(Tuple<String, Object> result) {

        // Only the GetAllTestsByFamily key is handled; results with any other key are ignored.
        switch (result.item1) {
            case "GetAllTestsByFamily":
                RelativeLayout openFamilyMember = (RelativeLayout) findViewById(R.id.openFamilyMember);
                // Re-enables the member picker that callTestService disabled and clears the
                // waiting state before any parsing.
                openFamilyMember.setEnabled(true);
                displayNoData.setVisibility(View.GONE);
                hideProgress();

                jsonString = result.item2.toString();

                if (jsonString.length() != 0) {
                    parseTestData(jsonString);
                } else {
                    // An empty response falls back to the cache only when the customer's own
                    // reports were requested. For another member, for example memberId "57" while
                    // the customer id is 12, jsonString becomes empty, only the toast appears, and
                    // the list and name label keep what they showed before.
                    jsonString = memberId.equals(getViewCustomerId() + "") ? db.getString("PREF_TEST_REPORTS_BY_FAMILY") : "";
                    if (jsonString.length() != 0) {
                        parseTestData(jsonString);
                    } else {
                        Toast.makeText(activity, "Test records not found !", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Starts the support chat with the visitor's name and email already filled. The name is the
     * customer name followed by the id in parentheses, such as "name ( 12 )", and every pre-chat
     * field is optional, so the user can start without filling anything.
     */
    public void buttonPreSetData() {
        String userDetail = Common.GetCustomerName(this) + " ( " + Common.getCustomerId(this) + " )";
        String emailID = Common.GetCustomerEmail(this);
        VisitorInfo visitorInfo = new VisitorInfo.Builder().email(emailID).name(userDetail).build();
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
        ZopimChat.trackEvent("Started chat with pre-set visitor information");
    }

    /**
     * Show the Feedback Dialog to users once they took any service or something.
     */

    public void showFeedBackDialog(final Context context, int feedbackImage, int feedbackType) {

        // Not cancellable, so the dialog only closes through a successful submit with a rating.
        // The image and question text come from the caller. Types outside 9 and 28 to 31 leave the
        // layout's own text in place.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.feedback_dialog_lyt);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final Button submitFeedBack = (Button) dialog.findViewById(R.id.SubmitFeedbackButton);
        final EditText feedbackET = (EditText) dialog.findViewById(R.id.FeedbackTextET);
        final ImageView feedbackIV = (ImageView) dialog.findViewById(R.id.FeedbackTypeIV);
        final TextView feedbackTextTV = (TextView) dialog.findViewById(R.id.FeedbackTextTV);
        final TextView feedbackRatingTV = (TextView) dialog.findViewById(R.id.FeedbackRatingTV);

        // Keeps the label in step with the stars; a rating of 3.5 shows "RATING 3.5".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                feedbackRatingTV.setText("RATING " + rating);

            }
        });

        feedbackIV.setImageResource(feedbackImage);
        switch (feedbackType) {
            case 9:
                feedbackTextTV.setText("How do you feel about our diet consultation services you just received ?");
                break;
            case 28:
                feedbackTextTV.setText("How do you feel about our doctor consultation services you just recieved ?");
                break;
            case 29:
                feedbackTextTV.setText("How do you feel about our health manager services you just received ?");
                break;
            case 30:
                feedbackTextTV.setText("How do you feel about our phlebotmist services you just received ?");
                break;
            case 31:
                feedbackTextTV.setText("How do you feel about our hard copy report services you just received ?");
                break;
        }

        submitFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched bar reports 0.0, and its string form "0.0" is rejected, so at least
                // half a star is required.
                if (!String.valueOf(ratingBar.getRating()).equals("0.0")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Both fields are set before sendFeedbackToServer, because the presenter reads
                    // them back through getFeedbackComments and getFeedbackrating.
                    feeedbackValue = feedbackET.getText().toString().trim();
                    feedbackRating = String.valueOf(ratingBar.getRating());
                    showProgress();
                    myHomePresenter.sendFeedbackToServer();
                } else {
                    showMessage("Please provide rating.");
                }
            }
        });
        dialog.show();

    }

    @Override
    public String getFeedbackType() {
        // Returns the string code from the server response, not the int passed to
        // showFeedBackDialog.
        return feedbackType;
    }

    @Override
    public String getFeedbackrating() {
        return feedbackRating;
    }

    @Override
    public String getFeedbackComments() {
        return feeedbackValue;
    }

    private String feeedbackValue;
    private String feedbackRating;

    /**
     * Reads only the first object of the array and stores market version, update type, referral
     * code and wallet balance. Those values feed the offline update check in onCreate and the
     * wallet title. A missing key stops the stores at that point but is caught, and the update
     * check below still runs with whatever marketVersion holds. For example, a market version of
     * 16 shows the prompt once and then clears hasUpdateDialog.
     */
    @Override
    public void showVersionDialog(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                try {

                    marketVersion = jsonObject.getInt("market_version");
                    updateType = jsonObject.getInt("appupdatestatus");

                    db.putInt("MarketVersion", marketVersion);

                    db.putInt("TypeVersionUpdate", updateType);
                    db.putString("ReferralCode", jsonObject.getString("referal_code"));

                    db.putInt("WalletBalance", jsonObject.getInt("wallet_balance"));

                    // Updates the title at once so the drawer shows the new balance without
                    // waiting for the next resume.
                    nav_wallet.setTitle("WALLET ( \u20B9" + db.getInt("WalletBalance") + " )");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (appVersion < marketVersion && hasUpdateDialog) {
                    BitmapUtils.showVersionUpdate(activity, titleUpdate, messageUpdate, updateType);
                    hasUpdateDialog = false;
                }

                Log.d(TAG, "CURRENT VERSION APP=" + (appVersion));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onActivityResult");
        }
    }

    /**
     * Does three jobs with the first object of the array: tracks the health-tests version, shows a
     * pending feedback dialog, and shows a one-time reports prompt. Any exception is only printed.
     */
    @Override
    public void showFeedbackDialog(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);


                if (jsonObject.getString("healthtestversion") != null) {

                    // Both branches do the same thing: clear TestsLoaded and store the server's
                    // version. Together they run when no version is stored yet or when the stored
                    // one differs, so the loaded tests are marked stale.
                    if (Common.GetSharePreferenceValue(this,
                            Common.SharedPreferenceKey.HealthTestsVersion).equals("")) {
                        Common.SetSharePreferenceValue(this, "",
                                Common.SharedPreferenceKey.TestsLoaded);
                        Common.SetSharePreferenceValue(this,
                                jsonObject.getString("healthtestversion"),
                                Common.SharedPreferenceKey.HealthTestsVersion);
                    } else if (!Common.GetSharePreferenceValue(this,
                            Common.SharedPreferenceKey.HealthTestsVersion)
                            .equals(jsonObject
                                    .getString("healthtestversion"))) {
                        Common.SetSharePreferenceValue(this, "",
                                Common.SharedPreferenceKey.TestsLoaded);
                        Common.SetSharePreferenceValue(this, jsonObject
                                        .getString("healthtestversion"),
                                Common.SharedPreferenceKey.HealthTestsVersion);
                    }
                }

                // A server value of "0" leaves feedbackType as it was, so an earlier non-zero type
                // stays in place for the switch below.
                if (!jsonObject.getString("feedbacktype").equals("0")) {
                    feedbackType = jsonObject.getString("feedbacktype");
                }
                // Each known type shows its own image and question; any other value, including
                // "0", shows no feedback dialog.
                switch (feedbackType) {

                    case "9":
                        showFeedBackDialog(this, R.drawable.feedback_diet_img, 9);
                        break;
                    case "28"://Doctor Consultation FeedBack
                        showFeedBackDialog(this, R.drawable.feedback_doctor_img, 28);
                        break;
                    case "29"://HealthManager
                        showFeedBackDialog(this, R.drawable.feedback_health_manager_img, 29);
                        break;
                    case "30"://Phlebotmist
                        showFeedBackDialog(this, R.drawable.feedback_phlebo_img, 30);
                        break;
                    case "31"://Hard copy reports
                        showFeedBackDialog(this, R.drawable.feedback_report_img, 31);
                        break;

                }

                // Runs only while no report count has ever been stored. The first response's count
                // is saved, even "0", so this block never runs again after that. For example, a
                // first count of "4" with no pending feedback shows a prompt about 4 records once.
                if (Common.GetSharePreferenceValue(this,
                        Common.SharedPreferenceKey.ReportsPopup).equals("")) {
                    Common.SetSharePreferenceValue(this, jsonObject.getString("reportCount"),
                            Common.SharedPreferenceKey.ReportsPopup);

                    // The reports prompt is held back when a feedback dialog was chosen above, so
                    // the two never open together.
                    if (feedbackType.equals("0") && !jsonObject.getString("reportCount").equals("0") && !jsonObject.getString("reportCount").equals("") && Common.GetSharePreferenceValue(this,
                            Common.SharedPreferenceKey.ReportsPopup).equals(jsonObject.getString("reportCount"))) {
                        showReportsDialog(this, jsonObject.getString("reportCount"));
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * OK opens the records screen and closes the dialog; Cancel or an outside tap only closes it.
     */
    public void showReportsDialog(final Activity context, String recordsCount) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        ((TextView) dialog.findViewById(R.id.titleTV)).setText("Reports");
        ((TextView) dialog.findViewById(R.id.tv_AlertText)).setText("Dear " + Common.GetCustomerName(this)
                + " view your " + recordsCount + " previous medical records.");
        TextView okButton = (TextView) dialog.findViewById(R.id.OkButton);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.CancelButton);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHomeFamilyListActivity.this, RecordsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Parses the report array and keeps only the first ten entries, for example 10 of 14, although
     * every entry is still read. A missing key in any entry throws. The catch only prints, so
     * AllTestList can be left cleared or partly filled, while the adapter, the name label and the
     * cache are not updated.
     */
    private void parseTestData(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // Cleared in place, not replaced, because the adapter holds this list object.
            AllTestList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                TestSetter m = new TestSetter();
                m.setName(o.getString("test_name"));
                m.setMin(o.getString("minvalue"));
                m.setMax(o.getString("maxvalue"));
                m.setRange(o.getString("general_range"));
                m.setUnit(o.getString("t_meas"));
                m.setDate(o.getString("o_date1"));
                m.setValue(o.getString("value"));
                m.setIntensity(o.getString("intensity"));
                // Later entries are parsed but dropped once ten are held.
                if (AllTestList.size() < 10) {
                    AllTestList.add(m);
                }
            }
            mTestFamilyAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.memberName)).setText(memberName.toUpperCase());
            // Cached only after parsing and the member-name update succeed, and only for the
            // customer's own tests, so callTestService and addTestReportList can fall back to the
            // customer's last good response.
            if (memberId.equals(getViewCustomerId() + "")) {
                db.putString("PREF_TEST_REPORTS_BY_FAMILY", jsonString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies every stored member into MemberDetail items for the picker, then opens the dialog;
     * any failure is only printed.
     */
    public void OnShowMembersList() {
        try {
            familyMemberSelected = true;

            ArrayList<MemberItem> members = Common.GetAllMembers(getBaseContext(), "all");
            listItems = new ArrayList<>();
            MemberDetail memberItem;
            for (int i = 0; i < members.size(); i++) {
                memberItem = new MemberDetail();
                memberItem.setId(members.get(i).getMemberId());
                memberItem.setName(members.get(i).getMemberName());
                memberItem.setMemberPhoto(members.get(i).getMemberPhoto());
                listItems.add(memberItem);

            }
            openMemberListDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a searchable member list in the shared alert dialog. Picking a member while online
     * switches memberId and memberName and requests that member's reports. Offline, an error alert
     * shows and the current selection is kept.
     */
    public void openMemberListDialog() {
        try {
            builder = new android.support.v7.app.AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.member_list_lyt, null);

            etxtSearch = (EditText) dialogView.findViewById(R.id.SearchText);
            etxtSearch.setHint("Name");
            listView = (ListView) dialogView.findViewById(R.id.list);
            // The watcher replaces adapter whenever the search text changes, so the item click
            // below reads from the filtered list shown on screen.
            etxtSearch.addTextChangedListener(new TextChangeListener());
            adapter = new FamilyMemberListViewAdapter(getBaseContext(), R.layout.member_list_items, listItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    alert.dismiss();
                    if (Common.IsInternetConnected(activity)) {
                        // Positions refer to the current, possibly filtered adapter, so the id and
                        // name are taken from it rather than from listItems.
                        memberId = adapter.getItem(position).getId();
                        memberName = adapter.getItem(position).getName();
                        myHomePresenter.getTestReportByFamily();
                        // A progress dialog shows only when nothing has been loaded yet; otherwise
                        // the current list stays until addTestReportList replaces it.
                        if (jsonString.length() == 0) {
                            showProgress();
                        }

                    } else {
                        Common.showErrorMessageAlert(MyHomeFamilyListActivity.this);
                    }
                }
            });
            builder.setView(dialogView);

            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters the member list as the user types, matching anywhere in the name and ignoring case.
     * Filtering only happens when there are at least two members.
     */
    private class TextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

            if (listItems.size() > 1) {
                try {
                    if (s.toString().trim().equals(""))//if textbox value is nothing, show all items in the listview
                    {
                        adapter = new FamilyMemberListViewAdapter(getBaseContext(), R.layout.list_item,
                                listItems);
                        listView.setAdapter(adapter);

                    } else {

                        //creating duplicate list clone of original list
                        ArrayList<MemberDetail> tempList = new ArrayList<MemberDetail>(listItems);
                        MemberDetail listItem;
                        int deleteCount = 0;
                        //find the similar items checking with a textbox value, and the remaining it will remove it from the clone list
                        for (int i = 0; i < listItems.size(); i++) {

                            // Indexes into the shrinking copy are shifted by the removals made so
                            // far. With ALPHA, BETA and ALPINE and the text "al", BETA is removed
                            // at step 1, and step 2 reads index 2 − 1 = 1, which is ALPINE.
                            listItem = tempList.get(i - deleteCount);

                            if (!listItem.getName().toUpperCase().contains(s.toString().toUpperCase())) {
                                tempList.remove(i - deleteCount);
                                deleteCount++;
                            }

                        }//Now add the similar items in the list
                        adapter = new FamilyMemberListViewAdapter(getBaseContext(), R.layout.list_item,
                                tempList);
                        listView.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
