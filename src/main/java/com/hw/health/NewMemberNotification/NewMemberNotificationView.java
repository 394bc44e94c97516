/*
 * Contract for the notification screen: progress, messages, error alerts, event logging, access to
 * the SQLite helper, the selected notification id and relation status, and refresh callbacks.
 */
package com.hw.health.NewMemberNotification;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface NewMemberNotificationView {
	public void showProgress();
	public void hideProgress();
	public void showMessage(String message);
	public void viewShowErrorAlert();
	public SQLiteOpenHelper getViewSQLHelperObject();
	public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
	public String getViewNotificationId();
	public void populateDataSet();
	public String getViewRelationStatus();
	public void relationShipStatusUpdated();
}
