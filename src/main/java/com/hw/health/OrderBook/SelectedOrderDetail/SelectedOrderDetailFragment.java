/*
 * Shows the details of one order picked from the order book. onAttach keeps the hosting activity
 * as an OrderDetailsView, and onCreateView inflates the layout, shows the loading indicator and
 * asks a new presenter for the details. The presenter's interactor takes the order id from the
 * host through getViewOrderId, and the reply comes back to populateInfo, which fills the text
 * fields. The order date and time saved there are then read through getOrderDate and getOrderTime,
 * and the edit icon hands control back to the host.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

import Utility.Common;
import Utility.Logger;
import Utility.Logger.LogType;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderDetails.OrderDetailsView;
import com.hw.health.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SelectedOrderDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelectedOrderDetailFragment extends Fragment implements SelectedOrderDetailView {
    /**
     * Set in onCreateView, so log calls made earlier, such as from a failed cast in onAttach, pass
     * the tracker while it is still unset.
     */
    Tracker analyticsTracker;
    HealthApplication application;
    View myFragmentView;
    SelectedOrderDetailPresenter selectedOrderDetailPresenter;

    final String className = "SelectedOrderDetailFragment";
    /**
     * Start empty, so getOrderDate and getOrderTime return "" until populateInfo has parsed a
     * date.
     */
    String orderDate = "",orderTime = "";

    /**
     * The host activity, set in onAttach; the order id and the edit action both depend on it.
     */
    OrderDetailsView orderDetailsView;

    public SelectedOrderDetailFragment() {
        // Required empty public constructor
    }

    public static SelectedOrderDetailFragment newInstance() {
        SelectedOrderDetailFragment fragment = new SelectedOrderDetailFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        try{

            // Any failure in this block is logged and shown as an error alert; the method then
            // returns whatever layout, possibly null, was inflated so far.
            application = ((HealthApplication) getActivity().getApplication());
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent(className, Logger.LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);

            myFragmentView = inflater.inflate(R.layout.layout_selected_order_detail, container, false);

            // The presenter builds its own interactor, so each view creation starts a fresh
            // request chain.
            selectedOrderDetailPresenter = new SelectedOrderDetailPresenterImpl(this);

            // The indicator is hidden only in populateInfo, so it stays visible when the request
            // fails or returns an empty body.
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);

            // This runs before the click listener is set up, but the reply arrives through a
            // callback, which is what calls populateInfo.
            selectedOrderDetailPresenter.getOrderDetails();

            myFragmentView.findViewById(R.id.ImageEditOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is hidden by default and is shown only by populateInfo when the
                    // order can be cancelled.
                    orderDetailsView.showEditOrderView();
                }
            });

        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }

        return myFragmentView;
    }


    /**
     * Fragments are attached before onCreateView runs, so orderDetailsView is set before the
     * request asks for the order id.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The cast fails if the host activity does not implement OrderDetailsView; the field
            // then stays null.
            orderDetailsView = (OrderDetailsView)context;
        }
        catch (ClassCastException ex){
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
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
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public void populateInfo(JSONArray result) throws JSONException {
        try{
            // The main layout is shown even for an empty result, leaving the layout's default
            // texts.
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);

            // Only the first object of the array is read; any further entries are ignored.
            if(result == null || result.length()<=0){
                return;
            }

            JSONObject orderDetails = result.getJSONObject(0);

            // getString throws JSONException for a missing key, which the outer catch logs and
            // rethrows, leaving fields already filled in place.
            if(!orderDetails.getString("o_number").equals("")){
                ((TextView)myFragmentView.findViewById(R.id.et_OrderId)).setText(orderDetails.getString("o_number"));
            }

            if(!orderDetails.getString("o_date").equals("") &&
                    !orderDetails.getString("o_date").equals("")){
                // If o_date is not in yyyy-MM-dd form, the exception is swallowed, the field keeps
                // its old text and orderDate and orderTime are not updated.
                try {
                    Calendar cal = Calendar.getInstance();
                    // The date is reparsed so it can be shown as the day, the full month name and
                    // the year, followed by o_time.
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(orderDetails.getString("o_date")));
                    ((TextView)myFragmentView.findViewById(R.id.et_DateTime)).setText(
                            new SimpleDateFormat("dd MMMM yyyy").format(cal.getTime()) + " "
                                    + orderDetails.getString("o_time"));

                    orderDate = orderDetails.getString("o_date");
                    // The displayed time comes from o_time, while the stored time comes from
                    // o_time2.
                    orderTime = orderDetails.getString("o_time2");
                }catch (Exception ex){

                }
            }

            if(!orderDetails.getString("product_name").equals("")){
                ((TextView)myFragmentView.findViewById(R.id.et_TestDetails)).setText(orderDetails.getString("product_name"));
            }

            // The amount is shown with a currency sign in front and "/-" after it.
            if(!orderDetails.getString("o_net_payable").equals("")){
                ((TextView)myFragmentView.findViewById(R.id.et_OrderAmount)).setText("\u20b9 "+orderDetails.getString("o_net_payable")+"/-");
            }

            if(!orderDetails.getString("pickupaddress").equals("")){
                ((TextView)myFragmentView.findViewById(R.id.et_PickupAddress)).setText(orderDetails.getString("pickupaddress"));
            }

            // The edit icon appears only when ordercancelstatus is exactly "1"; otherwise it keeps
            // its layout visibility.
            if(!orderDetails.getString("ordercancelstatus").equals("") && orderDetails.getString("ordercancelstatus").equals("1")){
                myFragmentView.findViewById(R.id.ImageEditOrder).setVisibility(View.VISIBLE);
            }

        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "populateInfo");
            throw ex;
        }
    }

    @Override
    public String getViewOrderId() {
        // Delegates to the host, so it needs onAttach to have succeeded.
        return orderDetailsView.getViewOrderId();
    }

    @Override
    public String getViewOrderNumber() {
        // Reads back the text view, so it returns whatever populateInfo wrote, or the layout
        // default.
        return ((TextView)myFragmentView.findViewById(R.id.et_OrderId)).getText().toString();
    }

    @Override
    public String getViewOrderDateTime() {
        return ((TextView)myFragmentView.findViewById(R.id.et_DateTime)).getText().toString();
    }

    @Override
    public String getOrderDate() {
        return orderDate;
    }

    @Override
    public String getOrderTime() {
        return orderTime;
    }
}
