/*
 * Binds TestSetter readings into compact adapter_home_item cells for a RecyclerView, giving each
 * cell a minimum width of about a third of the screen. onBindViewHolder fills the value, unit and
 * date, styles the cell by the entry's selected flag, and gets the width from getWidth, which
 * reads the activity's display metrics. The activity serves both as the display-metrics source
 * and, through a cast, as a MyHomeView. Three helpers start a scale, fade or slide-in animation on
 * a view; the slide-in is guarded by lastPosition.
 */
package com.hw.health.HomeScreens;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.MyHome.MyHomeView;
import com.hw.health.R;

import java.util.List;

public class TestReportAdapter extends RecyclerView.Adapter<TestReportAdapter.ViewHolder> {
    private String TAG=TestReportAdapter.class.getSimpleName();
    private List<TestSetter> testList;
    private MyHomeView mAdapterCallback;
    private AppCompatActivity activity;
    /**
     * lastPosition starts at -1 so that position 0 counts as new; FADE_DURATION is the 500 ms
     * length of the scale and fade animations.
     */
    private int lastPosition = -1, FADE_DURATION = 500;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTV,unitTV,testDateTV;
        public ImageView logoIV;

        public ViewHolder(View view) {
            super(view);
            valueTV = (TextView) view.findViewById(R.id.valueTV);
            unitTV = (TextView) view.findViewById(R.id.unitTV);
            testDateTV = (TextView) view.findViewById(R.id.testDateTV);
            logoIV = (ImageView) view.findViewById(R.id.logoIV);
        }
    }

    public TestReportAdapter(AppCompatActivity activity, List<TestSetter> testList) {
        this.mAdapterCallback = ((MyHomeView) activity);
        this.testList = testList;
        this.activity=activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on every bind, so each cell is at least getWidth() pixels wide whether it is new or
        // recycled.
        holder.itemView.setMinimumWidth(getWidth());
        TestSetter m = testList.get(position);
        holder.valueTV.setText(m.getValue());
        holder.valueTV.setText(m.getValue());
        holder.testDateTV.setText( m.getDate());
        holder.unitTV.setText(m.getUnit());

        // Both branches set the typeface, the value size and all three colours, so a recycled cell
        // never keeps the selected styling. Selected cells get bold 20sp red text; other cells get
        // normal 18sp dark gray text.
        if(testList.get(position).isSelected()){
            holder.valueTV.setTypeface(null, Typeface.BOLD);
            holder.valueTV.setTextSize(20);
            holder.testDateTV.setTypeface(null, Typeface.BOLD);
            holder.valueTV.setTextColor(Color.RED);
            holder.testDateTV.setTextColor(Color.RED);
            holder.unitTV.setTextColor(Color.RED);
        }else {
            holder.valueTV.setTypeface(null, Typeface.NORMAL);
            holder.valueTV.setTextSize(18);
            holder.testDateTV.setTypeface(null, Typeface.NORMAL);
            holder.valueTV.setTextColor(Color.DKGRAY);
            holder.testDateTV.setTextColor(Color.DKGRAY);
            holder.unitTV.setTextColor(Color.DKGRAY);
        }
    }
    private void setScaleAnimation(View view) {
        // Grows the view from zero to full size on both axes, pivoting on its centre (0.5 of its
        // own width and height).
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }
    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest one already animated slide in, so scrolling back does
        // not replay the animation; for example, after rows 0 to 5 have animated, rebinding row 3
        // does nothing.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {

        return testList.size();
    }

    protected int getWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        // The string "window" is the value of Context.WINDOW_SERVICE, so this fills dm from the
        // default display.
        try {
            ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        } catch (Exception ex) {

        }

        float dimensionInDp = 30.0f;

        // Subtracts a 30dp margin in pixels and splits the rest into three. At 1080 px wide and
        // density 3.0, 30dp is 90 px, so the result is (1080 - 90) / 3 = 330.
        int pixelExtra = (int) (dimensionInDp * dm.density); // convert dimensionInDp to pixel
        int width_of_screen = (dm.widthPixels - pixelExtra) / 3;
        return width_of_screen;
    }

}
