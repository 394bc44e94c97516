/*
 * Operations the presenter needs from the first profile-setup screen: progress, messages, logging
 * and alerts, reading the ids and the entered values as strings, filling the form from a JSON
 * array and moving to the next page.
 */
package com.hw.health.ProfilePage1;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface ProfilePage1View {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    int getViewMemberId();
    void populateProfile(JSONArray jarray) throws JSONException;
    void moveToNext();
    void saveInfo();
    String getViewHeightft();
    String getViewHeightin();
    String getViewWeight();
    String getViewWaist();
    String getViewBloodGroup();
    int getViewCustomerId();
}
