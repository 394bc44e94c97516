/*
 * Drives the medicine-reminder screens and the alarm receiver end to end under Robolectric. The
 * reminders are either written straight into the local SQLite Reminder table or pulled from the
 * stub server by the sync service. A @Before step signs in customer 101 with family member 102.
 * Each test then builds reminders with addReminder, or fills the add form through the UI, and
 * checks results by reading columns back with row. The alarm tests fire HealthService.BROADCAST
 * and inspect the next started activity, so they tie stored HH:mm times to the wall clock through
 * thisMinute and must finish within that minute.
 */
package com.hw.health.Reminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.HealthService;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.R;
import com.hw.health.Reminder.Receiver.AlarmReminderViewActivity;
import com.hw.health.Reminder.Receiver.ReminderAlarmReceiver;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import Utility.Common;
import Utility.SQLiteHelper;
import stubserver.Store;

import static com.hw.health.BackgroundJobsTest.addServerReminder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine reminders: set, list, edit, delete, change times, and the alarm that rings. */
public class ReminderJobsTest extends AppTest {

    /**
     * The Robolectric application that every helper here uses; each helper opens its own
     * SQLiteHelper on it and closes the database after use, so no connection stays open across UI
     * actions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in customer (Asha, 101) with one family member (Ravi, 102), as sign-in and the family list store them. */
    @Before
    public void signIn() {
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        // IsUserActive 1 marks 101 as the signed-in user, and the reminder form takes that user as
        // its default member; reminderWithoutMedicineNameOrMemberIsRefused clears this flag to
        // leave no default.
        db.execSQL("INSERT INTO UserDetails (DatabaseId, FullName, MobileNumber, IsUserActive) VALUES (?, ?, ?, 1)",
                new Object[]{101, "Asha Rao", "9800000001"});
        String member = "INSERT INTO MyFamily (MemberId, MemberName, Relation, Verified, Active) VALUES (?, ?, ?, 1, 1)";
        // Both rows are verified and active; the member picker in the first test expects exactly
        // these two entries.
        db.execSQL(member, new Object[]{101, "Asha Rao", "Self"});
        db.execSQL(member, new Object[]{102, "Ravi Rao", "Son"});
        db.close();
    }

    /**
     * Inserts a reminder for Ravi (102) starting today, with no afternoon time, and returns the
     * SQLite row id; row() and the alarm's reminderId extra are compared against that id. A null
     * morning or evening leaves that slot empty, and endDate is stored as given, apart from
     * Duration, so day(-1) makes a reminder that has already ended.
     */
    private long addReminder(String medicine, String morning, String evening, int quantity, String endDate) {
        ContentValues values = new ContentValues();
        values.put("MedicineName", medicine);
        values.put("MorningTime", morning);
        values.put("EveningTime", evening);
        values.put("StartDate", day(0));
        values.put("EndDate", endDate);
        values.put("MemberId", 102);
        values.put("MemberName", "Ravi Rao");
        values.put("Quantity", quantity);
        values.put("Duration", 5);
        // As in the other local-row helpers, DataBaseId 0 with SyncStatus "0" is a row not yet on
        // the server; IsDeleted is text, and the deletion test reads it back as "1".
        values.put("DataBaseId", 0);
        values.put("IsDeleted", "0");
        values.put("SyncStatus", "0");
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        long id = db.insert("Reminder", null, values);
        db.close();
        return id;
    }

    /** The columns of the reminder row, in the order asked. */
    private String[] row(long id, String columns) {
        SQLiteDatabase db = new SQLiteHelper(app).getReadableDatabase();
        // getString returns null for NULL columns, which is how unset time slots and a missing
        // image appear in the expected arrays.
        Cursor cursor = db.rawQuery("SELECT " + columns + " FROM Reminder WHERE _id = ?", new String[]{"" + id});
        // The test fails outright when no row has that id, rather than getting an empty array
        // back.
        assertTrue(cursor.moveToFirst());
        String[] values = new String[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) values[i] = cursor.getString(i);
        cursor.close();
        db.close();
        return values;
    }

