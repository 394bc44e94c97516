/*
 * Defines the callbacks the interactor uses. They cover result delivery and failure hooks, plus
 * getters that supply request parameters, the database helper and the photo to store.
 */
package com.hw.health.MyHome;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface MyHomePresenterListener {

    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType error, String className, String method);
    SQLiteOpenHelper getSQLHelperObject();
    void showErrorAlert();
    Integer getLoggedInUserId();
    String getLoggerInUserPhoto();
    int getCustomerId();
    String getMemberId();
    String getGCMToken();

    String getFeedbackType();
    String getFeedbackrating();
    String getFeedbackComments();


}
