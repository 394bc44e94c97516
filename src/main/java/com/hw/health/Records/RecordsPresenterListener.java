/*
 * Callbacks the interactor uses to reach the presenter: reply delivery, logging, error alerts, and
 * getters for request parameters and the SQLite helper.
 */
package com.hw.health.Records;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface RecordsPresenterListener {

    void logEvent(String message, Logger.LogType logType, String classname, String function);
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    int getCustomerId();
    String getMemberIds();
    String getRecordIds();
    void showErrorAlert();
    String getLoggerInUserPhoto();
    Integer getLoggedInUserId();
    SQLiteOpenHelper getSQLHelperObject();
    String getSelectedRecordType();
    String getSharingType();
}
