/*
 * Reads every Reminder row whose IsDeleted is '0' into ReminderDetail objects for the summary
 * list. The presenter that creates it is the listener and supplies the SQLiteOpenHelper through
 * getSQLHelperObject. getAllRemindersFromDB opens a readable database, runs one query, maps
 * columns by position, and then closes the cursor and the database. Because columns are read by
 * index, the mapping depends on the column order of the Reminder table.
 */
package com.hw.health.Reminder.ReminderSummary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements ReminderSummaryInteractor interface
 * It will fetch data from the database.
 */

public class ReminderSummaryInteractorImpl implements ReminderSummaryInteractor {

    ReminderSummaryPresenterListener templatePresenterListener;

    public ReminderSummaryInteractorImpl(ReminderSummaryPresenterListener setReminderPresenterListener) {
         templatePresenterListener  = setReminderPresenterListener;
    }


    /**
     * This method is used to get all reminders from DB.
     * 1. Get instances of SQLite Object.
     * 2. Fetch all reminder data from reminder table .
     * 3. Return the list of reminders.
     */
    @Override
    public List<ReminderDetail>  getAllRemindersFromDB() {

        //1. Get instances of SQLite Object.
        SQLiteOpenHelper sqlHelper = templatePresenterListener.getSQLHelperObject();
        // The helper comes from the view through the presenter, so the view must be in place
        // before this runs.
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        List<ReminderDetail> reminderDetailList = new ArrayList<>();

        //2. Data from Reminder Local Table.
        Cursor cursor = null;
        try {
            // With select *, indices 0 through 11 below follow the table's column order. IsDeleted
            // is compared with the text '0'.
            String reminderDetailRequest = "select * from Reminder where IsDeleted ='0'";
            cursor = dbObject.rawQuery(reminderDetailRequest, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //3. Select database ID and other corresponding data.
        try {
        while (cursor.moveToNext()) {
            ReminderDetail reminderDetail = new ReminderDetail();

            // Zero ids, quantities and durations, like null strings, are skipped, so
            // ReminderDetail keeps whatever values it starts with.
            if (cursor.getInt(0) != 0) {
                reminderDetail.setId(cursor.getInt(0));
            }
            if (cursor.getString(1) != null) {
                reminderDetail.setMedicineName(cursor.getString(1));
            }
            if (cursor.getString(2) != null) {
                reminderDetail.setReminderImage(cursor.getString(2));
            }
            if (cursor.getString(3) != null) {
                reminderDetail.setMorningTime(cursor.getString(3));
            }
            if (cursor.getString(4) != null) {
                reminderDetail.setAfternoonTime(cursor.getString(4));
            }
            if (cursor.getString(5) != null) {
                reminderDetail.setEveningTime(cursor.getString(5));
            }
            if (cursor.getString(6) != null) {
                reminderDetail.setStartDate(cursor.getString(6));
            }
            if (cursor.getString(7) != null) {
                reminderDetail.setEndDate(cursor.getString(7));
            }
            if (cursor.getString(8) != null) {
                // Column 8 is tested for null as a string but read as an int and turned to text.
                // For example, a stored 5 becomes "5".
                reminderDetail.setMemberId("" + cursor.getInt(8));
            }
            if (cursor.getString(9) != null) {
                reminderDetail.setMemberName(cursor.getString(9));
            }
            if (cursor.getInt(10) != 0) {
                reminderDetail.setQuantity(cursor.getInt(10));
            }
            if (cursor.getInt(11) != 0) {
                reminderDetail.setDuration(cursor.getInt(11));
            }
            reminderDetailList.add(reminderDetail);
        }
        } finally {
            // The finally block has no catch, so an error while mapping still reaches the caller
            // after the cursor and database are closed.
            if (cursor != null) {
                cursor.close();
            }
            //4. Close DB connection.
            dbObject.close();
        }
        // When no rows match, the list is returned empty, never null.
        return reminderDetailList;
    }


}
