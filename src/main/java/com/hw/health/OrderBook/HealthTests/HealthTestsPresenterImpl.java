/*
 * Sits between the view and the interactor: it starts requests, turns their results into view
 * calls, and answers the interactor's requests for data the view holds. It builds its own
 * HealthTestsInteractorImpl with itself as listener, so server results come back through
 * onSuccess. onSuccess dispatches on the result's first item by the two web method names kept as
 * constants. The SQLite helper, order id and selected packages are fetched from the view on each
 * request rather than stored here.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HealthTestsPresenterImpl implements HealthTestsPresenter, HealthTestsPresenterListener {

    HealthTestsView healthTestsView;
    HealthTestsInteractor healthTestsInteractor;
    /**
     * Used both as web method names for requests and as case labels matched against result.item1
     * in onSuccess.
     */
    final String GetPackagePrice = "GetPackagePrice";
    final String GetTestDetails = "GetTestDetails";
    String className = "HealthTestsPresenterImpl";

    public HealthTestsPresenterImpl(HealthTestsView healthTestsView) {
        this.healthTestsView = healthTestsView;
        healthTestsInteractor = new HealthTestsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        healthTestsView.hideProgress();
        JSONArray jsonArray;

        // A result whose item1 matches neither name is ignored after progress is hidden.
        switch (result.item1) {
            case    GetPackagePrice:
                try {
                    healthTestsView.hideProgress();
                    // Empty responses skip parsing, so the stored packages are not rewritten and
                    // setPackages is not called.
                    if (!result.item2.toString().equals("")) {
                        jsonArray = new JSONArray(result.item2.toString());
                        // The HealthTests table is rewritten before the view is told to set its
                        // packages.
                        healthTestsInteractor.addPackagesLocally(jsonArray);
                        healthTestsView.setPackages();
                    }
                } catch (Exception ex) {
                    healthTestsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetPackagePrice);
                    // Rethrown to the interactor's sendResultToPresenter, which logs it again and
                    // shows an alert.
                    throw ex;
                }
                break;

            case GetTestDetails:
                try {
                    if (!result.item2.toString().equals("")) {
                        jsonArray = new JSONArray(result.item2.toString());
                        healthTestsView.showTestDetails(jsonArray);
                    }
                } catch (Exception ex) {
                    healthTestsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetPackageDetails");
                    throw ex;
                }
        }
    }

    @Override
    public void onRequestFail() {
        healthTestsView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String method) {
        healthTestsView.viewLogEvent(message, logType, className, method);
    }

    @Override
    public void showErrorAlert() {
        healthTestsView.viewShowErrorAlert();
    }

    @Override
    public void getHealthTests() {
        try {
            // No progress indicator is shown for the list request, though onSuccess and
            // onRequestFail still hide it.
            healthTestsInteractor.getHealthTests(GetPackagePrice);
        } catch (Exception ex) {
            healthTestsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getHealthTests");
            throw ex;
        }
    }

    @Override
    public void getTestDetails(String testId) {
        try {
            // Progress is shown before the request and hidden again in onSuccess or onRequestFail.
            healthTestsView.showProgress();
            healthTestsInteractor.getTestDetails(GetTestDetails,testId);
        } catch (Exception ex) {
            healthTestsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getTestDetails");
            throw ex;
        }
    }

    @Override
    public Map GetSelectedPackagesInfo() {
        return healthTestsView.GetViewSelectedPackagesInfo();
    }

    @Override
    public String getOrderId() {
        return healthTestsView.GetViewOrderId();
    }
    public void saveSelectedPackages()
    {
        healthTestsInteractor.saveSelectedPackages();
    }

    public SQLiteOpenHelper getSQLHelperObject()
    {
        return healthTestsView.getViewSQLHelperObject();
    }
    @Override
    public ArrayList getSavedTests()
    {
        return healthTestsInteractor.getSavedTests();
    }
}
