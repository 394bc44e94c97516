/*
 * Callback contract the interactor uses toward the presenter. It covers server success and
 * failure, logging and error alerts, and the inputs the interactor needs: the database helper,
 * notification id and relation status.
 */
package com.hw.health.NewMemberNotification;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

/**
 * Listener to send results from Model(Class) to Presenter
 */
public interface NewMemberNotificationPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logtype, String className, String methodName);
    void showErrorAlert();
    SQLiteOpenHelper getSQLHelperObject();
    String getRelationStatus();
    String getNotificationId();
}
