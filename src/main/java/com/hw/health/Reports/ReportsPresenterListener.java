/*
 * Callbacks through which the interactor reaches the presenter: reply delivery, failure and
 * logging. It also holds getters that the interactor calls while building requests, which the
 * presenter answers from the view.
 */
package com.hw.health.Reports;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface ReportsPresenterListener
{

    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    int getCustomerId();

    SQLiteOpenHelper getSQLHelperObject();
    String getTestDate();
    String getTestName();
    String getLabName();
    String getSelectedRecordId();
    String getMemberId();
    void enableRetryOption();

}
