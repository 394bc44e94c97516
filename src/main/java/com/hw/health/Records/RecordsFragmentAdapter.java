package com.hw.health.Records;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.hw.health.DietCharts.DietChartsFragment;
import com.hw.health.Invoices.InvoicesFragment;
import com.hw.health.Prescriptions.PrescriptionsFragment;
import com.hw.health.Reports.ReportsFragment;

/**
 * Tabs of the records screen in the fixed order 0 reports, 1 prescriptions, 2 invoices, 3 diet
 * charts, which RecordsActivity's casts rely on.
 */
public class RecordsFragmentAdapter extends FragmentPagerAdapter {

    final String[] tabTitles = {"Reports", "Prescriptions", "Invoices", "Diet charts"};
    /**
     * The fragments the pager has attached, by position. They are recorded in instantiateItem,
     * before the pager commits them, so getFragment already works while their onCreateView runs.
     */
    SparseArray<Fragment> attachedFragments = new SparseArray<>();

    public RecordsFragmentAdapter(FragmentManager fragmentManager, RecordsActivity recordsActivity) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ReportsFragment.newInstance();
            case 1:
                return PrescriptionsFragment.newInstance();
            case 2:
                return InvoicesFragment.newInstance();
            default:
                return DietChartsFragment.newInstance();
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
