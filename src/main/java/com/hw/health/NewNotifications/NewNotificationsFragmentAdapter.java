package com.hw.health.NewNotifications;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hw.health.NewMemberNotification.NewMemberNotificationFragment;
import com.hw.health.SimpleNotification.SimpleNotificationFragment;

/**
 * Pages of the notifications screen: 0 the member access requests, 1 the other notifications.
 * NewNotificationsActivity replaces the title of tab 0 with the request count.
 */
public class NewNotificationsFragmentAdapter extends FragmentPagerAdapter {

    final String[] tabTitles = {"Request", "Notifications"};

    public NewNotificationsFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NewMemberNotificationFragment.newInstance();
            default:
                return SimpleNotificationFragment.newInstance();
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
}
