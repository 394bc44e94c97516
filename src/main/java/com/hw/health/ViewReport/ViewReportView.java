/*
 * What the report screen must provide to its presenter: progress and message display, rendering
 * the fetched records and opening the downloaded file, plus the current field values, customer id,
 * Context and SQLite helper that are forwarded to the interactor.
 */
package com.hw.health.ViewReport;

import Utility.Logger;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface ViewReportView {

    void showProgress();

    void hideProgress();

    /**
     * Receives the array parsed from a non-empty GetMyReport reply.
     */
    void showRecord(JSONArray records) throws JSONException;

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    void displayFile();

    Context getViewContext();

    String getViewRecordId();

    String getViewTestName();

    String getViewLabName();

    String getViewDoctor();

    String getViewDate();

    String getViewDisease();

    String getViewDietitianName();

    SQLiteOpenHelper getViewSQLHelperObject();

    void showMessage(String message);

    String getViewMemberId();

    String getViewRecordType();

    int getViewCustomerId();
}
