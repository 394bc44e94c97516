package com.hw.health.Reminder.Receiver;

import Utility.Common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Checks whether reminder alarm should be fired.
 * If so then it initiates respective activity else returns.
 */

public class ReminderAlarmReceiver extends WakefulBroadcastReceiver {

    //1. Members Defined
    private Context context;
    private int reminderId;
    private String morningReminderTime = null;
    private String afternoonReminderTime = null;
    private String eveningReminderTime = null;
    private String endDate, currentTime;
    /**
     * Reformatting today and parsing it back drops the time of day, so the end date is compared by
     * day only. An end date equal to today still counts as active.
     */
    private SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stored reminder times must be in exactly this 24-hour, zero-padded form to match. For
     * example, "08:05" matches but "8:05" never does.
     */
    SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm");
    private Calendar todayDate;

    /**
     * This method will be called when receiver receives alarm.
     * 1. Initialize members.
     * 2. Check Reminder condition.
     * 3. If reminder should be fired then launch respective activity else return.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The Intent being received.
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        //1. Members Initialization
        this.context = context;

        //2. Open SQLite database.
        SQLiteOpenHelper sqlHelper = Common.getSQLiteOpenHelper(context);
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            String reminderDetailRequest = "select _id, MorningTime, AfternoonTime, EveningTime,  EndDate from Reminder where IsDeleted = ?";
            cursor = dbObject.rawQuery(reminderDetailRequest, new String[]{"0"});
            // Rows are checked in table order. The first row whose time matches fires and the
            // method returns, so one alarm shows at most one reminder.
            while (cursor.moveToNext()) {
                // Rows with id 0 are skipped and leave the fields unchanged.
                if (cursor.getInt(0) != 0) {
                    reminderId = cursor.getInt(0);
                    morningReminderTime = cursor.getString(1);
                    afternoonReminderTime = cursor.getString(2);
                    eveningReminderTime = cursor.getString(3);
                    if (cursor.getString(4) != null) {
                        endDate = cursor.getString(4);
                    } else {
                        endDate = null;
                    }
                    if (checkReminderService()){
                        dbObject.close();
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the scan of the remaining rows. The finally block still closes
            // the database.
            ex.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            dbObject.close();
        }
    }


    /**
     * Checks whether the current reminder is still active and due now.
     * 1. The end date must not be before today.
     * 2. If the current time matches a reminder time, the reminder activity is launched.
     *
     * @return True if a reminder was fired, else false.
     */
    private Boolean checkReminderService() {
        //1. Check for end date should not be null.
        if (endDate != null && !endDate.equals("")) {

            // The same Calendar instance supplies both today's date and the current minute used
            // later.
            todayDate =Calendar.getInstance();
            String todayDateAsString= returnDateFormat.format(todayDate.getTime());
            Date todayDateObj= null, endDateObj=null;
            try {
                todayDateObj = returnDateFormat.parse(todayDateAsString);
                endDateObj = returnDateFormat.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Boolean checkDateForReminder = (endDateObj.after(todayDateObj) || endDateObj.equals(todayDateObj));
            if (checkDateForReminder) {

                // Times are compared to the minute. The alarm must be delivered within the same
                // minute as the stored time, or nothing fires.
                currentTime = formatDate.format(todayDate.getTime());
                //1. Check if Morning Reminder time is not null and Current time is same as morning reminder time
                if (checkReminderTimeforPartOftheDay(morningReminderTime, "Good Morning")) {
                    return true;
                }
                //2. Check if Early Afternoon Reminder time is not null and Current time is same as early afternoon reminder time
                else if (checkReminderTimeforPartOftheDay(afternoonReminderTime, "Good Afternoon")) {
                    return true;
                }//3. Check if Evening Reminder time is not null and Current time is same as Evening reminder time
                else if (checkReminderTimeforPartOftheDay(eveningReminderTime, "Good Evening")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method will check Reminder conditions  for each part of the day.
     * 1. If reminder is not null and current time is equals to reminder time.
     * 2. Acquire  Wakelock to turn on device.
     * 3. Start AlarmReminder View activity with day and time as intent extra.
     *
     * @param reminderNameToCheck The reminder time to compare with the current time.
     * @return conditionMet True or false accordingly.
     */
    private Boolean checkReminderTimeforPartOftheDay(String reminderNameToCheck, String partOfDay) {
        Boolean conditionMet = false;
        // This is an exact string comparison, so a null or differently formatted time never
        // matches. "00:00" is an unused slot, as the reminder form and summary take it, and never
        // rings.
        if (reminderNameToCheck != null && !reminderNameToCheck.equals("00:00") && currentTime.equals(reminderNameToCheck)) {
            WakeLocker.acquire(context);
            Intent intentnew = new Intent(context,
                    AlarmReminderViewActivity.class);
            // These extra keys are the same ones ReminderSnoozeReceiver reads and forwards.
            intentnew.putExtra("reminderId", reminderId);
            intentnew.putExtra("reminderTime", reminderNameToCheck);
            intentnew.putExtra("partOfDay", partOfDay);
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an Activity.
            intentnew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentnew);
            conditionMet = true;
        }
        return conditionMet;
    }
}
