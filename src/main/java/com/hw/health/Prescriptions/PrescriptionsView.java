/*
 * Declares the callbacks a prescriptions screen offers its presenter: progress, messages, logging
 * and error alerts, reads of the doctor, date, disease, member, customer and selected-record
 * values, and actions to refresh, filter, view, sync and show prescription records.
 */
package com.hw.health.Prescriptions;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface PrescriptionsView {
    void showProgress();

    void hideProgress();

    /**
     * JSONException is declared so an implementation can read fields from the array and let a
     * parse failure pass to its caller.
     */
    void setReports(JSONArray jsonArray) throws JSONException;

    void showMessage(String message);

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    String getViewDoctor();

    String getViewDate();

    String getViewDisease();

    SQLiteOpenHelper getViewSQLHelperObject();

    void refreshRecords();

    int getViewCustomerId();

    void viewReport(String id);

    String getViewSelectedRecordId();

    void filterRecords(String memberId);

    void addUnSynchedRecords();

    void hideChecks();

    void showRetryOption();

    String getViewMemberId();

    void showPrescriptionDetails(String recordDetails);

    void detailsSaved();
}
