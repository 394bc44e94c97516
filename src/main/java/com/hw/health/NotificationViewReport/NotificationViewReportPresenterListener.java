/*
 * Callbacks the interactor uses to fetch the request values from the presenter and to report
 * replies, failures, log events and error alerts back to it.
 */
package com.hw.health.NotificationViewReport;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface NotificationViewReportPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    String getNotificationId();
    int getRequestStatus();
}
