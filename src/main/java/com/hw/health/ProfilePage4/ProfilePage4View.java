/*
 * Everything the presenter needs from the screen. The getView* methods report the current answers
 * as integers for the save request, and populateProfile fills the form from a loaded record. The
 * rest handle progress, logging, messages, alerts and finishing the flow.
 */
package com.hw.health.ProfilePage4;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface ProfilePage4View {
    int getViewBloodPressureStatus();

    int getViewBloodGlucoseStatus();

    /**
     * diseaseName is one of "Hypertension", "Cancer" or "Cardio".
     */
    int getViewDiseaseStatus(String diseaseName);

    /**
     * Sent only with the save request.
     */
    int getViewCustomerId();

    int getViewMemberId();

    public void populateProfile(JSONArray jsonArray) throws JSONException;

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    public void viewShowErrorAlert();

    public void showProgress();

    public void hideProgress();

    public void showMessage(String message);

    public void profileComplete();

    void saveInfo();
}