    /**
     * Formats the local date shifted by offset days as yyyy-MM-dd, the form StartDate and EndDate
     * are stored in; day(-1) is yesterday and day(7) a week from today, with Calendar.add carrying
     * into the next month or year.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** The home screen's reminders card opens the expected screen. */
    private <T extends Activity> T openRemindersFromHome(Class<T> expected) {
        Activity home = Robolectric.buildActivity(MyHomeFamilyListActivity.class).setup().get();
        // Clears anything started while the home screen was set up, so the next started activity
        // is the one the click opens.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.lnr_reminders).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Which screen opens depends on the data: with no reminders stored the card leads to the
        // add form, and with reminders it leads to the summary, as the callers expect.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Clicks the row at position and builds the edit screen from the intent the summary sent; the
     * summary finishes itself on the click, and the edit screen later starts a fresh summary, as
     * the tests check.
     */
    private ReminderActivity openFromSummary(ReminderSummaryActivity summary, int position) {
        RecyclerView list = summary.findViewById(R.id.reminder_summery_recycler_view);
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(summary).getNextStartedActivity();
        assertTrue(summary.isFinishing());
        return Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
    }

    /**
     * Forces a measure and layout at a fixed 480 by 800 pixels with EXACTLY specs, so the list
     * creates and positions its rows whether or not the activity window was laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setReminderFromHomeWithPhotoMemberQuantityDurationAndTimes() throws Exception {
        // No reminders are stored yet, so the home card opens the add form; the form starts on the
        // signed-in user and on the default 5-day duration.
        ReminderActivity activity = openRemindersFromHome(ReminderActivity.class);
        assertEquals("Add Reminder", text(activity, R.id.tv_ToolbarText));
        assertEquals("Asha Rao", text(activity, R.id.Display_Family_Member_Text_TV));
        assertEquals("5 days", text(activity, R.id.Time_Duration_Text_TV));

        ((EditText) activity.findViewById(R.id.Medicine_reminder_Value_ET)).setText("Metformin");

        // The photo: the camera screen returns the path of the picture it wrote.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicking the photo area starts the camera screen for a result; the test plays that
        // screen's part by writing the picture itself.
        activity.findViewById(R.id.Add_Reminder_Image_Upload_Container).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraRecordActivityforReminder.class.getName(), camera.getComponent().getClassName());
        // The file is a real 40 by 30 JPEG in the cache directory, so the path returned in the
        // result points to a decodable image.
        File picture = new File(app.getCacheDir(), "record0.jpeg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path travels under image_data_path. Started activities are cleared afterwards, so
        // the later check of the next started activity sees only what Save leads to.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("image_data_path", picture.getPath()));
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Add_Reminder_Display_IV).getVisibility());

        // The member: a search with no match shows an empty list, a matching one the member to pick.
        activity.findViewById(R.id.Select_Family_Membere_Container).performClick();
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = members.findViewById(R.id.list);
        // Unfiltered, the picker lists both family rows inserted in signIn.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) members.findViewById(R.id.SearchText)).setText("zz");
        // The search ignores case: "zz" matches nobody and empties the list, while "ravi" below
        // matches "Ravi Rao".
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) members.findViewById(R.id.SearchText)).setText("ravi");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Ravi Rao", text(activity, R.id.Display_Family_Member_Text_TV));

        // Quantity starts at 1, so one tap gives the 2 stored below.
        activity.findViewById(R.id.Quantity_Increase_TV).performClick();
        ((SeekBar) activity.findViewById(R.id.Time_Duration_Selector_SeekBar)).setProgress(4);
        // Seek bar step 4 is shown as 1 week and stored as Duration 7.
        assertEquals("1 week", text(activity, R.id.Time_Duration_Text_TV));
        // Tapping a slot turns it on at its default time, 08:00 for morning and 20:00 for evening,
        // as the saved row shows; the afternoon slot is left off and stays NULL.
        activity.findViewById(R.id.Morning_Time_Display_Container).performClick();
        activity.findViewById(R.id.Evening_Time_Display_Container).performClick();
        activity.findViewById(R.id.Save_Remider_Button).performClick();

        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reminder saved. Would you like to add another reminder?",
                ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        // The fresh database gives this first reminder _id 1, and EndDate is StartDate plus the
        // 7-day duration, day(0) to day(7).
        assertArrayEquals(new String[]{"Metformin", "08:00", null, "20:00", "102", "Ravi Rao", "2", "7", day(0), day(7), "0"},
                row(1, "MedicineName, MorningTime, AfternoonTime, EveningTime, MemberId, MemberName, Quantity, Duration, StartDate, EndDate, IsDeleted"));
        // The chosen photo is saved with the row, so ReminderImage is not empty.
        assertFalse(row(1, "ReminderImage")[0].isEmpty());

        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the positive button run before the check
        // that the summary was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReminderSummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderWithoutMedicineNameOrMemberIsRefused() {
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        // A time slot is set, so the only missing input is the medicine name.
        activity.findViewById(R.id.Morning_Time_Display_Container).performClick();
        activity.findViewById(R.id.Save_Remider_Button).performClick();
        assertEquals("Please enter medicine name", ShadowToast.getTextOfLatestToast());

        // Nobody signed in: no default member.
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        // Clearing IsUserActive leaves no signed-in user, so a form built after this has no
        // default member and a named reminder is still refused.
        db.execSQL("UPDATE UserDetails SET IsUserActive = 0");
        db.close();
        activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Medicine_reminder_Value_ET)).setText("Metformin");
        activity.findViewById(R.id.Morning_Time_Display_Container).performClick();
        activity.findViewById(R.id.Save_Remider_Button).performClick();
        assertEquals("Please Select member", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote a row.
        assertEquals(0, Common.GetReminderCount(app));
    }

    @Test
    public void summaryListsRemindersAndAnEditKeepsQuantityAndTimes() {
        // Metformin has only a morning time and quantity 3, and Aspirin only an evening time; both
        // end in 5 days.
        long first = addReminder("Metformin", "09:00", null, 3, day(5));
        addReminder("Aspirin", null, "21:00", 1, day(5));
        // With reminders stored, the home card opens the summary instead of the add form.
        ReminderSummaryActivity summary = openRemindersFromHome(ReminderSummaryActivity.class);
        RecyclerView list = summary.findViewById(R.id.reminder_summery_recycler_view);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the first inserted reminder, Metformin, shown with its member's name.
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Metformin", ((TextView) item.findViewById(R.id.tv_MedicineName)).getText().toString());
        assertEquals("Ravi Rao", ((TextView) item.findViewById(R.id.tv_MemberName)).getText().toString());

        ReminderActivity edit = openFromSummary(summary, 0);
        assertEquals("Edit Reminder", text(edit, R.id.tv_ToolbarText));
        // The edit form loads the stored quantity 3 rather than the add form's default of 1.
        assertEquals("3", text(edit, R.id.Quantity_Display_TV));
        ((EditText) edit.findViewById(R.id.Medicine_reminder_Value_ET)).setText("Metformin 500");
        edit.findViewById(R.id.Save_Remider_Button).performClick();

        // Saving an edit finishes the screen and starts the summary without the add-another
        // dialog.
        assertTrue(edit.isFinishing());
        assertEquals(ReminderSummaryActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Only the name changed: the time slots and quantity are kept, and SyncStatus stays "0".
        assertArrayEquals(new String[]{"Metformin 500", "09:00", null, "3", "0"},
                row(first, "MedicineName, MorningTime, EveningTime, Quantity, SyncStatus"));
    }

    @Test
    public void changeTimesOpensOnTheStoredTimesAndSavesTheNewOnes() {
        long id = addReminder("Metformin", "09:00", "21:00", 1, day(5));
        // Built directly, since reminders already exist and the summary is the screen to start
        // from.
        ReminderSummaryActivity summary = Robolectric.buildActivity(ReminderSummaryActivity.class).setup().get();
        ReminderActivity edit = openFromSummary(summary, 0);

        // Change timing switches the edit screen to the time fragment, titled Set Time.
        edit.findViewById(R.id.Change_Timing_Reminder_TV).performClick();
        assertEquals("Set Time", text(edit, R.id.tv_ToolbarText));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ChangeReminderTimeFragment).getVisibility());
        // Each thumb opens on the stored hour: progress 3 stands for 09:00 on the morning bar and
        // for 21:00 on the evening bar.
        assertEquals(3, ((SeekBar) edit.findViewById(R.id.MorningThumbSeekbar)).getProgress());
        assertEquals(3, ((SeekBar) edit.findViewById(R.id.EveningThumbSeekBar)).getProgress());

        ((SeekBar) edit.findViewById(R.id.MorningThumbSeekbar)).setProgress(1);
        // The first Save applies the fragment's times to the form. Morning progress 1 gives 07:00
        // AM, two steps below 09:00 at progress 3 at one hour a step, and evening keeps 09:00 PM.
        edit.findViewById(R.id.Save_Remider_Button).performClick();
        assertEquals("07:00 AM", text(edit, R.id.Morning_Time_TV));
        assertEquals("09:00 PM", text(edit, R.id.Evening_Time_TV));
        // The second Save belongs to the form itself and writes the 24-hour times to the row.
        edit.findViewById(R.id.Save_Remider_Button).performClick();
        assertArrayEquals(new String[]{"07:00", null, "21:00"}, row(id, "MorningTime, AfternoonTime, EveningTime"));
    }

    /** The current minute as the alarm compares it, not within a few seconds of its end. */
    private static String thisMinute() {
        // Waits out the last five seconds of a minute: called at 08:14:57 it returns only after
        // 08:15:00, giving "08:15", so callers have at least five seconds before the stored time
        // stops matching the clock.
        waitFor(() -> LocalTime.now().getSecond() < 55);
        return new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
    }

    /**
     * Sends the broadcast the reminder receiver answers and idles the main looper so the receiver
     * runs. It returns the activity that was started, or null when nothing rang, which is why
     * callers must not leave an earlier started activity queued.
     */
    private Intent ringNow() {
        app.sendBroadcast(new Intent(HealthService.BROADCAST));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void reminderRingsAtItsTimeThenSnoozesAndDismisses() throws Exception {
        // now is taken first so that all three rows are written, and the alarm fired, within the
        // same minute.
        String now = thisMinute();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        // Expired ended yesterday, so it must not ring even though its time is now.
        addReminder("Expired", now, null, 1, day(-1));
        // The evening-only reminder is 30 minutes ahead; even when that addition crosses midnight,
        // its time differs from now.
        addReminder("Evening only", null, new SimpleDateFormat("HH:mm").format(later.getTime()), 1, day(0));
        // Only Metformin is due now and still active, since it ends today, so it is the one the
        // alarm opens.
        long id = addReminder("Metformin", now, null, 2, day(0));

        Intent ring = ringNow();
        assertEquals(AlarmReminderViewActivity.class.getName(), ring.getComponent().getClassName());
        // reminderId carries the row's _id as an int, which is widened to long for the comparison.
        assertEquals(id, ring.getIntExtra("reminderId", 0));
        AlarmReminderViewActivity alarm = Robolectric.buildActivity(AlarmReminderViewActivity.class, ring).setup().get();
        // The morning slot gives the Good Morning heading, and quantity 2 is shown as 2 doses.
        assertEquals("Good Morning", text(alarm, R.id.tv_PartOfDay));
        assertEquals("Metformin", text(alarm, R.id.tv_MedicineName));
        assertEquals("Take 2 doses", text(alarm, R.id.tv_Quantity));
        // The alarm screen holds a wake lock while it shows.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        alarm.findViewById(R.id.btn_SnoozeReminder).performClick();
        assertTrue(alarm.isFinishing());
        // Snooze closes the screen and schedules an alarm; its PendingIntent is fired by hand
        // instead of waiting for the alarm time.
        ShadowAlarmManager.ScheduledAlarm snooze = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(snooze);
        snooze.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmReminderViewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getIntExtra("reminderId", 0));
        // The snoozed alarm carries the same reminder and its original slot time, not the time of
        // the snooze.
        assertEquals(now, again.getStringExtra("reminderTime"));

        alarm = Robolectric.buildActivity(AlarmReminderViewActivity.class, again).setup().get();
        alarm.findViewById(R.id.btn_DismissReminder).performClick();
        assertTrue(alarm.isFinishing());
        // Dismiss closes the screen and releases the latest wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A reminder the server holds, pulled by the sync service as on the first run; returns its local id. */
    private long pullFromServer(String medicine, String morning, String afternoon) {
        Store store = server.store();
        // addServerReminder puts a reminder for customer 101 into the stub store; its fields are
        // then set while holding the store's lock, as the other store changes in these tests do.
        Store.Reminder reminder = addServerReminder(store, 101, medicine);
        synchronized (store) {
            reminder.memberId = 102;
            reminder.memberName = "Ravi Rao";
            reminder.morningTime = morning;
            reminder.afternoonTime = afternoon;
            reminder.startDate = day(0);
            // A far end date keeps the reminder active whatever today is.
            reminder.endDate = "2099-12-31";
        }
        // Only create runs; the pull is expected from it, and the wait holds until exactly one
        // reminder row exists locally.
        ServiceController<HealthService> service = Robolectric.buildService(HealthService.class).create();
        try {
            waitFor(() -> Common.GetReminderCount(app) == 1);
        } finally {
            // Destroyed in finally, so the service is stopped even when the wait fails.
            service.destroy();
        }
        // Clears whatever the service started, so later checks of started activities see only the
        // test's own actions.
        shadowOf(app).clearNextStartedActivities();
        SQLiteDatabase db = new SQLiteHelper(app).getReadableDatabase();
        // longForQuery reads the first row, and the table holds just the pulled reminder here.
        long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM Reminder", null);
        db.close();
        return id;
    }

    @Test
    public void aPulledReminderWithoutAPhotoShowsEditsAndSaves() {
        // Afternoon arrives from the server as 00:00, the time an unused slot holds.
        long id = pullFromServer("Vitamin D", "09:00", "00:00");
        ReminderSummaryActivity summary = Robolectric.buildActivity(ReminderSummaryActivity.class).setup().get();
        ReminderActivity edit = openFromSummary(summary, 0);
        // No photo came from the server, so the upload area stays shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.Add_Reminder_Image_Upload_Container).getVisibility());
        ((EditText) edit.findViewById(R.id.Medicine_reminder_Value_ET)).setText("Vitamin D3");
        edit.findViewById(R.id.Save_Remider_Button).performClick();

        assertTrue(edit.isFinishing());
        // Saving changes the name while ReminderImage stays NULL and the morning time is kept.
        assertArrayEquals(new String[]{"Vitamin D3", null, "09:00"}, row(id, "MedicineName, ReminderImage, MorningTime"));
    }

    @Test
    public void aPulledReminderDoesNotRingInItsUnusedSlots() {
        // Morning holds 00:00, an unused slot, and afternoon holds 13:00; the receiver must not
        // ring for the 00:00.
        pullFromServer("Metformin", "00:00", "13:00");
        TimeZone zone = TimeZone.getDefault();
        // Keeps the minute from changing between computing the offset and calling the receiver.
        waitFor(() -> LocalTime.now().getSecond() < 55);
        // A time zone where it is now 00:00, the time an unused slot holds.
        int minuteOfDay = (int) (Instant.now().getEpochSecond() % 86400 / 60);
        // Chooses the offset that makes local time midnight. 570 gives -570 minutes (-34,200,000
        // ms), and 1080 (18:00 UTC) gives +360 minutes, reaching the next midnight. Taking the
        // nearer midnight keeps the offset within 12 hours either way.
        int offset = (minuteOfDay <= 720 ? -minuteOfDay : 1440 - minuteOfDay) * 60000;
        // SimpleTimeZone with only a raw offset has no daylight-saving rules, so the shift is
        // exact.
        TimeZone.setDefault(new SimpleTimeZone(offset, "Midnight"));
        try {
            // Confirms the shift worked before relying on it.
            assertEquals("00:00", new SimpleDateFormat("HH:mm").format(new Date()));
            // A receiver made now, as the system makes one for each broadcast, reads the clock in that zone.
            new ReminderAlarmReceiver().onReceive(app, new Intent(HealthService.BROADCAST));
            // No alarm screen was started.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restores the zone so later code sees the real local time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deletedReminderLeavesTheSummaryAndDoesNotRing() {
        String now = thisMinute();
        // Aspirin ended yesterday, so after the delete it is the one still listed, but it is never
        // due.
        addReminder("Aspirin", null, "21:00", 1, day(-1));
        long id = addReminder("Metformin", now, null, 1, day(5));
        ReminderSummaryActivity summary = Robolectric.buildActivity(ReminderSummaryActivity.class).setup().get();
        // Position 1 is Metformin, the second row inserted.
        ReminderActivity edit = openFromSummary(summary, 1);
        edit.findViewById(R.id.Delete_Medicine_Text_TV).performClick();

        assertTrue(edit.isFinishing());
        // Deleting only marks IsDeleted "1"; the row stays in the table.
        assertEquals("1", row(id, "IsDeleted")[0]);
        // The summary the edit screen starts lists one reminder, so the deleted one is gone.
        summary = Robolectric.buildActivity(ReminderSummaryActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) summary.findViewById(R.id.reminder_summery_recycler_view)).getAdapter().getItemCount());
        // Metformin is due this minute but deleted, and Aspirin has ended, so nothing rings.
        assertNull(ringNow());
    }
}
