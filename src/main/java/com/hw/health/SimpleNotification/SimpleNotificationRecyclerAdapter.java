/*
 * Binds SimpleNotificationDataObject entries to rows that show the notification text and member
 * photo, and sends row clicks to a listener set by the host. Each bound row layout carries a tag
 * that joins the notification id and type with "break"; the click listener reads it back to decide
 * what to open. The list passed in is held by reference, so addItem and deleteItem change the
 * caller's list and notify the RecyclerView of that one position.
 */
package com.hw.health.SimpleNotification;

import Utility.BitmapUtils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;

public class SimpleNotificationRecyclerAdapter extends RecyclerView.Adapter<SimpleNotificationRecyclerAdapter.DataObjectHolder> {
    /**
     * Held per adapter instance; the inner DataObjectHolder reads it from its adapter.
     */
    private MyClickListener myClickListener;
    /**
     * getItemCount and onBindViewHolder read this list on every call, so it must not be null.
     */
    public ArrayList<SimpleNotificationDataObject> mDataset;
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public SimpleNotificationRecyclerAdapter(ArrayList<SimpleNotificationDataObject> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder=null;
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_simple_notification_view_row, parent, false);

             dataObjectHolder = new DataObjectHolder(view);
        }
        catch (Exception ex)
        {

        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        holder.txtNotification.setText(mDataset.get(position).getNotificationText());

        // When decoding the stored photo string returns null, the row shows the avatar1 drawable
        // instead.
        if(BitmapUtils.GetBitmapFromEncodedImage(mDataset.get(position).getMemberPhoto())!=null){
            holder.memberImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(mDataset.get(position).getMemberPhoto()));
        }
        else
        {
            holder.memberImage.setImageResource(R.drawable.avatar1);
        }
        // Example: id "42" and type "A" give the tag "42breakA".
        holder.mainLayout.setTag(mDataset.get(position).getNotificationId() + "break" + mDataset.get(position).getNotificationType());

    }

    public void addItem(SimpleNotificationDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        // Inserting shifts later items down by one; only that position is notified.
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


    /**
     * Listens on both the whole row and the SimpleNotification layout and passes the clicked view
     * along, so the listener can tell them apart by id.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtNotification;
        ImageView memberImage;
        LinearLayout mainLayout;


        public DataObjectHolder(View itemView) {
            super(itemView);
            txtNotification = (TextView) itemView.findViewById(R.id.Notification);
            memberImage = (ImageView) itemView.findViewById(R.id.MemberPhoto);
            mainLayout=(LinearLayout) itemView.findViewById(R.id.SimpleNotification);
            itemView.setOnClickListener(this);
            mainLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position after inserts or deletes; the
            // listener must be set before the first click.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
