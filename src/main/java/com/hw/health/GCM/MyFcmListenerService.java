/*
 * Turns each incoming Firebase data message into local changes and, in most cases, a notification
 * that opens an app screen when tapped. onMessageReceived passes every message to
 * sendNotification. That method first tries to download the picture named by the "icon" key and
 * scale it to the screen width. It then switches on the "type" key to choose the activity to open,
 * raise sync flags in the "HW_Reminder" preferences file, edit or delete rows in the local SQLite
 * tables, or change the wallet balance kept in TinyDB. If an intent remains and a customer id is
 * set, generateNotification shows either a big-picture notification with custom layouts or a
 * big-text one.
 */
package com.hw.health.GCM;

import Utility.Common;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hw.health.FeedBack.FeedBackActivity;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.ShutdownReceiver;
import com.hw.health.ViewReport.ViewReportActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Keeps no per-message state in fields; each message is handled from start to finish inside
 * sendNotification.
 */
public class MyFcmListenerService extends FirebaseMessagingService implements MyConstants {

    /**
     * TinyDB singleton, used only by type 39 to read and write the stored WalletBalance.
     */
    private TinyDB db = TinyDB.getInstance();
    /**
     * Tag used only by the SDK-version log line in generateNotification.
     */
    private String TAG = MyFcmListenerService.class.getSimpleName();
    /**
     * PREF_NAME names the private preferences file; the other constants are keys inside it,
     * holding boolean sync flags and the string set of member ids waiting to be synced.
     */
    private static final String PREF_NAME = "HW_Reminder",
            UpdateRemindersIds = "updateRemindersIds",
            UpdatedMemberIds = "updatedMemberIds",
            Sync_Reminder_Status = "reminderSyncStatus",
            Sync_Member_Status = "memberSyncStatus",
            Sync_Notifications = "notifications";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Every message, whatever its type, goes through sendNotification; nothing is filtered out
        // here.
        sendNotification(message);
    }

    /**
     * Runs in two phases, each with its own catch. If loading the picture fails, decodebitmap
     * stays null and only the notification style changes. If the routing phase fails, the rest of
     * that phase is skipped, and so is the notification.
     */
    private void sendNotification(RemoteMessage message) {
        Bitmap decodebitmap = null, largeIcon = null;

        try   // Image downloading and decoding and setting data
        {
            // The launcher icon is decoded before the download, so it is ready as the large icon
            // even if the download below throws.
            largeIcon = BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.mipmap.ic_launcher);
            // A missing "icon" key makes the URL constructor throw MalformedURLException. The
            // catch below handles it, and the plain text notification is used instead.
            InputStream iconStream = new URL(message.getData().get("icon")).openConnection().getInputStream();
            try {
                decodebitmap = BitmapFactory.decodeStream(iconStream);
            } finally {
                // Runs even when decoding throws, so the connection stream is always released.
                iconStream.close();
            }


            // decodeStream returns null for data it cannot decode; scaling is skipped in that
            // case.
            if (decodebitmap != null) {

                int imageWidth = decodebitmap.getWidth();
                int imageHeight = decodebitmap.getHeight();

                // Scale the picture to the screen width, keeping its aspect ratio
                DisplayMetrics metrics = this.getBaseContext().getResources().getDisplayMetrics();
                int newWidth = metrics.widthPixels;

                // Example: a 540x270 image on a screen 1080 pixels wide gives scaleFactor 2.0, and
                // the result is 1080x540. The int cast drops any fractional part of the height.
                float scaleFactor = (float) newWidth / (float) imageWidth;
                int newHeight = (int) (imageHeight * scaleFactor);
                decodebitmap = Bitmap.createScaledBitmap(decodebitmap, newWidth, newHeight, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = null;
            PendingIntent alarmPendingIntent = null;
            // Set before the type switch, so the notifications flag is raised for every message
            // that gets this far, including types that show nothing and messages with no type.
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Notifications, true).commit();

            // A message with no "type" skips all handling and leaves intent null, so no
            // notification is shown.
            if (message.getData().get("type") != null) {
                // A type not listed here leaves intent null and shows nothing. Types 18, 34 and 35
                // also create no intent and only record sync data.
                switch (message.getData().get("type")) {
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "32":

                        intent = new Intent(this.getBaseContext(), TrackOrdersActivity.class);
                        // If "first" is missing, toString throws NullPointerException. The outer
                        // catch takes it, so no notification appears. The same holds for every
                        // toString on a message value below.
                        intent.putExtra("OrderId", message.getData().get("first").toString());
                        break;

                    case "6":
                        intent = new Intent(this.getBaseContext(), ViewReportActivity.class);
                        intent.putExtra("RecordId", message.getData().get("id").toString());
                        intent.putExtra("RecordType", "R");
                        // Types 6 and 10 take MemberId from the message's "first" value. Types 13
                        // and 23 use the signed-in customer id instead.
                        intent.putExtra("MemberId", message.getData().get("first").toString());
                        break;

                    case "7":
                    case "8":
                        intent = new Intent(this.getBaseContext(), TrackOrdersActivity.class);
                        intent.putExtra("OrderId", message.getData().get("first").toString());
                        break;

                    case "10":
                        intent = new Intent(this.getBaseContext(), ViewReportActivity.class);
                        intent.putExtra("RecordId", message.getData().get("id").toString());
                        intent.putExtra("RecordType", "D");
                        intent.putExtra("MemberId", message.getData().get("first").toString());
                        break;


                    case "11":
                        intent = new Intent(this.getBaseContext(), TrackOrdersActivity.class);
                        intent.putExtra("OrderId", message.getData().get("first").toString());
                        break;

                    case "13":
                        intent = new Intent(this.getBaseContext(), ViewReportActivity.class);

                        if (message.getData().get("recordType") != null) {
                            // Matching ignores case because the value is upper-cased with
                            // Locale.ROOT, so "diet plan" maps to D. Any other value leaves
                            // RecordType unset, but the notification is still built.
                            switch (message.getData().get("recordType").toUpperCase(Locale.ROOT)) {
                                case "REPORT":
                                    intent.putExtra("RecordType", "R");
                                    break;
                                case "PRESCRIPTION":
                                    intent.putExtra("RecordType", "P");
                                    break;
                                case "INVOICE":
                                    intent.putExtra("RecordType", "I");
                                    break;
                                case "DIET PLAN":
                                    intent.putExtra("RecordType", "D");
                                    break;
                            }
                        }
                        intent.putExtra("RecordId", message.getData().get("id").toString());
                        // The customer id is an int and is sent on as a string, matching the
                        // string extras of the other cases.
                        intent.putExtra("MemberId", Integer.toString(Common.getCustomerId(this.getBaseContext())));
                        break;

                    case "14":
                        intent = new Intent(this.getBaseContext(), NewNotificationsActivity.class);
                        break;

                    case "15":
                    case "16":
                        intent = new Intent(this.getBaseContext(), ReminderSummaryActivity.class);
                        // Types 15, 16 and 21 all raise the reminder sync flag as well as opening
                        // the reminder summary.
                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Reminder_Status, true).commit();
                        break;

                    case "17":
                    case "19":

                        intent = new Intent(this.getBaseContext(), TrackOrdersActivity.class);
                        intent.putExtra("OrderId", message.getData().get("first").toString());
                        break;

                    case "18": // Flag the member for syncing

                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Member_Status, true).commit();
                        // The stored set is copied into a new HashSet before it is changed. The
                        // set returned by getStringSet must not be modified, and writing back the
                        // same instance may not be saved. Ids build up over many messages, and a
                        // repeated id is stored once.
                        Set<String> setMembers = new HashSet<>(getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getStringSet(UpdatedMemberIds, new HashSet<String>()));
                        if (setMembers == null)
                            setMembers = new HashSet<>();

                        // A message without "id" still raises the member sync flag but adds
                        // nothing to the set.
                        if (message.getData().get("id") != null) {
                            setMembers.add(message.getData().get("id"));
                        }
                        // commit writes synchronously, so the set is on disk before the method
                        // goes on.
                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(UpdatedMemberIds, setMembers).commit();

                        break;

                    case "21":

                        intent = new Intent(this.getBaseContext(), ReminderSummaryActivity.class);

                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Reminder_Status, true).commit();
                        break;

                    case "23": // Update the local record details and mark it synced

                        // The intent is created before the database work, so a failure in the
                        // inner try still leaves a ViewReportActivity intent, and a notification
                        // is shown without record extras.
                        intent = new Intent(this.getBaseContext(), ViewReportActivity.class);

                        try {

                            SQLiteHelper hp = new SQLiteHelper(this.getBaseContext());
                            SQLiteDatabase dbObject = hp.getReadableDatabase();
                            ContentValues values = new ContentValues();

                            // A missing recordType throws NullPointerException here. The inner
                            // catch only prints it, and no row is updated.
                            switch (message.getData().get("recordType").toUpperCase(Locale.ROOT)) {
                                case "REPORT":
                                    values.put("RecordDate", message.getData().get("first"));
                                    values.put("RecordTestName", message.getData().get("second"));
                                    values.put("RecordLabName", message.getData().get("third"));
                                    intent.putExtra("RecordType", "R");
                                    break;

                                case "PRESCRIPTION":
                                    values.put("RecordDate", message.getData().get("first"));
                                    values.put("DoctorName", message.getData().get("second"));
                                    values.put("RecordDisease", message.getData().get("third"));
                                    intent.putExtra("RecordType", "P");
                                    break;

                                case "INVOICE":
                                    values.put("RecordDate", message.getData().get("first"));
                                    values.put("RecordDisease", message.getData().get("second"));
                                    intent.putExtra("RecordType", "I");
                                    break;

                                case "DIET PLAN":
                                    values.put("RecordDate", message.getData().get("first"));
                                    values.put("DietitianName", message.getData().get("second"));
                                    intent.putExtra("RecordType", "D");
                                    break;
                            }

                            // SyncStatus is set to "1" for every record type. For an unmatched
                            // type, this is the only column changed.
                            values.put("SyncStatus", "1");
                            // Rows are matched on databaseId equal to the message id.
                            // String.valueOf turns a missing id into the text "null", which is
                            // then used as the match value.
                            dbObject.update("RecordDetails", values, "databaseId = ?", new String[]{String.valueOf(message.getData().get("id"))});

                            intent.putExtra("RecordId", message.getData().get("id").toString());
                            intent.putExtra("MemberId", Integer.toString(Common.getCustomerId(this.getBaseContext())));
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                        break;

                    case "25": // id is "recordIds~recordType~memberId"; delete those local records

                        try {
                            SQLiteHelper hp = new SQLiteHelper(this.getBaseContext());
                            SQLiteDatabase dbObject = hp.getReadableDatabase();

                            // Example: id "12,15~R~7" gives recordIds "12,15", recordType "R" and
                            // memberId "7". An id with fewer than three parts throws
                            // ArrayIndexOutOfBoundsException before anything is deleted, and the
                            // catch below handles it.
                            String recordIds = message.getData().get("id").split("~")[0];
                            String recordType = message.getData().get("id").split("~")[1];
                            String memberId = message.getData().get("id").split("~")[2];
                            // RecordsActivity is opened only when the records belong to the
                            // signed-in customer. Otherwise intent stays null, and the rows are
                            // deleted with no notification.
                            if (memberId.equals(Integer.toString(Common.getCustomerId(this.getBaseContext())))) {
                                intent = new Intent(this.getBaseContext(), RecordsActivity.class);
                            }

                            // Each comma-separated id deletes the rows that match both that id and
                            // the record type. For "12,15", two deletes run.
                            for (int i = 0; i < recordIds.split(",").length; i++) {
                                dbObject.delete("RecordDetails", "databaseId = ? and recordtype = ?", new String[]{recordIds.split(",")[i], recordType});
                            }

                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                        break;

                    case "26": // Remove the member and all its local data

                        try {
                            // The intent is created before the deletes, so a database failure
                            // still shows a notification that opens MyFamilyActivity.
                            intent = new Intent(this.getBaseContext(), MyFamilyActivity.class);

                            SQLiteHelper hp = new SQLiteHelper(this.getBaseContext());
                            SQLiteDatabase dbObject = hp.getReadableDatabase();
                            String memberId = message.getData().get("id");

                            // The member's rows are removed from four tables by separate deletes
                            // with no transaction. If one throws, the deletes already done stay in
                            // effect.
                            dbObject.delete("MyFamily", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("RecordDetails", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("Order_Package_Purchased", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("Reminder", "memberId = ?", new String[]{String.valueOf(memberId)});
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                        break;

                    case "27":

                        try {
                            intent = new Intent(this.getBaseContext(), MyFamilyActivity.class);
                            SQLiteHelper hp = new SQLiteHelper(this.getBaseContext());
                            SQLiteDatabase dbObject = hp.getReadableDatabase();
                            String memberId = message.getData().get("id");
                            // Type 27 carries out the same four deletes as type 26 and opens the
                            // same screen.
                            dbObject.delete("MyFamily", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("RecordDetails", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("Order_Package_Purchased", "memberId = ?", new String[]{String.valueOf(memberId)});
                            dbObject.delete("Reminder", "memberId = ?", new String[]{String.valueOf(memberId)});
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                        break;

                    case "9":
                    case "28":
                    case "29":
                    case "30":
                    case "31":
                        intent = new Intent(this.getBaseContext(), FeedBackActivity.class);
                        // The raw type string (9 or 28 to 31) is passed on unchanged as
                        // feedbackType.
                        intent.putExtra("feedbackType", message.getData().get("type"));
                        break;

                    case "33":  // Mark the member as verified in the local table

                        try {

                            intent = new Intent(this.getBaseContext(), MyFamilyActivity.class);
                            SQLiteHelper hp = new SQLiteHelper(this.getBaseContext());
                            SQLiteDatabase dbObject = hp.getReadableDatabase();
                            String memberId = message.getData().get("id");
                            ContentValues values = new ContentValues();
                            values.put("Verified", "1");
                            // The column name is written here as memberid. SQLite column names
                            // ignore case, so it refers to the same column as memberId in the
                            // other queries.
                            dbObject.update("MyFamily", values, "memberid = ?", new String[]{String.valueOf(memberId)});
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                        break;

                    case "34":

                        // Types 34 and 35 repeat the steps of type 18: raise the member sync flag,
                        // then add the message id to the stored member set.
                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Member_Status, true).commit();
                        Set<String> setMembersUpdate = new HashSet<>(getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getStringSet(UpdatedMemberIds, new HashSet<String>()));
                        if (setMembersUpdate == null)
                            setMembersUpdate = new HashSet<>();

                        if (message.getData().get("id") != null) {
                            setMembersUpdate.add(message.getData().get("id"));
                        }
                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(UpdatedMemberIds, setMembersUpdate).commit();
                        break;


                    case "35":

                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(Sync_Member_Status, true).commit();
                        Set<String> setMembersProfileSync = new HashSet<>(getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getStringSet(UpdatedMemberIds, new HashSet<String>()));
                        if (setMembersProfileSync == null)
                            setMembersProfileSync = new HashSet<>();

                        if (message.getData().get("id") != null) {
                            setMembersProfileSync.add(message.getData().get("id"));
                        }
                        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(UpdatedMemberIds, setMembersProfileSync).commit();
                        break;

                    case "36": // Schedule a ShutdownReceiver broadcast; no notification is shown
                        intent = new Intent(this.getBaseContext(), ShutdownReceiver.class);
                        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending
                        // intent made by this case before creating a new one.
                        alarmPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // The trigger time is the current time, so the ShutdownReceiver broadcast
                        // is due at once; RTC_WAKEUP lets it wake the device.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 0, alarmPendingIntent);
                        // Clearing intent is what stops a notification being built for this type.
                        intent = null;
                        break;

                    case "37":
                        intent = new Intent(this.getBaseContext(), MyHomeFamilyListActivity.class);
                        break;

                    case "38":
                        intent = new Intent(this.getBaseContext(), NewNotificationsActivity.class);
                        break;

                    case "39": // Add the received amount to the stored wallet balance

                        intent = new Intent(this.getBaseContext(), ContainerActivity.class);

                        try {
                            // Example: a stored balance of 150 and an id of "50" store 200. A
                            // missing or non-numeric id throws NumberFormatException here. The
                            // balance is left as it was, and the notification still opens
                            // ContainerActivity.
                            int walletBal = Integer.parseInt(message.getData().get("id"));
                            walletBal = db.getInt("WalletBalance") + walletBal;
                            db.putInt("WalletBalance", walletBal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            // A customer id of 0 stops every notification, but the database, preference and wallet
            // changes above have already been applied.
            if (Common.getCustomerId(this.getBaseContext()) == 0)
                intent = null;

            if (intent != null) {

                // Every activity opened from a notification receives the extra Notification = "1".
                intent.putExtra("Notification", "1");
                // With SINGLE_TOP and CLEAR_TOP, an existing instance of the target activity is
                // brought to the top and the activities above it are finished, instead of a new
                // instance being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                generateNotification(intent, alarmPendingIntent, message, decodebitmap, largeIcon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the big-picture style with custom layouts only when a picture was decoded and the
     * "icon" key is present and not empty. Otherwise it builds a big-text notification with the
     * launcher icon as the large icon.
     */
    protected void generateNotification(Intent intent, PendingIntent alarmPendingIntent, RemoteMessage message,
                                        Bitmap decodebitmap, Bitmap largeIcon) {

        Random rand = new Random();
        // The random value, from 0 to 9998, serves as both the PendingIntent request code and the
        // notification id. A later message that draws the same number replaces the earlier
        // notification and its intent.
        int randomNum = rand.nextInt(9999);

        // FLAG_ONE_SHOT lets the tap intent fire only once. The request code is the message's own
        // number, so each notification keeps its own intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNum, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The "icon" checks are repeated here because decodebitmap alone does not show that the
        // message asked for a picture.
        if (decodebitmap != null && message.getData().get("icon") != null && !message.getData().get("icon").equals("")) {

            // The time shown in the custom layouts is when the notification is built, as formatted
            // by Common.getCurrentTime.
            String currentTime = Common.getCurrentTime();
            SpannableStringBuilder sb_time = new SpannableStringBuilder(currentTime);
            SpannableStringBuilder sb_title = new SpannableStringBuilder(message.getData().get("title"));
            SpannableStringBuilder sb_message = new SpannableStringBuilder(message.getData().get("body"));

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setTicker(sb_message);
            notificationBuilder.setContentTitle(sb_title);
            notificationBuilder.setContentText(sb_message);
            notificationBuilder.setSmallIcon(R.drawable.stetho_notification);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(sb_title);
            bigPictureStyle.setSummaryText(sb_message);
            bigPictureStyle.bigLargeIcon(largeIcon);
            bigPictureStyle.bigPicture(decodebitmap);
            notificationBuilder.setStyle(bigPictureStyle);

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            // The pattern means wait 1000 ms, then vibrate for 1000 ms.
            notificationBuilder.setVibrate(new long[]{1000, 1000});
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();

            // contentView is assigned after build(). It replaces the collapsed view made by the
            // builder with the notification layout, filled with the same title, message, time and
            // picture.
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
            contentView.setTextViewText(R.id.tv_title_expn, sb_title);
            contentView.setTextViewText(R.id.tv_message_expn, sb_message);
            contentView.setTextViewText(R.id.tv_time_expn, sb_time);
            contentView.setImageViewBitmap(R.id.iv_bgNotification_expn, decodebitmap);
            notification.contentView = contentView;

            // The expanded custom layout is set only on Jelly Bean or later; older versions get
            // only the collapsed custom view.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Logs the SDK level at error level each time a picture notification is built.
                Log.e(TAG, "CURRENT VERSION: " + Build.VERSION.SDK_INT);

                RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_expanded);
                expandedView.setTextViewText(R.id.tv_title_expn, sb_title);
                expandedView.setTextViewText(R.id.tv_message_expn, sb_message);
                expandedView.setTextViewText(R.id.tv_time_expn, sb_time);
                expandedView.setImageViewBitmap(R.id.iv_bgNotification_expn, decodebitmap);
                notification.bigContentView = expandedView;
            }

            notificationManager.notify(randomNum, notification);

        } else {
            // Fallback without a picture. The title serves as both the big-content title and the
            // summary, and the vibration pattern comes down to waiting 500 ms and then vibrating
            // for 500 ms.
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.stetho_notification)
                    .setContentTitle(message.getData().get("title"))
                    .setContentText(message.getData().get("body"))
                    .setTicker(message.getData().get("body"))
                    .setAutoCancel(true)
                    .setLargeIcon(largeIcon)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(message.getData().get("title"))
                            .setSummaryText(message.getData().get("title"))
                            .bigText(message.getData().get("body")))
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{500, 0, 0, 500})
                    .setContentIntent(pendingIntent)
                    .build();

            // Posted under the same random id as the PendingIntent request code, as in the picture
            // branch.
            notificationManager.notify(randomNum, notification);
        }

    }

    private void subscribeTopics(String token) throws IOException {
    }
}
