/*
 * Sets out what the reminder screen provides: progress, message and alert hooks, form value
 * getters, and the SQLiteOpenHelper. The presenter forwards the getters and the helper to the
 * interactor on each write or read.
 */
package com.hw.health.Reminder.SetReminder;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface SetReminderView {
    public void showProgress();

    public void updateReminderTimes(String[] reminderTime);

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    public void viewShowErrorAlert();

    public void hideProgress();

    public void showMessage(String message);

    public void clearFields();

    public String getViewReminderName();

    public String getViewMedicineImage();

    public String getViewMorningReminderTime();

    public String getViewAfternoonReminderTime();

    public String getViewEveningReminderTime();

    /**
     * Gives a number of days, which the interactor adds to today's date for EndDate and stores as
     * Duration.
     */
    public int getDurationofReminder();

    public int getQuantityofMedicine();

    public SQLiteOpenHelper getViewSQLHelperObject();
}
