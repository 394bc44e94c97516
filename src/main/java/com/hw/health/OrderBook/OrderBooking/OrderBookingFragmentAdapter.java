/*
 * Supplies the booking pager with its two pages. The constructor hands the tab titles to
 * TabsFragmentAdapter, and getItem builds a new fragment for the position asked for.
 */
package com.hw.health.OrderBook.OrderBooking;

import HelperClasses.TabsFragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hw.health.OrderBook.HealthTests.HealthTestsFragment;
import com.hw.health.OrderBook.PickupDetails.PickupDetailsFragment;

/**
 * Booking tabs: 0 the tests and packages (cast to HealthTestsView), 1 the pickup details (cast to
 * PickupDetailsView) by OrderBookingActivity.
 */
public class OrderBookingFragmentAdapter extends TabsFragmentAdapter {

    public OrderBookingFragmentAdapter(FragmentManager fragmentManager, OrderBookingActivity orderBookingActivity) {
        // The titles are listed in the same order as the cases in getItem, so the first title
        // belongs to the tests page and the second to pickup details.
        super(fragmentManager, "Select Tests", "Pickup Details");
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HealthTestsFragment.newInstance();
            // Every position other than 0 lands here, so a new tab needs its own case as well as a
            // title.
            default:
                return PickupDetailsFragment.newInstance();
        }
    }
}
