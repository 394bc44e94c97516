/*
 * Operations the presenter needs from the report screen: progress and messages, logging and
 * alerts, the request values, and the final status update.
 */
package com.hw.health.NotificationViewReport;

import Utility.Logger;

public interface NotificationViewReportView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String methodName);
    void viewShowErrorAlert();
    String getViewNotificationId();
    int getViewRequestStatus();
    void updateStatus();
}
