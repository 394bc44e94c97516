package HelperClasses.WheelPicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter showing each item of an array as one line of text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter
{
    private Context context;
    private T items[];
    private int textSize = 18;
    private DataSetObservable dataSetObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T items[])
    {
        this.context = context;
        this.items = items;
    }

    /**
     * Sets the text size of the items, in sp.
     */
    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
        dataSetObservable.notifyChanged();
    }

    public CharSequence getItemText(int index)
    {
        if (index >= 0 && index < items.length)
        {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        if (index < 0 || index >= items.length)
            return null;
        TextView textView;
        if (convertView instanceof TextView)
            textView = (TextView) convertView;
        else
        {
            textView = new TextView(context);
            // A TextView re-bound after layout needs layout params
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        // One line without horizontal scrolling: the items are drawn unattached, so a scrolling
        // line's centred text would stay laid out far to the right
        textView.setMaxLines(1);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(getItemText(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent)
    {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        dataSetObservable.unregisterObserver(observer);
    }
}
