/*
 * Lists each selected package with a wheel of family members not yet assigned to it, and records
 * the chosen member's id on each SelectedPackageItem. On each bind, getView fetches the unassigned
 * names for the row's test id. It restores the name picked earlier at that position from
 * pickedNames, or else the first name, and stores that member's id on the item. It also tags the
 * wheel with the row position. The scroll listener is attached once per inflated row and reads
 * that tag when scrolling ends, so it updates the item the wheel is bound to at that moment.
 * getAssignedResult hands back the same list with these ids filled in.
 */
package com.hw.health.OrderBook.OrderBooking;

import HelperClasses.WheelPicker.ArrayWheelAdapter;
import HelperClasses.WheelPicker.OnWheelScrollListener;
import HelperClasses.WheelPicker.WheelView;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;
import java.util.List;

public class AssignPackagesListAdapter extends ArrayAdapter<SelectedPackageItem> {

    Context context;
    OrderBookingView orderBookingView;
    /**
     * The items list passed to the constructor; member ids are written into it and
     * getAssignedResult returns it.
     */
    List result=null;

    public AssignPackagesListAdapter(Context context, int resourceId, List<SelectedPackageItem> items,OrderBookingView orderBookingView) {
        super(context, resourceId, items);
        this.context = context;
        this.orderBookingView=orderBookingView;
        result=items;
    }

    private String className="className";
    // Member name picked on each row's wheel, by position, so a rebound row keeps the pick.
    private final SparseArray<String> pickedNames = new SparseArray<String>();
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

                // Three names are visible on the wheel at a time.
                holder.membersWheel.setVisibleItems(3);

                // The listener is attached only when a row is inflated, so it reads the row from
                // the wheel's tag and does not capture position, which changes as views are
                // recycled.
                holder.membersWheel.addScrollingListener(new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(WheelView wheel) {

                    }

                    // When scrolling stops, the name under the wheel is mapped back to a member id
                    // and stored on the item of the row the wheel is currently bound to.
                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        try
                        {
                            // A null tag marks a row with no members to pick (set below), so
                            // nothing is recorded.
                            if (wheel.getTag() == null) {
                                return;
                            }
                            int rowPosition = (Integer) wheel.getTag();
                            String name = ((ArrayWheelAdapter)wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
                            pickedNames.put(rowPosition, name);
                            ((SelectedPackageItem)result.get(rowPosition)).setSelectedMemberId(Common.GetMemberIdFromOrdersByName(context,name));
                        }
                        catch (Exception ex)
                        {
                            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"membersWheel.onScrollingFinished");
                            orderBookingView.viewShowErrorAlert();
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTestName.setText(rowItem.getTestName());
            // The names are fetched again on every bind, so the list reflects current assignments.
            ArrayList arrayList=Common.GetMembersUnAssignedWithPackage(context,rowItem.getTestId());
            // With no unassigned members for this package, the wheel is cleared and the
            // row's member id is not set here.
            if(arrayList.size()>0) {
                String orderDay[] = new String[arrayList.size()];
                int selected = 0;
                for (int i = 0; i < arrayList.size(); i++) {
                    orderDay[i] = (String) arrayList.get(i);
                    // selected stays 0 when this position has no earlier pick or that name is
                    // gone. With names A, B, C and an earlier pick of "B", selected becomes 1.
                    if (orderDay[i].equals(pickedNames.get(position))) selected = i;
                }

                // Keep the member picked earlier on this row, else default to the first unassigned member
                ((SelectedPackageItem) result.get(position)).setSelectedMemberId(Common.GetMemberIdFromOrdersByName(context,orderDay[selected]));

                ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(getContext(), orderDay);
                wheelAdapter.setTextSize(15);
                holder.membersWheel.setViewAdapter(wheelAdapter);
                // Kept at the item that matches the member id stored above.
                holder.membersWheel.setCurrentItem(selected);
                // The position tag lets the shared scroll listener find this row's item.
                holder.membersWheel.setTag(position);
            } else {
                // Clearing the tag stops a recycled wheel from writing into the row it was bound
                // to before.
                holder.membersWheel.setTag(null);
                holder.membersWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), new String[0]));
            }
        } catch (Exception ex) {
            orderBookingView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"AssignPackagesListAdapter.GetView");
            orderBookingView.viewShowErrorAlert();
        }

        return convertView;
    }
    /**
     * Returns the adapter's item list, with member ids set both on bind and when scrolling ends.
     */
    public List getAssignedResult()
    {
        return result;
    }
}
