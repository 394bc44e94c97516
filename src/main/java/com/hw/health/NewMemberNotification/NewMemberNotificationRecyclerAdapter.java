/*
 * Feeds a RecyclerView from a list of notification objects. It picks one of three row kinds from
 * each item's notification type string and fills in the member photo, the text, the message and an
 * optional remote image. The list passed to the constructor is used directly, so addItem and
 * deleteItem change the caller's list and then tell the RecyclerView about the insert or removal.
 * Clicks on the accept, reject and delete buttons go through each holder to the listener given to
 * setOnItemClickListener, and each button carries its notification id as a tag. Failures are
 * logged and reported through the supplied NewMemberNotificationView.
 */
package com.hw.health.NewMemberNotification;

import Utility.BitmapUtils;
import Utility.Logger;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hw.health.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewMemberNotificationRecyclerAdapter extends RecyclerView.Adapter<NewMemberNotificationRecyclerAdapter.DataObjectHolder> {

	/**
	 * Tag passed as the class name in every log call from this adapter and its holders.
	 */
	private String className = NewMemberNotificationRecyclerAdapter.class.getSimpleName();
    /**
     * Held per adapter instance. A button click fails if
     * no listener was ever set.
     */
    private MyClickListener myClickListener;
    private Activity activity;
	/**
	 * The same list object the caller passed in; indexes here are the positions reported to the
	 * click listener.
	 */
	private ArrayList<NewMemberNotificationDataObject> mDataset;
	/**
	 * Receives log events and error alerts; holders reach it through the enclosing adapter
	 * instance.
	 */
	NewMemberNotificationView newMemberNotificationView;
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; image and text
     * rows inflate the same layout.
     */
    public static final int ITEM_TYPE_REQUEST = 0;
    public static final int ITEM_TYPE_IMAGE = 1;
    public static final int ITEM_TYPE_TEXT = 2;

    /**
     * Caches one row's views and forwards its button clicks to the adapter's listener; this one
     * holder class serves all three row kinds.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtNotification;
        private TextView txtNotificationMessage;
        private TextView txtNotificationTime;
        private ImageView notificationImage;
        private ImageView memberImage;
        private RadioButton acceptButton;
        private RadioButton rejectButton;
        private ImageView deleteButton;

        public DataObjectHolder(View itemView) {
            super(itemView);
            try {
                txtNotification = (TextView) itemView.findViewById(R.id.Notification);
                txtNotificationMessage = (TextView) itemView.findViewById(R.id.NotificationMessage);
                txtNotificationTime = (TextView) itemView.findViewById(R.id.NotificationTime);
                notificationImage = (ImageView) itemView.findViewById(R.id.NotificationImage);
                memberImage = (ImageView) itemView.findViewById(R.id.MemberPhoto);
                acceptButton = (RadioButton) itemView.findViewById(R.id.AcceptRequest);
                rejectButton = (RadioButton) itemView.findViewById(R.id.RejectRequest);
                deleteButton = (ImageView) itemView.findViewById(R.id.DeleteNotification);

                // All three buttons share this holder as their listener, so every layout inflated
                // here must contain the accept, reject and delete views; if one is missing,
                // setOnClickListener throws, and the error is logged and rethrown.
                acceptButton.setOnClickListener(this);
                rejectButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }
            catch (Exception ex){
                newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"DataObjectHolder");
                throw ex;
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed; the listener tells the
            // buttons apart by the view passed in.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public NewMemberNotificationRecyclerAdapter(Activity activity, ArrayList<NewMemberNotificationDataObject> myDataset, NewMemberNotificationView newMemberNotificationView) {
        this.activity = activity;
        mDataset = myDataset;
        this.newMemberNotificationView = newMemberNotificationView;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Replaces this adapter's listener.
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        DataObjectHolder dataObjectHolder = null;
        try {
        switch (viewType) {
            case ITEM_TYPE_REQUEST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_new_member_notification_view_row, parent, false);
                break;
            case ITEM_TYPE_IMAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_notification_view_row1, parent, false);
                break;
            case ITEM_TYPE_TEXT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_notification_view_row1, parent, false);
                break;
        }
        // A viewType outside the three constants leaves view null, so the holder constructor
        // throws; the catch below logs it, shows an alert and returns null.
        dataObjectHolder = new DataObjectHolder(view);
        }
        catch (Exception ex){
            newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"onCreateViewHolder");
            newMemberNotificationView.viewShowErrorAlert();
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        try {
            int itemType = getItemViewType(position);
            NewMemberNotificationDataObject notification = mDataset.get(position);
            holder.txtNotification.setText(notification.getNotificationText());
            if (itemType == ITEM_TYPE_REQUEST) {
                // The photo is used only when it is non-null and decodes to a bitmap; otherwise
                // request rows fall back to the avatar drawable.
                if(notification.getMemberPhoto()!=null && BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto())!=null){
                    holder.memberImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto()));
                }else{
                    holder.memberImage.setImageResource(R.drawable.avatar1);
                }
            } else if (itemType == ITEM_TYPE_IMAGE) {
                if(notification.getMemberPhoto()!=null && BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto())!=null){
                    holder.memberImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto()));
                }else{
                    holder.memberImage.setImageResource(R.drawable.menu_notifications);
                }
                // The message view is only ever switched to visible here; an empty message leaves
                // its visibility as it was.
                if (notification.getNotificationMessage().length() != 0) {
                    holder.txtNotificationMessage.setVisibility(View.VISIBLE);
                }
                holder.txtNotificationMessage.setText(notification.getNotificationMessage());
                holder.txtNotificationTime.setText(notification.getNotificationTime());
                // The time text is set but kept hidden.
                holder.txtNotificationTime.setVisibility(View.GONE);
                holder.notificationImage.setVisibility(View.VISIBLE);
                // Only image rows make the notification image visible and load it asynchronously
                // through Universal Image Loader.
                ImageLoader.getInstance().displayImage(notification.getNotificationImage(), holder.notificationImage);
            } else if (itemType == ITEM_TYPE_TEXT) {
                if(notification.getMemberPhoto()!=null && BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto())!=null){
                    holder.memberImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(notification.getMemberPhoto()));
                }else{
                    holder.memberImage.setImageResource(R.drawable.menu_notifications);
                }
                if (notification.getNotificationMessage().length() != 0) {
                    holder.txtNotificationMessage.setVisibility(View.VISIBLE);
                }
                holder.txtNotificationMessage.setText(notification.getNotificationMessage());
                holder.txtNotificationTime.setText(notification.getNotificationTime());
                holder.txtNotificationTime.setVisibility(View.GONE);
            }

            // Storing the notification id on each button lets a click handler read it from the
            // clicked view.
            holder.acceptButton.setTag(notification.getNotificationId());
            holder.rejectButton.setTag(notification.getNotificationId());
            holder.deleteButton.setTag(notification.getNotificationId());
        }
        catch (Exception ex){
            ex.printStackTrace();
            newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"onBindViewHolder");
            newMemberNotificationView.viewShowErrorAlert();
        }
    }

    /**
     * index must lie between 0 and the list size, or ArrayList throws before any notify call.
     */
    public void addItem(NewMemberNotificationDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be an existing position; notifyItemRemoved lets the RecyclerView animate the
     * removal and shift the rows after it.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Called with the adapter position and the clicked button view.
     */
    public static interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (mDataset.get(position).getNotificationType().contains("M")) {
            viewType = ITEM_TYPE_REQUEST;
        } else if (mDataset.get(position).getNotificationType().contains("I")) {
            viewType = ITEM_TYPE_IMAGE;
        } else if (mDataset.get(position).getNotificationType().contains("T")) {
            viewType = ITEM_TYPE_TEXT;
        }
        else {
            viewType = ITEM_TYPE_TEXT;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
