package com.hw.health.NewNotifications;

import HelperClasses.TabsFragmentAdapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hw.health.NewMemberNotification.NewMemberNotificationFragment;
import com.hw.health.SimpleNotification.SimpleNotificationFragment;

/**
 * Pages of the notifications screen: 0 the member access requests, 1 the other notifications.
 * NewNotificationsActivity replaces the title of tab 0 with the request count.
 */
public class NewNotificationsFragmentAdapter extends TabsFragmentAdapter {

    public NewNotificationsFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, "Request", "Notifications");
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
}
