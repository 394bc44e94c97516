package com.hw.health.Reminder.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This receiver will be called when the snoozed alarm goes off
 * And initiates the activity to fire the reminder alarm.
 */

public class ReminderSnoozeReceiver extends WakefulBroadcastReceiver {


    private int reminderId;
    private String reminderTime, partOfDay;

    /**
     * This method will be called when receiver receives alarm.
     * It launches the reminder activity with the received reminder details.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try
        {
            // A missing reminderId extra becomes 0.
            reminderId = intent.getIntExtra("reminderId", 0);
            reminderTime = intent.getStringExtra("reminderTime");
            partOfDay = intent.getStringExtra("partOfDay");
            WakeLocker.acquire(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity is started even if reading the extras threw, using whatever values the
        // fields hold. The keys match those written by ReminderAlarmReceiver.
        Intent intentnew = new Intent(context,
                AlarmReminderViewActivity.class);
        intentnew.putExtra("reminderId", reminderId);
        intentnew.putExtra("reminderTime", reminderTime);
        intentnew.putExtra("partOfDay", partOfDay);
        // NEW_TASK is needed when starting an activity from a receiver context.
        intentnew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentnew);
    }
}
