/*
 * Callbacks and data the interactor needs from its presenter: success, failure and download
 * notifications, logging, error alerts, and the current record fields, Context and SQLite helper
 * used to build server requests and local updates.
 */
package com.hw.health.ViewReport;

import Utility.Logger;
import Utility.Tuple;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface ViewReportPresenterListener {

    /**
     * Receives the pair of method name and raw reply; it may throw on unparseable JSON.
     */
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void showErrorAlert();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void downloadComplete();

    Context getContext();

    String getRecordId();

    String getTestName();

    String getLabName();

    String getDoctor();

    String getDate();

    String getDisease();

    String getDietitianName();

    SQLiteOpenHelper getSQLHelperObject();

    String getMemberId();

    String getRecordType();

    int getCustomerId();
}
