/*
 * Screen operations used by the invoice presenter and adapter: request inputs, progress, error and
 * retry feedback, navigation for row clicks, logging, and delivery of loaded records through
 * setReports or addUnSynchedRecords.
 */
package com.hw.health.Invoices;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface InvoicesView
{
    int getViewCustomerId();

    SQLiteOpenHelper getViewSQLHelperObject();

    void filterRecords(String memberId);

    void viewLogEvent(String message, Utility.Logger.LogType logType, String className, String functionName);

    void hideChecks();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void refreshRecords();

    /**
     * The adapter passes the report control's tag: record id and member id joined by "and".
     */
    void viewReport(String recordIdAndMemberId);

    void showInvoiceDetails(String recordDetails);

    void viewShowErrorAlert();

    String getViewSelectedRecordId();

    String getViewDisease();

    String getViewInvoiceDate();

    void detailsSaved();

    void setReports(JSONArray jsonArray) throws JSONException;

    void addUnSynchedRecords();

    String getViewMemberId();

    void showRetryOption();

}
