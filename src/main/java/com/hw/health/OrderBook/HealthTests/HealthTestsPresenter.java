/*
 * Actions the view requests: loading tests, test details, and saving or reading selections.
 */
package com.hw.health.OrderBook.HealthTests;

import java.util.ArrayList;

public interface HealthTestsPresenter {
    void getHealthTests();
    void getTestDetails(String testId);
    void saveSelectedPackages();
    ArrayList getSavedTests();
}
