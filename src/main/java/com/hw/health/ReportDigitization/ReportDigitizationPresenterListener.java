package com.hw.health.ReportDigitization;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface ReportDigitizationPresenterListener {
    // method go call after the request successfully
    void onSuccess(Tuple<String,Object> obj) throws JSONException;

    // method go call after the request fails
    void onRequestFail();

    // method called in case of any technical error to show the logs
    void logEvent(String logMessage, Logger.LogType logType, String class_name, String function_name);

    // method go call to show the error alert
    void showErrorAlert();

    /**
     * Lets the listener side ask for the current selection and member. The presenter reads them
     * from the view.
     */
    String getSelectedTestId();
    String getMemberId();
}
