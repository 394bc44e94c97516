/*
 * Binds each reminder in the list to a row showing member name, medicine name, the parts of the
 * day it rings, and a thumbnail decoded from the reminder's Base64 image text. Tapping the
 * thumbnail opens a title-less dialog with the decoded image scaled to screen width. Tapping the
 * row opens ReminderActivity with that reminder's id and finishes the host activity. The adapter
 * reads the list it was given at bind time and when a row is clicked, and getItemCount reports
 * that list's size.
 */
package com.hw.health.Reminder.ReminderSummary;

import Utility.BitmapUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.health.R;
import com.hw.health.Reminder.ReminderActivity;

import java.util.List;

/**
 * This ReminderSummaryAdapter is Custom Adapter Class which is inherits RecyclerView.Adapter<ViewHolder>.
 * next it will Override ViewHolder Class to feed data related to Reminder Layout.
 */
public class ReminderSummaryAdapter extends RecyclerView.Adapter<ReminderSummaryAdapter.ViewHolder> {
    /**
     * The list is shared with the creating activity, so rows reflect it only after the activity
     * sets a new adapter or notifies this one.
     */
    private List<ReminderDetail> reminderDetailList;
    private Activity activity;


    public ReminderSummaryAdapter(Activity activity,List<ReminderDetail> reminderDetailList) {
        this.reminderDetailList = reminderDetailList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reminder_summery_layout_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position indexes straight into the list, so it must be in range of getItemCount.
        ReminderDetail reminderDetail = reminderDetailList.get(position);
        holder.memberNameTV.setText(reminderDetail.getMemberName());
        holder.medicineNameTV.setText(reminderDetail.getMedicineName());
        String morningTime, afternoonTime, eveningTime;

        morningTime = reminderDetail.getMorningTime();
        afternoonTime = reminderDetail.getAfternoonTime();
        eveningTime = reminderDetail.getEveningTime();
        // Every part is appended with a leading space. For example, morning "08:00", afternoon
        // "00:00" and evening "20:00" build " Morning, " and then " Evening", giving " Morning,
        // Evening".
        String quantityText = "";
        reminderDetail.getQuantity();
        try {
            // The morning part gets a trailing comma only when at least one later slot is non-null
            // and not "00:00".
            if (morningTime != null)
                if (!morningTime.equals("00:00")) {
                    // This first branch, with both later slots null, gives the same text as the
                    // next branch, which also covers slots that are "00:00".
                    if (afternoonTime == null && eveningTime == null) {
                        quantityText = quantityText + " Morning";
                    } else if ((afternoonTime == null || afternoonTime.equals("00:00")) && (eveningTime == null || eveningTime.equals("00:00"))) {
                        quantityText = quantityText + " Morning";
                    } else
                        quantityText = quantityText + " Morning, ";
                }
        } catch (Exception e) {

        }
        try {
            // For example, afternoon "13:00" with evening "00:00" or null gives " Afternoon" with
            // no comma, while evening "20:00" gives " Afternoon, ".
            if (afternoonTime != null) {
                if (!afternoonTime.equals("00:00")) {
                    if (eveningTime == null)
                        quantityText = quantityText + " Afternoon";
                    else if (eveningTime.equals("00:00"))
                        quantityText = quantityText + " Afternoon";
                    else
                        quantityText = quantityText + " Afternoon, ";
                }
            }
        } catch (Exception e) {

        }
        // Evening is the last part, so it never gets a trailing comma.
        try {
            if (eveningTime != null)
                if (!eveningTime.equals("00:00"))
                    quantityText = quantityText + " Evening";
        } catch (Exception e) {

        }
        // If every slot is null or "00:00", the row shows an empty string.
        holder.quantityTV.setText(quantityText);

        if (reminderDetail.getReminderImage() != null) {
            // The decoded bitmap is kept final so the click handler below can show it in full. The
            // row itself gets the copy returned by BitmapUtils.getResizedBitmap with 100.
            final byte[] decodeString = Base64.decode(reminderDetail.getReminderImage()
                    .getBytes(), Base64.DEFAULT);
            final Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
            holder.medicineIV.setImageBitmap(BitmapUtils.getResizedBitmap(decodebitmap, 100));
            holder.medicineIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImage(decodebitmap);
                }
            });
        }
        else {
            // A recycled row drops the image and the click of the reminder it showed before.
            holder.medicineIV.setImageBitmap(null);
            holder.medicineIV.setOnClickListener(null);
            holder.medicineIV.setBackgroundResource(R.mipmap.ic_launcher);
        }


        // A fresh listener is set on every bind, replacing the one from the row's previous
        // reminder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reminder is read again at click time, using the position captured when the
                // row was bound.
                ReminderDetail reminderDetail = reminderDetailList.get(position);
                Intent intent = new Intent(activity, ReminderActivity.class);
                intent.putExtra("reminderId", reminderDetail.getId());
                activity.startActivity(intent);
                // Finishing the host means ReminderActivity replaces the summary screen instead of
                // stacking above it.
                activity.finish();
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

    @Override
    public int getItemCount() {
        return reminderDetailList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView memberNameTV, medicineNameTV, quantityTV;
        public ImageView medicineIV;

        public ViewHolder(View view) {
            super(view);
            memberNameTV = (TextView) view.findViewById(R.id.tv_MemberName);
            medicineNameTV = (TextView) view.findViewById(R.id.tv_MedicineName);
            quantityTV = (TextView) view.findViewById(R.id.tv_Quantity);
            medicineIV = (ImageView) view.findViewById(R.id.img_Prescription);

        }
    }

    /**
     * Builds a new dialog on each call; nothing is kept after it is dismissed.
     */
    public void showImage(final Bitmap selectedBitmap) {
        Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the image visible.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //nothing;
            }
        });

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        //Display the image with size as per the device.
        int imageHeightAsPerDeviceSize = 0;
        if (selectedBitmap != null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int imageHeightOriginal = selectedBitmap.getHeight();
            int imageWidthOriginal = selectedBitmap.getWidth();
            // The height keeps the bitmap's aspect ratio at full screen width, in integer
            // arithmetic. For example, a screen 1080 wide and a 200x100 bitmap give 1080 * 100 /
            // 200 = 540.
            imageHeightAsPerDeviceSize = screenWidth * imageHeightOriginal / imageWidthOriginal;
            imageView.setImageBitmap(Bitmap.createScaledBitmap(selectedBitmap, screenWidth, imageHeightAsPerDeviceSize, true));
        }
        // With a null bitmap, the dialog still opens with an empty image view.
        builder.addContentView(imageView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams. MATCH_PARENT, RelativeLayout.LayoutParams. MATCH_PARENT));
        builder.show();
    }
}
