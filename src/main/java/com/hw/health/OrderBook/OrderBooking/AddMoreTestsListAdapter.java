/*
 * Shows each extra test as a row with name, price and a count that the user raises or lowers with
 * add and remove buttons. getView binds an ExtraTestItem to a recycled row through a ViewHolder,
 * tags both buttons with the price and row position, and attaches the click handlers.
 * IncrementPackageCount and DecrementPackageCount change the count text in the row, pass the price
 * and direction to OrderBookingView.updateExtraPackageTotalPrice, and write the new count back
 * into extraTests by position. The add listener is removed when the count reaches maxCount and put
 * back by a decrement below it. Failures are logged through the view, which then shows an error
 * alert.
 */
package com.hw.health.OrderBook.OrderBooking;

import Utility.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.health.R;

import java.util.List;

public class AddMoreTestsListAdapter extends ArrayAdapter<ExtraTestItem> {

    Context context;
    OrderBookingView orderBookingView;
    /**
     * The list given to the constructor; the click handlers update counts in it by the position
     * held in each button's tag.
     */
    List<ExtraTestItem> extraTests = null;

    public AddMoreTestsListAdapter(Context context, int resourceId, List<ExtraTestItem> items,OrderBookingView orderBookingView) {
        super(context, resourceId, items);
        this.context = context;
        this.orderBookingView=orderBookingView;

        extraTests=items;
    }

    public String className="AddMoreTestsListAdapter";
    /*private view holder class*/
    private class ViewHolder {
        TextView txtTestName;
        TextView txtTestPrice;
        TextView txtIncrement;
        TextView txtDecrement;
        TextView txtCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ExtraTestItem rowItem = extraTests.get(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_extra_tests, null);
                holder = new ViewHolder();

                holder.txtTestName = (TextView) convertView.findViewById(R.id.TestName);
                holder.txtTestPrice = (TextView) convertView.findViewById(R.id.TestPrice);
                holder.txtIncrement = (TextView) convertView.findViewById(R.id.Add);
                holder.txtDecrement = (TextView) convertView.findViewById(R.id.Remove);
                holder.txtCount = (TextView) convertView.findViewById(R.id.PackageCount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTestName.setText(rowItem.getTestName());
            // Price is shown with the rupee sign before it and "/-" after it, so a price of "500"
            // reads "₹ 500/-".
            holder.txtTestPrice.setText("\u20b9 "+rowItem.getTestPrice()+"/-");
            holder.txtCount.setText(rowItem.getTestCount()+"");

            // Tag holds "<price>break<position>" for the click handlers
            holder.txtIncrement.setTag(rowItem.getTestPrice() + "break" + position);
            holder.txtDecrement.setTag(rowItem.getTestPrice() + "break" + position);
            // The add listener is attached on bind only while the count is below the max, so a
            // row rebound at the max count keeps its add button stopped.
            if (rowItem.getTestCount() < rowItem.getMaxCount()) {
                holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IncrementPackageCount(v);
                    }
                });
            } else {
                holder.txtIncrement.setOnClickListener(null);
            }
            // The remove listener is attached on every bind; DecrementPackageCount itself stops at
            // zero.
            holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DecrementPackageCount(v);
                }
            });

        }
        catch (Exception ex)
        {
            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"AddMoreTestsListAdapter.getView.Click");
            orderBookingView.viewShowErrorAlert();
        }

        return convertView;
    }

    private void IncrementPackageCount(View v)
    {
        TextView textView;
        try
        {
            // The count view is found by layout position, so the button's parent LinearLayout must
            // hold the count at child index 1; any other layout makes the cast fail or targets the
            // wrong view, and the catch below handles it.
            LinearLayout linearLayout = (LinearLayout)v.getParent();
            textView=(TextView) linearLayout.getChildAt(1);
            // A blank count is left unchanged; any other text must parse as an integer.
            if(textView!=null && !textView.getText().equals(""))
            {
                textView.setText(""+(Integer.parseInt(textView.getText().toString())+1));

                // For a tag of "500break3", index 0 gives the price "500", sent with true to add
                // it to the total, and index 1 gives row position 3.
                orderBookingView.updateExtraPackageTotalPrice(v.getTag().toString().split("break")[0],true);
                // The new count is stored on the item so that getView shows it, and applies the
                // max check, when the row is rebound.
                extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).setTestCount(Integer.parseInt(textView.getText().toString()));

                // Clicks stop once the count reaches maxCount, and Decrement reattaches the
                // listener. With maxCount 2, the second click sets the count to 2 and disables the
                // button.
                if(extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).getTestCount()>=
                        extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).getMaxCount())
                {
                    v.setOnClickListener(null);
                }

            }

        }
        catch(Exception ex)
        {
            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"IncrementPackageCount");
            orderBookingView.viewShowErrorAlert();
        }
    }

    private void DecrementPackageCount(View v)
    {
        TextView textView;
        try
        {

            LinearLayout linearLayout = (LinearLayout)v.getParent();
            textView=(TextView) linearLayout.getChildAt(1);
            // A count of "0" is not lowered, so the count never goes below zero.
            if(textView!=null && !textView.getText().equals("") && !textView.getText().equals("0"))
            {

                textView.setText(""+(Integer.parseInt(textView.getText().toString())-1));

                // false asks the view to subtract this price from the total.
                orderBookingView.updateExtraPackageTotalPrice(v.getTag().toString().split("break")[0],false);
                extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).setTestCount(Integer.parseInt(textView.getText().toString()));

                if(extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).getTestCount()<
                        extraTests.get(Integer.parseInt(v.getTag().toString().split("break")[1])).getMaxCount())
                {
                    // Child index 2 must be the add button. Below the max, a new listener is
                    // attached so that add works again. With maxCount 2, going from 2 to 1
                    // restores it.
                    linearLayout.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IncrementPackageCount(v);
                        }
                    });
                }
            }

        }
        catch(Exception ex)
        {
            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"DecrementPackageCount");
            orderBookingView.viewShowErrorAlert();
        }
    }
}
