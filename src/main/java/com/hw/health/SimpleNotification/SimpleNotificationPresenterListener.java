/*
 * Callbacks the interactor uses to reach its presenter: completion and failure signals, logging,
 * error alerts, the database helper and the current notification id.
 */
package com.hw.health.SimpleNotification;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface SimpleNotificationPresenterListener {

    public void onSuccess(Tuple<String, Object> result) throws JSONException;

    public void onRequestFail();

    public void logEvent(String Description, Logger.LogType LogType, String ClassName, String FunctionName);

    public void showErrorAlert();

    public SQLiteOpenHelper getSQLHelperObject();

    public String getNotificationId();
}
