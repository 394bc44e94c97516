/*
 * Connects the invoice view to the interactor. View actions become interactor calls, and the
 * interactor's data reads are answered from the view's getters. Finished requests come back
 * through onSuccess or onRequestFail and update the view. The presenter creates its own interactor
 * with itself as the listener, so it is both the caller and the callback target.
 */
package com.hw.health.Invoices;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class InvoicesPresenterImpl implements InvoicesPresenter, InvoicesPresenterListener {
    InvoicesView invoicesView;
    String className = "InvoicesPresenterImpl";
    InvoicesInteractor invoicesInteractor;
    /**
     * These constants serve both as the method names handed to the interactor and as the case
     * labels in onSuccess, so one rename changes both. They must stay compile-time constants to be
     * usable as labels.
     */
    final String GetRecords = "GetRecords";
    final String  SaveRecord_New = "SaveRecord_New";

    public InvoicesPresenterImpl(InvoicesView invoicesView)
    {
        this.invoicesView = invoicesView;
        this.invoicesInteractor = new InvoicesInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // A result whose item1 matches neither label falls through the switch untouched.
        switch (result.item1)
        {
            case GetRecords:
                try
                {
                    // An empty reply makes the view add its unsynced records instead of parsing.
                    // Any other reply must be a JSON array, or the constructor throws.
                    if(!result.item2.toString().equals(""))
                    {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        invoicesView.setReports(jsonArray);
                    } else {
                        invoicesView.addUnSynchedRecords();
                    }
                }
                catch (Exception eX)
                {
                    invoicesView.viewLogEvent(eX.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetRecords");
                    // The rethrown exception reaches the interactor's sendResultToPresenter, whose
                    // catch hides progress and shows an error alert.
                    throw eX;
                }
                break;
            case SaveRecord_New:
                try
                {
                    // Only a response other than "0" counts as saved. A "0" reply hides the
                    // progress indicator and shows an error alert.
                    if(!result.item2.toString().equals("0"))
                    {
                        invoicesView.detailsSaved();
                        invoicesView.hideProgress();
                    } else {
                        invoicesView.hideProgress();
                        invoicesView.viewShowErrorAlert();
                    }
                }
                catch (Exception eX)
                {
                    invoicesView.viewLogEvent(eX.getMessage(), Logger.LogType.Exception, className, "onSuccess : SaveRecord_New");
                    throw eX;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Called for failed loads, failed saves and exceptions in the interactor's result handling
        // alike, so it does nothing beyond hiding progress.
        invoicesView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        invoicesView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        invoicesView.viewShowErrorAlert();
    }

    @Override
    public void getRecords() {
        // Unlike the server save, a load shows no progress first, though a failed load still calls
        // hideProgress.
        invoicesInteractor.GetRecords(GetRecords);
    }

    @Override
    public int getCustomerId() {
        return invoicesView.getViewCustomerId();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return invoicesView.getViewSQLHelperObject();
    }

    @Override
    public String getSelectedRecordId() {
        return invoicesView.getViewSelectedRecordId();
    }

    @Override
    public String getDisease() {
        return invoicesView.getViewDisease();
    }

    @Override
    public String getInvoiceDate() {
        return invoicesView.getViewInvoiceDate();
    }

    @Override
    public void saveRecordDetails() {
        try
        {
            // The interactor's SQLite update runs on the calling thread and has no result
            // callback, so success is simply returning without an exception.
            invoicesInteractor.saveRecordDetails();
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw eX;
        }
    }

    @Override
    public void saveRecordDetailsToServer() {
        try
        {
            // Progress is shown before the request starts. It is hidden either in onSuccess for a
            // save reply or in onRequestFail.
            invoicesView.showProgress();
            invoicesInteractor.saveRecordDetailsToServer(SaveRecord_New);
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw eX;
        }
    }

    @Override
    public void enableRetryOption() {
        invoicesView.showRetryOption();
    }

    @Override
    public String getMemberId() {
        return invoicesView.getViewMemberId();
    }
}
