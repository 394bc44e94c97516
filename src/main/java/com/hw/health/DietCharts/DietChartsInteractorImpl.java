/*
 * Sends diet chart requests to the server, writes record edits to the local database, and routes
 * each server reply back through the presenter listener. The presenter supplies every request
 * value (customer, record, member, date, dietitian) through the listener. Each call builds a fresh
 * ServerTask with this object as its completion callback, and onAsyncTaskComplete sorts the reply
 * into an error path or onSuccess. Exceptions are logged through the listener and rethrown, except
 * while a reply is being handled, where they end in a failure alert instead.
 */
package com.hw.health.DietCharts;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DietChartsInteractorImpl implements DietChartsInteractor, IAsyncTaskCompleteListener {
    String className = "DietChartsInteractorImpl";
    /**
     * Replaced on every request, so it only ever refers to the most recent task.
     */
    ServerTask serverTask;
    DietChartsPresenterListener dietChartsPresenterListener;

    public DietChartsInteractorImpl(DietChartsPresenterListener dietChartsPresenterListener) {
        this.dietChartsPresenterListener = dietChartsPresenterListener;
    }

    @Override
    public void GetRecords(String methodName) {
        try {
            // The method name given to execute matters later: sendResultToPresenter and the
            // presenter compare result.item1 with the same names ("GetRecords", "SaveRecord_New").
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", dietChartsPresenterListener.getCustomerId());
            // recordType is sent here as the char 'D', while saveRecordDetailsToServer sends the
            // String "D".
            serverTask.serverRequest.requestParams.put("recordType", 'D');
            serverTask.execute(methodName);
        } catch (Exception ex) {
            dietChartsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "GetRecords");
            throw ex;
        }
    }

    @Override
    public void saveRecordDetailsToServer(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", dietChartsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordId", dietChartsPresenterListener.getSelectedRecordId());
            serverTask.serverRequest.requestParams.put("memberId", dietChartsPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordDate", dietChartsPresenterListener.getChartDate());
            // For a diet chart the lab, test, doctor, disease and record string fields are sent
            // empty; only the dietitian name is filled.
            serverTask.serverRequest.requestParams.put("recordLabName", "");
            serverTask.serverRequest.requestParams.put("recordTestName", "");
            serverTask.serverRequest.requestParams.put("doctorName", "");
            serverTask.serverRequest.requestParams.put("dietitianName", dietChartsPresenterListener.getDietitianName());
            serverTask.serverRequest.requestParams.put("disease", "");
            serverTask.serverRequest.requestParams.put("recordType", "D");
            serverTask.serverRequest.requestParams.put("recordString", "");
            serverTask.execute(methodName);
        } catch (Exception ex) {
            dietChartsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply counts as an error when its text contains the marker anywhere. A null item2
            // throws here and is handled by the catch below, which closes progress and shows an
            // alert.
            if (result.item2.toString().contains("@@__!!Error")) {
                dietChartsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                // A failed save only closes its progress dialog; a failed load offers retry.
                dietChartsPresenterListener.onRequestFail();
                // item1 is matched against the literal "GetRecords", which must stay equal to the
                // presenter's GetRecords constant.
                if (result.item1.equals("GetRecords"))
                    dietChartsPresenterListener.enableRetryOption();
            } else {
                // onSuccess can throw, for example when the reply is not valid JSON; the catch
                // below handles that too.
                dietChartsPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            // Result handling ends here: nothing is rethrown to the task, and the user gets
            // progress closed plus an error alert.
            dietChartsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            dietChartsPresenterListener.onRequestFail();
            dietChartsPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void saveRecordDetails() {
        // Writes the edited date and dietitian onto the selected record's local row and sets
        // SyncStatus to "0". It only updates a row matched by RecordId; if none matches, nothing
        // is changed and nothing reports it.
        SQLiteOpenHelper sqlHelper = dietChartsPresenterListener.getSQLHelperObject();
        // Opened before the try, so a failure to open is neither logged here nor followed by the
        // finally block.
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordId", dietChartsPresenterListener.getSelectedRecordId());
            contentValues.put("RecordDate", dietChartsPresenterListener.getChartDate());
            contentValues.put("DietitianName", dietChartsPresenterListener.getDietitianName());
            contentValues.put("SyncStatus", "0");
            dbObject.update("RecordDetails",
                    contentValues,
                    "RecordId=?",
                    new String[]{String.valueOf(dietChartsPresenterListener.getSelectedRecordId())});

        } catch (Exception ex) {
            dietChartsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw ex;
        } finally {
            // Runs once the database is open, including when update throws.
            dbObject.close();
        }
    }
}
