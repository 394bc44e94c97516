/*
 * Binds a list of MemberDetail entries to RecyclerView rows that show each name and a photo
 * decoded from Base64, with each row at least a third of the screen wide. Each entry's selected
 * flag sets its row colors. A tap marks only the tapped entry selected, rebinds every row and
 * passes the entry's name to the hosting activity through MyHomeView.onMethodCallback.
 */
package com.hw.health.HomeScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.MyHome.MyHomeView;
import com.hw.health.R;
import com.hw.health.Reminder.SetReminder.MemberDetail;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {

    private String TAG = TestAdapter.class.getSimpleName();
    private List<MemberDetail> testList;
    private MyHomeView mAdapterCallback;
    private AppCompatActivity activity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView logoIV;

        public ViewHolder(View view) {
            super(view);
            view.setClickable(true);

            txtName = (TextView) view.findViewById(R.id.testNameTV);
            logoIV = (ImageView) view.findViewById(R.id.logoIV);
        }
    }

    // Item width: a third of the screen width
    protected int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The density is truncated to an int and subtracted before dividing: 1080 px wide at
        // density 2.625 gives (1080 - 2) / 3 = 359.
        int pixelExtra = (int) dm.density;
        int width_of_screen = (dm.widthPixels - pixelExtra) / 3;
        return width_of_screen;
    }

    public TestAdapter(AppCompatActivity activity, List<MemberDetail> testList) {
        // The activity must implement MyHomeView or this cast throws ClassCastException; the list
        // is kept by reference, so selection changes write into the caller's MemberDetail objects.
        mAdapterCallback = (MyHomeView) activity;

        this.testList = testList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setMinimumWidth(getWidth());

        MemberDetail m = testList.get(position);
        holder.txtName.setText(m.getName());

        try {
            String memberPic = m.getMemberPhoto();
            // With no photo the image is cleared and the avatar background is shown; a string that
            // is not valid Base64 makes decode throw IllegalArgumentException, which the catch
            // only prints.
            if (memberPic==null){
                holder.logoIV.setImageDrawable(null);
                holder.logoIV.setBackgroundResource(R.drawable.avatar1);
            }
            else {
                byte[] decodeString = Base64.decode(memberPic.getBytes(), Base64.DEFAULT);
                Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0,
                        decodeString.length);
                holder.logoIV.setImageBitmap(decodebitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches set the background and text color because row views are recycled and would
        // otherwise keep another entry's colors.
        if (testList.get(position).getIsSelected()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFE2E2E2"));
            holder.txtName.setTextColor(Color.RED);
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            holder.txtName.setTextColor(Color.DKGRAY);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly one entry ends up selected: tapping row 2 while row 0 is selected clears
                // 0 and sets 2, and notifyDataSetChanged then rebinds every row so the old
                // selection loses its highlight.
                for (int i = 0; i < testList.size(); i++) {
                    if (i == position)
                        testList.get(i).setIsSelected(true);
                    else
                        testList.get(i).setIsSelected(false);
                }
                notifyDataSetChanged();

                mAdapterCallback.onMethodCallback(testList.get(position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }
}
