/*
 * Pages a ViewPager through an array of bitmaps that are already rendered, using one
 * TouchImageView per page and the array length as the page count.
 */
package com.hw.health.ViewReport;

import HelperClasses.TouchImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the rendered pages of a record's PDF, one zoomable image per page.
 */
public class CustomImageSlideView extends PagerAdapter {

    Context context;
    Bitmap[] pages;

    public CustomImageSlideView(Context context, Bitmap[] pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built each time the pager asks for a page, and destroyItem removes it
        // again, so only the pages the pager holds stay in the layout.
        TouchImageView pageView = new TouchImageView(context);
        pageView.setImageBitmap(pages[position]);
        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
