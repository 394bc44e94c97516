/*
 * Hosts the checkout flow in one fragment container. The flow moves from an order summary to
 * payment options and then to a booking-confirmation page. The field fragment holds the page most
 * recently shown, and currentFragment records which of the three it is. Each navigation method
 * swaps that page and then updates both fields and the toolbar title together. Fragments reach the
 * activity through CheckOutView to navigate, show progress or messages, log, and share a running
 * total price. Logging passes the analytics tracker obtained in onCreate, so that setup has to run
 * first.
 */
package com.hw.health.OrderBook.CheckOut;

import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.CheckOutSummary.CheckOutSummaryFragment;
import com.hw.health.OrderBook.OrderBookingSuccess.OrderBookingSuccessFragment;
import com.hw.health.OrderBook.PaymentOptions.PaymentOptionsFragment;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class CheckOutActivity extends AppCompatActivity implements CheckOutView,MyConstants
{
    final String className = CheckOutActivity.class.getSimpleName();
    Tracker analyticsTracker;
    HealthApplication application;
    FragmentTransaction transaction;
    Fragment fragment;
    TextView txtToolBarText;
    /**
     * Set by fragments through updateTotalPrice and read back as text through getTotalPrice; it
     * stays 0 until a fragment reports a price.
     */
    int totalPrice = 0;
    /**
     * Starts at CheckOutSummary. onBackPressed branches on this value, so every method that swaps
     * the page also updates it.
     */
    CurrentFragment currentFragment = CurrentFragment.CheckOutSummary;
    /**
     * Checked in onResume; while it is true, each resume shows the booked page again.
     */
    Boolean paymentGateway = false;

    /**
     * The three pages the container can show.
     */
    public enum CurrentFragment{
        CheckOutSummary,
        Payment,
        OrderBooked
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_checkout);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Keeps the keyboard hidden on entry and pans the window instead of resizing it when
            // the keyboard does open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // The tracker must be set before any viewLogEvent call, because every log call hands
            // it to Logger.
            application = (HealthApplication)getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Check out", Logger.LogType.Screen,className,"onCreate");

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            customizeActionBar();

            // When the intent carries any non-null PaymentSuccess extra, the summary is skipped
            // and the booked page is shown directly. fragment is still null at this point, so
            // goToOrderBookedPage takes its null branch.
            if(getIntent().getStringExtra("PaymentSuccess")!=null)
            {
                goToOrderBookedPage();
            }
            else
            {
                // Otherwise the summary is the first page, added to the container and recorded on
                // the back stack; onBackPressed below does not pop that entry.
                fragment = new CheckOutSummaryFragment();
                transaction = getSupportFragmentManager().beginTransaction();

                transaction.add(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }

        }
        catch (Exception ex)
        {
            // Any failure during setup is logged and an error dialog is shown, and the activity
            // stays open in whatever state it had reached.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onCreate");
            viewShowErrorAlert();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();  // Always call through.
        // When paymentGateway is true, every resume calls goToOrderBookedPage, replacing whatever
        // page is current.
        if(paymentGateway){
            goToOrderBookedPage();
        }
    }

    /**
     * Sets the starting title and makes the toolbar back image close the whole checkout. The
     * hardware back key differs: from the payment page it steps back to the summary.
     */
    private void customizeActionBar()
    {
        txtToolBarText = (TextView) findViewById(R.id.tv_ToolbarText);
        txtToolBarText.setText("Checkout");

        findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

            }
        });

    }

    /**
     * Replaces default back handling entirely, since super is never called, so back-stack entries
     * are not popped by the back key.
     */
    @Override public void onBackPressed() {
        int backStackEntry = getSupportFragmentManager().getBackStackEntryCount();
        try{
            // Only the payment page steps backwards; the summary and booked pages both close the
            // activity through the default branch.
            switch (currentFragment){
                case Payment:
                    // If the payment fragment reports the order as already booked, back closes
                    // checkout instead of returning to the summary.
                    if(fragment instanceof  PaymentOptionsFragment && ((PaymentOptionsFragment)fragment).isOrderBooked){
                        finish();
                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }else {
                        // A new CheckOutSummaryFragment is created, so the summary is rebuilt from
                        // scratch rather than restored from the earlier instance.
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(fragment);
                        fragment = new CheckOutSummaryFragment();
                        transaction.replace(R.id.fragment_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        // State and title are reset together, so a second back press takes the
                        // default branch and closes the activity.
                        currentFragment = CurrentFragment.CheckOutSummary;
                        txtToolBarText.setText("Checkout");
                    }
                    break;
                default:
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }

        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onBackPressed");
            viewShowErrorAlert();
        }

    }

    /**
     * Asks for confirmation before closing checkout. Yes finishes the activity with the same exit
     * animation as the back paths; No only dismisses the dialog.
     */
    public void showCancelOrderMessage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Cancel Order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                        CheckOutActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();

                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called by the summary page with the coupon and wallet values it applied; any failure is
     * logged here and rethrown to the caller.
     */
    @Override
    public void goToPaymentOptions(String couponCode,int couponValue,String couponType,String couponPackageType,int walletAmountApplied) {
        try{
            showPaymentOptionPage(couponCode,couponValue,couponType,couponPackageType,walletAmountApplied);
        }catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"goToPaymentOptions");
            throw ex;
        }
    }

    /**
     * Removes the current page and adds the payment fragment in one transaction, so the container
     * holds one page at a time. The coupon and wallet values reach the new fragment only as
     * arguments under these ARG_ keys.
     */
    private void showPaymentOptionPage(String couponCode,int couponValue,String couponType,String couponPackageType,int walletAmountApplied) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);

        fragment = new PaymentOptionsFragment();

        Bundle b = new Bundle();
        b.putString("ARG_COUPON_CODE",couponCode);
        b.putInt("ARG_COUPON_VALUE", couponValue);
        b.putString("ARG_COUPON_TYPE", couponType);
        b.putString("ARG_COUPON_PACKAGE_TYPE", couponPackageType);
        b.putInt("ARG_WALLET_AMOUNT_APPLIED", walletAmountApplied);
        fragment.setArguments(b);

        transaction.add(R.id.fragment_container, fragment);
        // Unlike the booked page, this step is recorded on the back stack.
        transaction.addToBackStack(null);
        transaction.commit();

        txtToolBarText.setText("Payment Options");
        // Setting Payment here is what lets onBackPressed return to the summary.
        currentFragment = CurrentFragment.Payment;
    }


    /**
     * Both branches end in a replace, and the non-null branch first removes the current page
     * explicitly. Nothing is added to the back stack, and the state becomes OrderBooked, so back
     * then closes the activity.
     */
    @Override
    public void goToOrderBookedPage() {
        try{
            transaction = getSupportFragmentManager().beginTransaction();
            // fragment is null only when this is reached from onCreate's PaymentSuccess path,
            // before any page has been added.
            if(fragment == null){
                fragment = new OrderBookingSuccessFragment();
                transaction.replace(R.id.fragment_container, fragment);
            }else {
                transaction.remove(fragment);
                fragment = new OrderBookingSuccessFragment();
                transaction.replace(R.id.fragment_container, fragment);
            }
            transaction.commit();

            txtToolBarText.setText("Order Booked");
            currentFragment = CurrentFragment.OrderBooked;
        }catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"goToOrderBookedPage");
            throw ex;
        }

    }

    /**
     * Finishing checkout right after starting order tracking means back from tracking does not
     * return to this activity.
     */
    @Override
    public void goToTrackOrderActivity() {
        try{
            Intent intent = new Intent(this, TrackOrdersActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"goToOrderBookedPage");
            throw ex;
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

    /**
     * All logging funnels through here with the tracker from onCreate. The className parameter
     * shadows the field, so each caller chooses its own tag.
     */
    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Stores the total reported by a fragment; getTotalPrice returns it as text, so 450 becomes
     * "450".
     */
    @Override
    public void updateTotalPrice(int price) {
        this.totalPrice = price;
    }

    @Override
    public String getTotalPrice(){
        return String.valueOf(this.totalPrice);
    }
}
