/*
 * Mediates between the report screen and the ViewReportInteractorImpl it creates, and serves as
 * that interactor's listener. Requests start here: getRecord and saveRecordDetailsToServer show
 * progress, then hand the interactor a server method name. The interactor pulls form values back
 * through the getters, which read the view at that moment, and later calls onSuccess,
 * onRequestFail or downloadComplete, each of which hides progress before acting. The two
 * method-name constants double as the keys onSuccess switches on.
 */
package com.hw.health.ViewReport;

import Utility.Logger;
import Utility.Tuple;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewReportPresenterImpl implements ViewReportPresenter, ViewReportPresenterListener {
    ViewReportView viewReportView;
    ViewReportInteractor viewReportInteractor;

    /**
     * These must stay compile-time constants because they are used as switch case labels in
     * onSuccess.
     */
    final String GetMyReport = "GetMyReport";
    final String SaveRecord_New = "SaveRecord_New";

    String className = "ViewReportPresenterImpl";

    public ViewReportPresenterImpl(ViewReportView viewReportView) {
        this.viewReportView = viewReportView;
        viewReportInteractor = new ViewReportInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden before dispatch, so it disappears even if parsing below fails.
        viewReportView.hideProgress();
        switch (result.item1) {
            case GetMyReport:
                try {
                    // An empty reply means no record to show and leaves the view untouched; for
                    // example "[{...}]" is parsed into a one-element array and passed to
                    // showRecord.
                    if (!result.item2.toString().equals(""))
                    {
                        JSONArray records;
                        records = new JSONArray(result.item2.toString());
                        viewReportView.showRecord(records);
                    }
                } catch (Exception e) {
                    viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className,"onSuccess : GetMyReport");
                    // Rethrown to the interactor's sendResultToPresenter, whose catch logs again
                    // and shows the error alert.
                    throw e;
                }
                break;
            case SaveRecord_New:
                try {
                    // Any reply other than "0" counts as saved; a reply of "0" shows no message,
                    // with progress already hidden.
                    if (!result.item2.toString().equals("0"))
                        viewReportView.showMessage("Details Saved.");
                }catch(Exception e)
                {
                    viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className,"onSuccess : SaveRecord_New");
                    throw e;
                }
                break;
            // Results for any other method name only hide the progress indicator.
            default:
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only stops progress; the interactor shows the error alert itself right after calling
        // this.
        viewReportView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        viewReportView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        viewReportView.viewShowErrorAlert();
    }

    @Override
    public void downloadComplete() {
        // Progress is hidden before the view opens the downloaded file.
        try {
            viewReportView.hideProgress();
            viewReportView.displayFile();
        } catch (Exception e) {
            viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "downloadComplete");
            throw e;
        }
    }

    @Override
    public void downloadReport(String urlName, String fileName) {
        try {
            viewReportInteractor.downloadReport(urlName, fileName);
        } catch (Exception e) {
            viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "downloadReport");
            throw e;
        }
    }

    @Override
    public Context getContext() {
        return viewReportView.getViewContext();
    }

    @Override
    public void getRecord() {
        try {
            viewReportView.showProgress();
            viewReportInteractor.getRecord(GetMyReport);
        } catch (Exception e) {
            viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "getRecord");
            throw e;
        }
    }

    /**
     * Record fields are read from the view each time the interactor builds a request, so the
     * values sent are whatever the screen holds at that moment.
     */
    @Override
    public String getRecordId() {
        return viewReportView.getViewRecordId();
    }

    @Override
    public String getTestName() {
        return viewReportView.getViewTestName();
    }

    @Override
    public String getLabName() {
        return viewReportView.getViewLabName();
    }

    @Override
    public String getDoctor() {
        return viewReportView.getViewDoctor();
    }

    @Override
    public String getDate() {
        return viewReportView.getViewDate();
    }

    @Override
    public String getDisease() {
        return viewReportView.getViewDisease();
    }

    @Override
    public String getDietitianName() {
        return viewReportView.getViewDietitianName();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return viewReportView.getViewSQLHelperObject();
    }

    /**
     * Runs the local database update synchronously on the caller's thread, with no progress
     * indicator.
     */
    @Override
    public void saveRecordDetails() {
        try {
            viewReportInteractor.saveRecordDetails();
        } catch (Exception e) {
            viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw e;
        }
    }

    @Override
    public void saveRecordDetailsToServer() {
        try {
            viewReportView.showProgress();
            viewReportInteractor.saveRecordDetailsToServer(SaveRecord_New);
        } catch (Exception e) {
            viewReportView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw e;
        }
    }

    @Override
    public String getMemberId() {
        return viewReportView.getViewMemberId();
    }

    @Override
    public String getRecordType() {
        return viewReportView.getViewRecordType();
    }

    @Override
    public int getCustomerId() {
        return viewReportView.getViewCustomerId();
    }

}
