/*
 * Binds a shared list of TrackOrderListDataItem objects to rows inflated from
 * layout_track_order_data_item and wires each row's three buttons back to a TrackOrdersView. The
 * track and details buttons carry the order id in their view tag and pass it to the view when
 * clicked. The pay button builds a PaymentRequestParam from the member info and the preferred
 * address, filling fallback values for missing parts. It hands the request to the view only while
 * a stored TinyDB flag is true, then clears that flag. Errors are logged through the same view;
 * addItem and deleteItem change the list and notify the RecyclerView.
 */
package com.hw.health.OrderBook.TrackOrders;

import HelperClasses.AddressListItem;
import HelperClasses.MemberInfo;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.PaymentRequestParam;
import Utility.TinyDB;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.health.R;

import java.util.ArrayList;

public class TrackOrdersRecyclerAdapter extends RecyclerView.Adapter<TrackOrdersRecyclerAdapter.DataObjectHolder> implements MyConstants {
    /**
     * Holds the caller's list itself, not a copy, so getItemCount, addItem and deleteItem all act
     * on it; changes made elsewhere need a matching notify call.
     */
    public ArrayList<TrackOrderListDataItem> mDataset;
    private Activity activity;
    private TrackOrdersView trackOrdersView;
    private String className = TrackOrdersRecyclerAdapter.class.getSimpleName();
    /**
     * Singleton store holding the PREF_SHOULD_PAYMENT flag that gates and is cleared by the pay
     * click.
     */
    private TinyDB db = TinyDB.getInstance();

