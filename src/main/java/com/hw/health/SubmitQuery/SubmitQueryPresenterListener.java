/*
 * Callbacks the interactor uses to report the reply, failures and log entries, and to fetch the
 * remark, encoded image and customer id it sends.
 */
package com.hw.health.SubmitQuery;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface SubmitQueryPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    String getQueryImage();
    String getRemark();
    int getCustomerId();
}
