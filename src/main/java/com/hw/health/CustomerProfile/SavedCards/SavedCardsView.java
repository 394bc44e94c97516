/*
 * Operations the presenter needs from the screen: progress display, toast messages, logging, error
 * alerts, and filling the list from a parsed JSON array.
 */
package com.hw.health.CustomerProfile.SavedCards;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface SavedCardsView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    void populateAddresses(JSONArray jsonArray) throws JSONException;


}
