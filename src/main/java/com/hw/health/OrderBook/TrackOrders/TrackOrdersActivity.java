/*
 * Shows the customer's past orders and, for one chosen order, its tracking steps, acting as the
 * view in a presenter–interactor chain. On start and on retry it checks connectivity and asks
 * TrackOrdersPresenterImpl for past orders. The presenter calls back setOrders, which parses the
 * JSON into records and shows them through setTrackOrderAdapter. The populateOrderInfo callback
 * switches to tracking mode: trackOrder becomes true, the list narrows to that order's rows, and
 * setOrderInfo later fills a second list with status steps. Back, from the toolbar or the device,
 * leaves tracking mode first and only then closes the screen.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.PaymentRequestParam;
import Utility.TinyDB;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderDetails.OrderDetailsActivity;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrdersActivity extends AppCompatActivity implements TrackOrdersView,MyConstants{

    TrackOrdersPresenter trackOrdersPresenter;
    final String className="TrackOrdersActivity";
    private LinearLayout noInternetContainer;
    private LinearLayout noInternetRetryContainer;
    private RelativeLayout tapToRetryViewContainer;
    private RecyclerView mRecyclerView;
    /**
     * mAdapter is whichever adapter is on screen, either the full list or the filtered copy.
     */
    private TrackOrdersRecyclerAdapter mAdapter;
    /**
     * Always the full-list adapter. populateOrderInfo walks its row count, so setTrackOrderAdapter
     * must have run with records before any order is opened.
     */
    private TrackOrdersRecyclerAdapter mainAdapter;
    private OrderDetailsRecyclerAdapter orderDetailsRecyclerAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mInfoLayoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewInfo;
    /**
     * Raw list of TrackOrderListDataItem built by setOrders. It stays null until the first
     * response arrives, and setTrackOrderAdapter treats null like an empty list.
     */
    ArrayList records;
    private TinyDB db = TinyDB.getInstance();
    Activity activity;
    HealthApplication application;
    Tracker analyticsTracker;
    /**
     * True while one order's tracking steps are shown. Back presses read it to choose between
     * restoring the full list and finishing.
     */
    Boolean trackOrder = false;
    /**
     * Position of the last order opened, restored with scrollToPosition when the full list comes
     * back.
     */
    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_my_orders);

            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            activity = TrackOrdersActivity.this;
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Track Order", Logger.LogType.Screen, className, "onCreate");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Toolbar Toolbar_Layout_Include = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(Toolbar_Layout_Include);

            customizeActionBar();

            mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
            // Swipe refresh starts disabled and setOrders keeps it disabled. The listener below
            // reloads past orders the same way a retry tap does.
            mSwipeRefreshLayout.setEnabled(false);

            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                    android.R.color.holo_red_dark,
                    android.R.color.holo_green_dark,
                    android.R.color.holo_orange_dark);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    renderSavedAddressDetailView();
                }
            });

            noInternetContainer = (LinearLayout)findViewById(R.id.NoInternetContainer);
            noInternetRetryContainer = (LinearLayout)findViewById(R.id.NoInternetImageContainer);
            tapToRetryViewContainer = (RelativeLayout)findViewById(R.id.TapToRetryViewContainer);
            // Created before the retry listener and the first load, because
            // renderSavedAddressDetailView calls into the presenter.
            trackOrdersPresenter = new TrackOrdersPresenterImpl(this);
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderSavedAddressDetailView();
                }
            });

            renderSavedAddressDetailView();
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    private void customizeActionBar() {
        try{
            TextView tvActionBarTitle = (TextView) findViewById(R.id.tv_ToolbarText);
            tvActionBarTitle.setText("My Orders");

            final View imgButton = findViewById(R.id.img_ToolbarBackButton);
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors onBackPressed: in tracking mode the full list is restored instead of
                    // the screen closing.
                    if(trackOrder) {
                        trackOrder = false;
                        setTrackOrderAdapter();
                    }else{
                        finish();
                        overridePendingTransition( R.anim.left_to_right, R.anim.right_to_left);
                    }
                }
            });
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
          throw ex;
        }
    }

    private void renderSavedAddressDetailView() {
        // With a connection, the no-internet panel is hidden and the presenter fetches orders,
        // with progress showing until a callback arrives. Without one, the panel and its retry
        // image are both shown and nothing is requested.
        if(Common.IsInternetConnected(this)){
            noInternetContainer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            trackOrdersPresenter.getPastOrders();
        } else {
            noInternetRetryContainer.setVisibility(View.VISIBLE);
            noInternetContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
       try{
           if(trackOrder) {
               trackOrder = false;
               setTrackOrderAdapter();
           }else{
               finish();
               overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
           }
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showProgress() {
        Common.showCancellableProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String errorName, Logger.LogType logType, String activityName, String functionName) {
        Logger.logMessage(analyticsTracker, errorName, logType, activityName, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public void setOrders(JSONArray jsonArray)throws JSONException {
        try {
            mSwipeRefreshLayout.setEnabled(false);
            // Rebuilt on every response, so a reload replaces the records rather than appending to
            // them.
            records = new ArrayList<>();
            // Both RecyclerViews get their layout managers here, on the first data.
            // setTrackOrderAdapter and populateOrderInfo use mRecyclerView and mRecyclerViewInfo
            // and would hit null before this runs.
            mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerViewInfo = (RecyclerView) findViewById(R.id.recycler_OrderInfo);
            mRecyclerViewInfo.setHasFixedSize(true);
            mInfoLayoutManager = new LinearLayoutManager(this);
            mRecyclerViewInfo.setLayoutManager(mInfoLayoutManager);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                TrackOrderListDataItem dataItem = new TrackOrderListDataItem();
                // getString throws JSONException for a missing key, so every key read here must be
                // present. An empty value only leaves that field unset, while product_name and
                // aca_id are copied even when empty.
                if (!jsonObject.getString("o_number").equals(""))
                    dataItem.setOrderNumber(jsonObject.getString("o_number"));
                if (!jsonObject.getString("o_id").equals(""))
                    dataItem.setOrderId(jsonObject.getString("o_id"));
                dataItem.setTestName(jsonObject.getString("product_name"));
                dataItem.setAca_id(jsonObject.getString("aca_id"));

                if (!jsonObject.getString("product_type").equals(""))
                    dataItem.setTestInfo(jsonObject.getString("product_type"));
                if (!jsonObject.getString("paymentstatus").equals(""))
                    dataItem.setPaymentStatus(jsonObject.getString("paymentstatus"));
                if (!jsonObject.getString("amount").equals(""))
                    dataItem.setPendingAmount(jsonObject.getString("amount"));
                // Order info is set only when both date and time are non-empty; date D and time T
                // give "Pickup on D at T".
                if(!jsonObject.getString("o_date").equals("") && !jsonObject.getString("o_time").equals(""))
                    dataItem.setOrderInfo("Pickup on " + jsonObject.getString("o_date") + " at " + jsonObject.getString("o_time"));

                records.add(dataItem);
            }

            setTrackOrderAdapter();
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setOrders");
            // Rethrown to the presenter's onSuccess, which rethrows to the interactor, where it
            // ends as the error alert.
            throw ex;
        }
    }

    public void setTrackOrderAdapter(){
        try{
            // records is null before any response, so the empty-history text also shows in that
            // case.
            if (records!=null && records.size() > 0) {
                findViewById(R.id.NoOrderHistoryTV).setVisibility(View.GONE);

                float scale = getResources().getDisplayMetrics().density;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                // Undoes the fixed height set by populateOrderInfo so the whole list can show
                // again.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRecyclerView.setLayoutParams(params);

                // Built over records itself, not a copy. mainAdapter keeps it for
                // populateOrderInfo.
                mAdapter = new TrackOrdersRecyclerAdapter(activity, records, this);
                mainAdapter = mAdapter;
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(currentPosition);
            } else {
                findViewById(R.id.NoOrderHistoryTV).setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setTrackOrderAdapter");
            throw ex;
        }
    }

    @Override
    public void populateOrderInfo(String orderId, int position) {
        int counter = 0;
        try{
            // Saved first so that going back can scroll the full list to this row.
            currentPosition = position ;
            trackOrder = true;
            // Asynchronous. The steps arrive later through setOrderInfo, so the empty detail
            // adapter set below is what shows in the meantime.
            trackOrdersPresenter.getOrderInfo(orderId);
            float scale = getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // 170 dp converted to pixels by screen density; for example, density 2.0 gives 340 px.
            // The cast requires mRecyclerView's layout params to be LinearLayout ones.
            params.height = (int)(170 * scale);
            mRecyclerView.setLayoutParams(params);
            // Works on a copy of records, so the removals below leave the full list intact for
            // setTrackOrderAdapter.
            mAdapter = new TrackOrdersRecyclerAdapter(activity, new ArrayList<TrackOrderListDataItem>(records), this);
            // Runs once per row of mainAdapter. counter moves on only past a kept row, so a
            // removal leaves it pointing at the next unchecked row. For example, ids [A, B, A]
            // with orderId A become [A, A].
            for (int i = 0; i < mainAdapter.getItemCount(); i++) {
                // The match is on the order id.
                if (!mAdapter.mDataset.get(counter).getOrderId().equals(orderId)) {
                    mAdapter.mDataset.remove(counter);
                } else {
                    counter++;
                }
            }
            // If no row matched, the full list stays on screen even though trackOrder is true.
            if (mAdapter.getItemCount() > 0)
                mRecyclerView.setAdapter(mAdapter);
            // Clears the step list from any earlier order until the new steps arrive.
            orderDetailsRecyclerAdapter = new OrderDetailsRecyclerAdapter(new ArrayList<OrderDetailsTestItem>(), this);
            mRecyclerViewInfo.setAdapter(orderDetailsRecyclerAdapter);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateOrderInfo");
            viewShowErrorAlert();
        }
    }

    @Override
    public void setOrderInfo(JSONArray jsonArray) throws JSONException{
        try{
            ArrayList<OrderDetailsTestItem> recordsOrderInfo = new ArrayList<>();
            // An empty array gives an empty adapter, which clears the step list.
            if(jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    OrderDetailsTestItem testOrderItem = new OrderDetailsTestItem();
                    // header maps to status and msg to statusInfo. A missing key throws, and an
                    // empty value leaves the field unset.
                    if (!jsonObject.getString("header").equals(""))
                        testOrderItem.setStatus(jsonObject.getString("header"));
                    if (!jsonObject.getString("msg").equals(""))
                        testOrderItem.setStatusInfo(jsonObject.getString("msg"));

                    recordsOrderInfo.add(testOrderItem);
                }
            }
            orderDetailsRecyclerAdapter = new OrderDetailsRecyclerAdapter(recordsOrderInfo, this);
            mRecyclerViewInfo.setAdapter(orderDetailsRecyclerAdapter);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setOrderInfo");
            throw ex;
        }
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    @Override
    public void showOrderDetails(String orderId) {
        try{
            Intent orderDetailIntent = new Intent(this, OrderDetailsActivity.class);
            orderDetailIntent.putExtra("OrderId", orderId);
            startActivity(orderDetailIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showOrderDetails");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showRetryOption() {
        // Shows the no-internet panel without its image. The presenter's enableRetryOption calls
        // this after a failed service reply, unlike the offline branch, which shows both.
        noInternetRetryContainer.setVisibility(View.GONE);
        noInternetContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoOrderMessage() {
        findViewById(R.id.NoOrderHistoryTV).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared TinyDB flag, set to true every time the screen returns to the foreground.
        db.putBoolean("PREF_SHOULD_PAYMENT", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While this screen exists it marks itself as the tracking page, and onDestroy clears both
        // page flags.
        db.putBoolean("isCheckoutPage", false);
        db.putBoolean("isTrackingPage", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.putBoolean("isCheckoutPage", false);
        db.putBoolean("isTrackingPage", false);
    }

    @Override
    public void payOnlineNow(String pendingAmount, PaymentRequestParam paymentRequestParam) {

        // An empty amount does nothing. A missing order number shows a toast instead of starting
        // the payment kit.
        if(pendingAmount.length() > 0){
            if(BitmapUtils.notNull(paymentRequestParam.getOrderNumber())){
                Common.callEbsKit(activity, paymentRequestParam, pendingAmount);
            } else{
                Toast.makeText(activity, "Something went wrong, please try again later!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
