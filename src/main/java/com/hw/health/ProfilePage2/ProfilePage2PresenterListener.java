/*
 * Callbacks the interactor uses to report results, log, show errors and pull request values; the
 * presenter implements them by delegating to the fragment.
 */
package com.hw.health.ProfilePage2;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface ProfilePage2PresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    int getCustomerId();

    int getMemberId();

    String getAlcoholFrequency();

    String getSmokeFrequency();

    String getExerciseFrequency();
}
