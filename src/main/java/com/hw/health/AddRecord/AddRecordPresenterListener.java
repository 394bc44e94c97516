/*
 * Contract AddRecordInteractorImpl uses on its presenter: result and failure callbacks, logging
 * and alerts, and getters for the record, member and customer values and the SQLite helper that
 * requests and rows are built from.
 */
package com.hw.health.AddRecord;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface AddRecordPresenterListener {
    void onSuccess(Tuple<String,Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType,String className,String functionName);
    void showErrorAlert();
    String getRecordImage(int position);
    String getRecordDate();
    String getRecordType();
    String getMemberId();
    String getNewMemberName();
    String getCustomerMobileNumber();
    int getCustomerId();
    SQLiteOpenHelper getSQLHelperObject();
    int getImageCount();
    String getRecordPDFString();
}
