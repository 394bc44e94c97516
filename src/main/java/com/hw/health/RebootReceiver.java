/*
 * Starts HealthService from any broadcast delivered to it; the intent's action is never checked,
 * so every broadcast starts the service.
 */
package com.hw.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts HealthService when a broadcast is received.
 */

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, HealthService.class);
        context.startService(myIntent);
    }
}
