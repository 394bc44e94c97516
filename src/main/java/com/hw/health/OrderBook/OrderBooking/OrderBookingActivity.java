/*
 * Runs the order-booking screen: a TabLayout over a paged set of fragments for choosing tests and
 * entering details, a strip of family-member tiles for choosing who is booked, a navigation
 * drawer, and a chain of dialogs that ends at the checkout activity. The activity implements
 * OrderBookingView, so the presenter reads its state through the getView* getters and calls back
 * into populateExtraPackages, showProgress and hideProgress. Next on the second tab saves both
 * fragments, asks the presenter for extra tests, and then runs populateExtraPackages,
 * showExtraPackages, assignMembersToPackages, saveExtraPackages and goToCheckoutActivity in turn.
 * fragmentId, selectedMemberId, historyView, tabChanged and the reused builder/alert pair are
 * shared by the tab, member-tile, dialog and drawer handlers. onCreate must measure the screen and
 * wire the toolbar before the tabs and member strip are built, because both depend on those
 * values.
 */
package com.hw.health.OrderBook.OrderBooking;

import HelperClasses.AutoResizeTextView;
import HelperClasses.CircularImageView;
import HelperClasses.MemberInfo;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.Logger.LogType;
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
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.AddFamilyMember.AddFamilyMemberActivity;
import com.hw.health.HealthApplication;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyAccount.MyAccountActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.MyHome.MyHomeActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.CheckOut.CheckOutActivity;
import com.hw.health.OrderBook.HealthTests.HealthTestsView;
import com.hw.health.OrderBook.PersonalDetails.PersonalDetailsView;
import com.hw.health.OrderBook.PickupDetails.PickupDetailsView;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.hw.health.ToolbarClickListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBookingActivity extends AppCompatActivity implements OrderBookingView, MyConstants,
        NavigationView.OnNavigationItemSelectedListener, DatePickerDialog.OnDateSetListener {
    /**
     * Tag passed as the class argument of every viewLogEvent call, so logged exceptions name this
     * screen.
     */
    final String className = "OrderBookingActivity";
    CustomViewPager viewPager;
    OrderBookingFragmentAdapter adapter;
    TabLayout tabLayout;
    DrawerLayout drawer;
    TextView txtToolbarText, txtNotificationCount, txtCartCount;
    OrderBookingPresenter orderBookingPresenter;
    /**
     * viewType is 0 when the member tile just built shows a photo and 1 when it shows a letter
     * circle; setLayout reads it when choosing which view to highlight. screenHeight, in pixels,
     * sets the size of every member tile.
     */
    int viewType, screenHeight;
    View header;
    CircularImageView imageView;
    AutoResizeTextView txtView;
    TextView txtletterView;
    /**
     * historyTextView and historyView hold the name label and avatar of the member tile that is
     * currently highlighted. loadSelectedUser uses them to shrink the old tile and show its label
     * again before highlighting the new one.
     */
    TextView historyTextView;
    View historyView;
    /**
     * The order id is the clock time in milliseconds when the activity is constructed.
     * getViewOrderId returns it, and the cancel dialog passes it to Common.ClearOrders.
     */
    String orderId = Long.toString(Calendar.getInstance().getTimeInMillis());
    LinearLayout layoutMembers, innerLayout;
    ImageView loggedInUserImage;
    Uri mImageUri;
    /**
     * Set to 1 once bitmap holds a newly cropped photo or a chosen avatar.
     * getViewLoggerInUserPhoto encodes the bitmap only when this flag is 1.
     */
    int imageTaken = 0;
    Bitmap bitmap;
    /**
     * Master-account member id copied in setDrawerUserImage; it stays 0 until that method runs.
     */
    int loggerInUserId = 0;
    /**
     * The first onResume follows onCreate, which has already drawn the drawer photo through
     * setDrawerLayout. This flag skips that redundant reload once, so later resumes still pick up
     * photo changes made in other screens.
     */
    Boolean firstTime = true;
    /**
     * True when the member-info dialog was raised by switching to the second tab, which edits the
     * logged-in customer. False when it was raised by tapping a member tile. It stays null until
     * either event happens, and it decides which member getViewSelectedMemberInfoId returns and
     * what Save and Cancel do.
     */
    private Boolean tabChanged;
    View assignPackagesView;
    AddMoreTestsListAdapter extraTestsAdapter;
    ListView lv_ExtraPackages, lv_AssignPackages;
    ArrayList<SelectedPackageItem> selectedPackages;
    AssignPackagesListAdapter assignPackagesAdapter;
    /**
     * Tag of the highlighted member tile, which is that member's id. It stays "0" until setLayout
     * preselects the first member.
     */
    String selectedMemberId = "0";
    Calendar dobCalendar;
    private DatePickerDialog dob;
    float density;
    EditText etxtName, etxtEmail, etxtNumber, etxtDob;
    RadioButton rbMale, rbFemale;
    HealthApplication application;
    Tracker analyticsTracker;
    View extraPackagesView;
    private View selectedMemberView;
    /**
     * selectedDrawerItem is the menu id picked in the drawer, or 0 for none; it is acted on only
     * after the drawer closes. fragmentId is the tab actually shown in the pager, which can lag
     * the TabLayout selection when onTabSelected blocks a switch.
     */
    int selectedDrawerItem = 0, fragmentId = 0;
    Toolbar toolbar;
    /**
     * Marks that the cancel confirmation came from a drawer choice, so confirming it opens that
     * destination instead of just closing this screen.
     */
    Boolean drawerClicked = false;
    /**
     * Running total of the extra packages ticked in the upsell dialog.
     * updateExtraPackageTotalPrice adjusts it, and 0 means nothing extra was chosen.
     */
    int extraPackagesPrice = 0;
    /**
     * Format written into the date-of-birth field; for example 5 March 1990 becomes "1990-03-05".
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * builder and alert are shared by every dialog this screen shows, so alert always refers to
     * the most recently created one. Each dialog's button handlers dismiss alert and therefore
     * depend on no other dialog being built in the meantime.
     */
    AlertDialog.Builder builder;
    AlertDialog alert;
    private String incompleteInfoMemberId;
    MemberInfo selectedMemberInfo;
    private CoordinatorLayout mCoordinator;
    private LinearLayout noInternetContainer;
    private RelativeLayout tapToRetryViewContainer;
    /**
     * Records whether the last connectivity check failed. The drawer-close handler reads it
     * together with a fresh check to decide whether to ask before leaving.
     */
    private boolean isOffline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // initialize your Application class.
            application = (HealthApplication) getApplication();
            // Obtain the shared Tracker instance.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Order Booking", LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_orderbooking);
            density = getResources().getDisplayMetrics().density;
            // Starts the Crashlytics crash reporter through Fabric for this activity.
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // This call replaces the mode set on the line above, so the final mode both keeps the
            // keyboard hidden on entry and pans the window when a field takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            setToolbarEvents();
            orderBookingPresenter = new OrderBookingPresenterImpl(this);

            noInternetContainer = (LinearLayout) findViewById(R.id.NoInternetContainer);
            tapToRetryViewContainer = (RelativeLayout) findViewById(R.id.TapToRetryViewContainer);
            // The screen height must be read before renderSavedAddressDetailView builds the member
            // strip, because every tile size is a fraction of it.
            setDislplayMetrics();
            // Runs after setSupportActionBar because the drawer toggle is bound to the toolbar. It
            // also locates loggedInUserImage, which onActivityResult and the avatar listener write
            // to later.
            setDrawerLayout();
            dobCalendar = Calendar.getInstance();
            // The retry banner re-runs the same connectivity check, so the tabs and member strip
            // are built only once the device is back online.
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderSavedAddressDetailView();
                }
            });
            renderSavedAddressDetailView();

            // A non-empty list of current order ids means a cart survived from an earlier visit.
            // The user is offered a choice between discarding it and continuing with it.
            if (Common.GetCurrentOrderIds(this).length() != 0) {
                showOrderCartDialog(this, "Cart", "You have selected package previously, Discard?", 0);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    /**
     * type 0 gives a dialog that can be cancelled by touching outside, type 1 one that cannot, and
     * any other value also hides the Continue button so Discard is the only way out. Discard
     * clears the saved orders and restarts this activity from scratch, which rebuilds the tabs
     * with an empty cart.
     */
    public void showOrderCartDialog(Activity context, String title, String message, int type) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_message);
        dialog.findViewById(R.id.viewSeperation).setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) dialog.findViewById(R.id.titleTV);
        title_tv.setText(title);
        TextView txtAlertTex = (TextView) dialog.findViewById(R.id.tv_AlertText);
        txtAlertTex.setText(message);
        TextView okButton = (TextView) dialog.findViewById(R.id.OkButton);
        okButton.setText("Discard");
        TextView cancelButton = (TextView) dialog.findViewById(R.id.CancelButton);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("Continue");
        // if button is clicked, close the custom dialog
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Common.ClearOrders(context, "0");
                    // A fresh instance is started and this one finished, so all fields, the
                    // adapter and the member strip are rebuilt with the cleared cart.
                    startActivity(new Intent(OrderBookingActivity.this, OrderBookingActivity.class));
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "AddMemberOrder.Click");
                    viewShowErrorAlert();
                }
                dialog.cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        if (type == 0) {
            dialog.setCancelable(true);
        } else if (type == 1) {
            dialog.setCancelable(false);
        } else {
            cancelButton.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        // Every key press is consumed by returning true, and Back cancels the dialog explicitly.
        // As a result Back closes it even when setCancelable(false) was applied.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // if back button of phone is clicked, cancel the dialog
                    dialog.cancel();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * When online it hides the no-internet banner and builds the tabs and member strip. When
     * offline it only shows the banner, and the tap-to-retry container calls this method again.
     */
    private void renderSavedAddressDetailView() {
        if (Common.IsInternetConnected(this)) {
            noInternetContainer.setVisibility(View.GONE);
            isOffline = false;
            setLayoutControls();
        } else {
            isOffline = true;
            noInternetContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the Home, Notification and cart icons to the shared ToolbarClickListener and fills in
     * their badges. An exception is logged and rethrown, so onCreate's handler shows the error
     * alert.
     */
    private void setToolbarEvents() {
        try {
            txtToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
            txtToolbarText.setText("BOOK AN ORDER");
            txtNotificationCount = (TextView) findViewById(R.id.tv_NotificationCount);
            txtCartCount = (TextView) findViewById(R.id.tv_CartSize);

            findViewById(R.id.Home).setOnClickListener(new ToolbarClickListener(this));
            findViewById(R.id.Notification).setOnClickListener(new ToolbarClickListener(this));
            findViewById(R.id.CartContainer).setOnClickListener(new ToolbarClickListener(this));

            updateNotificationAndCartCount();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setToolbarEvents");
            throw ex;
        }
    }

    /**
     * The notification badge appears only when the count is not "0". The cart badge shows how many
     * comma-separated order ids are stored; for example "12,15" splits into 2 entries and shows
     * "2", and an empty string hides the badge.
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

    @Override
    public String getViewOrderId() {
        return orderId;
    }

    /**
     * On the first tab Next selects the second tab, which passes through onTabSelected and may be
     * blocked by the member-info check. On the second tab Next needs at least one package chosen
     * in the tests fragment. It then saves both fragments and asks the presenter for extra tests,
     * which later calls populateExtraPackages. Any other tab index does nothing.
     */
    @Override
    public void nextClick() {
        try {
            Fragment fragment = adapter.getFragment(tabLayout.getSelectedTabPosition());

            if (fragment != null) {
                switch (fragmentId) {
                    case 0:
                        if (fragment != null) {
                            tabLayout.getTabAt(fragmentId + 1).select();
                        }
                        break;
                    case 1:
                        fragment = adapter.getFragment(0);
                        if (fragment != null) {
                            if (((HealthTestsView) fragment).IsPackageSelected()) {
                                createOrder();
                                orderBookingPresenter.getExtraTests();
                            } else {
                                showMessage("Please select a test to continue.");
                            }
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "nextClick");
            throw ex;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 100 for the camera capture, 101 for the gallery pick and 102 for the
        // crop step. Results other than RESULT_OK are ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 100:
                        // The camera wrote the photo to mImageUri, chosen in startCameraActivity,
                        // so that file is handed to the crop intent.
                        Intent cropintent = Common.GetCropIntent(mImageUri);
                        startActivityForResult(cropintent, 102);
                        break;
                    case 101:
                        if (data != null) {
                            // Get the Image from data
                            Uri selectedImage = data.getData();
                            // The gallery result is first resolved to a usable file Uri through
                            // Common.GetPickedImageUri, and then cropped.
                            cropintent = Common.GetCropIntent(Common.GetPickedImageUri(this, selectedImage));
                            startActivityForResult(cropintent, 102);
                        }
                        break;
                    case 102:
                        if (data != null) {
                            imageTaken = 1;
                            // A crop result may return the image as a "data" bitmap extra or as a
                            // file Uri, so both are handled. imageTaken is set first so the
                            // presenter's photo read will encode this bitmap.
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                bitmap = extras.getParcelable("data");
                                loggedInUserImage.setImageBitmap(bitmap);
                            } else {
                                String image_path = data.getData().getPath();
                                bitmap = BitmapFactory.decodeFile(image_path);
                                loggedInUserImage.setImageBitmap(bitmap);
                            }
                            // The presenter sends the new photo, reading it back through
                            // getViewLoggerInUserPhoto. The temporary camera file is then deleted
                            // because it is no longer needed.
                            orderBookingPresenter.updateLoggedInUserPhoto();
                            if (mImageUri != null) {
                                File f = new File(mImageUri.getPath());
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onActivityResult");
            viewShowErrorAlert();
        }
    }

    /**
     * Persists the current state of both fragments: the selected packages from the first and the
     * details from the second. A fragment that the adapter has not created is skipped.
     */
    public void createOrder() {
        try {
            Fragment fragment = adapter.getFragment(0);
            if (fragment != null) {
                ((HealthTestsView) fragment).saveSelectedPackages();
            }

            fragment = adapter.getFragment(1);
            if (fragment != null) {
                ((PickupDetailsView) fragment).savePickupDetails();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "createOrder");
            throw ex;
        }
    }

    /**
     * Shows the upsell list built by populateExtraPackages. The running total is reset to 0
     * because the adapter's +/- buttons adjust it through updateExtraPackageTotalPrice. The dialog
     * is not cancelable, so the user must choose either Add or Not now.
     */
    public void showExtraPackages() {
        try {
            builder = new AlertDialog.Builder(OrderBookingActivity.this);
            extraPackagesView = this.getLayoutInflater().inflate(R.layout.layout_whynottry, null);
            extraPackagesPrice = 0;
            lv_ExtraPackages = (ListView) extraPackagesView.findViewById(R.id.ListExtraPackages);
            lv_ExtraPackages.setAdapter(extraTestsAdapter);

            extraPackagesView.findViewById(R.id.AddPackage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alert.dismiss();
                        // A total of 0 means no extra package was ticked, so there is nothing to
                        // assign and the flow goes straight to checkout.
                        if (extraPackagesPrice != 0) {
                            showProgress();
                            assignMembersToPackages();
                        } else {
                            goToCheckoutActivity();
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "AddExtraPackages.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            extraPackagesView.findViewById(R.id.NotNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alert.dismiss();
                        goToCheckoutActivity();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "NotNow.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            builder.setView(extraPackagesView);
            alert = builder.create();
            alert.show();
            alert.setCancelable(false);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showExtraPackages");
            throw ex;
        }
    }

    /**
     * Expands the ticked extras and, when the cart holds more than one member's order, shows a
     * dialog for assigning each package to a member. With a single member,
     * populateSelectedPackages saves and navigates by itself, so no dialog is built here.
     * hideProgress closes the spinner shown by the Add button.
     */
    public void assignMembersToPackages() {
        try {
            builder = new AlertDialog.Builder(OrderBookingActivity.this);
            assignPackagesView = this.getLayoutInflater().inflate(R.layout.layout_assign_members, null);
            lv_AssignPackages = (ListView) assignPackagesView.findViewById(R.id.ListSelectedPackages);
            populateSelectedPackages();
            if (Common.GetCurrentOrderIds(OrderBookingActivity.this).split(",").length > 1) {
                lv_AssignPackages.setAdapter(assignPackagesAdapter);
                assignPackagesView.findViewById(R.id.OnPackagesAssigned).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            alert.dismiss();
                            // saveExtraPackages reads the pairings through
                            // getViewAssignedPackages, so the dialog must still hold its adapter
                            // when this runs.
                            orderBookingPresenter.saveExtraPackages();
                            goToCheckoutActivity();
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), LogType.Exception, className, "OnPackagesAssigned.Click");
                            viewShowErrorAlert();
                        }
                    }
                });

                builder.setView(assignPackagesView);
                hideProgress();
                alert = builder.create();
                alert.show();
                alert.setCancelable(true);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showExtraPackages");
            throw ex;
        }
    }

    /**
     * Turns each extra test into one SelectedPackageItem per unit of its count; for example a test
     * with count 2 yields two items, each of which can go to a different member. With only one
     * order id in the cart, every item is given that member's id and the flow saves and moves to
     * checkout immediately.
     */
    private void populateSelectedPackages() {
        try {
            selectedPackages = new ArrayList<>();
            SelectedPackageItem selectedPackageItem;
            for (int i = 0; i < extraTestsAdapter.extraTests.size(); i++) {
                ExtraTestItem extraTestItem = extraTestsAdapter.extraTests.get(i);
                if (extraTestItem.getTestCount() > 0) {
                    for (int z = 0; z < extraTestItem.getTestCount(); z++) {
                        selectedPackageItem = new SelectedPackageItem();
                        selectedPackageItem.setTestName(extraTestItem.getTestName());
                        selectedPackageItem.setTestId(extraTestItem.getTestId());
                        selectedPackageItem.setTestPrice(extraTestItem.getTestPrice());
                        selectedPackageItem.setTestType(extraTestItem.getTestType());
                        selectedPackages.add(selectedPackageItem);
                    }
                }
            }
            if (Common.GetCurrentOrderIds(OrderBookingActivity.this).split(",").length > 1) {
                assignPackagesAdapter = new AssignPackagesListAdapter(this, R.layout.health_test_list_item, selectedPackages, this);
            } else {
                for (int i = 0; i < selectedPackages.size(); i++) {
                    selectedPackageItem = selectedPackages.get(i);
                    selectedPackageItem.setSelectedMemberId(Common.GetCurrentOrderIds(OrderBookingActivity.this).split(",")[0]);
                }
                orderBookingPresenter.saveExtraPackages();
                hideProgress();
                goToCheckoutActivity();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "populateSelectedPackages");
            throw ex;
        }
    }

    /**
     * increaseOrDecrease true adds the price and false subtracts it. A subtraction that would take
     * the total below zero is skipped, so with a total of 500 a decrease of 800 leaves 500. An
     * empty price only refreshes the label. A non-numeric price throws from parseInt, which is
     * logged and rethrown.
     */
    @Override
    public void updateExtraPackageTotalPrice(String pkgPrice, Boolean increaseOrDecrease) {
        try {
            if (!pkgPrice.equals("")) {
                if (increaseOrDecrease) {
                    extraPackagesPrice = extraPackagesPrice + Integer.parseInt(pkgPrice);
                } else {
                    if (extraPackagesPrice >= Integer.parseInt(pkgPrice)) {
                        extraPackagesPrice = extraPackagesPrice - Integer.parseInt(pkgPrice);
                    }
                }
            }
            ((TextView) extraPackagesView.findViewById(R.id.AddExtraPackages)).setText("Add(" + '\u20B9' + extraPackagesPrice + ")");
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "updateExtraPackageTotalPrice");
            throw ex;
        }
    }

    /**
     * Builds the pager and tabs, then the member strip through setLayout. An offscreen limit of 2
     * keeps all three pages alive, so adapter.getFragment can reach pages that are not on screen.
     */
    public void setLayoutControls() {
        try {
            tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            viewPager = (CustomViewPager) findViewById(R.id.viewPager);
            viewPager.setOffscreenPageLimit(2);
            viewPager.clearOnPageChangeListeners();
            adapter = new OrderBookingFragmentAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Moving to the second tab while the logged-in customer is booked in the tests
            // fragment requires that customer's info to be complete. If it is incomplete, the info
            // dialog opens with tabChanged true and the pager stays where it was; the dialog's
            // Save or Cancel then moves the pager or reselects the first tab.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        tabChanged = true;
                        Boolean switchTab = true;
                        if (tab.getPosition() == 1) {
                            if (adapter.getFragment(0) != null) {
                                if (((HealthTestsView) adapter.getFragment(0)).IsLoggedInCustomerBooked()) {
                                    if (!Common.IsMemberInfoComplete(getBaseContext(), Integer.toString(Common.getCustomerId(getBaseContext()))).item1) {
                                        showMemberDetails(Common.IsMemberInfoComplete(getBaseContext(), Integer.toString(Common.getCustomerId(getBaseContext()))).item2);
                                        switchTab = false;
                                    }
                                }
                            }
                        }
                        if (switchTab) {
                            fragmentId = tab.getPosition();
                            viewPager.setCurrentItem(tab.getPosition());
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "tabLayout.onTabSelected");
                        throw ex;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            setLayout();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Sets up the drawer toggle, the header and the member photo. The wallet item title shows the
     * "WalletBalance" integer stored in TinyDB, the header shows only the first word of the
     * customer name, and a transparent scrim leaves the content undimmed while the drawer is open.
     */
    private void setDrawerLayout() {
        try {
            mCoordinator = (CoordinatorLayout) findViewById(R.id.rootCoordinator);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            MenuItem nav_wallet = navigationView.getMenu().findItem(R.id.nav_wallet);
            nav_wallet.setTitle("WALLET ( \u20B9" + TinyDB.getInstance().getInt("WalletBalance") + " )");
            header = navigationView.getHeaderView(0);
            ((TextView) header.findViewById(R.id.UserName)).setText(Common.GetCustomerName(this).split(" ")[0]);
            ((TextView) header.findViewById(R.id.UserMobileNo)).setText(Common.GetCustomerMobileNumber(this));
            header.findViewById(R.id.DrawerHeaderLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getBaseContext(), MyAccountActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "DrawerHeaderLayout.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            loggedInUserImage = (ImageView) header.findViewById(R.id.LoginUserImage);
            navigationView.setItemIconTintList(null);
            drawer.setScrimColor(Color.TRANSPARENT);
            setDrawerUserImage();
            setDrawerListener();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setDrawerLayout");
            throw ex;
        }
    }

    /**
     * Only records the chosen item and closes the drawer. The action runs in onDrawerClosed so
     * that a pending order can be confirmed for cancellation first. Returning true keeps the item
     * shown as selected.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        try {
            int id = item.getItemId();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            selectedDrawerItem = id;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onNavigationItemSelected");
            viewShowErrorAlert();
        }
        return true;
    }

    /**
     * Refreshes the badges on every resume, because other screens may change notifications or the
     * cart. The drawer photo is reloaded on every resume except the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            updateNotificationAndCartCount();
            if (!firstTime) {
                setDrawerUserImage();
            }
            firstTime = false;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onResume");
            viewShowErrorAlert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 15 follows a camera request and starts the capture. Code 17 follows a
        // call-permission request from the drawer and places the call.
        switch (requestCode) {
            case 15:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCameraActivity();
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                break;
            // Both storage requests use code 13. After the read grant, getWritePermission either
            // confirms write access and opens the gallery, or asks for it with code 13 again, and
            // this branch then opens the gallery on that grant.
            case 13:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (getWritePermission()) {
                            openGallery();
                        }
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                break;
            case 14:
                try {
                    if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        if (getReadPermission()) {
                            openGallery();
                        }
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                break;
            case 17:
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                break;
        }
    }

    /**
     * When online, Back on the first tab shows the cancel prompt only when the tests fragment's
     * clearSearchBox returns true. On the second or third tab Back selects the previous tab, which
     * runs the same onTabSelected checks. Offline, or for any other tab index, the screen simply
     * closes. If an error occurs the screen still closes, after the error alert is shown.
     */
    @Override
    public void onBackPressed() {
        try {
            if (Common.IsInternetConnected(this)) {
                if (fragmentId == 0) {
                    if (adapter.getFragment(tabLayout.getSelectedTabPosition()) != null) {
                        if (((HealthTestsView) adapter.getFragment(tabLayout.getSelectedTabPosition())).clearSearchBox()) {
                            showCancelOrderMessage();
                        }
                    }
                } else if (fragmentId == 1 || fragmentId == 2) {
                    tabLayout.getTabAt(fragmentId - 1).select();
                } else {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            } else {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onBackPressed");
            finish();
            viewShowErrorAlert();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Yes clears the orders stored under this screen's orderId and closes the screen, then opens
     * the drawer destination when the prompt came from the drawer. No forgets the drawer choice,
     * so a later drawer close with nothing picked does not prompt again.
     */
    public void showCancelOrderMessage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Cancel Order?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Common.ClearOrders(getBaseContext(), getViewOrderId());
                                dialog.dismiss();
                                finish();
                                if (drawerClicked) {
                                    openRequestedActivity();
                                } else {
                                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                                }
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), LogType.Exception, className, "CancelOrder.Yes.Click");
                                viewShowErrorAlert();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                drawerClicked = false;
                                selectedDrawerItem = 0;
                                dialog.dismiss();
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), LogType.Exception, className, "CancelOrder.No.Click");
                                viewShowErrorAlert();
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showCancelOrderMessage");
            viewShowErrorAlert();
        }
    }

    /**
     * Opens the screen for selectedDrawerItem and resets drawerClicked. Reminders opens the
     * summary when any reminders exist and the setup screen otherwise. Call dials at once when the
     * permission is held and otherwise requests it with code 17, dialing from
     * onRequestPermissionsResult. About opens the chat.
     */
    public void openRequestedActivity() {
        try {
            drawerClicked = false;
            if (selectedDrawerItem == R.id.nav_family) {
                Intent intent = new Intent(getBaseContext(), MyFamilyActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_records) {
                Intent intent = new Intent(getBaseContext(), RecordsActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_orders) {
                Intent intent = new Intent(getBaseContext(), TrackOrdersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_reminders) {
                Intent intent;
                if (Common.GetReminderCount(getBaseContext()) != 0) {
                    intent = new Intent(getBaseContext(), ReminderSummaryActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), ReminderActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_healthTrends) {
                Intent intent = new Intent(getBaseContext(), MyHomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_notifications) {
                Intent intent = new Intent(getBaseContext(), NewNotificationsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_wallet) {
                Intent intent = new Intent(getBaseContext(), ContainerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_call) {
                if (Common.HasPermission(this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                }
            } else if (selectedDrawerItem == R.id.nav_query) {
                startActivity(new Intent(this, SubmitQueryActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (selectedDrawerItem == R.id.nav_about) {

                buttonPreSetData();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "openRequestedActivity");
            throw ex;
        }
    }

    /**
     * Starts a Zopim chat with the visitor already identified. The name is sent as the customer
     * name followed by the id in parentheses, for example "Name ( 42 )" for id 42. Every pre-chat
     * form field is marked not required.
     */
    public void buttonPreSetData() {
        String userDetail=Common.GetCustomerName(this) + " ( "+Common.getCustomerId(this)+" )";
        String emailID=Common.GetCustomerEmail(this);
        VisitorInfo visitorInfo=new VisitorInfo.Builder().email(emailID).name(userDetail).build();
        ZopimChat.setVisitorInfo(visitorInfo);


        PreChatForm preChatForm=new PreChatForm
                .Builder().name(PreChatForm.Field.NOT_REQUIRED).email(PreChatForm.Field.NOT_REQUIRED)
                .phoneNumber(PreChatForm.Field.NOT_REQUIRED).department(PreChatForm.Field.NOT_REQUIRED)
                .message(PreChatForm.Field.NOT_REQUIRED).build();
        ZopimChat.SessionConfig session=new ZopimChat.SessionConfig().preChatForm(preChatForm);
        ZopimChatActivity.startActivity(this,session);
        ZopimChat.trackEvent("Started chat with pre-set visitor information");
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
        BitmapUtils.snackMessage(mCoordinator, message);
    }

    @Override
    public void viewLogEvent(String message, LogType logType, String className, String functionName) {
        // All logging goes through the analytics tracker obtained in onCreate.
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Returns the current bitmap as Base64 text of a JPEG at quality 50, or an empty string when
     * no new photo or avatar was chosen.
     */
    @Override
    public String getViewLoggerInUserPhoto() {
        String photo = "";
        try {
            if (imageTaken == 1) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                photo = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "getViewLoggerInUserPhoto");
            throw ex;
        }
        return photo;
    }

    @Override
    public Integer getViewLoggedInUserId() {
        return loggerInUserId;
    }

    /**
     * A new helper is built on every call; the caller receives it as its own instance.
     */
    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(this);
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    /**
     * Reads the master account's member id and encoded photo. The default avatar is shown when the
     * id is 0 or the photo string is empty, and otherwise the photo is decoded. Tapping the image
     * opens the photo options, and loggerInUserId is refreshed on each call.
     */
    @Override
    public void setDrawerUserImage() {
        try {
            Tuple<Integer, String> masterAccount = Common.GetMasterAccountMemberPhoto(this);
            loggerInUserId = masterAccount.item1;
            if (masterAccount.item1 == 0 || masterAccount.item2.toString().equals("")) {
                loggedInUserImage.setImageResource(R.drawable.avatar1);
            } else {
                loggedInUserImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(masterAccount.item2.toString()));
            }

            loggedInUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageSelectOptions();
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setDrawerUserImage");
            throw ex;
        }
    }


    /**
     * Stores the display height in pixels, the base for every tile size; for example a 1920-pixel
     * screen gives tiles of 1920/11 = 174 px.
     */
    private void setDislplayMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
    }

    /**
     * Works on whichever LinearLayout innerLayout holds at the moment, so it must run after that
     * layout has been added to its parent. The layout params exist, as LinearLayout params, only
     * once the view is attached to the LinearLayout parent.
     */
    private void setinnerLayoutView() {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            innerLayout.setLayoutParams(layoutParams);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setinnerLayoutView");
            throw ex;
        }
    }

    /**
     * Sizes the newest member photo to a square of screenHeight/11. Margins are given in dp and
     * converted with the density, so 10 dp becomes 30 px at density 3.
     */
    private void setImageView() {
        try {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (screenHeight * 1) / 11;
            layoutParams.height = (screenHeight * 1) / 11;
            layoutParams.setMargins((int) (10 * density), (int) (5 * density), (int) (10 * density), 0);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setImageView");
            throw ex;
        }
    }

    /**
     * Sizes the newest letter tile like a photo tile and styles it as a white letter centered on a
     * red circle background.
     */
    private void setLetterView() {
        try {

            float density = getResources().getDisplayMetrics().density;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtletterView.getLayoutParams();

            layoutParams.width = (screenHeight * 1) / 11;
            layoutParams.height = (screenHeight * 1) / 11;
            layoutParams.setMargins((int) (10 * density), (int) (5 * density), (int) (10 * density), 0);
            layoutParams.gravity = Gravity.CENTER;

            txtletterView.setLayoutParams(layoutParams);
            txtletterView.setBackgroundResource(R.drawable.bg_red);
            txtletterView.setGravity(Gravity.CENTER);
            txtletterView.setTextColor(Color.WHITE);


        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setLetterView");
            throw ex;
        }
    }

    /**
     * The name label fills the column width under the avatar, with 5 dp side margins.
     */
    private void setTextView() {
        try {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
            txtView.setLayoutParams(layoutParams);
            txtView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setTextView");
            throw ex;
        }
    }

    /**
     * Builds one column per id in the comma-separated family list: a photo tile when a stored
     * photo exists, otherwise a letter tile, plus a first-name label. Each avatar's tag holds the
     * member id, which every click handler reads. Because String.split always returns at least one
     * element, the loop runs at least once and layoutMembers is set before addMemberOption uses
     * it. The first member is preselected.
     */
    private void setLayout() {
        try {
            Boolean viewSelected = false;
            String members = Common.GetMyFamilyMemberIds(this);
            for (int i = 0; i < members.split(",").length; i++) {
                layoutMembers = (LinearLayout) findViewById(R.id.LayoutMembers);
                innerLayout = new LinearLayout(this);
                innerLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutMembers.addView(innerLayout);
                layoutMembers.setGravity(Gravity.CENTER_VERTICAL);
                setinnerLayoutView();
                if (!Common.getFamilyMemberPhotoFromId(this, members.split(",")[i]).equals("")) {
                    imageView = new CircularImageView(this);
                    innerLayout.addView(imageView);
                    setImageView();
                    byte[] decodeString = Base64.decode(Common.getFamilyMemberPhotoFromId(this, members.split(",")[i]).getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    imageView.setImageBitmap(decodebitmap);
                    imageView.setTag(members.split(",")[i]);
                    viewType = 0;
                } else {
                    txtletterView = new TextView(this);
                    innerLayout.addView(txtletterView);
                    setLetterView();
                    // "A" is a placeholder letter, replaced below by the first letter of the
                    // member's name when a name exists.
                    txtletterView.setText("A");
                    txtletterView.setTag(members.split(",")[i]);
                    // Text size scales with the screen height, which is read as sp by setTextSize:
                    // 1920 px gives 1920/50 = 38, while 2560 px takes the other branch and gives
                    // 2560/120 = 21.
                    if (screenHeight > 2500) {
                        txtletterView.setTextSize((screenHeight * 1) / 120);
                    } else {
                        txtletterView.setTextSize((screenHeight * 1) / 50);
                    }
                    viewType = 1;
                }
                txtView = new AutoResizeTextView(this);
                innerLayout.addView(txtView);
                setTextView();
                String memberName = Common.getFamilyMemberNameFromId(this, members.split(",")[i]);
                if (!memberName.equals("")) {
                    txtView.setText(memberName.split(" ")[0]);
                    if (viewType == 1) {
                        txtletterView.setText(Character.toString(memberName.charAt(0)).toUpperCase());
                    }
                } else {
                    txtView.setText("");
                }

                // The click listener sits on the column, so child 0 is the avatar whose tag holds
                // the member id. Taps are ignored on the second tab. An incomplete member opens
                // the info dialog with tabChanged false; otherwise the member becomes the
                // selection.
                innerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            tabChanged = false;
                            if (fragmentId != 1) {
                                selectedMemberView = v;
                                if (!Common.IsMemberInfoComplete(getBaseContext(), ((LinearLayout) v).getChildAt(0).getTag().toString()).item1) {
                                    showMemberDetails(Common.IsMemberInfoComplete(getBaseContext(), ((LinearLayout) v).getChildAt(0).getTag().toString()).item2);
                                } else {
                                    loadSelectedUser(v);
                                }
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), LogType.Exception, className, "innerLayout.Click");
                            viewShowErrorAlert();
                        }
                    }
                });

                // Highlights only the first member: its tile grows to screenHeight/8 (240 px on a
                // 1920-pixel screen), its top margin shrinks to 2 dp, a letter tile gets the
                // selected background, and its label is hidden.
                if (!viewSelected) {
                    viewSelected = true;
                    if (viewType == 0) {
                        historyView = imageView;
                    } else {
                        historyView = txtletterView;
                        historyView.setBackgroundResource(R.drawable.lettertext_selected);
                    }
                    historyView.getLayoutParams().height = (screenHeight * 1) / 8;
                    historyView.getLayoutParams().width = (screenHeight * 1) / 8;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyView.getLayoutParams();
                    params.setMargins((int) (10 * density), (int) (2 * density), (int) (10 * density), 0);
                    historyTextView = txtView;
                    historyTextView.setVisibility(View.GONE);
                    selectedMemberId = historyView.getTag().toString();
                }
            }
            addMemberOption();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setLayout");
            throw ex;
        }
    }

    /**
     * Appends a final tile that opens the add-family-member screen when online and shows the
     * no-internet alert otherwise. It reuses imageView and innerLayout and enlarges the tile to
     * screenHeight/8.
     */
    public void addMemberOption() {
        try {
            innerLayout = new LinearLayout(this);
            layoutMembers.addView(innerLayout);
            innerLayout.setGravity(Gravity.CENTER_VERTICAL);
            layoutMembers.setGravity(Gravity.CENTER_VERTICAL);
            setinnerLayoutView();
            imageView = new CircularImageView(this);
            innerLayout.addView(imageView);
            setImageView();

            imageView.setImageResource(R.drawable.add_member);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = (screenHeight * 1) / 8;
            layoutParams.width = (screenHeight * 1) / 8;
            imageView.setLayoutParams(layoutParams);

            innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Common.IsInternetConnected(getBaseContext())) {
                            Intent intent = new Intent(getBaseContext(), AddFamilyMemberActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        } else {
                            Common.showNoInternetAlert(OrderBookingActivity.this);
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "addMemberOption.innerLayout.Click");
                        viewShowErrorAlert();
                    }
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "addMemberOption");
            throw ex;
        }
    }

    /**
     * Option 0 takes a photo, requesting the camera permission with code 15 if needed. Option 1
     * picks from the gallery, needing both read and write storage permission. Option 2 shows the
     * built-in avatars.
     */
    private void showImageSelectOptions() {
        try {
            final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Choose Avatar"};
            builder = new AlertDialog.Builder(OrderBookingActivity.this);
            builder.setTitle("Change Photo");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            try {
                                if (Common.HasPermission(getBaseContext(), Manifest.permission.CAMERA)) {
                                    startCameraActivity();
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 15);
                                }
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions.Click");
                                viewShowErrorAlert();
                            }
                            break;
                        case 1:
                            try {
                                if (getReadPermission()) {
                                    if (getWritePermission()) {
                                        openGallery();
                                    }
                                }
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions.Click");
                                viewShowErrorAlert();
                            }
                            break;
                        case 2:
                            try {
                                showAllAvatars();
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions.Click");
                                viewShowErrorAlert();
                            }
                            break;
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showImageSelectOptions");
            throw ex;
        }
    }

    /**
     * Returns true when the permission is already held. Otherwise it requests the permission with
     * code 13 and returns false, leaving onRequestPermissionsResult to continue the flow.
     */
    public Boolean getReadPermission() {
        if (Common.HasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
            return false;
        }
    }

    /**
     * Uses the same request code 13 as the read request, so one result branch continues both
     * requests.
     */
    public Boolean getWritePermission() {
        if (Common.HasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
            return false;
        }
    }

    /**
     * The camera writes to a fixed file in the app's external pictures folder, so each capture
     * overwrites the last. onActivityResult deletes the file after cropping.
     */
    public void startCameraActivity() {
        try {
            File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mainPhoto.jpeg");
            mImageUri = Uri.fromFile(image);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(takePictureIntent, 100);
        } catch (Exception e) {
            viewLogEvent(e.getMessage(), LogType.Exception, className, "startCameraActivity");
            throw e;
        }
    }

    /**
     * The picker opens inside a chooser; its result comes back under request code 101 and is then
     * cropped.
     */
    public void openGallery() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), 101);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "openGallery");
            throw ex;
        }
    }

    /**
     * Binds each of the six avatar views to AvatarClickListener, which maps the tapped view's tag
     * to a drawable through Common.GetAvatar. The dialog is stored in alert so that listener can
     * dismiss it.
     */
    public void showAllAvatars() {
        try {
            builder = new AlertDialog.Builder(OrderBookingActivity.this);
            View dialogView = this.getLayoutInflater().inflate(R.layout.layout_avatars, null);
            int[] imageViews = {R.id.Avatar1, R.id.Avatar2, R.id.Avatar3, R.id.Avatar4, R.id.Avatar5, R.id.Avatar6};

            for (int i = 0; i < imageViews.length; i++) {
                dialogView.findViewById(imageViews[i]).setOnClickListener(new AvatarClickListener());
            }
            builder.setView(dialogView);
            builder.setTitle("Select Avatar.");
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showAllAvatars");
            throw ex;
        }
    }

    private void setDrawerListener() {
        try {
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                // Closing the drawer with an item picked asks for order cancellation when online,
                // because leaving would discard the booking in progress. When offline the screen
                // closes and goes straight to the destination. Closing without a pick does
                // nothing.
                @Override
                public void onDrawerClosed(View drawerView) {
                    try {
                        drawerClicked = true;
                        if (Common.IsInternetConnected(OrderBookingActivity.this) && !isOffline) {
                            if (selectedDrawerItem != 0) {
                                showCancelOrderMessage();
                            }
                        } else if (selectedDrawerItem != 0) {
                            finish();
                            if (drawerClicked) {
                                openRequestedActivity();
                            } else {
                                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            }
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "onDrawerClosed");
                        viewShowErrorAlert();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setDrawerListener");
            throw ex;
        }
    }

    public String getViewSelectedMemberId() {
        return selectedMemberId;
    }

    /**
     * Returns the id of the member whose info dialog is open: the logged-in customer when it came
     * from a tab switch, otherwise the tapped tile's avatar tag. Any exception, such as tabChanged
     * still being null or no tile having been tapped, yields "0".
     */
    public String getViewSelectedMemberInfoId() {
        String memberInfoId = "0";
        try {
                memberInfoId = (tabChanged) ? Integer.toString(Common.getCustomerId(this)) : ((LinearLayout) selectedMemberView).getChildAt(0).getTag().toString();
        } catch (Exception ex) {
        }
        return memberInfoId;
    }

    /**
     * Brings the user back from the third tab to the second and asks that page's fragment to
     * reload member info. Nothing is reloaded if the adapter has not created the fragment.
     */
    public void loadUserDetails() {
        try {
            if (fragmentId == 2) {
                tabLayout.getTabAt(1).select();
            }
            Fragment fragment = adapter.getFragment(1);
            if (fragment != null) {
                ((PersonalDetailsView) fragment).getMemberInfo();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "loadUserDetails");
            throw ex;
        }
    }

    /**
     * The presenter passes an array of packages whose pkg_id, pkg_name, pkg_price and pkg_type
     * strings are copied only when non-empty; a missing key throws JSONException. Each package's
     * maximum count is the number of members not yet assigned it, and packages no member can take
     * are dropped. An empty result skips the upsell and goes to checkout.
     */
    @Override
    public void populateExtraPackages(JSONArray jsonArray) throws JSONException {
        try {
            ArrayList<ExtraTestItem> extraPackages = new ArrayList<>();
            ExtraTestItem extraTestItem;
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    extraTestItem = new ExtraTestItem();
                    if (!jsonObject.getString("pkg_id").equals("")) {
                        extraTestItem.setTestId(jsonObject.getString("pkg_id"));
                    }
                    if (!jsonObject.getString("pkg_name").equals("")) {
                        extraTestItem.setTestName(jsonObject.getString("pkg_name"));
                    }
                    if (!jsonObject.getString("pkg_price").equals("")) {
                        extraTestItem.setTestPrice(jsonObject.getString("pkg_price"));
                    }
                    if (!jsonObject.getString("pkg_type").equals("")) {
                        extraTestItem.setTestType(jsonObject.getString("pkg_type"));
                    }
                    // For example, with three members where one already has this package, the
                    // maximum count is 2, which caps how many units can be added.
                    extraTestItem.setMaxCount(Common.GetMembersUnAssignedWithPackage(this, extraTestItem.getTestId()).size());
                    if (extraTestItem.getMaxCount() > 0) {
                        extraPackages.add(extraTestItem);
                    }
                }
            }
            if (extraPackages.size() > 0) {
                extraTestsAdapter = new AddMoreTestsListAdapter(this, R.layout.health_test_list_item, extraPackages, this);
                showExtraPackages();
            } else {
                goToCheckoutActivity();
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "populateExtraPackages");
            throw ex;
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * With one member in the cart, populateSelectedPackages has already filled in every member id.
     * With more than one, the pairings come from the assignment dialog's adapter.
     */
    @Override
    public List getViewAssignedPackages() {
        return (Common.GetCurrentOrderIds(OrderBookingActivity.this).split(",").length == 1) ? selectedPackages : assignPackagesAdapter.getAssignedResult();
    }

    /**
     * Checkout replaces this screen; finish removes it from the back stack, so Back from checkout
     * does not return here.
     */
    public void goToCheckoutActivity() {
        try {
            Intent intent = new Intent(this, CheckOutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "goToCheckoutActivity");
            throw ex;
        }
    }

    /**
     * Refreshes the tests page to show the packages of the newly selected member, if the fragment
     * exists.
     */
    public void loadUserPackageSelection() {
        Fragment fragment = adapter.getFragment(0);
        if (fragment != null) {
            ((HealthTestsView) fragment).loadMemberPackages();
        }
    }

    /**
     * Opens a non-cancelable form for a member whose details are incomplete, prefilled from
     * memberInfo. Fields that already hold a value are locked when the member is active ("1"), and
     * empty fields request focus. The date of birth can only be set through the picker. Save,
     * after presenter validation, saves the form and then either moves to the second tab or
     * selects the tapped member.
     */
    public void showMemberDetails(MemberInfo memberInfo) {
        try {
            selectedMemberInfo = memberInfo;
            builder = new AlertDialog.Builder(OrderBookingActivity.this);
            View dialogView = this.getLayoutInflater().inflate(R.layout.layout_member_pending_info, null);

            etxtName = (EditText) dialogView.findViewById(R.id.et_Name);
            if (!memberInfo.getName().trim().equals("")) {
                etxtName.setText(memberInfo.getName());
                if (memberInfo.getActive().equals("1")) {
                    etxtName.setClickable(false);
                    etxtName.setFocusableInTouchMode(false);
                }
            } else {
                etxtName.requestFocus();
            }

            etxtNumber = (EditText) dialogView.findViewById(R.id.et_Number);
            if (!memberInfo.getNumber().trim().equals("")) {
                etxtNumber.setText(memberInfo.getNumber());
                if (memberInfo.getActive().equals("1")) {
                    etxtNumber.setClickable(false);
                    etxtNumber.setFocusableInTouchMode(false);
                }
            } else {
                etxtNumber.requestFocus();
            }

            etxtEmail = (EditText) dialogView.findViewById(R.id.et_Email);
            if (!memberInfo.getEmail().trim().equals("")) {
                etxtEmail.setText(memberInfo.getEmail());
                if (memberInfo.getActive().equals("1")) {
                    etxtEmail.setClickable(false);
                    etxtEmail.setFocusableInTouchMode(false);
                }
            } else {
                etxtEmail.requestFocus();
            }

            etxtDob = (EditText) dialogView.findViewById(R.id.et_Dob);

            if (!memberInfo.getDob().trim().equals("")) {
                etxtDob.setText(memberInfo.getDob());
                if (memberInfo.getActive().equals("1")) {
                    etxtDob.setClickable(false);
                    etxtDob.setFocusableInTouchMode(false);
                }
            }
            // The date-of-birth field is never typed into, whatever the member state; the touch
            // listener below opens a date picker instead.
            etxtDob.setClickable(false);
            etxtDob.setFocusableInTouchMode(false);

            rbMale = (RadioButton) dialogView.findViewById(R.id.Male);
            rbFemale = (RadioButton) dialogView.findViewById(R.id.Female);
            if (!memberInfo.getGender().toUpperCase().equals("")) {
                if (memberInfo.getActive().equals("1")) {
                    rbMale.setEnabled(false);
                    rbFemale.setEnabled(false);
                }
                // Gender is matched case-insensitively, so "m" and "M" both tick Male. Any other
                // non-empty value leaves both buttons unticked.
                if (memberInfo.getGender().toUpperCase().equals("M")) {
                    rbMale.setChecked(true);
                } else if (memberInfo.getGender().toUpperCase().equals("F")) {
                    rbFemale.setChecked(true);
                }
            }

            // Opens the picker when a touch ends, starting at the last picked date or today.
            // Returning true consumes the touch.
            etxtDob.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (dobCalendar == null) {
                                dobCalendar = Calendar.getInstance();
                            }
                            dob = DatePickerDialog.newInstance(OrderBookingActivity.this, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));

                            dob.vibrate(false);
                            dob.show(getFragmentManager(), "Datepickerdialog");
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "DOBonTouchListener");
                        viewShowErrorAlert();
                    }
                    return true;
                }
            });

            dialogView.findViewById(R.id.btn_Save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter reads the form through the getViewSelected* getters, so the
                    // fields must still exist when validation and saving run.
                    if (orderBookingPresenter.validateMemberDetails()) {
                        orderBookingPresenter.saveMemberDetails();
                        if (alert != null) {
                            alert.dismiss();
                        }
                        showMessage("Information updated.");
                        if (tabChanged) {
                            fragmentId = 1;
                            viewPager.setCurrentItem(1);
                        } else {
                            loadSelectedUser(selectedMemberView);
                        }
                    }
                }
            });

            // When the dialog came from a tab switch, Cancel sends the user back to the first tab,
            // because the second tab needs complete info.
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alert != null) {
                        alert.dismiss();
                    }
                    if (tabChanged) {
                        fragmentId = 0;
                        tabLayout.getTabAt(0).select();
                    }
                }
            });

            builder.setView(dialogView);
            alert = builder.create();
            alert.show();
            alert.setCancelable(false);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showDietChartDetails");
            throw ex;
        }
    }

    /**
     * monthOfYear is zero-based, as Calendar expects. A date after the current moment is rejected
     * with a message and leaves the field unchanged, but dobCalendar keeps it, so the picker
     * reopens on it. A valid date is written as yyyy-MM-dd.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        dobCalendar = Calendar.getInstance();
        try {
            dobCalendar.set(Calendar.YEAR, year);
            dobCalendar.set(Calendar.MONTH, monthOfYear);
            dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (Calendar.getInstance().getTimeInMillis() < dobCalendar.getTimeInMillis()) {
                showMessage("Please check the selected date. ");
            } else {
                dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (etxtDob != null)
                    etxtDob.setText(returnDateFormat.format(dobCalendar.getTime()));
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }

    @Override
    public String getViewSelectedUserDob() {
        return (etxtDob != null) ? etxtDob.getText().toString().trim() : "";
    }

    @Override
    public String getViewSelectedUserEmail() {
        return (etxtEmail != null) ? etxtEmail.getText().toString().trim() : "";
    }

    @Override
    public String getViewSelectedMemberName() {
        return (etxtName != null) ? etxtName.getText().toString().trim() : "";
    }

    /**
     * Defaults to "M" when neither button is ticked.
     */
    @Override
    public String getViewSelectedUserGender() {
        String selection = "M";
        if (rbMale.isChecked()) {
            selection = "M";
        } else if (rbFemale.isChecked()) {
            selection = "F";
        }
        return selection;
    }

    @Override
    public String getViewSelectedUserNumber() {
        return (etxtNumber != null) ? etxtNumber.getText().toString().trim() : "";
    }

    /**
     * Ignores a tap on the member who is already selected. Otherwise it shrinks the old tile back
     * to screenHeight/11 with its normal margins, restores the red background of a letter tile,
     * shows the old name label, enlarges and highlights the tapped tile, hides its label, records
     * its id and reloads that member's packages.
     */
    public void loadSelectedUser(View v) {
        if (!((LinearLayout) v).getChildAt(0).getTag().toString().equals(selectedMemberId)) {
            if (historyView != null) {
                historyView.getLayoutParams().height = (screenHeight * 1) / 11;
                historyView.getLayoutParams().width = (screenHeight * 1) / 11;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyView.getLayoutParams();
                params.setMargins((int) (10 * density), (int) (5 * density), (int) (10 * density), 0);
                if (historyView instanceof TextView) {
                    ((TextView) historyView).setTextColor(Color.WHITE);
                    historyView.setBackgroundResource(R.drawable.bg_red);
                }
            }

            if (historyTextView != null) {
                historyTextView.setVisibility(View.VISIBLE);
            }
            historyView = ((LinearLayout) v).getChildAt(0);
            historyView.getLayoutParams().height = (screenHeight * 1) / 8;
            historyView.getLayoutParams().width = (screenHeight * 1) / 8;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyView.getLayoutParams();
            params.setMargins((int) (10 * density), (int) (2 * density), (int) (10 * density), 0);
            if (historyView instanceof TextView) {
                historyView.setBackgroundResource(R.drawable.lettertext_selected);
            }
            selectedMemberId = historyView.getTag().toString();
            historyTextView = (TextView) ((LinearLayout) v).getChildAt(1);
            historyTextView.setVisibility(View.GONE);
            loadUserPackageSelection();
        }
    }

    /**
     * Hides the keyboard when a touch ends outside the field that had focus. super runs first so
     * the touched view receives the event. The touch point is moved into the field's parent
     * coordinates: with the field's left edge at screen x 100 and its left at 20, a raw x of 50
     * gives 50 + 20 - 100 = -30, which is left of 20 and so outside the field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // hide the keyboard when the touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight() ||
                            y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return ret;
    }

    /**
     * Treats a chosen avatar like a taken photo. The drawable is turned into bitmap and imageTaken
     * is set, so the presenter's update encodes it through getViewLoggerInUserPhoto just like a
     * camera image.
     */
    private class AvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                alert.dismiss();
                imageTaken = 1;
                int imageId = Common.GetAvatar(v.getTag().toString());
                loggedInUserImage.setImageResource(imageId);
                bitmap = ((BitmapDrawable) loggedInUserImage.getDrawable()).getBitmap();
                orderBookingPresenter.updateLoggedInUserPhoto();
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), LogType.Exception, className, "AvatarClickListener");
                viewShowErrorAlert();
            }
        }
    }
}
