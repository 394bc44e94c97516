/*
 * Does the network, download and database work for the report screen and reports back through
 * ViewReportPresenterListener. getRecord and saveRecordDetailsToServer fill a ServerTask's request
 * parameters from the listener's current values and execute it with a server method name; the
 * result returns through onAsyncTaskComplete. downloadReport runs a FileDownloadTask whose result
 * arrives in onDownloadTaskComplete. Both completion paths treat a string containing the error
 * marker as failure, telling the listener to stop progress and show an alert. saveRecordDetails
 * writes the edited fields to the local RecordDetails table directly.
 */
package com.hw.health.ViewReport;

import Utility.FileDownloadTask;
import Utility.IAsyncTaskCompleteListener;
import Utility.IDonwloadTaskListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ViewReportInteractorImpl implements ViewReportInteractor, IAsyncTaskCompleteListener, IDonwloadTaskListener {

    ViewReportPresenterListener viewReportPresenterListener;

    /**
     * Replaced by a new task on every request, so only the most recent server call is referenced.
     */
    ServerTask serverTask;

    FileDownloadTask fileDownloadTask;

    String className = "ViewReportInteractorImpl";

    public ViewReportInteractorImpl(ViewReportPresenterListener viewReportPresenterListener) {
        this.viewReportPresenterListener = viewReportPresenterListener;
    }

    @Override
    public void downloadReport(String urlName, String fileName) {
        try {
            // The download task needs a Context, which the presenter obtains from the view.
            fileDownloadTask = new FileDownloadTask(this, viewReportPresenterListener.getContext());
            fileDownloadTask.execute(urlName, fileName);
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "downloadReport");
            // Logged here and rethrown, so the presenter's own catch logs the same exception again
            // before propagating it.
            throw e;
        }
    }

    @Override
    public void getRecord(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("recordId", viewReportPresenterListener.getRecordId());
            serverTask.serverRequest.requestParams.put("recordType", viewReportPresenterListener.getRecordType());
            // The method name is passed to the task; the presenter's onSuccess switches on
            // result.item1 against these same names to decide how to handle the reply.
            serverTask.execute(methodName);
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "getRecord");
            throw e;
        }
    }

    @Override
    public void saveRecordDetailsToServer(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", viewReportPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordId", viewReportPresenterListener.getRecordId());
            serverTask.serverRequest.requestParams.put("memberId", viewReportPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordDate", viewReportPresenterListener.getDate());
            serverTask.serverRequest.requestParams.put("recordLabName", viewReportPresenterListener.getLabName());
            serverTask.serverRequest.requestParams.put("recordTestName", viewReportPresenterListener.getTestName());
            serverTask.serverRequest.requestParams.put("doctorName", viewReportPresenterListener.getDoctor());
            serverTask.serverRequest.requestParams.put("dietitianName", viewReportPresenterListener.getDietitianName());
            serverTask.serverRequest.requestParams.put("disease", viewReportPresenterListener.getDisease());
            serverTask.serverRequest.requestParams.put("recordType",  viewReportPresenterListener.getRecordType());
            // recordString is always sent empty from this screen.
            serverTask.serverRequest.requestParams.put("recordString","");
            serverTask.execute(methodName);
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "saveRecordDetailsToServer");
            throw e;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // Failure is detected by the error marker appearing in the string form of item2; a
            // null item2 throws here and lands in the catch, which logs and shows the alert
            // without calling onRequestFail.
            if (result.item2.toString().contains("@@__!!Error")) {
                viewReportPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                viewReportPresenterListener.onRequestFail();
                viewReportPresenterListener.showErrorAlert();
            } else {
                // Exceptions from the presenter, including JSON parse errors it rethrows, are
                // caught below and turned into an error alert.
                viewReportPresenterListener.onSuccess(result);
            }
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            viewReportPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void onDownloadTaskComplete(Object result) {
        try {
            if (result.toString().contains("@@__!!Error")) {
                viewReportPresenterListener.logEvent("DownloadError " + result.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                viewReportPresenterListener.onRequestFail();
                viewReportPresenterListener.showErrorAlert();
            } else {
                viewReportPresenterListener.downloadComplete();
            }
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "onDownloadTaskComplete");
            viewReportPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void saveRecordDetails() {
        // The helper comes from the view, so the database is the one the screen itself uses.
        SQLiteOpenHelper sqlHelper = viewReportPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {
            ContentValues valuesForRecord;
            valuesForRecord = new ContentValues();
            valuesForRecord.put("RecordDate", viewReportPresenterListener.getDate());
            valuesForRecord.put("RecordLabName", viewReportPresenterListener.getLabName());
            valuesForRecord.put("RecordTestName", viewReportPresenterListener.getTestName());
            valuesForRecord.put("DoctorName", viewReportPresenterListener.getDoctor());
            valuesForRecord.put("DietitianName", viewReportPresenterListener.getDietitianName());
            valuesForRecord.put("RecordDisease", viewReportPresenterListener.getDisease());
            // Every local save sets SyncStatus to "0" alongside the edited fields.
            valuesForRecord.put("SyncStatus", "0");
            // Only rows whose RecordId equals the current record id change; if none match, nothing
            // is updated and no error is raised.
            dbObject.update("RecordDetails", valuesForRecord, "RecordId=?",
                    new String[]{String.valueOf(viewReportPresenterListener.getRecordId())});
        } catch (Exception e) {
            viewReportPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "saveRecordDetails");
            throw e;
        } finally {
            // Closed in finally so the database is released even when the update throws.
            dbObject.close();
        }
    }
}
