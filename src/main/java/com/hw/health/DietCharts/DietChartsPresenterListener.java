/*
 * Callbacks the interactor uses to report server results and failures, to log, and to read the
 * customer, record, member, date, dietitian and database helper its requests need.
 */
package com.hw.health.DietCharts;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface DietChartsPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String exceptionMessage, Logger.LogType exception, String className, String functionName);

    void showErrorAlert();
    int getCustomerId();
    String getSelectedRecordId();
    String getChartDate();
    String getDietitianName();
    String getMemberId();
    SQLiteOpenHelper getSQLHelperObject();

    void enableRetryOption();
}
