/*
 * Builds server requests for prescription records and routes their replies back to the presenter.
 * GetRecords and saveRecordDetailsToServer each create a new ServerTask with this object as its
 * completion listener. They fill its request parameters from values the presenter supplies, then
 * execute it under the method name the presenter passes in. onAsyncTaskComplete hands the reply
 * tuple to sendResultToPresenter, which tells error replies from good ones by a marker string.
 * saveRecordDetails writes the edited fields to the local RecordDetails table instead of the
 * server.
 */
package com.hw.health.Prescriptions;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrescriptionsInteractorImpl implements PrescriptionsInteractor, IAsyncTaskCompleteListener
{
    /**
     * Presenter that supplies every request value and receives every result, log entry and failure
     * signal; set once in the constructor.
     */
    PrescriptionsPresenterListener prescriptionsPresenterListener;
    /**
     * Sent with each log entry so the log shows which class raised the exception.
     */
    String className = "PrescriptionsInteractorImpl";

    /**
     * Holds only the most recently started task; each request replaces it with a new ServerTask.
     */
    ServerTask serverTask;

    public PrescriptionsInteractorImpl(PrescriptionsPresenterListener prescriptionsPresenterListener)
    {
        this.prescriptionsPresenterListener = prescriptionsPresenterListener;
    }

    /**
     * Starts a load of the customer's prescription records. The presenter passes "GetRecords", the
     * name sendResultToPresenter later checks in item1 to decide whether to offer retry.
     */
    @Override
    public void GetRecords(String methodName)
    {
        try
        {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", prescriptionsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordType", 'P');
            serverTask.execute(methodName);
        }
        catch(Exception ex)
        {
            prescriptionsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "GetRecords");
            // Logged first and then rethrown, so the presenter's own catch also sees it.
            throw ex;
        }
    }

    /**
     * Sends the edited prescription to the server with recordType "P". The lab, test, dietitian
     * and record-string fields are sent as empty strings, and the other values are read from the
     * presenter at call time.
     */
    @Override
    public void saveRecordDetailsToServer(String methodName)
    {
        try
        {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", prescriptionsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordId", prescriptionsPresenterListener.getSelectedRecordId());
            serverTask.serverRequest.requestParams.put("memberId", prescriptionsPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordDate", prescriptionsPresenterListener.getDate());
            serverTask.serverRequest.requestParams.put("recordLabName", "");
            serverTask.serverRequest.requestParams.put("recordTestName", "");
            serverTask.serverRequest.requestParams.put("doctorName", prescriptionsPresenterListener.getDoctor());
            serverTask.serverRequest.requestParams.put("dietitianName", "");
            serverTask.serverRequest.requestParams.put("disease", prescriptionsPresenterListener.getDisease());
            serverTask.serverRequest.requestParams.put("recordType", "P");
            serverTask.serverRequest.requestParams.put("recordString", "");

            // The outcome is not returned here; it arrives later through onAsyncTaskComplete.
            serverTask.execute(methodName);
        }
        catch(Exception ex)
        {
            prescriptionsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw ex;
        }
    }

    /**
     * ServerTask calls this when a request finishes; item1 names the request and item2 holds the
     * reply.
     */
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result)
    {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result)
    {
        try
        {
            // Any reply text containing "@@__!!Error" counts as a failed call; any other text,
            // including an empty one, goes to onSuccess. A null item2 throws here and ends in the
            // catch block below.
            if(result.item2.toString().contains("@@__!!Error"))
            {
                prescriptionsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                // A failed save only closes its progress dialog; a failed load offers retry.
                prescriptionsPresenterListener.onRequestFail();
                if (result.item1.equals("GetRecords"))
                    prescriptionsPresenterListener.enableRetryOption();
            }
            else
            {
                prescriptionsPresenterListener.onSuccess(result);
            }
        }
        catch(Exception ex)
        {
            // Exceptions from the success path end here, such as a JSON parse error rethrown by
            // the presenter's onSuccess. Progress is hidden and an error alert shown, and nothing
            // is rethrown.
            prescriptionsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            prescriptionsPresenterListener.onRequestFail();
            prescriptionsPresenterListener.showErrorAlert();
        }
    }

    /**
     * Writes the edited date, doctor and disease to the local RecordDetails row for the selected
     * record id and sets its SyncStatus to "0". The database comes from the presenter's helper and
     * is closed in finally even when the update throws.
     */
    @Override
    public void saveRecordDetails()
    {
        SQLiteOpenHelper sqlHelper = prescriptionsPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordId", prescriptionsPresenterListener.getSelectedRecordId());
            contentValues.put("RecordDate", prescriptionsPresenterListener.getDate());
            contentValues.put("DoctorName", prescriptionsPresenterListener.getDoctor());
            contentValues.put("RecordDisease", prescriptionsPresenterListener.getDisease());
            contentValues.put("SyncStatus", "0");
            // Only updates: if no row has this RecordId, nothing is written and no error is
            // raised.
            dbObject.update("RecordDetails", contentValues, "RecordId=?", new String[]{String.valueOf(prescriptionsPresenterListener.getSelectedRecordId())});
        }
        catch(Exception ex)
        {
            prescriptionsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw ex;
        }
        finally
        {
            dbObject.close();
        }
    }
}
