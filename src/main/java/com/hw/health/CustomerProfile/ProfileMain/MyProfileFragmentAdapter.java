/*
 * Supplies the three profile tabs to a pager: the titles go to TabsFragmentAdapter in order, and
 * getItem builds the fragment for the same index. The tab titles and the switch cases must stay in
 * matching order, or a tab would show the wrong content.
 */
package com.hw.health.CustomerProfile.ProfileMain;

import HelperClasses.TabsFragmentAdapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hw.health.CustomerProfile.BasicProfile.BasicProfileFragment;
import com.hw.health.CustomerProfile.SavedAddresses.SavedAddressesFragment;
import com.hw.health.CustomerProfile.SavedCards.SavedCardsFragment;

/**
 * Profile tabs in the order of MyAccountActivity's "AccountPage" extra: 0 profile, 1 saved
 * addresses, 2 saved cards.
 */
public class MyProfileFragmentAdapter extends TabsFragmentAdapter {

    public MyProfileFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, "Profile", "Saved Addresses", "Saved Cards");
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created for each request rather than reused here.
        switch (position) {
            case 0:
                return BasicProfileFragment.newInstance();
            case 1:
                return SavedAddressesFragment.newInstance();
            // Covers position 2 and any other index, so an index beyond 2 still gets the saved
            // cards screen.
            default:
                return SavedCardsFragment.newInstance();
        }
    }
}
