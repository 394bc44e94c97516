/*
 * Mediates between a ReportsView and a ReportsInteractorImpl that it creates for itself, passing
 * itself as the interactor's listener. View actions go down to the interactor. Server replies come
 * back through onSuccess and onRequestFail, and the interactor pulls request field values through
 * getters that read them straight from the view. No state is held beyond the two references, so
 * each field value is whatever the view holds at the moment of the call.
 */
package com.hw.health.Reports;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportsPresenterImpl implements ReportsPresenter, ReportsPresenterListener
{
    String className = "ReportsPresenterImpl";
    ReportsView reportsView;
    ReportsInteractor reportsInteractor;

    /**
     * Both are constant variables, which lets onSuccess use them as switch case labels. They are
     * also the function names given to the server task.
     */
    final String GetRecords = "GetRecords";
    final String SaveRecord_New = "SaveRecord_New";

    public ReportsPresenterImpl(ReportsView reportsView)
    {
        this.reportsView = reportsView;
        reportsInteractor = new ReportsInteractorImpl(this);
    }

    @Override
    public  void onSuccess(Tuple<String, Object> result) throws JSONException
    {
        // A result whose first item matches neither name is ignored. A null first item throws, and
        // the interactor's catch turns that into an error alert.
        switch(result.item1)
        {
            case GetRecords:
                try {
                    // On an empty reply only addUnSynchedRecords runs. Otherwise the text must
                    // parse as a JSON array, or JSONException propagates to the interactor.
                    if(!result.item2.toString().equals("")){
                        JSONArray jsonOBjectArray = new JSONArray(result.item2.toString());
                        reportsView.setReports(jsonOBjectArray);
                    }
                    else
                        reportsView.addUnSynchedRecords();
                }
                catch (Exception ex)
                {
                    reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetRecords");
                    // Logged here and rethrown, so the interactor logs the same error a second
                    // time before hiding progress and showing the alert.
                    throw ex;
                }
                break;
            case SaveRecord_New:
                try {
                    // Any reply other than "0" counts as saved. On "0", progress is hidden and an
                    // error alert is shown.
                    if (!result.item2.toString().equals("0")) {
                        reportsView.detailsSaved();
                        reportsView.hideProgress();
                    }
                    else {
                        reportsView.hideProgress();
                        reportsView.viewShowErrorAlert();
                    }
                }
                catch (Exception ex)
                {
                    reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : SaveRecord_New");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail()
    {
        // Only progress is hidden here; the retry option and any alert come from the interactor's
        // own checks.
        reportsView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName){
        reportsView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert(){
        reportsView.viewShowErrorAlert();
    }

    @Override
    public void getRecords()
    {
        try
        {
            reportsInteractor.GetRecords(GetRecords);
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"getRecords");
            throw ex;
        }
    }

    @Override
    public int getCustomerId() {
        return reportsView.getViewCustomerId();
    }

    @Override
    public void saveRecordDetails() {
        try
        {
            // Runs on the caller's thread and writes the local database directly, with no progress
            // shown and no server call.
            reportsInteractor.saveRecordDetails();
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return reportsView.getViewSQLHelperObject();
    }

    @Override
    public String getTestDate() {
        return reportsView.getViewTestDate();
    }

    @Override
    public String getTestName() {
        return reportsView.getViewTestName();
    }

    @Override
    public String getLabName() {
        return reportsView.getViewLabName();
    }

    @Override
    public String getSelectedRecordId() {
        return reportsView.getViewSelectedRecordId();
    }

    @Override
    public void saveRecordDetailsToServer() {
        try
        {
            // Progress is shown before the request starts. It is hidden once the server replies
            // or in onRequestFail.
            reportsView.showProgress();
            reportsInteractor.saveRecordDetailsToServer(SaveRecord_New);
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw ex;
        }
    }

    @Override
    public void enableRetryOption() {
        reportsView.showRetryOption();
    }

    @Override
    public String getMemberId() {
        return reportsView.getViewMemberId();
    }
}
