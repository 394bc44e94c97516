/*
 * Screen operations called by the presenter and the adapter: logging and alerts, showing loaded or
 * unsynced records, progress and retry, and the current form values the presenter reads for
 * requests. viewReport and showReportDetails receive the row tags built in the adapter's
 * onBindViewHolder.
 */
package com.hw.health.Reports;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface ReportsView
{
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void addUnSynchedRecords();
    void setReports(JSONArray jsonOBjectArray) throws JSONException;
    void filterRecords(String memberId);
    void refreshRecords();
    void detailsSaved();
    void viewShowErrorAlert();
    void viewReport(String idMemberIdReportType);
    int getViewCustomerId();
    SQLiteOpenHelper getViewSQLHelperObject();
    String getViewTestDate();
    String getViewTestName();
    String getViewLabName();
    String getViewSelectedRecordId();
    String getViewMemberId();
    void showProgress();
    void hideProgress();
    void showRetryOption();
    void showMessage(String message);
    void showReportDetails(String details);
    void hideChecks();
}
