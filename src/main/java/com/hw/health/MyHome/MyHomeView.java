/*
 * Defines what a home screen must supply to the presenter: user and member ids, the database
 * helper, the photo, the token and the feedback values. It also declares the display hooks for
 * progress, messages, report lists, dialogs and logging.
 */
package com.hw.health.MyHome;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

public interface MyHomeView {

    void setDrawerUserImage();
    void addTestReportList(Tuple<String, Object> result);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    SQLiteOpenHelper getViewSQLHelperObject();
    Integer getViewLoggedInUserId();
    String getViewLoggerInUserPhoto();
    int getViewCustomerId();
    String getViewMemberId();
    void showMessage(String message);
    void onMethodCallback(String testName);
    void showProgress();
    void hideProgress();
    String getViewGCMToken();
    void showFeedbackDialog(JSONArray jsonArray);

    String getFeedbackType();
    String getFeedbackrating();
    String getFeedbackComments();
    void showVersionDialog(JSONArray jsonArray);

}
