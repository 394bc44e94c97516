package com.hw.health.Reminder.ReminderSummary;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * This interface provides Service to Fragment View
 * Implemented by ReminderSummaryActivity Class.
 */

public interface ReminderSummaryView {

    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    /**
     * Supplies the SQLite helper, which the presenter forwards to the interactor for database
     * reads.
     */
    SQLiteOpenHelper getViewSQLHelperObject();
}
