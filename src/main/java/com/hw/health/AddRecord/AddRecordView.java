/*
 * Operations the add-record screen exposes to its presenter: progress, messages and alerts, and
 * logging. It also gives reads of a record image by position, the date, type, PDF string, member
 * and customer details and the SQLite helper, plus result callbacks.
 */
package com.hw.health.AddRecord;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface AddRecordView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewShowErrorAlert();
    String getViewRecordImage(int position);
    String getViewRecordDate();
    String getViewRecordType();
    void reportUploaded();
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    String getViewMemberId();
    int getViewCustomerId();
    String getViewNewMemberName();
    void addMemberSuccess(int newMemberId);
    SQLiteOpenHelper getViewSQLHelperObject();
    int getViewImageCount();
    String getViewRecordPDFString();
    String getViewCustomerMobileNumber();
}
