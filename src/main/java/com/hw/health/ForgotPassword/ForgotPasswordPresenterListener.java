/*
 * Callbacks the interactor uses to read the entered number and password, and to report results,
 * failures and log events to the presenter.
 */
package com.hw.health.ForgotPassword;

import Utility.Logger.LogType;
import Utility.Tuple;

import org.json.JSONException;

public interface ForgotPasswordPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, LogType logType, String className, String functionName);

    void showErrorAlert();

    String getMobileNo();

    String getPassword();
}