    public TrackOrdersRecyclerAdapter(Activity activity, ArrayList<TrackOrderListDataItem> myDataset, TrackOrdersView trackOrdersView) {
        try {
            this.activity = activity;
            mDataset = myDataset;
            this.trackOrdersView = trackOrdersView;
        } catch (Exception ex) {
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "TrackOrdersRecyclerAdapter");
            trackOrdersView.viewShowErrorAlert();
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the error is logged, an alert is shown and this method returns
        // null.
        DataObjectHolder dataObjectHolder = null;
        try {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_track_order_data_item, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        } catch (Exception ex) {
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateViewHolder");
            trackOrdersView.viewShowErrorAlert();
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        try {

            // The item and the position are captured as finals so the click listeners below use
            // the values from this bind.
            final TrackOrderListDataItem order = mDataset.get(position);
            holder.txtOrderNumber.setText("OrderId " + order.getOrderNumber());
            holder.txtOrderInfo.setText(order.getOrderInfo());
            holder.txtTestName.setText(order.getTestName());
            holder.txtTestInfo.setText(order.getTestInfo());
            // The order id goes into both button tags, and their click handlers read it back with
            // getTag().toString().
            holder.btnTrackOrder.setTag(order.getOrderId());
            holder.btnOrderDetails.setTag(order.getOrderId());
            holder.btn_payOnline.setText("Pay now Rs." + order.getPendingAmount());
            // Status is matched by substring, and "1" is tested first: for example "10" hides the
            // button. A status containing neither digit leaves the visibility as it was, so a
            // recycled row keeps its earlier state.
            if (order.getPaymentStatus().contains("1")) {
                holder.btn_payOnline.setVisibility(View.GONE);
            } else if (order.getPaymentStatus().contains("0")) {
                holder.btn_payOnline.setVisibility(View.VISIBLE);
            }
            holder.btn_payOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before anything is built; without it only a toast is
                    // shown.
                    if (Common.IsInternetConnected(activity)) {
                        try {

                            PaymentRequestParam paymentRequestParam = new PaymentRequestParam();
                            AddressListItem addressListItem = Common.getPrefAddress();
                            // Only item2 of the returned tuple is used, as the member whose name,
                            // number and email fill the billing fields.
                            MemberInfo memberInfo = Common.IsMemberInfoComplete(activity, order.getAca_id()).item2;
                            paymentRequestParam.setBillingName(memberInfo.getName());
                            paymentRequestParam.setBillingPhone(memberInfo.getNumber());
                            paymentRequestParam.setBillingEmail(memberInfo.getEmail());
                            // The full address is used only when all three parts pass notNull; for
                            // example "A", "B", "C" becomes "A B C", and a missing part gives the
                            // placeholder text.
                            if (BitmapUtils.notNull(addressListItem.getAddress())
                                    && BitmapUtils.notNull(addressListItem.getAddressLine2())
                                    && BitmapUtils.notNull(addressListItem.getLandMark())) {
                                paymentRequestParam.setBillingAddress(addressListItem.getAddress() + " "
                                        + addressListItem.getAddressLine2() + " "
                                        + addressListItem.getLandMark());
                            } else {
                                paymentRequestParam.setBillingAddress("Address not found");
                            }
                            // City, state and postal code each fall back to a fixed value when
                            // missing; the state comes from the geo address.
                            if (BitmapUtils.notNull(addressListItem.getCity())) {
                                paymentRequestParam.setBillingCity(addressListItem.getCity());
                            } else {
                                paymentRequestParam.setBillingCity("Delhi / NCR");
                            }
                            if (BitmapUtils.notNull(addressListItem.getGeoAddress())) {
                                paymentRequestParam.setBillingState(addressListItem.getGeoAddress());
                            } else {
                                paymentRequestParam.setBillingState("Delhi / NCR");
                            }
                            if (BitmapUtils.notNull(addressListItem.getPincode())) {
                                paymentRequestParam.setBillingPostalCode(addressListItem.getPincode());
                            } else {
                                paymentRequestParam.setBillingPostalCode("123456");
                            }

                            paymentRequestParam.setOrderId(order.getOrderId());
                            paymentRequestParam.setOrderNumber(order.getOrderNumber());

                            // Payment starts only when the order number is present and the stored
                            // flag is true. The flag is then set false, so a second click does
                            // nothing until other code sets it true again.
                            if (BitmapUtils.notNull(order.getOrderNumber())
                                    && db.getBoolean("PREF_SHOULD_PAYMENT")) {
                                trackOrdersView.payOnlineNow(order.getPendingAmount(), paymentRequestParam);
                                db.putBoolean("PREF_SHOULD_PAYMENT", false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Please check internet connection and try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.btnTrackOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one bound to this row, not one looked up at click
                    // time.
                    trackOrdersView.populateOrderInfo(v.getTag().toString(), position);
                }
            });

            holder.btnOrderDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackOrdersView.showOrderDetails(v.getTag().toString());
                }
            });
        } catch (Exception ex) {
            // Unlike the other handlers, binding errors are logged and then rethrown rather than
            // shown as an alert.
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            throw ex;
        }
    }

    /**
     * The index must lie between 0 and the list size. The notify call keeps the RecyclerView in
     * step with the list.
     */
    public void addItem(TrackOrderListDataItem dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * The index must refer to an existing item. The removal notice tells the RecyclerView to drop
     * that row.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * An inner class rather than a static one, so setLayoutControls can log through the adapter's
     * trackOrdersView and className.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private TextView txtOrderNumber;
        private TextView txtOrderInfo;
        private TextView txtTestName;
        private TextView txtTestInfo;

        private Button btnOrderDetails;
        private Button btnTrackOrder;
        private Button btn_payOnline;

        public DataObjectHolder(View itemView) {
            super(itemView);
            setLayoutControls();
        }

        /**
         * Each view is looked up by id and cast. A failed cast is logged and shown as an alert,
         * leaving that field null.
         */
        private void setLayoutControls() {
            try {
                txtOrderNumber = (TextView) itemView.findViewById(R.id.tv_OrderNo);
                txtOrderInfo = (TextView) itemView.findViewById(R.id.tv_OrderInfo);
                txtTestName = (TextView) itemView.findViewById(R.id.tv_TestName);
                txtTestInfo = (TextView) itemView.findViewById(R.id.tv_TestInfo);
                btnOrderDetails = (Button) itemView.findViewById(R.id.btn_OrderDetails);
                btnTrackOrder = (Button) itemView.findViewById(R.id.btn_OrderTracking);
                btn_payOnline = (Button) itemView.findViewById(R.id.btn_payOnline);
            } catch (Exception ex) {
                trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
                trackOrdersView.viewShowErrorAlert();
            }
        }
    }
}
