/*
 * Callbacks an interactor uses to report a server reply or failure, write log entries and ask for
 * an error alert.
 */
package com.hw.health.Template;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface TemplatePresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
}
