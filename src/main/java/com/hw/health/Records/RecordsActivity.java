package com.hw.health.Records;

import HelperClasses.AutoResizeTextView;
import HelperClasses.CircularImageView;
import HelperClasses.MembersListViewAdapter;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;
import Utility.Tuple;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.AddFamilyMember.AddFamilyMemberActivity;
import com.hw.health.CameraRecordActivity;
import com.hw.health.DietCharts.DietChartsView;
import com.hw.health.HealthApplication;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.Invoices.InvoicesView;
import com.hw.health.MyAccount.MyAccountActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.MyHome.MyHomeActivity;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.Prescriptions.PrescriptionsView;
import com.hw.health.R;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.Reports.ReportsView;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.hw.health.ToolbarClickListener;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the RecordsView that RecordsPresenterImpl is built with in onCreate, so the presenter
 * can call back into the overridden view methods below; it also receives the drawer's item clicks.
 */
public class RecordsActivity extends AppCompatActivity implements RecordsView, MyConstants, NavigationView.OnNavigationItemSelectedListener {

    final String className = RecordsActivity.class.getSimpleName();
    RecordsPresenter recordsPresenter;
    /**
     * Index of the selected tab: 0 reports, 1 prescriptions, 2 invoices, 3 diet charts. The same
     * mapping is used by every switch that casts fragment and by the "R", "P", "I", "D" letters,
     * so a tab order change must be made in all of them.
     */
    int fragmentId = 0;
    /**
     * Tag of the member view currently chosen in the strip; setLayout sets it to the first member,
     * and it is passed to filterRecords and to CameraRecordActivity as "MemberId".
     */
    String selectedMemberId = "0";
    AlertDialog.Builder builder;
    DrawerLayout drawer;
    Fragment fragment;
    View header;
    /**
     * URI of the file the camera app writes into; it is set only by startCameraActivity, and the
     * file is deleted once the crop result arrives.
     */
    Uri mImageUri;
    ImageView loggedInUserImage;
    FloatingActionsMenu fabMenu;
    AlertDialog alert;
    TextView txtNotificationCount;
    TextView txtCartCount;
    /**
     * True after a fragment has called showOptions; the next back press clears it and hides the
     * fragment's checkboxes instead of leaving the screen.
     */
    Boolean optionsShowing=false;
    Toolbar toolbar;
    /**
     * Set to 1 once bitmap holds a new cropped photo or a chosen avatar; getViewLoggerInUserPhoto
     * encodes the bitmap only when this is 1.
     */
    int imageTaken=0;
    /**
     * Member id of the master account as read in setDrawerUserImage; 0 means no master account
     * photo record was found.
     */
    int loggerInUserId=0;
    Bitmap bitmap;
    /**
     * Menu item id picked in the drawer; the navigation it asks for runs in onDrawerClosed, after
     * the drawer has closed, and the field is then reset to 0.
     */
    int selectedDrawerItem=0;
    /**
     * Lets the first onResume skip reloading the drawer photo, since setDrawerLayout has just
     * loaded it during onCreate.
     */
    Boolean firstTime=true;
    TextView txtToolbarText;
    TextView textviewTitle;
    /**
     * Makes the "MemberId" extra of the launching intent be applied only once, on the first
     * filterSelectedMemberRecords call, so later tab changes keep whatever member the user picked.
     */
    Boolean memberSelectedviaIntent=false;
    HealthApplication application;
    Tracker analyticsTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            application=(HealthApplication) getApplication();
            // The tracker is fetched before anything is logged, because viewLogEvent hands it to
            // Logger on every call.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Records",Logger.LogType.Screen,className,"onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.records_main);
            // Starts the Crashlytics kit through Fabric with debuggable set, so crash reports are
            // collected from this screen on.
            final Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            setToolbarEvents();
            recordsPresenter=new RecordsPresenterImpl(this);
            //Display metrics
            setDislplayMetrics();
            //Set floating buttons
            setFloationButton();
            // setDislplayMetrics has already stored screenHeight, which this call needs: every
            // member view in the strip is sized as a fraction of it.
            setLayoutControls();
            // Runs after the tabs exist; it finds loggedInUserImage in the drawer header and loads
            // the master account photo into it.
            setDrawerLayout();
            // Wires the four floating action buttons to their shared listener class.
            setFloatingButtonActions();
        }
        catch (Exception ex){
            // Any failure while building the screen is logged and shown as the common error alert,
            // so the activity stays open with whatever parts were set up.
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "onCreate");
            viewShowErrorAlert();
        }
    }
    /**
     * Puts the default title in the toolbar, keeps the two count badges in fields, and points the
     * home, notification and cart areas at ToolbarClickListener instances that get this activity.
     */
    private void setToolbarEvents(){
        txtToolbarText=(TextView)findViewById(R.id.tv_ToolbarText);
        txtToolbarText.setText("MY RECORDS");
        txtNotificationCount=(TextView) findViewById(R.id.tv_NotificationCount);
        txtCartCount=(TextView) findViewById(R.id.tv_CartSize);
        findViewById(R.id.Home).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.Notification).setOnClickListener(new ToolbarClickListener(this));
        findViewById(R.id.CartContainer).setOnClickListener(new ToolbarClickListener(this));
        // The badges are filled here once the views are found; onResume refreshes them again each
        // time the screen comes back.
        updateNotificationAndCartCount();
    }

    @Override
    protected void onResume() {
        try{
            // Counts are re-read on every resume, so badge values reflect what the shared
            // preferences hold at that moment.
            updateNotificationAndCartCount();
            // Only resumes after the first reload the drawer photo, which picks up a photo changed
            // on another screen such as the account page.
            if(!firstTime)
                setDrawerUserImage();
            firstTime=false;
            super.onResume();
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "onResume");
            viewShowErrorAlert();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The item only closes the drawer and records its id here; the screen change itself is
        // made in onDrawerClosed so it does not run while the drawer is still sliding.
        drawer.closeDrawer(GravityCompat.START);
        selectedDrawerItem=id;
        // Returning true marks the tapped item as the selected one in the navigation view.
        return true;
    }
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        try{
            // Request codes used by this class: 15 for the camera, 13 for both storage read and
            // storage write, and 17 for placing a call.
            switch (requestCode) {
                // Camera permission was asked from the photo dialog; the camera opens only when
                // the first result is a grant, and a denial leaves the dialog flow ended.
                case 15: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCameraActivity();
                    }
                    return;
                }
                case 14: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED || !getReadPermission()) {
                        return;
                    }
                    openGallery();
                    return;
                }
                // Read and write requests share code 13, so this case runs after either one.
                // Example: read missing, write missing; the first grant arrives here,
                // getWritePermission then asks for write with 13 again and returns false; after
                // the second grant it returns true and the gallery opens.
                case 13: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED && getWritePermission()) {
                        openGallery();
                    }
                    return;
                }
                // Follows the call request from the drawer; the call intent is started only when
                // CALL_PHONE was granted.
                case 17:{
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:+915550100199"));
                        startActivity(intent);
                    }
                    return;
                }
            }
        }
        catch (Exception ex){
            // A permission result that throws is logged and shown as the error alert rather than
            // ending the activity.
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onRequestPermissionsResult");
            viewShowErrorAlert();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed results do nothing, so backing out of the camera, gallery or
            // crop leaves the current photo unchanged.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // The camera wrote the full image to mImageUri; it is passed to the crop
                    // intent, whose result comes back with request code 102.
                    case 100: {
                        startActivityForResult(Common.GetCropIntent(mImageUri), 102);
                        break;
                    }
                    case 101: {
                        // A pick that returns no intent is ignored, and no crop is started.
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            // The crop intent is built from the image's file URI where the
                            // gallery has one.
                            startActivityForResult(Common.GetCropIntent(Common.GetPickedImageUri(this, selectedImage)), 102);
                        }
                        break;
                    }
                    // Crop result: the cropped image is taken from the "data" extra when extras
                    // exist, otherwise decoded from the file path of the returned URI.
                    case 102: {
                        if (data != null) {
                            // Marks a new photo before the presenter is called, so
                            // getViewLoggerInUserPhoto returns the encoded bitmap instead of an
                            // empty string.
                            imageTaken=1;
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                bitmap = (Bitmap) extras.getParcelable("data");
                                loggedInUserImage.setImageBitmap(bitmap);

                            } else {
                                String image_path = data.getData().getPath();
                                bitmap = BitmapFactory.decodeFile(image_path);
                                loggedInUserImage.setImageBitmap(bitmap);
                            }
                            // Passes the new photo to the presenter straight after the drawer
                            // image is shown.
                            recordsPresenter.updateLoggedInUserPhoto();
                            // Removes the temporary camera file once it has been cropped; after a
                            // gallery pick mImageUri still holds the last camera URI, or null if
                            // the camera was never used.
                            if (mImageUri != null) {
                                File f = new File(mImageUri.getPath());
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showProgress() {
        // Shows the progress dialog held by Common; hideProgress closes that same shared dialog.
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        // Every log line in this class goes through here, with the tracker fetched in onCreate,
        // the message, its type, the class name and the method name.
        Logger.logMessage(analyticsTracker,message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        // Shows the common error alert; the catch blocks that handle a failure themselves call it
        // instead of rethrowing.
        Common.showErrorMessageAlert(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showOptions() {
        optionsShowing=true;
    }
    @Override
    public void onBackPressed() {
        // Each back press does only the first step that applies: collapse the floating menu, close
        // the drawer, hide the selection checkboxes, go to the family list, or finish.
        try{
            if (fabMenu.isExpanded()) {
                fabMenu.collapse();
            } else if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else if(optionsShowing)
            {
                optionsShowing=false;
                // The cast relies on fragment being the current tab's fragment, as last stored by
                // filterRecords or one of the other methods that look it up from the adapter.
                switch (fragmentId){
                    case 0:
                        ((ReportsView)fragment).hideChecks();
                        break;
                    case 1:
                        ((PrescriptionsView)fragment).hideChecks();
                        break;
                    case 2:
                        ((InvoicesView)fragment).hideChecks();
                        break;
                    case 3:
                        ((DietChartsView)fragment).hideChecks();
                        break;
                }
            }
            else if(getIntent().getStringExtra("MemberId")!=null){
                Intent intent=new Intent(RecordsActivity.this,MyHomeFamilyListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                finish();
            }
            else {
                finish();
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    /**
     * Member ids ticked in the access dialog; null until the first tick and again after
     * clearSelections, a Cancel in the dialog or a tab change.
     */
    List memberIds;
    @Override
    public void updateSelectedMemberList(String memberId, Boolean isChecked) {
        try{
            if(memberIds==null){
                memberIds=new ArrayList();
            }
            if(isChecked)
                memberIds.add(memberId);
            else
                memberIds.remove(memberId);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"updateSelectedMemberList");
            // The failure is logged and rethrown so the caller decides how to report it.
            throw ex;
        }

    }

    /**
     * Stores the database id returned by Common.GetDatabaseId rather than the id the fragment
     * passed; both add and remove convert the same way, so an untick removes the entry its tick
     * added.
     */
    @Override
    public void updateSelectedRecordList(String recordId, Boolean isChecked) {
        try{
            if(recordIds==null){
                recordIds=new ArrayList();
            }
            if(isChecked)
                recordIds.add(Common.GetDatabaseId(RecordsActivity.this,recordId));
            else
                recordIds.remove(Common.GetDatabaseId(RecordsActivity.this,recordId));
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"updateSelectedRecordList");
            throw ex;
        }

    }

    @Override
    public int getViewCustomerId() {
        // Customer id comes from Common's stored account data, not from this activity.
        return Common.getCustomerId(this);
    }

    @Override
    public String getViewMemberIds() {
        String memberIdString = "";
        for (int i = 0; i < memberIds.size(); i++) {
            if (memberIdString.equals(""))
                memberIdString = memberIds.get(i).toString();
            else
                memberIdString += "," + memberIds.get(i).toString();
        }
        return memberIdString;
    }

    @Override
    public String getViewRecordIds() {
        String recordIdString = "";
        if (recordIds != null && recordIds.size() > 0) {
            for (int i = 0; i < recordIds.size(); i++) {
                if (recordIdString.equals(""))
                    recordIdString = recordIds.get(i).toString();
                else
                    recordIdString += "," + recordIds.get(i).toString();
            }
        }
        return recordIdString;
    }

    @Override
    public void filterSelectedMemberRecords() {
        try{
            if(getIntent().getStringExtra("MemberId")!=null&&!memberSelectedviaIntent){
                selectedMemberId=getIntent().getStringExtra("MemberId");
                memberSelectedviaIntent=true;
                // Each strip entry is a LinearLayout whose first child holds the member id as its
                // tag; the trailing add-member entry has no tag and is skipped by the null check.
                for (int i = 0; i < layoutMembers.getChildCount(); i++) {
                    LinearLayout layout = (LinearLayout) layoutMembers.getChildAt(i);
                    if (layout.getChildAt(0).getTag() != null && layout.getChildAt(0).getTag().equals(selectedMemberId)) {
                        layout.performClick();
                    }
                }
            }
            filterRecords(selectedMemberId);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"filterSelectedMemberRecords");
            throw ex;
        }

    }

    @Override
    public String getViewLoggerInUserPhoto() {
        String encodedImageString="";
        try{
            if(imageTaken==1){
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                encodedImageString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"getViewLoggerInUserPhoto");
        }
        return encodedImageString;
    }

    @Override
    public Integer getViewLoggedInUserId() {
        return loggerInUserId;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call builds a new SQLiteHelper for this context; the caller receives it as a plain
        // SQLiteOpenHelper.
        return new SQLiteHelper(this);
    }

    @Override
    public void clearSelections() {
        memberIds=null;
    }

    @Override
    public void setDrawerUserImage() {
        try{
            Tuple<Integer,String> masterAccount= Common.GetMasterAccountMemberPhoto(this);
            loggerInUserId= masterAccount.item1;
            if(masterAccount.item1==0|| masterAccount.item2.toString().equals(""))
                loggedInUserImage.setImageResource(R.drawable.avatar1);
            else{
                loggedInUserImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(masterAccount.item2.toString()));
            }
            loggedInUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        viewLogEvent("loggedInUserImage.Click", Logger.LogType.Event, className, "loggedInUserImage.Click");
                        // A tap on the drawer photo opens the take, pick or avatar dialog.
                        showImageSelectOptions();
                    }
                    catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"loggedInUserImage.Click");
                        viewShowErrorAlert();
                    }
                }
            });
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setDrawerUserImage");
            throw ex;
        }
    }

    @Override
    public String getViewSelectedRecordType() {
        // Looks up the current tab's fragment before answering, and gives "" when the adapter has
        // no fragment for that position yet.
        fragment=adapter.getFragment(tabLayout.getSelectedTabPosition());
        if (fragment != null) {
            // Maps the tab index to the record type letter; an index outside 0 to 3 also falls
            // through to "".
            switch (fragmentId) {
                case 0:
                    return "R";
                case 1:
                    return "P";
                case 2:
                    return "I";
                case 3:
                    return "D";

            }
        }
        return "";
    }
    /**
     * Access is used when ids are sent to chosen members, LinkSharing when records are shared
     * through the system share sheet; getViewSharingType reports them as "A" and "S".
     */
    public enum SharingType{
        Access,
        LinkSharing
    }
    SharingType sharingType;
    @Override
    public String getViewSharingType() {
        // Any value other than Access, including a sharingType that was never set, is reported as
        // "S".
        return sharingType== SharingType.Access?"A":"S";
    }

    @Override
    public void recordsDeleted() {
        try{
            recordsPresenter.deleteSelectedRecords();
            recordIds=null;
            showMessage("Records have been deleted.");
            fragment=adapter.getFragment(tabLayout.getSelectedTabPosition());
            if (fragment != null) {
                switch (fragmentId) {
                    case 0:
                        ((ReportsView)fragment).refreshRecords();
                        break;
                    case 1:
                        ((PrescriptionsView)fragment).refreshRecords();
                        break;
                    case 2:
                        ((InvoicesView)fragment).refreshRecords();
                        break;
                    case 3:
                        ((DietChartsView)fragment).refreshRecords();
                        break;
                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"recordsDeleted");
            throw ex;
        }
    }

    @Override
    public boolean isRecordSynched(String recordId) {
        // A record counts as synched unless its database id is exactly 7 characters long.
        return Common.GetDatabaseId(RecordsActivity.this,recordId).length() != 7;
    }


    /**
     * Database ids of the records ticked in the current tab; null until the first tick and after a
     * delete or tab change.
     */
    List recordIds;
    /**
     * Horizontal strip holding one entry per family member plus the trailing add-member entry.
     */
    LinearLayout layoutMembers;
    /**
     * Kind of the member view just built in setLayout: 0 for a photo, 1 for a letter on a red
     * background; the first member's highlight depends on it.
     */
    int viewType;
    CircularImageView imageView;
    TextView txtletterView;
    AutoResizeTextView txtView;
    /**
     * The member view currently enlarged in the strip; a click on another entry shrinks it back
     * before enlarging the new one.
     */
    View historyView;
    /**
     * Name label of the selected member; it is hidden while its member is selected and shown again
     * when another member is picked.
     */
    TextView historyTextView;
    LinearLayout innerLayout;
    /**
     * Display height in pixels. Member views use a 1/11 share of it and the selected one a 1/8
     * share; on a 1920 pixel display that is 174 and 240 pixels.
     */
    int screenHeight;
    MembersListViewAdapter memberAdapter;
    ListView listView;
    RecordsFragmentAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout addFabLayoutContainer;
    /**
     * Called from the delete floating button. An empty selection only shows a toast; otherwise it
     * runs the same delete, clear and refresh steps as recordsDeleted.
     */
    public void DeleteRecords() {
        try{
            viewLogEvent("DeleteRecords", Logger.LogType.Event, className, "DeleteRecords");
            if(getViewRecordIds().equals("")) {
                showMessage("Please select a record to delete.");
            }
            else{
                // The inner block logs and rethrows, so the outer catch still shows the error
                // alert after a failed delete.
                try{
                    recordsPresenter.deleteSelectedRecords();
                    recordIds=null;
                    showMessage("Records have been deleted.");
                    fragment=adapter.getFragment(tabLayout.getSelectedTabPosition());
                    if (fragment != null) {
                        switch (fragmentId) {
                            case 0:
                                ((ReportsView)fragment).refreshRecords();
                                break;
                            case 1:
                                ((PrescriptionsView)fragment).refreshRecords();
                                break;
                            case 2:
                                ((InvoicesView)fragment).refreshRecords();
                                break;
                            case 3:
                                ((DietChartsView)fragment).refreshRecords();
                                break;
                        }
                    }
                }
                catch (Exception ex){
                    viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"recordsDeleted");
                    throw ex;
                }

            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DeleteRecords");
            viewShowErrorAlert();
        }
    }
    /**
     * Links the drawer to the toolbar toggle, fills the wallet title and the header's name and
     * phone, and makes the header open the account screen; loggedInUserImage is found before
     * setDrawerUserImage, which needs it.
     */
    private void setDrawerLayout(){
        try{
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            MenuItem nav_wallet = navigationView.getMenu().findItem(R.id.nav_wallet);
            // The wallet item's title carries the balance stored in TinyDB under "WalletBalance",
            // read as an int.
            String WalletText = "WALLET" + " ( " + "\u20B9" + TinyDB.getInstance().getInt("WalletBalance") + " )";
            nav_wallet.setTitle(WalletText);
            header = navigationView.getHeaderView(0);
            TextView UserName = (TextView) header.findViewById(R.id.UserName);
            // Only the first word of the customer name is shown, so a two-word name shows just its
            // first part.
            UserName.setText(Common.GetCustomerName(this).split(" ")[0]);
            TextView textUserPhone = (TextView) header.findViewById(R.id.UserMobileNo);
            textUserPhone.setText(Common.GetCustomerMobileNumber(this));
            header.findViewById(R.id.DrawerHeaderLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewLogEvent("DrawerHeaderLayout.Click", Logger.LogType.Event, className, "DrawerHeaderLayout.Click");
                        Intent intent = new Intent(getBaseContext(), MyAccountActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        // The drawer is closed after the account screen starts, so it is already
                        // shut when the user comes back.
                        drawer.closeDrawer(GravityCompat.START);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DrawerHeaderLayout.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            loggedInUserImage=(ImageView)header.findViewById(R.id.LoginUserImage);
            // A null tint list lets the menu icons keep their own colours.
            navigationView.setItemIconTintList(null);
            setDrawerUserImage();
            setDrawerListener();
            navigationView.setCheckedItem(R.id.nav_records);
            // A transparent scrim leaves the content behind the open drawer undimmed.
            drawer.setScrimColor(Color.TRANSPARENT);

        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDrawerLayout");
            throw ex;
        }
    }
    /**
     * Dialog for changing the drawer photo. Choice 0 opens the camera or asks with code 15, 1
     * opens the gallery once storage is allowed, and 2 lists the built-in avatars.
     */
    private void showImageSelectOptions(){
        try{
            CharSequence[] items = {"Take Photo", "Choose from Gallery","Choose Avatar"};
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Change Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    try{
                        viewLogEvent("showImageSelectOptions.Click",Logger.LogType.Event,className,"showImageSelectOptions.Click");
                        switch (item){
                            case 0:{
                                if(Common.HasPermission(getBaseContext(), Manifest.permission.CAMERA))
                                    startCameraActivity();
                                else
                                    requestPermissions(new String[]{Manifest.permission.CAMERA},15);

                                break;
                            }
                            case 1:{
                                // getReadPermission runs first; when it has to ask, the && skips
                                // the write check, and the callback for code 13 continues the
                                // flow.
                                if (getReadPermission() && getWritePermission()) {
                                    openGallery();
                                }
                                break;
                            }
                            case 2:{
                                showAllAvatars();
                                break;
                            }
                        }
                    }
                    catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"showImageSelectOptions.Click");
                        viewShowErrorAlert();
                    }

                }
            });
            builder.show();
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"showImageSelectOptions");
            // The failure is logged and rethrown to the caller of showImageSelectOptions.
            throw ex;
        }
    }
    /**
     * Runs the drawer choice stored in selectedDrawerItem once the drawer has closed; some items
     * also finish this activity.
     */
    private void setDrawerListener(){
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try{
                    // The family and health trends items finish this screen after starting theirs;
                    // the other items keep it on the back stack.
                    if (selectedDrawerItem == R.id.nav_family) {
                        Intent intent = new Intent(getBaseContext(), MyFamilyActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else if (selectedDrawerItem == R.id.nav_records) {
                    } else if(selectedDrawerItem==R.id.nav_orders){
                        Intent intent = new Intent(getBaseContext(), TrackOrdersActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    else if (selectedDrawerItem == R.id.nav_reminders) {
                        Intent intent;
                        // The reminder summary is shown when Common reports a nonzero reminder
                        // count; with none, the reminder creation screen opens.
                        if (Common.GetReminderCount(getBaseContext()) != 0)
                            intent = new Intent(getBaseContext(), ReminderSummaryActivity.class);
                        else
                            intent = new Intent(getBaseContext(), ReminderActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter,R.anim.exit);
                    } else if (selectedDrawerItem== R.id.nav_healthTrends) {
                        Intent intent=new Intent(getBaseContext(), MyHomeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    else if(selectedDrawerItem== R.id.nav_notifications){
                        Intent intent = new Intent(getBaseContext(), NewNotificationsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    else if(selectedDrawerItem== R.id.nav_wallet){
                        Intent intent = new Intent(getBaseContext(), ContainerActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    else if(selectedDrawerItem== R.id.nav_call){
                        // The call starts directly when CALL_PHONE is held; otherwise it is asked
                        // with code 17 and onRequestPermissionsResult places the call.
                        if(Common.HasPermission(RecordsActivity.this,Manifest.permission.CALL_PHONE)){
                            Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:+915550100199"));
                            startActivity(intent);
                        }
                        else
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},17);
                    }
                    else if(selectedDrawerItem== R.id.nav_query){
                        startActivity(new Intent(RecordsActivity.this
                                ,SubmitQueryActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                    else if(selectedDrawerItem== R.id.nav_about){
                        // The about item opens the support chat with the customer's details filled
                        // in.
                        buttonPreSetData();
                    }
                    // Resetting to 0 means a later close of the drawer without a new choice starts
                    // nothing.
                    selectedDrawerItem=0;
                }
                catch (Exception ex){
                    viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onDrawerClosed");
                    // A failing navigation is logged and shown as the error alert; the drawer has
                    // already closed.
                    viewShowErrorAlert();
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }
    public void buttonPreSetData() {
        // The chat visitor name is built as the customer name followed by the customer id in
        // brackets, and the email comes from Common.
        String userDetail = Common.GetCustomerName(this) + " ( " + Common.getCustomerId(this) + " )";
        String emailID = Common.GetCustomerEmail(this);
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .email(emailID)
                .name(userDetail)
                .build();

        ZopimChat.setVisitorInfo(visitorInfo);

        // Each pre-chat field is marked NOT_REQUIRED, so the chat can be started without filling
        // any of them in.
        PreChatForm preChatForm = new PreChatForm.Builder()
                .name(PreChatForm.Field.NOT_REQUIRED)
                .email(PreChatForm.Field.NOT_REQUIRED)
                .phoneNumber(PreChatForm.Field.NOT_REQUIRED)
                .department(PreChatForm.Field.NOT_REQUIRED)
                .message(PreChatForm.Field.NOT_REQUIRED)
                .build();
        ZopimChat.SessionConfig config = new ZopimChat.SessionConfig().preChatForm(preChatForm);
        // Starts the chat activity with this session config and then records a tracking event for
        // the chat.
        ZopimChatActivity.startActivity(this, config);

        ZopimChat.trackEvent("Started chat with pre-set visitor information");
    }
    /**
     * Hides the notification badge when the count is "0" and the cart badge when no order ids are
     * stored. The cart count is the number of comma-separated ids, so "5,8,13" shows 3.
     */
    private void updateNotificationAndCartCount() {
        // The null checks allow the call before setToolbarEvents has found the badge views.
        if(txtNotificationCount!=null){
            if(!Common.getActiveNotificationcount(this).equals("0")){
                txtNotificationCount.setText(""+Common.getActiveNotificationcount(this));
                txtNotificationCount.setVisibility(View.VISIBLE);
            }
            else
                txtNotificationCount.setVisibility(View.GONE);
        }
        if(txtCartCount!=null) {
            if(!Common.GetCurrentOrderIds(this).equals("")) {
                txtCartCount.setText(""+Common.GetCurrentOrderIds(this).split(",").length);
                txtCartCount.setVisibility(View.VISIBLE);
            }
            else{
                txtCartCount.setText("0");
                txtCartCount.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Formats the strip entry last stored in innerLayout as a vertical, wrap-width, full-height
     * column; it must run after the entry is added to layoutMembers, because the
     * LinearLayout.LayoutParams it casts come from that parent.
     */
    private void setinnerLayoutView(){
        try{
            LinearLayout.LayoutParams innerLytPrm = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            innerLytPrm.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            innerLytPrm.height = LinearLayout.LayoutParams.MATCH_PARENT;
            innerLytPrm.gravity= Gravity.CENTER_VERTICAL;
            innerLayout.setLayoutParams(innerLytPrm);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setinnerLayoutView");
            throw ex;
        }
    }
    /**
     * Sizes the current imageView as a square of one eleventh of the screen height with 10 dp side
     * margins; it must already be added to its entry for the layout params to exist.
     */
    private void setImageView(){
        try{
            Resources r = getResources();
            float d = r.getDisplayMetrics().density;
            LinearLayout.LayoutParams imageViewPrm = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Integer arithmetic: a 1920 pixel screen gives 1920 * 1 / 11 = 174 pixels.
            imageViewPrm.width=screenHeight*1/11;
            imageViewPrm.height=screenHeight*1/11;
            imageViewPrm.setMargins((int)(10*d), 0, (int)(10*d), 0);
            imageViewPrm.gravity=Gravity.CENTER;
            imageView.setLayoutParams(imageViewPrm);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setImageView");
            throw ex;
        }

    }
    /**
     * Same square size and margins as setImageView, for the letter view, with a red background and
     * a centred white letter.
     */
    private void setLetterView(){
        try{
            Resources r = getResources();
            float d = r.getDisplayMetrics().density;
            LinearLayout.LayoutParams txtLetterPrm = (LinearLayout.LayoutParams) txtletterView.getLayoutParams();
            txtLetterPrm.width=screenHeight*1/11;
            txtLetterPrm.height=screenHeight*1/11;
            txtLetterPrm.setMargins((int)(10*d), 0, (int)(10*d), 0);
            txtLetterPrm.gravity=Gravity.CENTER;
            txtletterView.setLayoutParams(txtLetterPrm);
            txtletterView.setBackgroundResource(R.drawable.bg_red);
            txtletterView.setGravity(Gravity.CENTER);
            txtletterView.setTextColor(Color.WHITE);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setLetterView");
            throw ex;
        }

    }
    /**
     * The name label fills the entry's width below the picture, with 5 dp side margins and text
     * centred at the top.
     */
    private void setTextView(){
        try{
            Resources r = getResources();
            float d = r.getDisplayMetrics().density;
            LinearLayout.LayoutParams txtViewPrm = (LinearLayout.LayoutParams) txtView.getLayoutParams();
            txtViewPrm.width=LinearLayout.LayoutParams.MATCH_PARENT;
            txtViewPrm.height=LinearLayout.LayoutParams.WRAP_CONTENT;
            txtViewPrm.setMargins((int)(5*d), 0, (int)(5*d), 0);
            txtView.setLayoutParams(txtViewPrm);
            txtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setTextView");
            throw ex;
        }

    }
    /**
     * Sets up the floating menu's overlay, the tabs with their pager and the tab listener, then
     * builds the member strip; the tabs must exist before setLayout selects one from the intent.
     */
    public void setLayoutControls() {
        try{
            fabMenu = (FloatingActionsMenu) findViewById(R.id.FloatMenu);
            addFabLayoutContainer=(LinearLayout)findViewById(R.id.addFabLayoutContainer);
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    // While the floating menu is open the container behind it is tinted and a tap
                    // on it collapses the menu.
                    addFabLayoutContainer.setBackgroundColor(getResources().getColor(R.color.fab_bg_color));
                    addFabLayoutContainer.setClickable(true);
                    addFabLayoutContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.collapse();
                        }
                    });
                }

                @Override
                public void onMenuCollapsed() {
                    // On collapse the container turns transparent and stops taking clicks, so
                    // touches reach the records below.
                    addFabLayoutContainer.setBackgroundColor(Color.TRANSPARENT);
                    addFabLayoutContainer.setClickable(false);
                }
            });
            tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // With four pages a limit of 4 keeps every tab's fragment alive in the pager, so
            // switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(4);
            viewPager.clearOnPageChangeListeners();
            //set up fragments and tabs
            adapter = new RecordsFragmentAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // fragmentId is set before filtering, because filterRecords picks its cast from it;
            // the record and member selections of the previous tab are dropped afterwards.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try{
                        fragmentId=tab.getPosition();
                        viewPager.setCurrentItem(tab.getPosition());
                        filterSelectedMemberRecords();
                        recordIds=null;
                        memberIds=null;
                    }
                    catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "setLayoutControls");
                        // A failing tab switch is logged and shown as the error alert; the tab
                        // change itself has already happened.
                        viewShowErrorAlert();
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            //set up members layout
            setLayout();
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "setLayoutControls");
            throw ex;
        }

    }
    /**
     * Builds one strip entry per comma-separated id from Common.GetMyFamilyMemberIds; an empty
     * string still splits into one element, so one entry with an empty id is built. The first
     * entry starts selected, and the add-member entry follows the last one.
     */
    private void setLayout(){
        try{
            String members= Common.GetMyFamilyMemberIds(this);
            Resources r = getResources();
            float d = r.getDisplayMetrics().density;
            for(int i=0;i<members.split(",").length;i++){

                // Looks up the same strip view on each pass; the new entry is added to it before
                // the params helpers run.
                layoutMembers = (LinearLayout) findViewById(R.id.LayoutMembers);
                innerLayout=new LinearLayout(this);
                innerLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutMembers.addView(innerLayout);
                //code to add members
                layoutMembers.setGravity(Gravity.CENTER_VERTICAL);
                setinnerLayoutView();
                //Photo if available, otherwise a letter view
                if(!Common.getFamilyMemberPhotoFromId(this,members.split(",")[i]).equals("")){
                    imageView=new CircularImageView(this);
                    innerLayout.addView(imageView);
                    setImageView();
                    byte[] decodeString = Base64.decode(Common.getFamilyMemberPhotoFromId(this,members.split(",")[i]).getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    imageView.setImageBitmap(decodebitmap);
                    imageView.setTag(members.split(",")[i]);
                    viewType=0;
                }
                else{
                    txtletterView=new TextView(this);
                    innerLayout.addView(txtletterView);
                    setLetterView();
                    // "A" is only the starting letter; it is replaced by the upper-cased first
                    // character of the member's name when the name is not empty.
                    txtletterView.setText("A");
                    txtletterView.setTag(members.split(",")[i]);
                    // Text size from screen height with integer division: 1920 gives 1920 * 1 / 50
                    // = 38, while 2560 is above 2500 and gives 2560 * 1 / 120 = 21.
                    if(screenHeight>2500)
                        txtletterView.setTextSize(screenHeight * 1/120);
                    else
                        txtletterView.setTextSize(screenHeight*1/50);
                    viewType=1;
                }
                txtView=new AutoResizeTextView(this);
                innerLayout.addView(txtView);
                setTextView();
                String memberName=Common.getFamilyMemberNameFromId(this,members.split(",")[i]);
                if(!memberName.equals("")) {
                    // The label shows only the first word of the member's name; an empty name
                    // leaves the label blank and the letter at "A".
                    txtView.setText(memberName.split(" ")[0]);
                    if(viewType==1)
                        txtletterView.setText(Character.toString(memberName.charAt(0)).toUpperCase());
                }
                else {
                    txtView.setText("");
                }
                // Click on a member entry. It shrinks the previously selected view back to 1/11,
                // restoring red for a letter view, shows its label again, enlarges the clicked
                // view to 1/8 with a 2 dp top margin, filters the current tab by the clicked tag
                // and hides the new label.
                innerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            viewLogEvent("innerLayout.Click", Logger.LogType.Event, className, "innerLayout.Click");
                            if (historyView != null) {
                                historyView.getLayoutParams().height = screenHeight * 1 / 11;
                                historyView.getLayoutParams().width = screenHeight * 1 / 11;
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyView.getLayoutParams();
                                params.setMargins((int) (10 * d), 0, (int) (10 * d), 0);
                                if (historyView instanceof TextView) {
                                    ((TextView) historyView).setTextColor(Color.WHITE);
                                    historyView.setBackgroundResource(R.drawable.bg_red);
                                }
                            }
                            if (historyTextView != null)
                                historyTextView.setVisibility(View.VISIBLE);
                            historyView = ((LinearLayout) view).getChildAt(0);
                            historyView.getLayoutParams().height = screenHeight * 1 / 8;
                            historyView.getLayoutParams().width = screenHeight * 1 / 8;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyView.getLayoutParams();
                            params.setMargins((int) (10 * d), (int) (2 * d), (int) (10 * d), 0);
                            if (historyView instanceof TextView) {
                                historyView.setBackgroundResource(R.drawable.lettertext_selected);
                            }
                            selectedMemberId = historyView.getTag().toString();
                            filterRecords(selectedMemberId);
                            historyTextView = (TextView) ((LinearLayout) view).getChildAt(1);
                            historyTextView.setVisibility(View.GONE);
                            // The toolbar shows the first name with "'s Records" in upper case,
                            // for example "ASHA'S RECORDS"; a blank label falls back to "MY
                            // RECORDS".
                            if (historyTextView.getText().toString() != null && !historyTextView.getText().toString().trim().equals(""))
                                txtToolbarText.setText((historyTextView.getText().toString().split(" ")[0] + "'s Records").toUpperCase());
                            else
                                txtToolbarText.setText("MY RECORDS");
                        }
                        catch (Exception ex){
                            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "innerLayout.Click");
                            viewShowErrorAlert();
                        }
                    }
                });
                // The first entry starts selected, with the same 1/8 size, 2 dp top margin and
                // hidden label as a clicked entry; only a letter view gets the selected
                // background.
                if(i==0){
                    if(viewType==0)
                        this.historyView=imageView;
                    else{
                        historyView=txtletterView;
                        this.historyView.setBackgroundResource(R.drawable.lettertext_selected);
                    }
                    this.historyView.getLayoutParams().height= screenHeight*1/8;
                    this.historyView.getLayoutParams().width= screenHeight*1/8;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.historyView.getLayoutParams();
                    params.setMargins((int)(10*d), (int)(2*d), (int)(10*d), 0);
                    this.historyTextView=txtView;
                    this.historyTextView.setVisibility(View.GONE);
                    // The first member's id becomes the filter before any tab fragment has been
                    // asked to filter.
                    selectedMemberId=historyView.getTag().toString();
                }

            }
            // The add-member entry is appended after all member entries, so it is always last in
            // the strip.
            addMemberOption();
            //Set RecordType if passed from parent
            if(getIntent().getStringExtra("RecordType")!=null){
                switch (getIntent().getStringExtra("RecordType")){
                    case "R":
                        fragmentId=0;
                        tabLayout.getTabAt(0).select();
                        break;
                    case "P":
                        fragmentId=1;
                        tabLayout.getTabAt(1).select();
                        break;
                    case "I":
                        fragmentId=2;
                        tabLayout.getTabAt(2).select();
                        break;
                    case "D":
                        fragmentId=3;
                        tabLayout.getTabAt(3).select();
                        break;

                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "setLayout");
            throw ex;
        }

    }

    /**
     * Appends an entry with the add-member picture at the larger 1/8 size and no tag, so
     * filterSelectedMemberRecords never matches it; a tap opens AddFamilyMemberActivity only while
     * the device is online, otherwise it shows the no-internet alert.
     */
    public void addMemberOption(){
        try{
            innerLayout=new LinearLayout(this);
            layoutMembers.addView(innerLayout);
            innerLayout.setGravity(Gravity.CENTER_VERTICAL);
            //code to add members
            layoutMembers.setGravity(Gravity.CENTER_VERTICAL);
            setinnerLayoutView();
            imageView=new CircularImageView(this);
            innerLayout.addView(imageView);
            setImageView();
            imageView.setImageResource(R.drawable.add_member);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            params.height= screenHeight*1/8;
            params.width= screenHeight*1/8;
            imageView.setLayoutParams(params);
            innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        viewLogEvent("addMemberOption.Click", Logger.LogType.Event, className, "addMemberOption.Click");
                        if(Common.IsInternetConnected(getBaseContext())){
                            Intent intent=new Intent(getBaseContext(), AddFamilyMemberActivity.class);
                            startActivity(intent);
                        }
                        else{
                            Common.showNoInternetAlert(RecordsActivity.this);
                        }

                    }
                    catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "addMemberOption.Click");
                        viewShowErrorAlert();
                    }

                }
            });
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"addMemberOption");
            throw ex;
        }

    }
    @Override
    public void showMessage(String message) {
        // Short toast; it is used for confirmations and for the "select a record" prompts.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Hands the member id to the current tab's fragment; when the adapter has no fragment for the
     * position yet, nothing is filtered.
     */
    public void filterRecords(String memberId){
        try{
            fragment=adapter.getFragment(tabLayout.getSelectedTabPosition());
            if (fragment != null) {
                switch (fragmentId) {
                    case 0:
                        ((ReportsView)fragment).filterRecords(memberId);
                        break;
                    case 1:
                        ((PrescriptionsView)fragment).filterRecords(memberId);
                        break;
                    case 2:
                        ((InvoicesView)fragment).filterRecords(memberId);
                        break;
                    case 3:
                        ((DietChartsView)fragment).filterRecords(memberId);
                        break;
                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"filterRecords");
            throw ex;
        }

    }
    public void setFloationButton(){
    }


    /**
     * Click handler for the ProvideAccess and ShareReports views. sharingType is set before any
     * dialog, since openMembersList's title and getViewSharingType depend on it, and both actions
     * need at least one ticked record.
     */
    public void OpenMemberList(View view) {
        try{
            viewLogEvent("OpenMemberList",Logger.LogType.Event,className,"OpenMemberList");
            switch (view.getId())
            {
                case R.id.ProvideAccess: {
                    sharingType= SharingType.Access;
                    if(recordIds!=null&&recordIds.size()>0)
                        openMembersList();
                    else
                        showMessage("Please select atleast one record.");
                    break;
                }
                case R.id.ShareReports: {
                    sharingType= SharingType.LinkSharing;
                    if(recordIds!=null&&recordIds.size()>0)
                        showShareOptions();
                    else
                        showMessage("Please select atleast one record.");
                    break;
                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "OpenMemberList");
            viewShowErrorAlert();
        }
    }

    /**
     * Offers two share forms for the ticked records: their links as plain text, one per line, or
     * one PDF file per record sent together with ACTION_SEND_MULTIPLE.
     */
    private void showShareOptions() {
        try{
            final CharSequence[] items = {"Share link", "Share pdf"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    try{
                        viewLogEvent("showShareOptions.Click", Logger.LogType.Event, className, "showShareOptions.Click");
                        switch (item) {
                            case 0: {
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Record Share");
                                String recordLinks = "";
                                for (int i = 0; i < recordIds.size(); i++) {
                                    // Each record link from Common is followed by the system line
                                    // separator, so three ticked records give three lines.
                                    recordLinks += Common.GetRecordLink(getBaseContext(), recordIds.get(i).toString()) + System.getProperty("line.separator");
                                }
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, recordLinks);
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                dialog.dismiss();
                                break;
                            }
                            case 1: {
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                                sharingIntent.setType("application/pdf");
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                for (int i = 0; i < recordIds.size(); i++) {
                                    // The second argument numbers files from 1, keeping names
                                    // apart for records of the same member, type and date.
                                    uris.add(Uri.fromFile(CreatePdfFromRecordId(recordIds.get(i).toString(), i + 1)));

                                }
                                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                    catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"showShareOptions.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"showShareOptions");
            throw ex;
        }

    }
    /**
     * Opens a dialog listing all members through MembersListViewAdapter. Ok sends the access
     * request only when at least one member is ticked, and Cancel drops the member selection; with
     * no members, only a toast is shown.
     */
    public void openMembersList(){
        try{
            if(Common.GetAllMembers(this,"").size()!=0){
                builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.list_common,null);
                listView = (ListView) dialogView.findViewById(R.id.list);
                memberAdapter = new MembersListViewAdapter(this,R.layout.member_list_item, Common.GetAllMembers(this,""));
                listView.setAdapter(memberAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showMessage("test");
                        // The dialog is kept in the alert field so this item click can dismiss it.
                        alert.dismiss();
                    }
                });
                builder.setView(dialogView)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    viewLogEvent("openMembersList.Click", Logger.LogType.Event, className, "openMembersList.Click");
                                    if(memberIds!=null&&memberIds.size()>0){
                                        recordsPresenter.sendReportAccessRequest();
                                    }
                                }
                                catch (Exception ex){
                                    viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "openMembersList.OKClick");
                                    viewShowErrorAlert();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                memberIds=null;
                                dialog.dismiss();
                            }
                        });
                // The title depends on sharingType as set by the button that opened the dialog.
                if(sharingType== SharingType.Access)
                    builder.setTitle("Provide access to");
                else
                    builder.setTitle("Share link with");
                alert = builder.create();
                alert.show();
                alert.setCancelable(true);
            }
            else
                showMessage("Please add family member to whom you want to privide access.");
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"openMembersList");
            throw ex;
        }

    }

    /**
     * Reads the default display's height in pixels into screenHeight; the member strip code
     * divides it for every size.
     */
    private void setDislplayMetrics() {
        try{
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            this.screenHeight = displaymetrics.heightPixels;
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"setDislplayMetrics");
            throw ex;
        }

    }
    /**
     * Returns true when storage read is held; otherwise it asks with code 13 and returns false,
     * and the answer arrives in onRequestPermissionsResult.
     */
    public Boolean getReadPermission() {
        if (Common.HasPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        }
        else {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    13);
            return false;
        }
    }

    /**
     * Uses the same code 13 as the read request, so both answers reach the same case in
     * onRequestPermissionsResult.
     */
    public Boolean getWritePermission() {
        if (Common.HasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        else {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    13);
            return false;
        }
    }


    /**
     * The camera writes to "mainPhoto.jpeg" in the app's external pictures folder, the same name
     * each time, and the result returns with code 100.
     */
    public void startCameraActivity() {
        try {
            File file = new File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "mainPhoto.jpeg");
            mImageUri = Uri.fromFile(file);
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(cameraintent, 100);
        } catch (Exception e) {
            viewLogEvent(e.getMessage(),Logger.LogType.Exception,className, "startCameraActivity");
            throw e;
        }

    }

    /**
     * Picks from the external image store, wrapped in a chooser; the result returns with code 101.
     */
    public void openGallery() {
        try{
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), 101);

        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "openGallery");
            throw ex;
        }

    }
    /**
     * Shows the six avatar views, all sharing one listener type; the dialog is stored in alert so
     * that listener can close it.
     */
    public void showAllAvatars(){
        try{
            this.builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.layout_avatars,null);
            int[] ids = new int [] {R.id.Avatar1,R.id.Avatar2,R.id.Avatar3,R.id.Avatar4,R.id.Avatar5,R.id.Avatar6};
            for(int id:ids){
                dialogView.findViewById(id).setOnClickListener(new AvatarClickListener());
            }
            builder.setView(dialogView);
            builder.setTitle("Select Avatar.");
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"showAllAvatars");
            throw ex;
        }

    }
    /**
     * Closes the avatar dialog, shows the avatar resource that Common.GetAvatar returns for the
     * clicked view's tag, takes its bitmap from the drawable, and sends it through the same
     * presenter call as a cropped photo.
     */
    private class AvatarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try{
                viewLogEvent("AvatarClickListener.Click", Logger.LogType.Event, className, "AvatarClickListener.Click");
                alert.dismiss();
                // imageTaken is set before updateLoggedInUserPhoto so the avatar is encoded like a
                // cropped photo.
                imageTaken=1;
                loggedInUserImage.setImageResource(Common.GetAvatar(view.getTag().toString()));
                bitmap=((BitmapDrawable)loggedInUserImage.getDrawable()).getBitmap();
                recordsPresenter.updateLoggedInUserPhoto();

            }
            catch (Exception ex){
                viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"AvatarClickListener.Click");
                throw ex;
            }
        }
    }
    /**
     * Same tab-to-letter mapping as getViewSelectedRecordType, but it returns "R" when no fragment
     * is found or the lookup fails, so the add-record screen always gets a type.
     */
    public String getRecordType(){
        try{

            fragment=adapter.getFragment(tabLayout.getSelectedTabPosition());
            if (fragment != null) {
                switch (fragmentId) {
                    case 0:
                        return "R";
                    case 1:
                        return "P";
                    case 2:
                        return "I";
                    case 3:
                        return "D";

                }
            }
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"getRecordType");
        }
        return "R";
    }
    /**
     * Decodes the record's Base64 PDF from Common and writes it to the external pictures folder,
     * replacing any file of that name. The name is the member's first name, the record type, the
     * count and the report date, for example first name, type, 2 and date joined with underscores
     * before ".pdf".
     */
    public File CreatePdfFromRecordId(String recordId,int reportCount){
        File file = null;
        try{
            // The record type used for the lookup and the file name is that of the current tab,
            // read through getViewSelectedRecordType.
            String encodedPDF=Common.GetRecordPDFString(this,recordId,getViewSelectedRecordType());
            file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),Common.GetMemberNameFromRecordId(RecordsActivity.this,recordId).split(" ")[0]+"_"+Common.getRecordType(getViewSelectedRecordType())+"_"+reportCount+"_"+Common.GetReportDate(this,recordId) +".pdf");
            byte[] pdfAsBytes = Base64.decode(encodedPDF, 0);
            FileOutputStream os = new FileOutputStream(file, false);
            try {
                os.write(pdfAsBytes);
                os.flush();
            } finally {
                // Any exception is logged and passed on to the caller; the stream is closed on
                // every path.
                os.close();
            }
        }catch (Exception e)
        {
            viewLogEvent(e.getMessage(),Logger.LogType.Exception,className,"CreatePdfFromRecordId");
            // Failures are logged and wrapped in a RuntimeException, which the share dialog's
            // catch turns into the error alert.
            throw new RuntimeException(e);
        }
        return file;
    }
    /**
     * Each of the four floating buttons gets its own instance of the same listener, which tells
     * them apart by view id.
     */
    public void setFloatingButtonActions(){
        findViewById(R.id.FloatShareRecord).setOnClickListener(new FloatingActionButtonClickListener());
        findViewById(R.id.FloatDeleteRecord).setOnClickListener(new FloatingActionButtonClickListener());
        findViewById(R.id.FloatAddNewRecord).setOnClickListener(new FloatingActionButtonClickListener());
        findViewById(R.id.ProvideAccessRecord).setOnClickListener(new FloatingActionButtonClickListener());
    }
    /**
     * Collapses the floating menu, then acts on the tapped button's id. Add starts
     * CameraRecordActivity with the selected member and tab type, while access, delete and share
     * first need at least one ticked record.
     */
    private class FloatingActionButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try{

                if (fabMenu.isExpanded()) {
                    fabMenu.collapse();
                }
                viewLogEvent("FloatingActionButtonClick", Logger.LogType.Event, className, "FloatingActionButtonClick");
                switch (v.getId()) {
                    case R.id.FloatAddNewRecord:{
                        try {
                            viewLogEvent("setFloationButton", Logger.LogType.Event, className, "setFloationButton");
                            Intent intent=new Intent(getBaseContext(),CameraRecordActivity.class);
                            // The new record is tied to the member currently selected in the strip
                            // and to the current tab's record type.
                            intent.putExtra("MemberId",selectedMemberId);
                            intent.putExtra("RecordType",getRecordType());
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                        catch (Exception ex){
                            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "setFloationButton");
                            viewShowErrorAlert();
                        }
                        break;
                    }
                    case R.id.ProvideAccessRecord:
                    {
                        sharingType= SharingType.Access;
                        if(recordIds!=null&&recordIds.size()>0)
                            openMembersList();
                        else
                            showMessage("Please select a record by long pressing it.");
                        break;
                    }
                    case R.id.FloatDeleteRecord:
                    {
                        sharingType= SharingType.Access;
                        if(recordIds!=null&&recordIds.size()>0)
                            DeleteRecords();
                        else
                            showMessage("Please select a record by long pressing it.");
                        break;
                    }
                    case R.id.FloatShareRecord:
                    {
                        sharingType= SharingType.LinkSharing;
                        if(recordIds!=null&&recordIds.size()>0)
                            showShareOptions();
                        else
                            showMessage("Please select a record by long pressing it.");
                        break;
                    }
                }
                // The menu is collapsed again after the action, whatever branch ran.
                FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.FloatMenu);
                menuMultipleActions.collapse();
            }
            catch (Exception ex){
                viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className, "FloatingActionButtonClick");
                viewShowErrorAlert();
            }
        }
    }
}
