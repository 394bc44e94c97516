/*
 * Callbacks the interactor needs from its presenter. It delivers results, failures, retry and
 * error alerts through them, logs through them, and reads from them the values it uses to build a
 * request or a local update.
 */
package com.hw.health.Invoices;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface InvoicesPresenterListener {

    public void onSuccess(Tuple<String, Object> result) throws JSONException;

    public void onRequestFail();

    public void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    int getCustomerId();

    SQLiteOpenHelper getSQLHelperObject();

    String getSelectedRecordId();

    String getDisease();

    String getInvoiceDate();

    String getMemberId();

    void enableRetryOption();
}
