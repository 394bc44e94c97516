/*
 * Contract for the diet chart screen. The presenter calls it to show records, progress, alerts and
 * save results, and to read the values each request needs. The recycler adapter calls it to open a
 * report or chart details from a row's tag, and to log errors.
 */
package com.hw.health.DietCharts;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface DietChartsView {
    void setReports(JSONArray jsonArray) throws JSONException;

    int getViewCustomerId();

    void showProgress();

    void viewReport(String tag);

    void showDietChartDetails(String details);

    void viewLogEvent(String exceptionMessage, Logger.LogType exception, String className, String functionName);

    void viewShowErrorAlert();

    void refreshRecords();

    void hideProgress();

    String getViewMemberId();

    SQLiteOpenHelper getViewSQLHelperObject();

    String getViewDietitianName();

    String getViewChartDate();

    String getViewSelectedRecordId();

    void detailsSaved();

    void addUnSynchedRecords();

    void filterRecords(String memberId);

    void hideChecks();

    void showMessage(String message);

    void showRetryOption();
}
