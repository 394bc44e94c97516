/*
 * Binds member rows the same way as the plain member adapter, but puts the photo into a
 * CircularImageView. The row count and the view-type count come from the member list held here.
 * getView reuses rows through a ViewHolder tag and shows either the decoded Base64 photo or
 * avatar1.
 */
package com.hw.health.Reminder.SetReminder;

import HelperClasses.CircularImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hw.health.R;

import java.util.List;

public class FamilyMemberListViewAdapter extends ArrayAdapter<MemberDetail> {
    private Context context;
    /**
     * getCount reads this list's size, so the number of rows follows this list.
     */
    private List<MemberDetail> memberDetailList;

    public FamilyMemberListViewAdapter(Context context, int resourceId, List<MemberDetail> memberDetailList) {
        super(context, resourceId, memberDetailList);
        this.context = context;
        this.memberDetailList = memberDetailList;
    }

    @Override
    public int getViewTypeCount() {
        // Reports one view type per row, but never less than one, because ListView rejects a count
        // below one: 3 members give 3, and an empty list gives 1.
        return Math.max(getCount(), 1);
    }

    @Override
    public int getCount() {
        return memberDetailList.size();
    }

    private class ViewHolder {
        TextView txtName;
        CircularImageView memberPicIV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberDetail rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // The row is inflated only when nothing is being recycled, and its holder is then stored
        // as the view's tag for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.member_list_items, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.Name);
            holder.memberPicIV = (CircularImageView) convertView.findViewById(R.id.memberPhotoIV);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtName.setText(rowItem.getName());
        try {
            String memberPic = rowItem.getMemberPhoto();
            // A null photo clears the image and falls back to the avatar1 background.
            if (memberPic == null) {
                holder.memberPicIV.setImageDrawable(null);
                holder.memberPicIV.setBackgroundResource(R.drawable.avatar1);
            } else {
                // Decoding errors, such as invalid Base64, are caught below and only logged, and
                // the name stays shown.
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
