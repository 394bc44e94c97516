/*
 * Feeds data messages straight into MyFcmListenerService, building a fresh service for each
 * message. It checks the local tables, preferences, wallet balance and posted notifications that
 * each message type leaves behind. Token refresh is checked through TinyDB and the Store, and the
 * remote logout through a fired alarm.
 */
package com.hw.health.GCM;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.hw.health.AppTest;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.ViewReport.ViewReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Utility.Common;
import Utility.TinyDB;

import static com.hw.health.BackgroundJobsTest.insert;
import static com.hw.health.BackgroundJobsTest.signIn;
import static com.hw.health.BackgroundJobsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the FCM service receives them, token refresh and the remote logout. */
public class PushJobsTest extends AppTest {

    /**
     * A type 23 message carries the record's new date, test name and lab. The local row is
     * overwritten and marked synced. The notification opens ViewReportActivity with the record id,
     * the member and the one-letter type, so recordType Report becomes R.
     */
    @Test
    public void recordUpdateMessageUpdatesTheRecordAndOpensIt() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        insert("RecordDetails", "RecordId", "1234567", "DataBaseId", 501, "MemberId", customerId, "RecordType", "R",
                "RecordTestName", "Sugar", "SyncStatus", "0");

        receive("type", "23", "id", "501", "recordType", "Report", "first", "2026-03-05", "second", "HbA1c",
                "third", "City Lab", "title", "Report updated", "body", "Your report was digitised");

        assertEquals("HbA1c", value("SELECT RecordTestName FROM RecordDetails WHERE DataBaseId = 501"));
        assertEquals("City Lab", value("SELECT RecordLabName FROM RecordDetails WHERE DataBaseId = 501"));
        assertEquals("1", value("SELECT SyncStatus FROM RecordDetails WHERE DataBaseId = 501"));
        Notification notification = onlyNotification();
        assertEquals("Report updated", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ViewReportActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("501", opens.getStringExtra("RecordId"));
        assertEquals("R", opens.getStringExtra("RecordType"));
        assertEquals(String.valueOf(customerId), opens.getStringExtra("MemberId"));
    }

    /**
     * Two messages of the same type must give two notifications whose intents keep their own
     * RecordId, 601 and 602.
     */
    @Test
    public void eachNotificationOpensItsOwnMessage() {
        signIn(server, "MEERA IYER", "9876543210");

        receive("type", "13", "id", "601", "recordType", "Report", "title", "Record shared", "body", "Serum Ferritin");
        receive("type", "13", "id", "602", "recordType", "Prescription", "title", "Record shared", "body", "Lipid Profile");

        Set<String> opens = new HashSet<>();
        for (Notification notification : notifications())
            opens.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("RecordId"));
        assertEquals(Set.of("601", "602"), opens);
    }

    /**
     * Type 26 removes the member together with its records but keeps the customer's own row, and
     * type 33 sets Verified on a pending member.
     */
    @Test
    public void memberMessagesRemoveOrVerifyTheMember() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        insert("MyFamily", "MemberId", 1101, "MemberName", "RAVI", "Relation", "Son", "Verified", 1);
        insert("RecordDetails", "RecordId", "1234567", "DataBaseId", 501, "MemberId", 1101, "RecordType", "R");
        insert("MyFamily", "MemberId", 1102, "MemberName", "ASHA", "Relation", "Mother", "Verified", 0);

        receive("type", "26", "id", "1101", "title", "Member removed", "body", "RAVI left your family");
        assertEquals("0", value("SELECT COUNT(*) FROM MyFamily WHERE MemberId = 1101"));
        assertEquals("0", value("SELECT COUNT(*) FROM RecordDetails WHERE MemberId = 1101"));
        assertEquals(String.valueOf(customerId), value("SELECT MemberId FROM MyFamily WHERE Relation = 'You'"));
        assertEquals(MyFamilyActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());

        receive("type", "33", "id", "1102", "title", "Member verified", "body", "ASHA is verified");
        assertEquals("1", value("SELECT Verified FROM MyFamily WHERE MemberId = 1102"));
        // Both messages posted a notification, so two are shown.
        assertEquals(2, notifications().size());
    }

    /**
     * The id field carries the credited amount, so 100 plus 50 gives 150.
     */
    @Test
    public void walletCreditMessageAddsToTheBalance() {
        signIn(server, "MEERA IYER", "9876543210");
        TinyDB.getInstance().putInt("WalletBalance", 100);

        receive("type", "39", "id", "50", "title", "Wallet", "body", "Rs. 50 added to your wallet");

        assertEquals(150, TinyDB.getInstance().getInt("WalletBalance"));
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Type 18 posts nothing but sets memberSyncStatus and adds the id to updatedMemberIds for the
     * next pull. Type 15 sets reminderSyncStatus and also notifies, opening the reminder summary.
     */
    @Test
    public void syncMessagesFlagThePullAndOnlyRemindersNotify() {
        signIn(server, "MEERA IYER", "9876543210");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).edit().putBoolean("reminderSyncStatus", false)
                .putBoolean("memberSyncStatus", false).commit();

        receive("type", "18", "id", "1101");
        assertTrue(app.getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).getBoolean("memberSyncStatus", false));
        assertTrue(app.getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).getStringSet("updatedMemberIds", null).contains("1101"));
        assertTrue(notifications().isEmpty());

        receive("type", "15", "title", "Reminders", "body", "Your reminders changed");
        assertTrue(app.getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).getBoolean("reminderSyncStatus", false));
        assertEquals(ReminderSummaryActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * With nobody signed in, even a message with a title and body posts nothing.
     */
    @Test
    public void noNotificationWithoutASignedInCustomer() {
        receive("type", "37", "title", "Hello", "body", "Open the app");

        assertTrue(notifications().isEmpty());
    }

    /**
     * The refreshed token is kept in TinyDB, and the home screen later sends it to the server. The
     * wait reads the Store under its lock.
     */
    @Test
    public void refreshedTokenIsStoredAndSentByTheHomeScreen() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, TinyDB.getInstance().getString("PREF_GCM_TOKEN"));

        Robolectric.setupActivity(MyHomeFamilyListActivity.class);

        waitFor(() -> {
            synchronized (server.store()) {
                return token.equals(server.store().customer(customerId).gcmToken);
            }
        });
    }

    /**
     * Type 36 posts nothing but schedules an alarm. Firing that alarm and idling the main looper
     * completes the logout, which sets the customer id to 0 and clears every MyFamily row.
     */
    @Test
    public void remoteLogoutEndsTheSession() {
        signIn(server, "MEERA IYER", "9876543210");

        receive("type", "36");
        assertTrue(notifications().isEmpty());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Common.getCustomerId(RuntimeEnvironment.getApplication()));
        assertEquals("0", value("SELECT COUNT(*) FROM MyFamily"));
    }

    /**
     * Takes key, value pairs as the message's data map; an odd count throws on the last key.
     */
    private static void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Asserts that exactly one notification is posted, then returns it.
     */
    private static Notification onlyNotification() {
        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }
}
