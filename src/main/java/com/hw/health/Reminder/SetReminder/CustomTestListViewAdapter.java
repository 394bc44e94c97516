/*
 * Shows each MemberDetail as a list row with its name and a photo. getView inflates
 * member_list_items only when no row is being recycled and caches the two child views in a
 * ViewHolder tag. It then binds the name and either a Base64-decoded bitmap or the avatar1
 * fallback.
 */
package com.hw.health.Reminder.SetReminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.R;

import java.util.List;

public class CustomTestListViewAdapter extends ArrayAdapter<MemberDetail> {
    /**
     * Used only to look up the LayoutInflater in getView.
     */
    Context context;

    public CustomTestListViewAdapter(Context context, int resourceId, List<MemberDetail> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        /**
         * The holder's views are looked up once per inflated row and reattached through setTag, so
         * reused rows skip findViewById.
         */
        TextView txtName;
        ImageView memberPicIV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberDetail rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // A null convertView means nothing is being recycled, so a new row is inflated and its
        // holder stored; otherwise the holder saved earlier is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.member_list_items, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.Name);
            holder.memberPicIV = (ImageView) convertView.findViewById(R.id.memberPhotoIV);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtName.setText(rowItem.getName());
        try {
            String memberPic = rowItem.getMemberPhoto();
            // With no photo string, the image is cleared and avatar1 is shown as the background
            // instead.
            if (memberPic == null) {
                holder.memberPicIV.setImageDrawable(null);
                holder.memberPicIV.setBackgroundResource(R.drawable.avatar1);
            } else {
                // Text that is not valid Base64 throws here and is caught below, and the name set
                // above stays shown.
                byte[] decodeString = Base64.decode(memberPic.getBytes(), Base64.DEFAULT);
                Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                holder.memberPicIV.setImageBitmap(decodebitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }


}
