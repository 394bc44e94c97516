/*
 * Declares callbacks for results, failures, error alerts and log entries, with the same names
 * MyFamilyInteractorImpl calls on its own listener.
 */
package com.hw.health.MyAccount;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface MyAccountPresenterListener {

    void onSuccess(Tuple<String,Object> output) throws JSONException;
    void onRequestFail();
    void showErrorAlert();
    void logEvent(String message, Logger.LogType logType,String className,String functionName);

}
