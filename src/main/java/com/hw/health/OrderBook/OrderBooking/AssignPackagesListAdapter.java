package com.hw.health.OrderBook.OrderBooking;

import HelperClasses.WheelPicker.ArrayWheelAdapter;
import HelperClasses.WheelPicker.OnWheelScrollListener;
import HelperClasses.WheelPicker.WheelView;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick which member each selected package goes to. The pick is stored as a member id
 * on the items in result, which getAssignedResult returns.
 */
public class AssignPackagesListAdapter extends ArrayAdapter<SelectedPackageItem> {

    Context context;
    OrderBookingView orderBookingView;
    List result=null;

    public AssignPackagesListAdapter(Context context, int resourceId, List<SelectedPackageItem> items,OrderBookingView orderBookingView) {
        super(context, resourceId, items);
        this.context = context;
        this.orderBookingView=orderBookingView;
        result=items;
    }

    private String className="className";
    /*private view holder class*/
    private class ViewHolder {

        TextView txtTestName;
        WheelView membersWheel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            System.out.println("getView");
            SelectedPackageItem rowItem = (SelectedPackageItem) getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_assign_test_item, null);
                holder = new ViewHolder();

                holder.txtTestName = (TextView) convertView.findViewById(R.id.TestName);
                holder.membersWheel = (WheelView) convertView.findViewById(R.id.MembersWheel);

                // Set once per inflated row; recycled rows keep it.
                holder.membersWheel.setVisibleItems(3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTestName.setText(rowItem.getTestName());
            ArrayList arrayList=Common.GetMembersUnAssignedWithPackage(context,rowItem.getTestId());
            // With no unassigned members for this package, the wheel gets no new adapter and the
            // row's member id is not set here.
            if(arrayList.size()>0) {
                // ArrayWheelAdapter is built from a String array, so the list is copied into one.
                String orderDay[] = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    orderDay[i] = (String) arrayList.get(i);
                }

                // Default to the first unassigned member
                ((SelectedPackageItem) result.get(position)).setSelectedMemberId(Common.GetMemberIdFromOrdersByName(context,orderDay[0]));

                ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(getContext(), orderDay);
                wheelAdapter.setTextSize(15);
                holder.membersWheel.setViewAdapter(wheelAdapter);
                // Kept at item 0 to match the member id stored above.
                holder.membersWheel.setCurrentItem(0);
                holder.membersWheel.setTag(position);

                holder.membersWheel.addScrollingListener(new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(WheelView wheel) {

                    }

                    // When scrolling stops, the name under the wheel is mapped back to a member id
                    // and stored on this row's item.
                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        try
                        {
                            ((SelectedPackageItem)result.get(position)).setSelectedMemberId(Common.GetMemberIdFromOrdersByName(context,((ArrayWheelAdapter)wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString()));
                        }
                        catch (Exception ex)
                        {
                            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"membersWheel.onScrollingFinished");
                            orderBookingView.viewShowErrorAlert();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"AssignPackagesListAdapter.GetView");
            orderBookingView.viewShowErrorAlert();
        }

        return convertView;
    }
    public List getAssignedResult()
    {
        return result;
    }
}
