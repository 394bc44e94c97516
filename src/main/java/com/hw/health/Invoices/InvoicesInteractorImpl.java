/*
 * Carries out invoice data work for the presenter: two server requests through ServerTask and one
 * local SQLite update. A request reads its parameters from the listener at call time and starts
 * the task with a method name. The task's completion arrives in onAsyncTaskComplete, which passes
 * it to sendResultToPresenter. That method sends error replies to onRequestFail and everything
 * else to onSuccess. Failures while building a request or updating the database are logged through
 * the listener and rethrown to the caller.
 */
package com.hw.health.Invoices;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InvoicesInteractorImpl implements InvoicesInteractor, IAsyncTaskCompleteListener {
    /**
     * Replaced by each request method, so it refers only to the most recently started task.
     */
    ServerTask serverTask;
    InvoicesPresenterListener invoicesPresenterListener;
    String className = "InvoicesInteractorImpl";

    public InvoicesInteractorImpl(InvoicesPresenterListener invoicesPresenterListener)
    {
        this.invoicesPresenterListener = invoicesPresenterListener;
    }

    @Override
    public void GetRecords(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", invoicesPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordType", 'I');

            // Both sendResultToPresenter and the presenter branch on item1 against the same names
            // that callers pass here, so a new method name also needs matching branches there.
            serverTask.execute(methodName);
        }
        catch (Exception eX)
        {
            invoicesPresenterListener.logEvent(eX.getMessage(), Logger.LogType.Exception, className, "GetRecords");
            throw eX;
        }
    }

    @Override
    public void saveRecordDetailsToServer(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", invoicesPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordId", invoicesPresenterListener.getSelectedRecordId());
            serverTask.serverRequest.requestParams.put("memberId", invoicesPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordDate", invoicesPresenterListener.getInvoiceDate());
            // For an invoice, the lab, test, doctor, dietitian and record-string fields are sent
            // as empty strings, and only the record id, member, date and disease carry values.
            serverTask.serverRequest.requestParams.put("recordLabName", "");
            serverTask.serverRequest.requestParams.put("recordTestName", "");
            serverTask.serverRequest.requestParams.put("doctorName", "");
            serverTask.serverRequest.requestParams.put("dietitianName", "");
            serverTask.serverRequest.requestParams.put("disease", invoicesPresenterListener.getDisease());
            serverTask.serverRequest.requestParams.put("recordType", "I");
            serverTask.serverRequest.requestParams.put("recordString", "");

            serverTask.execute(methodName);
        }
        catch (Exception eX)
        {
            invoicesPresenterListener.logEvent(eX.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw eX;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result)
    {
        try
        {
            // A failed call is detected by the error marker appearing anywhere in the result text,
            // not by a status field. A null item2 throws here and drops into the catch below.
            if(result.item2.toString().contains("@@__!!Error"))
            {
                invoicesPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                // A failed save only closes its progress dialog; a failed load offers retry.
                invoicesPresenterListener.onRequestFail();
                if (result.item1.equals("GetRecords"))
                    invoicesPresenterListener.enableRetryOption();
            }
            else
            {
                invoicesPresenterListener.onSuccess(result);
            }
        }
        catch (Exception eX)
        {
            // This catch also receives exceptions rethrown by the presenter's onSuccess, such as a
            // JSON parse failure, so those end with progress hidden and an error alert shown.
            invoicesPresenterListener.logEvent(eX.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            invoicesPresenterListener.onRequestFail();
            invoicesPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void saveRecordDetails() {
        // Rewrites the local RecordDetails row whose RecordId matches the selected record and sets
        // its SyncStatus to "0". The row count returned by update is ignored, so a missing row is
        // not reported.
        SQLiteOpenHelper sqlHelper = invoicesPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordId", invoicesPresenterListener.getSelectedRecordId());
            contentValues.put("RecordDate", invoicesPresenterListener.getInvoiceDate());
            contentValues.put("RecordDisease", invoicesPresenterListener.getDisease());
            contentValues.put("SyncStatus", "0");


            dbObject.update("RecordDetails", contentValues, "RecordId=?", new String[]{String.valueOf(invoicesPresenterListener.getSelectedRecordId())});
        }
        catch (Exception eX)
        {
            invoicesPresenterListener.logEvent(eX.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw eX;
        }
        finally
        {
            // Closed in finally so the handle is released whether or not the update throws.
            dbObject.close();
        }
    }
}
