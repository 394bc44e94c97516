package com.hw.health;

import Utility.BitmapUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.OrderBooking.OrderBookingActivity;

/**
 * Handles the shared toolbar buttons: Home, notifications, the cart (the order booking screen,
 * which offers the saved cart) and sharing the app.
 */
public class ToolbarClickListener implements View.OnClickListener
{
    private Activity activity;

    public ToolbarClickListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.Home:
                // Back to the home screen already in the stack, closing the screens above it
                intent = new Intent(activity, MyHomeFamilyListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.Notification:
                intent = new Intent(activity, NewNotificationsActivity.class);
                break;
            case R.id.CartContainer:
                intent = new Intent(activity, OrderBookingActivity.class);
                break;
            case R.id.iv_shareApp:
                BitmapUtils.openShareIntent(activity, null);
                return;
            default:
                return;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
