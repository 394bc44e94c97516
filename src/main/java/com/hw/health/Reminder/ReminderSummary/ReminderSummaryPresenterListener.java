package com.hw.health.Reminder.ReminderSummary;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * This interface provides Service to Presenter Class
 * Implemented by ReminderSummaryPresenterImpl Class.
 */

public interface ReminderSummaryPresenterListener {

    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    /**
     * The interactor gets its database helper through this method instead of taking a Context.
     */
    SQLiteOpenHelper getSQLHelperObject();
}
