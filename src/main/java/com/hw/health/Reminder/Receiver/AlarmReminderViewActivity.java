/*
 * Shows a due medicine reminder over the lock screen and alerts with the alarm sound and a
 * repeating vibration until the user acts. onCreate reads the three extras into fields, fills the
 * screen from the Reminder row, wires the two buttons, then starts the alert. Snooze, dismiss and
 * back each run stopAlert before finish. onDestroy runs it again, and the alertStopped flag turns
 * that second call into a no-op. Snooze schedules a one-shot wakeup alarm carrying the same
 * extras, so the whole cycle repeats five minutes later.
 */
package com.hw.health.Reminder.Receiver;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;

/**
 * The alarm screen started by ReminderAlarmReceiver and ReminderSnoozeReceiver with the extras
 * reminderId, reminderTime (HH:mm) and partOfDay. It shows the due medicine from the Reminder
 * table and rings until the user snoozes or dismisses it. Snooze hands the same extras to
 * ReminderSnoozeReceiver through an alarm, which opens this screen again.
 */
public class AlarmReminderViewActivity extends AppCompatActivity {

    private String className = "AlarmReminderViewActivity";
    private static final int SNOOZE_MINUTES = 5;
    private HealthApplication application;
    private Tracker analyticsTracker;
    /**
     * 0 when the intent carries no reminderId extra; the value is both the Reminder row key and
     * the snooze request code.
     */
    private int reminderId;
    private String reminderTime, partOfDay;
    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * Set by the first stopAlert, so later calls skip stopping the sound, the vibration and the
     * wake lock a second time.
     */
    private boolean alertStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Alarm Reminder", Logger.LogType.Screen, className, "onCreate");

            // Shown over the lock screen; the receiver has already woken the device.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_alarm_reminder_view);

            Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);

            // Read before showReminder and snoozeReminder, which both work from these fields
            // rather than the intent.
            reminderId = getIntent().getIntExtra("reminderId", 0);
            reminderTime = getIntent().getStringExtra("reminderTime");
            partOfDay = getIntent().getStringExtra("partOfDay");

            showReminder();

            findViewById(R.id.btn_SnoozeReminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snoozeReminder();
                }
            });
            findViewById(R.id.btn_DismissReminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissReminder();
                }
            });

            // Started last, so a failure while building the screen jumps to the catch below before
            // any sound has begun.
            startAlert();
        } catch (Exception ex) {
            // Any failure above is logged and an error alert is shown. The activity stays open
            // and, if the failure came before startAlert, it stays silent.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            Common.showErrorMessageAlert(this);
        }
    }

    /**
     * Reads the medicine, photo, quantity and member of the reminder by its _id.
     */
    private void showReminder() {
        ((TextView) findViewById(R.id.tv_PartOfDay)).setText(partOfDay == null ? "" : partOfDay);
        String displayTime = reminderTime == null ? "" : reminderTime;
        try {
            // Converts 24-hour text to 12-hour text, e.g. "14:30" becomes "02:30 PM" in an English
            // locale. A null or unparsable time throws here and leaves the raw value (or "" for
            // null) on screen.
            displayTime = new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(reminderTime));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_ReminderTime)).setText(displayTime);

        SQLiteDatabase dbObject = Common.getSQLiteOpenHelper(this).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = dbObject.rawQuery("select MedicineName, ReminderImage, Quantity, MemberName from Reminder where _id = ?",
                    new String[]{String.valueOf(reminderId)});
            // Only the first matching row is used; with no row, the medicine fields keep what the
            // layout gives them.
            if (cursor.moveToNext()) {
                ((TextView) findViewById(R.id.tv_MedicineName)).setText(cursor.getString(0));
                // The photo view is made visible only for a non-empty encoded image, so a reminder
                // without one keeps the layout's own visibility.
                if (cursor.getString(1) != null && !cursor.getString(1).equals("")) {
                    ImageView medicineImage = (ImageView) findViewById(R.id.iv_MedicineImage);
                    medicineImage.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(cursor.getString(1)));
                    medicineImage.setVisibility(View.VISIBLE);
                }
                // A stored quantity of 0 is shown as one dose: 0 gives "Take 1 dose" and 3 gives
                // "Take 3 doses".
                int quantity = cursor.getInt(2) == 0 ? 1 : cursor.getInt(2);
                ((TextView) findViewById(R.id.tv_Quantity)).setText("Take " + quantity + (quantity == 1 ? " dose" : " doses"));
                if (cursor.getString(3) != null) {
                    ((TextView) findViewById(R.id.tv_MemberName)).setText("For " + cursor.getString(3));
                }
            }
        } finally {
            // Runs even when the query or the image decode throws, so the cursor and database are
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
            Common.closeDatabase(dbObject);
        }
    }

    private void startAlert() {
        try {
            Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Devices with no default alarm sound fall back to the notification sound.
            if (alarmUri == null) {
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            ringtone = RingtoneManager.getRingtone(this, alarmUri);
            // getRingtone can return null, in which case only the vibration runs.
            if (ringtone != null) {
                ringtone.play();
            }
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // The pattern is a 0 ms wait, 800 ms on and 800 ms off. Repeat index 0 loops it
                // until vibrator.cancel in stopAlert.
                vibrator.vibrate(new long[]{0, 800, 800}, 0);
            }
        } catch (Exception ex) {
            // A failure here is only logged; the screen still shows and can be snoozed or
            // dismissed.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startAlert");
        }
    }

    private void stopAlert() {
        // Reached from snooze or dismiss and again from onDestroy; the wake lock is released once.
        if (alertStopped) {
            return;
        }
        alertStopped = true;
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // WakeLocker.release does nothing when no lock is held, so reaching it without an earlier
        // acquire has no effect.
        WakeLocker.release();
    }

    /**
     * Sets an alarm that sends the same three extras to ReminderSnoozeReceiver after
     * SNOOZE_MINUTES; the reminder id keeps the snoozes of different reminders apart.
     */
    private void snoozeReminder() {
        try {
            viewLogEvent("Snooze", Logger.LogType.Event, className, "snoozeReminder");
            Intent intent = new Intent(this, ReminderSnoozeReceiver.class);
            intent.putExtra("reminderId", reminderId);
            intent.putExtra("reminderTime", reminderTime);
            intent.putExtra("partOfDay", partOfDay);
            // Request code reminderId with FLAG_UPDATE_CURRENT means a second snooze of the same
            // reminder reuses its PendingIntent with fresh extras. AlarmManager then replaces the
            // earlier alarm for it instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 5 * 60 * 1000 = 300000 ms from now on the wall clock; RTC_WAKEUP wakes the device so
            // ReminderSnoozeReceiver can run.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SNOOZE_MINUTES * 60 * 1000, pendingIntent);

            Toast.makeText(this, "Reminder snoozed for " + SNOOZE_MINUTES + " minutes.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "snoozeReminder");
        }
        // Runs even when scheduling failed, so the alert never outlives the screen.
        stopAlert();
        finish();
    }

    private void dismissReminder() {
        viewLogEvent("Dismiss", Logger.LogType.Event, className, "dismissReminder");
        stopAlert();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a dismiss: the alert stops and no snooze is scheduled.
        dismissReminder();
    }

    @Override
    protected void onDestroy() {
        // Covers the screen being destroyed without either button being pressed, so sound,
        // vibration and the wake lock do not keep running.
        stopAlert();
        super.onDestroy();
    }

    /**
     * Passes the tracker taken in onCreate to Logger along with the message, type and source
     * names.
     */
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }
}
