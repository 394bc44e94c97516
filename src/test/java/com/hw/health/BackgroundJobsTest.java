package com.hw.health;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;
import com.hw.health.GCM.MyFcmListenerService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import Utility.Common;
import Utility.SQLiteHelper;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background jobs: one pass of each HealthService loop, and the start on boot. */
public class BackgroundJobsTest extends AppTest {

    private ServiceController<HealthService> service;

    /**
     * Runs after every test, including those that never build the service, such as the boot test,
     * where the field is still null.
     */
    @After
    public void stopService() {
        // The loops end after their current sleep once the service is destroyed.
        if (service != null) service.destroy();
    }

    /**
     * Seeds every kind of pending local change at once. These are a new record carrying its PDF as
     * Base64, deletions of rows the server holds and of rows it never saw, an edited own profile,
     * a new family member, a new reminder and a deleted one. The test then checks that one pass
     * leaves nothing pending locally and that the Store mirrors each change.
     */
    @Test
    public void syncPassSendsLocalChangesToTheServer() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        Store store = server.store();
        Store.Record deletedRecord = addServerRecord(store, customerId, "P", "Fever");
        Store.Reminder deletedReminder = addServerReminder(store, customerId, "Aspirin");
        insert("RecordDetails", "RecordId", "1234567", "MemberId", customerId, "RecordType", "R", "RecordDate", "2026-02-01",
                "RecordLabName", "City Lab", "RecordTestName", "Sugar", "SyncStatus", "0",
                "RecordString", Base64.encodeToString("%PDF-1.4 sugar".getBytes(), Base64.DEFAULT));
        // This row is marked synced and carries the server id of deletedRecord, so the pass has to
        // delete the server copy as well as the local row.
        insert("RecordDetails", "RecordId", "2345678", "DataBaseId", deletedRecord.id, "MemberId", customerId,
                "RecordType", "P", "SyncStatus", "1", "IsDeleted", 1);
        // Deleted before their first sync: only the local rows go.
        insert("RecordDetails", "RecordId", "3456789", "MemberId", customerId, "RecordType", "R", "SyncStatus", "0", "IsDeleted", 1);
        // DataBaseId 0 means the server never got this reminder, so the pass has only the local
        // row to drop.
        insert("Reminder", "MedicineName", "Iron", "MemberId", customerId, "DataBaseId", 0, "IsDeleted", 1, "SyncStatus", "0");
        // Edits the customer's own row, which is so far the only MyFamily row, and flags it
        // unsynced.
        exec("UPDATE MyFamily SET Email = 'meera@mail.com', IsSync = '0'");
        insert("MyFamily", "MemberId", "7654321", "MemberName", "ASHA IYER", "Relation", "Mother", "IsSync", "0");
        insert("Reminder", "MedicineName", "Metformin", "MemberId", customerId, "MorningTime", "08:00", "StartDate", "2026-02-01",
                "EndDate", "2026-02-05", "Quantity", 1, "Duration", 5, "DataBaseId", 0, "IsDeleted", 0, "SyncStatus", "0");
        // Like the deleted record, this row carries deletedReminder's server id, so the server
        // copy must go too.
        insert("Reminder", "MedicineName", "Aspirin", "MemberId", customerId, "DataBaseId", deletedReminder.id,
                "IsDeleted", 1, "SyncStatus", "1");
        // As after the first pass: nothing waits to be pulled.
        app().getSharedPreferences("HW_Reminder", Context.MODE_PRIVATE).edit().putBoolean("reminderSyncStatus", false)
                .putBoolean("memberSyncStatus", false).putBoolean("notifications", false).commit();

        // create() starts the loops; waitFor below gives them up to ten seconds.
        service = Robolectric.buildService(HealthService.class).create();

