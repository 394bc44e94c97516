/*
 * Callbacks the interactor uses on its presenter: reporting results or failure, logging, showing
 * alerts, and reading the ids and 0/1 disease statuses that requests need.
 */
package com.hw.health.ProfilePage3;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface ProfilePage3PresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String eventMessage, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    int getMemberId();
    int getFatherDiseaseStatus(String diseaseName);
    int getMotherDiseaseStatus(String diseaseName);
    int getCustomerId();

}
