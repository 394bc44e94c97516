/*
 * Declares the data work behind the presenter: server requests for tests and test details, plus
 * local storage of fetched packages and member selections.
 */
package com.hw.health.OrderBook.HealthTests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public interface HealthTestsInteractor {
    void getHealthTests(String method);
    void getTestDetails(String webMethod, String testId);
    void saveSelectedPackages();
    ArrayList getSavedTests();
    void addPackagesLocally(JSONArray items) throws JSONException;
}
