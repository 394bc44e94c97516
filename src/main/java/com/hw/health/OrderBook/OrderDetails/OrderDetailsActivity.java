/*
 * Hosts an order's detail screen and its edit-appointment screen as two fragments in separate
 * containers, switching between them by changing visibility rather than replacing fragments.
 * onCreate reads the order id from the launching intent, sets up crash reporting, analytics and
 * the toolbar, and adds both fragments. currentFragment records which container is visible, so
 * Back either closes the activity or returns from editing to the details. When editing starts, the
 * edit fragment receives the order number and time from the details fragment. reloadOrderDetails
 * restarts the activity with the same order id.
 */
package com.hw.health.OrderBook.OrderDetails;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderEdit.OrderEditFragment;
import com.hw.health.OrderBook.SelectedOrderDetail.SelectedOrderDetailFragment;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class OrderDetailsActivity extends AppCompatActivity implements OrderDetailsView
{
    //Enum to maintain the current visible fragment.
    public enum CurrentFragment {OrderDetails, EditOrder};

    final String className = "OrderDetailsActivity";
    Tracker analyticsTracker;
    HealthApplication application;
    Fragment fragmentDetails, fragmentEditOrder;
    FragmentTransaction transaction;
    /**
     * Empty until onCreate copies the intent's OrderId extra, and it stays empty when that extra
     * is absent; getViewOrderId and reloadOrderDetails both read it.
     */
    private String orderId = "";
    /**
     * Starts at OrderDetails, the same state performBackAction restores; only showEditOrderView
     * and performBackAction change it.
     */
    private CurrentFragment currentFragment = CurrentFragment.OrderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_order_details);
            final Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);

            //Setup the Analytics Object
            application  = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            //Log Event
            viewLogEvent("Track Order", Logger.LogType.Screen, className, "onCreate");

            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //Setup the Toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            customizeActionBar();

            //Setup the OrderId
            if (getIntent().getStringExtra("OrderId") != null)
                orderId = getIntent().getStringExtra("OrderId");

            //Add the fragment
            fragmentDetails = new SelectedOrderDetailFragment();
            // Both fragments are added up front, each to its own container, so later screen
            // changes only toggle container visibility and both fragments stay attached.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_OrderDetails, fragmentDetails).commit();

            fragmentEditOrder = new OrderEditFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_EditOrder, fragmentEditOrder).commit();
        }
        catch (Exception ex)
        {
            // A setup failure is logged and shown as an alert, and the activity stays open with
            // whatever was set up before the exception.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    /**
     * Method which gets called to initialize the toolbar.
     */
    public void customizeActionBar()
    {
        try
        {
            TextView mTitle = (TextView) findViewById(R.id.tv_ToolbarText);
            // performBackAction restores this same title when leaving the edit screen.
            mTitle.setText("Order Details");

            //Setup Back Button
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    performBackAction();
                }
            });
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "customizeActionBar");
            // Rethrown after logging, so the exception reaches onCreate's catch block, which shows
            // the alert.
            throw ex;
        }
    }

    /**
     * A method which gets called when the user click on the back button.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            // Back goes through performBackAction instead of the default behaviour, so on the edit
            // screen it returns to the details instead of closing the activity.
            performBackAction();
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }

    }

    /**
     * Method to perform the Back action
     */
    public void performBackAction()
    {
        try
        {
            // Example: after showEditOrderView sets EditOrder, the first Back shows the details
            // container and resets the title. A second Back, now in OrderDetails, finishes the
            // activity with a slide animation.
            if (currentFragment == CurrentFragment.OrderDetails)
            {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
            else
            {
                //Hide Edit Fragment
                findViewById(R.id.fragment_container_OrderDetails).setVisibility(View.VISIBLE);
                findViewById(R.id.fragment_container_EditOrder).setVisibility(View.GONE);
                currentFragment = CurrentFragment.OrderDetails;

                //Update Title
                TextView mTitle = (TextView) findViewById(R.id.tv_ToolbarText);
                mTitle.setText("Order Details");
            }
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "performBackAction");
            // Rethrown after logging; onBackPressed catches it and shows an alert.
            throw ex;
        }
    }

    @Override
    public void showProgress()
    {
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress()
    {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String Message)
    {
        Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String ClassName, String FunctionName)
    {
        Logger.logMessage(analyticsTracker, message, logType, ClassName, FunctionName);
    }

    @Override
    public void viewShowErrorAlert()
    {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public String getViewOrderId()
    {
        return orderId;
    }

    @Override
    public void showEditOrderView()
    {
        // The casts rely on the fragment types created in onCreate. The edit fragment gets the
        // displayed order number and date-time before its container becomes visible, so it opens
        // with current values.
        try
        {
            //Update fragment data
            ((OrderEditFragment) fragmentEditOrder).updateOrderId(((SelectedOrderDetailFragment) fragmentDetails).getViewOrderNumber());
            ((OrderEditFragment) fragmentEditOrder).updateOrderTime(((SelectedOrderDetailFragment) fragmentDetails).getViewOrderDateTime());

            //Show Edit Fragment
            findViewById(R.id.fragment_container_OrderDetails).setVisibility(View.GONE);
            findViewById(R.id.fragment_container_EditOrder).setVisibility(View.VISIBLE);
            currentFragment = CurrentFragment.EditOrder;

            //Update title
            TextView mTitle = (TextView) findViewById(R.id.tv_ToolbarText);
            mTitle.setText("Edit Appointment");
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showEditOrderView");
            viewShowErrorAlert();
        }
    }

    /**
     * Method to get access to the order Date.
     * @return Order Date
     */
    @Override
    public String getOrderDate()
    {
        try
        {
            // Delegates to the details fragment, so the value is whatever that fragment currently
            // holds; a failure is logged and rethrown to the caller.
            return ((SelectedOrderDetailFragment) fragmentDetails).getOrderDate();
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getOrderDate");
            throw ex;
        }
    }

    /**
     * Method to get access to the order time.
     * @return Order Time
     */
    @Override
    public String getOrderTime()
    {
        try
        {
            return ((SelectedOrderDetailFragment) fragmentDetails).getOrderTime();
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getOrderTime");
            throw ex;
        }
    }

    /**
     * Method to reload order details activity.
     */
    @Override
    public void reloadOrderDetails()
    {
        try
        {
            //Reload
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            // Uses the same OrderId extra that onCreate reads, so the new instance loads the same
            // order.
            intent.putExtra("OrderId", orderId);
            startActivity(intent);
            // Finishing after starting the new instance removes this one, so Back from the
            // reloaded screen does not return to the stale copy.
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "reloadOrderDetails");
            throw ex;
        }
    }
}
