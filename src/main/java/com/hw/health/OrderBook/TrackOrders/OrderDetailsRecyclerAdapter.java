/*
 * Feeds a RecyclerView with order status rows. Each OrderDetailsTestItem becomes one inflated
 * order_detail_item row that shows its status and its status info. The adapter keeps the list it
 * is given and reads and changes it directly, so addItem and deleteItem alter the caller's list
 * and tell the RecyclerView which position changed. Failures are logged through the
 * TrackOrdersView passed in, which also shows the error alert.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.Logger;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;

public class OrderDetailsRecyclerAdapter extends RecyclerView.Adapter<OrderDetailsRecyclerAdapter.DataObjectHolder>{

    private String className = "OrderDetailsRecyclerAdapter";
    TrackOrdersView trackOrdersView;
    /**
     * Held by reference, not copied. TrackOrdersActivity passes a new list each time it builds
     * this adapter.
     */
    public ArrayList<OrderDetailsTestItem> mDataset;
    public OrderDetailsRecyclerAdapter(ArrayList<OrderDetailsTestItem> myDataset, TrackOrdersView trackOrdersView) {
        try{
            mDataset = myDataset;
            this.trackOrdersView = trackOrdersView;
        }catch (Exception ex){
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OrderDetailsRecyclerAdapter");
            trackOrdersView.viewShowErrorAlert();
        }
    }

    /**
     * Inner rather than static, so setLayoutControls can reach the enclosing adapter's
     * trackOrdersView and className.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtOrderStatus;
        TextView txtOrderStatusInfo;

        public DataObjectHolder(View itemView) {
            super(itemView);
            setLayoutControls();

        }
        private void setLayoutControls(){
            try {
                txtOrderStatus = (TextView)itemView.findViewById(R.id.tv_OrderStatus);
                txtOrderStatusInfo = (TextView)itemView.findViewById(R.id.tv_OrderInfo);
            } catch (Exception ex) {
                trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
                // Rethrown so the holder is not built half-wired. The catch in onCreateViewHolder
                // then logs again and shows the alert.
                throw ex;
            }
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder = null;
        try{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        }catch (Exception ex){
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateViewHolder");
            trackOrdersView.viewShowErrorAlert();
        }
        // Null when inflation or view lookup failed, after the error alert has been shown.
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        try {
            // position must lie within mDataset. An out-of-range index throws, and the exception
            // is logged and rethrown.
            holder.txtOrderStatus.setText(mDataset.get(position).getStatus());
            holder.txtOrderStatusInfo.setText(mDataset.get(position).getStatusInfo());
        } catch (Exception ex) {
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            throw ex;
        }
    }

    /**
     * index may equal the list size to append. notifyItemInserted updates just that row instead of
     * rebinding every row.
     */
    public void addItem(OrderDetailsTestItem dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
