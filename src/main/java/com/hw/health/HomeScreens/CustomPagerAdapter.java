/*
 * Builds the intro pager's slides from two parallel resource arrays: slideTitles sets the number
 * of pages, and each page takes the title and background colour at its index. Pages are created in
 * instantiateItem and removed in destroyItem, and the page view itself is the key object the pager
 * tracks.
 */
package com.hw.health.HomeScreens;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.health.R;

/**
 * The four intro slides of HomeScreensActivity. The last one shows the start button, which calls
 * the activity's StartApp handler from the layout.
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Must be the activity context, because the inflater uses it to resolve the layout's onClick
     * handler.
     */
    Context context;
    /**
     * Its length is the page count, so slideColours needs at least as many entries or
     * instantiateItem throws an index error.
     */
    final int[] slideTitles = {R.string.intro_slide_title1, R.string.intro_slide_title2, R.string.intro_slide_title3, R.string.intro_slide_title4};
    final int[] slideColours = {R.color.intro_slide_colour1, R.color.intro_slide_colour2, R.color.intro_slide_colour3, R.color.intro_slide_colour4};

    public CustomPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return slideTitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity test is enough, because instantiateItem returns the inflated view as
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the activity's context so that the layout's onClick finds StartApp.
        View slideView = LayoutInflater.from(context).inflate(R.layout.intro_slide_page, container, false);
        // getColor resolves the colour resource id to an ARGB value; setBackgroundColor would
        // misread a raw resource id.
        slideView.setBackgroundColor(ContextCompat.getColor(context, slideColours[position]));
        ((TextView) slideView.findViewById(R.id.intro_slide_title)).setText(slideTitles[position]);
        // With four titles getCount is 4, so only position 3 shows the start button; other pages
        // keep the layout's own visibility for it.
        if (position == getCount() - 1) {
            slideView.findViewById(R.id.intro_slide_start).setVisibility(View.VISIBLE);
        }
        // Inflated with attachToRoot false, so it is added here by hand; skipping this leaves the
        // page empty.
        container.addView(slideView);
        return slideView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
