/*
 * Callbacks and getters the interactor uses on the presenter: reporting results and failures,
 * logging, error alerts, and the form values for the request.
 */
package com.hw.health.FeedBack;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface FeedBackPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(final String message, final Logger.LogType logType, final String className, final String functionName);

    void showErrorAlert();

    int getCustomerId();

    String getFeedbackType();

    String getFeedbackrating();

    String getFeedbackComments();
}
