/*
 * Screen operations the presenter drives: progress, messages, logging, error alerts, reading the
 * form's remark, image and customer id, and clearing it.
 */
package com.hw.health.SubmitQuery;

import Utility.Logger;

public interface SubmitQueryView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    String getViewQueryImage();
    String getViewRemark();
    int getViewCustomerId();
    void clearFields();
}
