/*
 * Operations the presenter needs from the screen: progress and message display, logging, reading
 * ids and each parent's disease checkboxes as 0 or 1, filling boxes from loaded JSON, and moving
 * to the next page.
 */
package com.hw.health.ProfilePage3;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface ProfilePage3View {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String eventMessage, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    int getViewMemberId();
    int getViewFatherDiseaseStatus(String disease);
    int getViewMotherDiseaseStatus(String disease);
    int getViewCustomerId();
    void populateProfile(JSONArray result) throws JSONException;
    void moveToNext();
    void saveInfo();
}
