/*
 * Operations the presenter needs from the screen: progress and messages, logging, the ids and
 * three chosen frequencies for a save, filling the form from loaded JSON, and moving to the next
 * step.
 */
package com.hw.health.ProfilePage2;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface ProfilePage2View {
    void moveToNext();

    String getViewExerciseFrequency();

    String getViewSmokeFrequency();

    String getViewAlcoholFrequency();

    void saveInfo();

    void populateProfile(JSONArray jsonArray) throws JSONException;

    int getViewCustomerId();

    void hideProgress();

    void showProgress();

    void showMessage(String message);

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    int getViewMemberId();
}
