/*
 * Sends report requests to the server and writes edited report details to the local SQLite
 * database, reading every request field through the presenter listener. GetRecords and
 * saveRecordDetailsToServer each build a fresh ServerTask with this object as its completion
 * listener, fill its request parameters and start it under the given function name. The reply
 * comes back through onAsyncTaskComplete, which hands it to sendResultToPresenter, where the reply
 * text is checked for the error marker before the presenter's onSuccess sees it. saveRecordDetails
 * makes no server call and updates one row in place. Exceptions on these paths are logged through
 * the listener and rethrown to the caller.
 */
package com.hw.health.Reports;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportsInteractorImpl implements ReportsInteractor, IAsyncTaskCompleteListener
{
    String className = "ReportsInteractorImpl";
    /**
     * Replaced by every request, so it holds only the task started most recently.
     */
    ServerTask serverTask;
    ReportsPresenterListener reportsPresenterListener;

    public ReportsInteractorImpl(ReportsPresenterListener reportsPresenterListener)
    {
        this.reportsPresenterListener = reportsPresenterListener;
    }

    @Override
    public void GetRecords(String functionName)
    {
        try
        {
            // sendResultToPresenter and the presenter's onSuccess dispatch on the result's first
            // item by comparing it with these same function names.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", reportsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordType", 'R');
            serverTask.execute(functionName);
        }
        catch (Exception ex)
        {
            reportsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "GetRecords");
            throw ex;
        }
    }

    @Override
    public void saveRecordDetailsToServer(String functionName)
    {
        try
        {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", reportsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordId", reportsPresenterListener.getSelectedRecordId());
            serverTask.serverRequest.requestParams.put("memberId", reportsPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordDate", reportsPresenterListener.getTestDate());
            serverTask.serverRequest.requestParams.put("recordLabName", reportsPresenterListener.getLabName());
            serverTask.serverRequest.requestParams.put("recordTestName", reportsPresenterListener.getTestName());
            // The fields not edited on this screen are sent as empty strings, and recordType goes
            // as the string "R".
            serverTask.serverRequest.requestParams.put("doctorName", "");
            serverTask.serverRequest.requestParams.put("dietitianName", "");
            serverTask.serverRequest.requestParams.put("disease", "");
            serverTask.serverRequest.requestParams.put("recordType", "R");
            serverTask.serverRequest.requestParams.put("recordString", "");

            serverTask.execute(functionName);
        }
        catch (Exception ex)
        {
            reportsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw ex;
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
            // A null reply throws here and takes the catch path below, where the failure is
            // logged, progress is hidden and an error alert is shown.
            if(result.item2.toString().contains("@@__!!Error")) {
                reportsPresenterListener.logEvent("WebServiceCallError "+result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                // A failed save only closes its progress dialog; a failed load offers retry.
                reportsPresenterListener.onRequestFail();
                if (result.item1.equals("GetRecords"))
                    reportsPresenterListener.enableRetryOption();
            }
            else
                reportsPresenterListener.onSuccess(result);
        }
        catch (Exception ex)
        {
            // Also reached when onSuccess throws, for example when a GetRecords reply is not a
            // valid JSON array, so such a reply ends in an error alert and no retry option.
            reportsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            reportsPresenterListener.onRequestFail();
            reportsPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void saveRecordDetails() {
        // The helper comes from the view through the presenter.
        SQLiteOpenHelper sqlHelper = reportsPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // Only the row whose RecordId equals the selected id is changed. If no row matches,
            // update changes nothing and raises no error.
            contentValues.put("RecordId", reportsPresenterListener.getSelectedRecordId());
            contentValues.put("RecordDate", reportsPresenterListener.getTestDate());
            contentValues.put("RecordLabName", reportsPresenterListener.getLabName());
            contentValues.put("RecordTestName", reportsPresenterListener.getTestName());
            // Every local edit writes SyncStatus as "0".
            contentValues.put("SyncStatus", "0");
            dbObject.update("RecordDetails", contentValues, "RecordId=?", new String[]{String.valueOf(reportsPresenterListener.getSelectedRecordId())});
        }
        catch (Exception ex) {
            reportsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw ex;
        }
        finally {
            // Runs whether or not the update succeeded; any exception still reaches the caller
            // after the database is closed.
            dbObject.close();
        }
    }
}
