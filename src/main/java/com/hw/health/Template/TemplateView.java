/*
 * Screen operations a presenter can drive: progress dialog, short messages, logging and error
 * alerts.
 */
package com.hw.health.Template;

import Utility.Logger;

public interface TemplateView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
}
