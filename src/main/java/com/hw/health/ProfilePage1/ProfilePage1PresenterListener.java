/*
 * Callbacks the interactor uses on its presenter: handling success and failure, logging, error
 * alerts, and getters for the ids and entered values placed in save requests.
 */
package com.hw.health.ProfilePage1;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface ProfilePage1PresenterListener {

    void onSuccess(Tuple<String,Object> response) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType, String className, String functionName);
    void showErrorAlert();
    int getMemberId();
    String getHeightft();
    String getHeightin();
    String getWeight();
    String getWaist();
    String getBloodGroup();
    int getCustomerId();
}
