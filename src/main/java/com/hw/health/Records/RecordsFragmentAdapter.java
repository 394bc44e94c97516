/*
 * Supplies the records pager with its four tabs. The constructor passes the titles to
 * TabsFragmentAdapter in tab order, and getItem builds a new fragment for the matching position.
 */
package com.hw.health.Records;

import HelperClasses.TabsFragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hw.health.DietCharts.DietChartsFragment;
import com.hw.health.Invoices.InvoicesFragment;
import com.hw.health.Prescriptions.PrescriptionsFragment;
import com.hw.health.Reports.ReportsFragment;

/**
 * Tabs of the records screen in the fixed order 0 reports, 1 prescriptions, 2 invoices, 3 diet
 * charts, which RecordsActivity's casts rely on.
 */
public class RecordsFragmentAdapter extends TabsFragmentAdapter {

    public RecordsFragmentAdapter(FragmentManager fragmentManager, RecordsActivity recordsActivity) {
        // The title order follows the cases in getItem. Moving a tab means changing both places,
        // or a page will sit under the wrong title.
        super(fragmentManager, "Reports", "Prescriptions", "Invoices", "Diet charts");
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a new instance and does not reuse an existing page.
                return ReportsFragment.newInstance();
            case 1:
                return PrescriptionsFragment.newInstance();
            case 2:
                return InvoicesFragment.newInstance();
            // Position 3, and any position beyond the listed cases, gives the diet charts page.
            default:
                return DietChartsFragment.newInstance();
        }
    }
}
