/*
 * Callbacks the interactor uses to report a result, a failure, a log entry or the need for an
 * error alert; onSuccess may throw JSONException from parsing.
 */
package com.hw.health.CustomerProfile.SavedCards;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface SavedCardsPresenterListener {
    void onSuccess(Tuple<String, Object> output) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
}
