/*
 * Stores medicine reminders in the SQLite table Reminder and reads them back as ReminderDetail
 * objects. Form values and the SQLiteOpenHelper are pulled on demand from the listener, which the
 * presenter implements by forwarding to the view. Each method opens a database from that helper
 * and closes it before returning. Deletion only sets IsDeleted to "1", both reads keep only
 * IsDeleted '0', and both writes store "0".
 */
package com.hw.health.Reminder.SetReminder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hw.health.Reminder.ReminderSummary.ReminderDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetReminderInteractorImpl implements SetReminderInteractor {
    /**
     * Dates are stored as text in yyyy-MM-dd form, so string order matches date order.
     */
    private SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Rebuilt from Calendar.getInstance() at the start of every write, so no date carries over
     * between calls.
     */
    private Calendar todayDate;
    SetReminderPresenterListener setReminderPresenterListener;

    public SetReminderInteractorImpl(SetReminderPresenterListener setReminderPresenterListener) {
        this.setReminderPresenterListener = setReminderPresenterListener;
    }


    @Override
    public void pushReminderDetailToDB(String memberId, String memberName) {
        SQLiteOpenHelper sqlHelper = setReminderPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getWritableDatabase();
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("MedicineName", setReminderPresenterListener.getViewReminderName());
            contentValues.put("MorningTime", setReminderPresenterListener.getViewMorningReminderTime());
            contentValues.put("AfternoonTime", setReminderPresenterListener.getViewAfternoonReminderTime());
            contentValues.put("EveningTime", setReminderPresenterListener.getViewEveningReminderTime());
            contentValues.put("ReminderImage", setReminderPresenterListener.getViewMedicineImage());
            // Read once, then used both to compute EndDate and to fill the Duration column.
            int timeDurationOfReminder = setReminderPresenterListener.getDurationofReminder();

            // Start is today, and the same Calendar is then moved forward by the duration. A
            // duration of 7 gives an end date seven calendar days later, with month and year
            // rollover handled by Calendar.add, and 0 makes start and end equal.
            todayDate = Calendar.getInstance();
            String startDate = returnDateFormat.format(todayDate.getTime());
            todayDate.add(Calendar.DATE, timeDurationOfReminder);
            String endDate = returnDateFormat.format(todayDate.getTime());

            contentValues.put("StartDate", startDate);
            contentValues.put("EndDate", endDate);
            // MemberId is written only when memberId parses as an int, so "12" stores 12. Null or
            // non-numeric text leaves the column out of the insert.
            try {
                contentValues.put("MemberId", Integer.parseInt(memberId));
            } catch (Exception e) {
            }
            contentValues.put("MemberName", memberName);
            contentValues.put("Quantity", setReminderPresenterListener.getQuantityofMedicine());
            contentValues.put("Duration", timeDurationOfReminder);
            // New rows start with DataBaseId 0, IsDeleted "0" and SyncStatus "0". IsDeleted "0" is
            // what makes the row visible to both reads.
            contentValues.put("DataBaseId", 0);
            contentValues.put("IsDeleted", "0");
            contentValues.put("SyncStatus", "0");

            dbObject.insert("Reminder", null, contentValues);
            // Reached only if nothing above threw; the row id returned by insert is not used.
            setReminderPresenterListener.notifyRecordPushedSucess();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after success and after a caught exception alike.
            dbObject.close();
        }
    }

    @Override
    public int updateReminderDetailById(int id, String memberId, String memberName) {
        SQLiteOpenHelper sqlHelper = setReminderPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        int updatedRows = 0;
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("MedicineName", setReminderPresenterListener.getViewReminderName());
            contentValues.put("MorningTime", setReminderPresenterListener.getViewMorningReminderTime());
            contentValues.put("AfternoonTime", setReminderPresenterListener.getViewAfternoonReminderTime());
            contentValues.put("EveningTime", setReminderPresenterListener.getViewEveningReminderTime());
            contentValues.put("ReminderImage", setReminderPresenterListener.getViewMedicineImage());
            // As for an insert, the period is recomputed from today, so saving an edit moves
            // StartDate to the edit day and EndDate to today plus the new duration.
            int timeDurationOfReminder = setReminderPresenterListener.getDurationofReminder();

            todayDate = Calendar.getInstance();
            String startDate = returnDateFormat.format(todayDate.getTime());
            todayDate.add(Calendar.DATE, timeDurationOfReminder);
            String endDate = returnDateFormat.format(todayDate.getTime());


            // As in the insert, an unparseable memberId leaves MemberId out of the update, so its
            // stored value stays as it was.
            try {
                contentValues.put("MemberId", Integer.parseInt(memberId));
            } catch (Exception e) {
            }
            contentValues.put("MemberName", memberName);
            contentValues.put("StartDate", startDate);
            contentValues.put("EndDate", endDate);
            contentValues.put("Quantity", setReminderPresenterListener.getQuantityofMedicine());
            // DataBaseId is not part of this update, so its stored value is kept.
            contentValues.put("Duration", timeDurationOfReminder);
            contentValues.put("IsDeleted", "0");
            contentValues.put("SyncStatus", "0");
            // Matches the row whose _id equals id and returns the number of rows changed, which
            // stays 0 when none match or an exception is caught.
            updatedRows = dbObject.update("Reminder", contentValues, ("_id" + "='" + id + "'"), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dbObject.close();
        return updatedRows;
    }

    @Override
    public List<ReminderDetail> getAllRemindersFromDB() {
        SQLiteOpenHelper sqlHelper = setReminderPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        List<ReminderDetail> reminderDetailList = new ArrayList<ReminderDetail>();
        Cursor cursor = null;
        try {
            String query = "select * from Reminder where IsDeleted ='0'";
            cursor = dbObject.rawQuery(query, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // As in getReminderDetailById, soft-deleted rows are left out.
        while (cursor.moveToNext()) {
            ReminderDetail reminderDetail = new ReminderDetail();
            // Columns are read by position from select *, so this mapping depends on the table
            // order _id, MedicineName, ReminderImage, MorningTime, AfternoonTime, EveningTime,
            // StartDate, EndDate, MemberId, MemberName, Quantity, Duration. A NULL or 0 value
            // leaves that ReminderDetail field at its default.
            if (cursor.getInt(0) != 0)
                reminderDetail.setId(cursor.getInt(0));
            if (cursor.getString(1) != null)
                reminderDetail.setMedicineName(cursor.getString(1));
            if (cursor.getString(2) != null)
                reminderDetail.setReminderImage(cursor.getString(2));
            if (cursor.getString(3) != null)
                reminderDetail.setMorningTime(cursor.getString(3));
            if (cursor.getString(4) != null)
                reminderDetail.setAfternoonTime(cursor.getString(4));
            if (cursor.getString(5) != null)
                reminderDetail.setEveningTime(cursor.getString(5));
            if (cursor.getString(6) != null)
                reminderDetail.setStartDate(cursor.getString(6));
            if (cursor.getString(7) != null)
                reminderDetail.setEndDate(cursor.getString(7));
            // The null check uses the text form, then the value is read as an int and turned into
            // a string, so a stored 12 becomes "12".
            if (cursor.getString(8) != null)
                reminderDetail.setMemberId("" + cursor.getInt(8));
            if (cursor.getString(9) != null)
                reminderDetail.setMemberName(cursor.getString(9));
            if (cursor.getInt(10) != 0)
                reminderDetail.setQuantity(cursor.getInt(10));
            if (cursor.getInt(11) != 0)
                reminderDetail.setDuration(cursor.getInt(11));
            // Adds one ReminderDetail per non-deleted row, in query order, so an empty table gives
            // an empty list.
            reminderDetailList.add(reminderDetail);
        }
        cursor.close();
        dbObject.close();
        return reminderDetailList;
    }

    @Override
    public ReminderDetail getReminderDetailById(int id) {
        SQLiteOpenHelper sqlHelper = setReminderPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Both conditions must hold, so a soft-deleted id finds no row.
            String query = "select * from Reminder where _id = " + id + " and IsDeleted ='0'";
            cursor = dbObject.rawQuery(query, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always returned: with no matching row, every field keeps its default, and if several
        // rows matched, later rows overwrite earlier values.
        ReminderDetail reminderDetail = new ReminderDetail();
        while (cursor.moveToNext()) {

            if (cursor.getInt(0) != 0)
                reminderDetail.setId(cursor.getInt(0));
            if (cursor.getString(1) != null)
                reminderDetail.setMedicineName(cursor.getString(1));
            if (cursor.getString(2) != null)
                reminderDetail.setReminderImage(cursor.getString(2));
            if (cursor.getString(3) != null)
                reminderDetail.setMorningTime(cursor.getString(3));
            if (cursor.getString(4) != null)
                reminderDetail.setAfternoonTime(cursor.getString(4));
            if (cursor.getString(5) != null)
                reminderDetail.setEveningTime(cursor.getString(5));
            if (cursor.getString(6) != null)
                reminderDetail.setStartDate(cursor.getString(6));
            if (cursor.getString(7) != null)
                reminderDetail.setEndDate(cursor.getString(7));
            if (cursor.getString(8) != null)
                reminderDetail.setMemberId("" + cursor.getInt(8));
            if (cursor.getString(9) != null)
                reminderDetail.setMemberName(cursor.getString(9));
            if (cursor.getInt(10) != 0)
                reminderDetail.setQuantity(cursor.getInt(10));
            if (cursor.getInt(11) != 0)
                reminderDetail.setDuration(cursor.getInt(11));

        }
        cursor.close();
        dbObject.close();
        return reminderDetail;
    }

    @Override
    public int deleteReminderById(int id) {
        SQLiteOpenHelper sqlHelper = setReminderPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        // Only IsDeleted changes, to "1", so the row stays in the table but both reads skip it.
        // The return is the count of rows changed, 0 for an unknown id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("IsDeleted", "1");
        int updateStatus = 0;
        try {
            updateStatus = dbObject.update("Reminder", contentValues, ("_id" + "='" + id + "'"), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dbObject.close();
        return updateStatus;
    }
}
