/*
 * Connects ReminderSummaryView to ReminderSummaryInteractorImpl by creating the interactor with
 * itself as the listener. The interactor's requests for a database helper, logging and error
 * alerts pass through to the view. loadAllRemindersFromDB returns the interactor's list directly,
 * on the calling thread.
 */
package com.hw.health.Reminder.ReminderSummary;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * This class implements ReminderSummaryPresenter interface
 * It will load all reminder data from the database.
 */

public class ReminderSummaryPresenterImpl implements ReminderSummaryPresenterListener,
        ReminderSummaryPresenter {

    ReminderSummaryInteractor setReminderInteractor;
    ReminderSummaryView reminderSummeryView;

    public ReminderSummaryPresenterImpl(ReminderSummaryView setReminderFragmentView) {
        this.reminderSummeryView = setReminderFragmentView;
        // The view is assigned first, because the interactor's later getSQLHelperObject calls
        // reach it through this presenter.
        setReminderInteractor = new ReminderSummaryInteractorImpl(ReminderSummaryPresenterImpl.this);
    }
    @Override
    public void onRequestFail() {
        // A failed request only hides progress; it shows no message.
        reminderSummeryView.hideProgress();

    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        reminderSummeryView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        reminderSummeryView.viewShowErrorAlert();
    }

    @Override
    public List<ReminderDetail> loadAllRemindersFromDB() {
        return setReminderInteractor.getAllRemindersFromDB();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return reminderSummeryView.getViewSQLHelperObject();
    }
}
