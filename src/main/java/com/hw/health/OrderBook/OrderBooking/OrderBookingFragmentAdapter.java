package com.hw.health.OrderBook.OrderBooking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.hw.health.OrderBook.HealthTests.HealthTestsFragment;
import com.hw.health.OrderBook.PickupDetails.PickupDetailsFragment;

/**
 * Booking tabs: 0 the tests and packages (cast to HealthTestsView), 1 the pickup details (cast to
 * PickupDetailsView) by OrderBookingActivity.
 */
public class OrderBookingFragmentAdapter extends FragmentPagerAdapter {

    final String[] tabTitles = {"Select Tests", "Pickup Details"};
    /**
     * The fragments the pager has attached, by position, recorded in instantiateItem.
     */
    SparseArray<Fragment> attachedFragments = new SparseArray<>();

    public OrderBookingFragmentAdapter(FragmentManager fragmentManager, OrderBookingActivity orderBookingActivity) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HealthTestsFragment.newInstance();
            default:
                return PickupDetailsFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        attachedFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        attachedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment shown at this position, or null when the pager has none there.
     */
    public Fragment getFragment(int position) {
        return attachedFragments.get(position);
    }
}
