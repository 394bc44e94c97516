/*
 * Defines the callbacks the interactor uses to pull the form values and database helper for its
 * writes, and to report that an insert went through.
 */
package com.hw.health.Reminder.SetReminder;

import android.database.sqlite.SQLiteOpenHelper;

public interface SetReminderPresenterListener {
    public void notifyRecordPushedSucess();
    SQLiteOpenHelper getSQLHelperObject();
    public String getViewReminderName();
    public String getViewMedicineImage();
    public String getViewMorningReminderTime();
    public String getViewAfternoonReminderTime();
    public String getViewEveningReminderTime();
    public int getDurationofReminder();
    public int getQuantityofMedicine();
}