        // The wait ends when the new record is marked synced, no deleted record rows remain, every
        // family row is synced and no reminder is pending or deleted.
        waitFor(() -> value("SELECT SyncStatus FROM RecordDetails WHERE RecordId = '1234567'").equals("1")
                && value("SELECT COUNT(*) FROM RecordDetails WHERE IsDeleted = 1").equals("0")
                && value("SELECT COUNT(*) FROM MyFamily WHERE IsSync = '0'").equals("0")
                && value("SELECT COUNT(*) FROM Reminder WHERE SyncStatus = '0' OR IsDeleted = 1").equals("0"));
        synchronized (store) {
            // The server id of the new record comes back into its local DataBaseId, and that id is
            // what finds it in the Store.
            Store.Record record = store.records.get(Integer.parseInt(value("SELECT DataBaseId FROM RecordDetails WHERE RecordId = '1234567'")));
            assertEquals("Sugar", record.testName);
            // The local RecordLink must equal the Store's URL for the uploaded file, and the
            // server must hold the file itself.
            assertEquals(store.fileUrl(record.fileName), value("SELECT RecordLink FROM RecordDetails WHERE RecordId = '1234567'"));
            assertTrue(store.files.containsKey(record.fileName));
            assertFalse(store.records.containsKey(deletedRecord.id));
            // The uploaded record is the only one left, because deletedRecord is gone and the
            // never-synced deletion was not sent.
            assertEquals(1, store.records.size());

            assertEquals("meera@mail.com", store.person(customerId).email);
            // The mother received a server id, which the pass wrote back into her local MemberId.
            Store.Person mother = store.person(Integer.parseInt(value("SELECT MemberId FROM MyFamily WHERE MemberName = 'ASHA IYER'")));
            assertEquals("ASHA IYER", mother.name);
            assertEquals("Mother", store.link(customerId, mother.id).relation);

            assertFalse(store.reminders.containsKey(deletedReminder.id));
            // Aspirin was removed and Iron was never sent, so Metformin is the only reminder, and
            // its server id is written back locally.
            assertEquals(1, store.reminders.size());
            Store.Reminder reminder = store.reminders.values().iterator().next();
            assertEquals("Metformin", reminder.medicineName);
            assertEquals(String.valueOf(reminder.id), value("SELECT DataBaseId FROM Reminder WHERE MedicineName = 'Metformin'"));
        }
    }

    /**
     * This test covers the reverse direction. A notification, a record, a reminder and a renamed
     * son exist only on the server, and one pass must bring each into the local tables and send
     * the app's update broadcast.
     */
    @Test
    public void syncPassFetchesWhatChangedElsewhere() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        Store store = server.store();
        int sonId;
        // addPerson and the family list change need the caller to hold the Store lock.
        synchronized (store) {
            Store.Person son = addPerson(store, "RAVI IYER", "");
            sonId = son.id;
            Store.FamilyLink link = new Store.FamilyLink();
            link.customerId = customerId;
            link.memberId = sonId;
            link.relation = "Son";
            link.verified = true;
            store.family.add(link);
            store.addNotification(customerId, "T", "Lab visit tomorrow", "Be there by 8", "");
        }
        Store.Record record = addServerRecord(store, customerId, "R", "Lipid");
        Store.Reminder reminder = addServerReminder(store, customerId, "Vitamin D");
        // The local copy still has the old name, RAVI, so a match on RAVI IYER proves that the son
        // was fetched again.
        insert("MyFamily", "MemberId", sonId, "MemberName", "RAVI", "Relation", "Son", "IsSync", "1", "Verified", 1);
        // The son's profile was changed on another phone: the server pushes a type-18 message.
        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // Puts the son's id among the members to fetch before the service starts.
        fcm.onMessageReceived(new RemoteMessage(Map.of("type", "18", "id", String.valueOf(sonId))));

        service = Robolectric.buildService(HealthService.class).create();

        waitFor(() -> value("SELECT COUNT(*) FROM Notifications").equals("1")
                && value("SELECT RecordTestName FROM RecordDetails WHERE DataBaseId = " + record.id).equals("Lipid")
                && value("SELECT MemberName FROM MyFamily WHERE MemberId = " + sonId).equals("RAVI IYER")
                && value("SELECT MedicineName FROM Reminder WHERE DataBaseId = " + reminder.id).equals("Vitamin D"));
        assertEquals("Lab visit tomorrow", value("SELECT NotificationText FROM Notifications"));
        // Rows pulled from the server arrive already marked synced.
        assertEquals("1", value("SELECT SyncStatus FROM RecordDetails WHERE DataBaseId = " + record.id));
        // Searches every broadcast sent so far for one whose action is HealthService.BROADCAST.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(intent -> HealthService.BROADCAST.equals(intent.getAction())));
    }

    /**
     * The pull preferences are left unset here, so the pass also pulls reminders. The unsynced
     * local Metformin must still be pushed and must survive that pull of Vitamin D.
     */
    @Test
    public void aReminderMadeBeforeTheFirstPullIsPushedNotWiped() {
        int customerId = signIn(server, "MEERA IYER", "9876543210");
        insert("Reminder", "MedicineName", "Metformin", "MemberId", customerId, "MorningTime", "08:00", "StartDate", "2026-02-01",
                "EndDate", "2026-02-05", "Quantity", 1, "Duration", 5, "DataBaseId", 0, "IsDeleted", 0, "SyncStatus", "0");
        addServerReminder(server.store(), customerId, "Vitamin D");

        service = Robolectric.buildService(HealthService.class).create();

        // The wait checks SyncStatus alone: if the pull wiped the row, value returns "" and the
        // wait times out.
        waitFor(() -> value("SELECT SyncStatus FROM Reminder WHERE MedicineName = 'Metformin'").equals("1"));
        synchronized (server.store()) {
            assertTrue(server.store().reminders.values().stream().anyMatch(reminder -> reminder.medicineName.equals("Metformin")));
        }
    }

    /**
     * The broadcast is delivered only once the main looper is idled. The receiver is then expected
     * to start HealthService, which shows up as the next started service.
     */
    @Test
    public void bootStartsTheSyncService() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HealthService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * A customer known to the server, signed in on the phone as the login leaves it: the active
     * UserDetails row and the customer's own MyFamily row. Returns the customer id.
     */
    public static int signIn(StubServer server, String name, String mobile) {
        // The person is made under the Store lock, and both local rows reuse its id, so local and
        // server ids match from the start.
        Store store = server.store();
        int customerId;
        synchronized (store) {
            Store.Person customer = addPerson(store, name, mobile);
            customer.password = "1234";
            customerId = customer.id;
        }
        insert("UserDetails", "DatabaseId", customerId, "FullName", name, "IsUserActive", 1, "MobileNumber", mobile,
                "CurrentDate", Common.getCurrentDate());
        insert("MyFamily", "MemberId", customerId, "MemberName", name, "Relation", "You", "Number", mobile,
                "IsSync", "1", "Verified", 1, "Active", 1);
        return customerId;
    }

    /**
     * Takes column, value pairs and stores every value through String.valueOf. For example,
     * "Quantity", 1 puts the text "1". An odd argument count throws ArrayIndexOutOfBoundsException
     * on the last column.
     */
    public static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        SQLiteDatabase db = db();
        db.insert(table, null, values);
        db.close();
    }

    /**
     * Runs SQL that needs no result, such as a bulk UPDATE, on a connection of its own.
     */
    public static void exec(String sql) {
        SQLiteDatabase db = db();
        db.execSQL(sql);
        db.close();
    }

    /** First column of the first row, "" when there is none. */
    public static String value(String sql) {
        // The cursor closes through try-with-resources and the database in finally, even when the
        // query throws. A NULL first column also yields "", so a missing row and a NULL read the
        // same. COUNT(*) comes back as text, such as "0".
        SQLiteDatabase db = db();
        try (android.database.Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            db.close();
        }
    }

    private static SQLiteDatabase db() {
        return new SQLiteHelper(app()).getWritableDatabase();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Takes no lock itself, so callers must hold the Store's lock, as signIn and the son setup do.
     */
    private static Store.Person addPerson(Store store, String name, String mobile) {
        Store.Person person = new Store.Person();
        person.id = store.newPersonId();
        person.name = name;
        person.mobile = mobile;
        store.persons.put(person.id, person);
        return person;
    }

    /**
     * Takes the Store lock itself, so callers need not. Owner and member are both the customer,
     * and the date is fixed.
     */
    private static Store.Record addServerRecord(Store store, int customerId, String type, String testName) {
        synchronized (store) {
            Store.Record record = new Store.Record();
            record.id = store.newRecordId();
            record.ownerId = customerId;
            record.memberId = customerId;
            record.type = type;
            record.date = "2026-01-03";
            record.testName = testName;
            store.records.put(record.id, record);
            return record;
        }
    }

    /**
     * Takes the Store lock itself like addServerRecord and makes a reminder for the customer's own
     * use, with quantity 1 and duration 3.
     */
    public static Store.Reminder addServerReminder(Store store, int customerId, String medicine) {
        synchronized (store) {
            Store.Reminder reminder = new Store.Reminder();
            reminder.id = store.newReminderId();
            reminder.customerId = customerId;
            reminder.memberId = customerId;
            reminder.medicineName = medicine;
            reminder.quantity = 1;
            reminder.duration = 3;
            store.reminders.put(reminder.id, reminder);
            return reminder;
        }
    }
}
