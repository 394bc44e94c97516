/*
 * What the presenter needs from its screen: progress and message display, logging, error alerts, a
 * database helper and the current notification id.
 */
package com.hw.health.SimpleNotification;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface SimpleNotificationView {
    public String getViewNotificationId();

    public void showProgress();
    public void hideProgress();
    public void showMessage(String strMessage);
    public void viewLogEvent(String Description, Logger.LogType LogType, String ClassName, String FunctionName) ;
    public void viewShowErrorAlert();
    public SQLiteOpenHelper getViewSQLHelperObject();
}
