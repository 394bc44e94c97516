/*
 * Pages through local image files whose paths arrive as one string split on the '|' character.
 * Each page is a zoomable view whose bitmap is decoded when the pager creates the page. The view
 * is removed from the container when the page is destroyed.
 */
package HelperClasses;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import Utility.BitmapUtils;

/**
 * Pager with one zoomable page per image file; the files come as one "|"-separated string of paths.
 */
public class CustomImagePagerAdapter extends PagerAdapter
{
    private Context context;
    private String imagePaths[];

    public CustomImagePagerAdapter(Context context, String imagePaths)
    {
        this.context = context;
        // The bar is escaped because split takes a regular expression; an empty input still gives
        // one empty path, so the count is 1.
        this.imagePaths = imagePaths.split("\\|");
    }

    @Override
    public int getCount()
    {
        return imagePaths.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        TouchImageView imageView = new TouchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(BitmapUtils.decodeFile(imagePaths[position], 1024));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
