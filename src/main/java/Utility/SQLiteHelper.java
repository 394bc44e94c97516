/*
 * Opens the app's SQLite database "HWHealth" at schema version 5. SQLiteOpenHelper calls onCreate
 * only when the database file does not exist yet. It calls onUpgrade when the stored version is
 * lower than 5. A fresh install therefore never runs onUpgrade, so any new column must be added
 * both to the CREATE statement in onCreate and as a step in onUpgrade.
 */
package Utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper
{
    String TAG = SQLiteHelper.class.getSimpleName();

    public SQLiteHelper(Context context)
    {
        super(context, "HWHealth", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Creates the full current schema in one pass: eight tables, each with an autoincrement
        // _id key.
        db.execSQL("CREATE TABLE UserDetails " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, DatabaseId INTEGER, FullName TEXT, CurrentDate TEXT, MobileNumber TEXT, IsUserActive INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Notifications " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, NotificationId INT, NotificationText TEXT, NotificationMessage TEXT, NotificationImage TEXT, NotificationTime TEXT, MemberPhoto TEXT, MemberName TEXT, " +
                "MemberNumber TEXT, MemberEmail TEXT, MemberGender TEXT, MemberDOB TEXT, Relation TEXT, MemberId TEXT, AcceptStatus INT, SeenStatus INT, RecordLink TEXT, RecordType TEXT, NotificationType TEXT)");
        db.execSQL("CREATE TABLE MyFamily " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, MemberId INT, MemberName TEXT, Relation TEXT, MemberPhoto TEXT, Number TEXT, Email TEXT, DOB TEXT, " +
                "Gender TEXT, Verified INT DEFAULT 0, IsSync INT, Active INT)");
        // The ReportType column defaults to 1, which matches the default of the column that
        // onUpgrade adds.
        db.execSQL("CREATE TABLE RecordDetails " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, DataBaseId INT, RecordLink TEXT, RecordId TEXT, MemberId INT, RecordDate TEXT, " +
                "RecordLabName TEXT, RecordTestName TEXT, DoctorName TEXT, DietitianName TEXT, RecordDisease TEXT, RecordType TEXT, RecordString TEXT, IsDeleted INTEGER DEFAULT 0, ReportType INTEGER DEFAULT 1, SyncStatus TEXT)");
        db.execSQL("CREATE TABLE PickupAddress " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, AddressLine1 TEXT, AddressLine2 TEXT, LandMark TEXT, City TEXT, Pincode TEXT, GeoAddress TEXT, " +
                "Latitude TEXT, Longitude TEXT, OrderDay TEXT, OrderDate TEXT, OrderTime TEXT)");
        db.execSQL("CREATE TABLE Order_Package_Purchased " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, MemberId TEXT, PackageId TEXT, PackageName TEXT, PackageType TEXT, PackagePrice TEXT)");
        db.execSQL("CREATE TABLE Reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, MedicineName TEXT, ReminderImage TEXT, " +
                "MorningTime TEXT, AfternoonTime TEXT, EveningTime TEXT, StartDate TEXT, EndDate TEXT,MemberId INT, MemberName TEXT, " +
                "Quantity INTEGER, Duration INTEGER, DataBaseId INT, IsDeleted INT, SyncStatus TEXT)");
        db.execSQL("CREATE TABLE HealthTests (_id INTEGER PRIMARY KEY AUTOINCREMENT, TestId TEXT, TestName TEXT, TestPrice TEXT, TestType TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Each step sits in its own try block, so an error in one block does not stop the blocks
        // after it.
        try{
            db.execSQL("CREATE TABLE HealthTests (_id INTEGER PRIMARY KEY AUTOINCREMENT, TestId TEXT, TestName TEXT, TestPrice TEXT, TestType TEXT)");
        }catch (Exception ex){ex.printStackTrace();}
        try
        {   db.execSQL("ALTER TABLE MyFamily ADD COLUMN Verified INT DEFAULT 0");      }
        catch (Exception ex){ex.printStackTrace();}

        try
        {   db.execSQL("ALTER TABLE RecordDetails ADD COLUMN ReportType INT DEFAULT 1");      }
        catch (Exception ex){ex.printStackTrace();}
        try
        {
            db.execSQL("ALTER TABLE Order_Package_Purchased ADD COLUMN PackageType TEXT");
        }
        catch (Exception ex){ex.printStackTrace();}
        try
        {
            db.execSQL("ALTER TABLE Notifications ADD COLUMN NotificationImage TEXT");
            db.execSQL("ALTER TABLE Notifications ADD COLUMN NotificationTime TEXT");
            db.execSQL("ALTER TABLE Notifications ADD COLUMN NotificationMessage TEXT");
        }
        catch (Exception ex){ex.printStackTrace();}

    }
}
