/*
 * Callbacks the interactor relies on: it reads ids and widget statuses while building requests,
 * and reports results, failures, log entries and alerts back.
 */
package com.hw.health.ProfilePage4;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface ProfilePage4PresenterListener {
    int getBloodPressureStatus();

    int getBloodGlucoseStatus();

    int getDiseaseStatus(String diseaseName);

    int getCustomerId();

    int getMemberId();

    public void onSuccess(Tuple<String, Object> result) throws JSONException;

    public void onRequestFail();

    public void logEvent(String message, Logger.LogType logType, String className, String functionName);

    public void showErrorAlert();
}
