package Utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hw.health.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class SQLiteHelperTest {

    /**
     * table_info yields one row per column, with the name at index 1. An unknown table yields no
     * rows, so an empty list means the table is absent.
     */
    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) names.add(c.getString(1));
        c.close();
        return names;
    }

    @Test
    public void freshInstallHasEveryTableTheJobsRead() {
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        for (String table : new String[]{"UserDetails", "Notifications", "MyFamily", "RecordDetails",
                "PickupAddress", "Order_Package_Purchased", "Reminder", "HealthTests"}) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(table, !columns(db, table).isEmpty());
        }
        assertTrue(columns(db, "RecordDetails").containsAll(List.of("RecordId", "IsDeleted", "ReportType", "SyncStatus")));
        db.close();
    }

    @Test
    public void upgradeFromVersion4AddsTheNewTableAndColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the file under the name the test expects the helper to open, so SQLiteHelper
        // finds an existing database instead of making a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("HWHealth"), null);
        old.execSQL("CREATE TABLE MyFamily (_id INTEGER PRIMARY KEY AUTOINCREMENT, MemberId INT, MemberName TEXT)");
        old.execSQL("CREATE TABLE RecordDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, RecordId TEXT)");
        old.execSQL("CREATE TABLE Order_Package_Purchased (_id INTEGER PRIMARY KEY AUTOINCREMENT, PackageId TEXT)");
        old.execSQL("CREATE TABLE Notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, NotificationId INT)");
        // A user_version of 4 is what sends the helper down its upgrade path instead of onCreate.
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = new SQLiteHelper(context).getWritableDatabase();
        assertTrue(columns(db, "MyFamily").contains("Verified"));
        assertTrue(columns(db, "RecordDetails").contains("ReportType"));
        assertTrue(columns(db, "Order_Package_Purchased").contains("PackageType"));
        assertTrue(columns(db, "Notifications").containsAll(List.of("NotificationImage", "NotificationTime", "NotificationMessage")));
        // HealthTests was not created above, so this passes only if the upgrade creates it.
        assertTrue(columns(db, "HealthTests").contains("TestPrice"));
        db.close();
    }
}
