/*
 * Mediates between the diet chart screen and the interactor. It starts loads and saves, answers
 * the interactor's questions by reading values from the view, and turns server replies into view
 * updates. Replies are told apart by the method name each request was started with, held in the
 * two string constants.
 */
package com.hw.health.DietCharts;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class DietChartsPresenterImpl implements DietChartsPresenter, DietChartsPresenterListener {
    DietChartsView dietChartsView;
    DietChartsInteractor dietChartsInteractor;
    String className = "DietChartsPresenterImpl";
    /**
     * Final with literal values, so both are compile-time constants; that is what lets them be
     * case labels in onSuccess. They are also the method names handed to the interactor for each
     * request.
     */
    final String GetRecords = "GetRecords";
    final String SaveRecord_New = "SaveRecord_New";

    public DietChartsPresenterImpl(DietChartsView dietChartsView) {
        this.dietChartsView = dietChartsView;
        // The interactor gets this presenter as its listener, so every callback and value lookup
        // comes back here.
        dietChartsInteractor = new DietChartsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // A name matching neither constant falls through the switch, and nothing happens.
        switch (result.item1) {
            case GetRecords: {
                try {
                    // An empty reply means no server records, so addUnSynchedRecords runs instead
                    // of parsing. Any other reply must be JSON array text, or JSONArray throws.
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        dietChartsView.setReports(jsonArray);
                    } else {
                        dietChartsView.addUnSynchedRecords();
                    }
                } catch (Exception ex) {
                    dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetRecords");
                    // Rethrown to the interactor's sendResultToPresenter, which hides progress and
                    // shows the error alert.
                    throw ex;
                }
            }
            break;
            case SaveRecord_New: {
                try {
                    // Any reply other than "0" counts as saved. On "0" progress is hidden and an
                    // error alert is shown.
                    if (!result.item2.toString().equals("0")) {
                        dietChartsView.detailsSaved();
                        dietChartsView.hideProgress();
                    } else {
                        dietChartsView.hideProgress();
                        dietChartsView.viewShowErrorAlert();
                    }
                } catch (Exception ex) {
                    dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : SaveRecord_New");
                    // Same route as above: the interactor's catch hides the progress shown by
                    // saveRecordDetailsToServer.
                    throw ex;
                }
            }
            break;
        }
    }

    @Override
    public void onRequestFail() {
        // This and a save reply are the only places in this class where the progress shown by
        // saveRecordDetailsToServer is hidden.
        dietChartsView.hideProgress();
    }

    @Override
    public void logEvent(String exceptionMessage, Logger.LogType exception, String className, String functionName) {
        dietChartsView.viewLogEvent(exceptionMessage, exception, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        dietChartsView.viewShowErrorAlert();
    }

    @Override
    public void getRecords() {
        // The load starts with no progress dialog, unlike the server save.
        dietChartsInteractor.GetRecords(GetRecords);

    }

    @Override
    public int getCustomerId() {
        return dietChartsView.getViewCustomerId();
    }

    @Override
    public String getSelectedRecordId() {
        return dietChartsView.getViewSelectedRecordId();
    }

    @Override
    public String getChartDate() {
        return dietChartsView.getViewChartDate();
    }

    @Override
    public String getDietitianName() {
        return dietChartsView.getViewDietitianName();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return dietChartsView.getViewSQLHelperObject();
    }

    @Override
    public void saveRecordDetails() {
        try {
            // Local write only: no progress and no server call.
            dietChartsInteractor.saveRecordDetails();
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw ex;
        }
    }

    @Override
    public void saveRecordDetailsToServer() {
        try {
            // Shown before the request starts; it is hidden by the save branch of onSuccess, by
            // onRequestFail, or by the interactor's catch.
            dietChartsView.showProgress();
            dietChartsInteractor.saveRecordDetailsToServer(SaveRecord_New);
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw ex;
        }
    }

    @Override
    public void enableRetryOption() {
        dietChartsView.showRetryOption();
    }

    @Override
    public String getMemberId() {
        return dietChartsView.getViewMemberId();
    }
}
