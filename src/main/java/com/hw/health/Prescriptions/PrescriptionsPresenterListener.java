/*
 * Callbacks the interactor uses to read current form values through the presenter and to report
 * results, failures and log entries back to it.
 */
package com.hw.health.Prescriptions;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface PrescriptionsPresenterListener
{
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    int getCustomerId();
    SQLiteOpenHelper getSQLHelperObject();
    String getDate();
    String getDoctor();
    String getDisease();
    String getSelectedRecordId();
    void enableRetryOption();
    String getMemberId();
}
