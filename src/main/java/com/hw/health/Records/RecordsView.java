/*
 * Screen contract the presenter drives: progress, messages, cleared selections, drawer image and
 * deletion notice. It also supplies the current record type, sharing type, record and member id
 * lists, customer and user ids, photo and database helper.
 */
package com.hw.health.Records;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface RecordsView {

    void viewLogEvent(String message, Logger.LogType logType, String className, String function);
    void showMessage(String msg);
    void clearSelections();
    void viewShowErrorAlert();
    void showProgress();
    void hideProgress();
    String getViewSelectedRecordType();
    String getViewMemberIds();
    /**
     * Returned as one comma-separated string; deleteSelectedRecords splits it on commas.
     */
    String getViewRecordIds();
    String getViewSharingType();
    int getViewCustomerId();
    String getViewLoggerInUserPhoto();
    Integer getViewLoggedInUserId();
    SQLiteOpenHelper getViewSQLHelperObject();
    void setDrawerUserImage();
    void updateSelectedRecordList(String recordId, Boolean isChecked);
    void updateSelectedMemberList(String MemberId, Boolean isChecked);
    void showOptions();
    void filterSelectedMemberRecords();
    void recordsDeleted();
    boolean isRecordSynched(String recordId);
}
