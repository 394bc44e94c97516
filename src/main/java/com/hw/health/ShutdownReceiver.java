package com.hw.health;

import Utility.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logs out the current session when a broadcast is received.
 */

public class ShutdownReceiver extends BroadcastReceiver {
    String TAG = ShutdownReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
           // Runs for every broadcast, before the action check. Any exception is only printed.
           Common.logOutSession(context,false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The branch is empty, so shutdown and other actions are handled the same.
        if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {

        }
    }

}
