/*
 * Lists what the presenter and adapter need from the screen: showing packages, progress, details,
 * alerts and messages, and reporting search text and selections. It also owns the SQLite helper
 * and the selection map, which the interactor reads through the presenter. The adapter calls
 * packageSelectionChanged and getTestDetails with its "break"-joined row tags.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public interface HealthTestsView {
    void populatePackages(JSONArray arr) throws JSONException;
    void setPackages();
    void viewLogEvent(String message, Logger.LogType logType, String className, String method);
    void viewShowErrorAlert();
    void packageSelectionChanged(String tagValues, Boolean isChecked);
    String getSearchedText();
    List getSelectedPackages();
    void saveSelectedPackages();
    SQLiteOpenHelper getViewSQLHelperObject();
    Map GetViewSelectedPackagesInfo();
    String GetViewOrderId();
    void loadMemberPackages();
    Boolean IsPackageSelected();
    Boolean clearSearchBox();
    Boolean IsLoggedInCustomerBooked();
    void showProgress();
    void hideProgress();
    /**
     * testTag receives the row's layout tag, type + "break" + id, not a bare id.
     */
    void getTestDetails(String testTag);
    void showTestDetails(JSONArray arr) throws JSONException;
    void showMessage(String message);
}
