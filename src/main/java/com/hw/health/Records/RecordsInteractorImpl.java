/*
 * Carries out records actions for RecordsPresenterImpl. Server requests go through ServerTask with
 * parameters read from the presenter listener at call time. Local changes are SQLite updates on
 * the MyFamily and RecordDetails tables, using the helper the listener supplies. ServerTask
 * reports back through onAsyncTaskComplete, which passes the reply to sendResultToPresenter. That
 * method chooses between the listener's failure path and onSuccess.
 */
package com.hw.health.Records;

import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordsInteractorImpl implements RecordsInteractor,IAsyncTaskCompleteListener {

    /**
     * The owning presenter, which is the source of every request parameter and the receiver of
     * results, log entries and alerts.
     */
    RecordsPresenterListener recordsPresenterListener;
    String className = "RecordsInteractorImpl";
    /**
     * Replaced on each server call. This object is passed as the completion listener so that
     * onAsyncTaskComplete receives the reply.
     */
    ServerTask serverTask;

    public RecordsInteractorImpl(RecordsPresenterListener presenterListener) {
        recordsPresenterListener = presenterListener;
    }

    @Override
    public void sendReportAccessRequest(String method) {
        try{
            serverTask = new ServerTask(this);
            // Parameters are read when the request is built, and the presenter forwards each
            // getter to the view, so they reflect the selection at that moment.
            serverTask.serverRequest.requestParams.put("customerId", recordsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordIds", recordsPresenterListener.getRecordIds());
            serverTask.serverRequest.requestParams.put("memberIds", recordsPresenterListener.getMemberIds());
            serverTask.serverRequest.requestParams.put("recordType", recordsPresenterListener.getSelectedRecordType());
            serverTask.serverRequest.requestParams.put("sharingType", recordsPresenterListener.getSharingType());
            // method names the server call; the presenter matches result.item1 against the same
            // names in onSuccess.
            serverTask.execute(method);
        }
        catch(Exception ex){
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendReportAccessRequest");
            throw  ex;
        }
    }

    @Override
    public void deleteRecordsFromServer(String method) {
        try{
            serverTask = new ServerTask(this);
            // A delete request sends customer id, record ids and record type, with no member ids
            // or sharing type.
            serverTask.serverRequest.requestParams.put("customerId", recordsPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("recordIds", recordsPresenterListener.getRecordIds());
            serverTask.serverRequest.requestParams.put("recordType", recordsPresenterListener.getSelectedRecordType());
            serverTask.execute(method);
        }
        catch(Exception ex){
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "deleteRecordsFromServer");
            throw  ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {

        try
        {
            // The reply payload is turned into a string and searched for the error marker. A null
            // item2 throws here and ends in the catch with the same failure calls. Exceptions
            // thrown out of onSuccess also land in that catch.
            if(result.item2.toString().contains("@@__!!Error")){
                recordsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                recordsPresenterListener.onRequestFail();
                recordsPresenterListener.showErrorAlert();
            }
            else{
                recordsPresenterListener.onSuccess(result);
            }
        }
        catch (Exception ex){
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"sendResultToPresenter");
            recordsPresenterListener.onRequestFail();
            recordsPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void addPhotoLocally() {
        SQLiteOpenHelper sqLiteOpenHelper = recordsPresenterListener.getSQLHelperObject();
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();

        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("MemberPhoto", recordsPresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync", "0");

            // Sets the new photo and IsSync "0" on the MyFamily row whose MemberId equals the
            // logged-in user id. If no row matches, nothing changes.
            sqLiteDatabase.update("MyFamily", contentValues, "MemberId=?",
                    new String[]{String.valueOf(recordsPresenterListener.getLoggedInUserId())});
        }
        catch(Exception ex){
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addPhotoLocally");
            throw ex;
        }
        // Reached only when the update returns normally; a rethrown exception skips the close.
        Common.closeDatabase(sqLiteDatabase);
    }

    @Override
    public void deleteSelectedRecords(){

        String recordList = recordsPresenterListener.getRecordIds();
        SQLiteOpenHelper sqLiteOpenHelper = recordsPresenterListener.getSQLHelperObject();
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsDeleted", 1);
        // recordList is a comma-separated id string; for example "12,34" gives two updates. An
        // empty string still yields one element, the empty string.
        String[] recordIds = recordList.split(",");

        int result;

        try{

            for(int i=0;i<recordIds.length;i++){
                // Each id is matched against both RecordId and Databaseid, and matching rows are
                // marked IsDeleted = 1 rather than removed.
                result = sqLiteDatabase.update("RecordDetails", values, "RecordId=? OR Databaseid = ?",
                        new String[]{recordIds[i], recordIds[i]});
                System.out.print(result);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "deleteSelectedRecords");
            throw ex;
        }
        Common.closeDatabase(sqLiteDatabase);
    }

    @Override
    public void updateLoggedInUserPhoto() {
        try{
            final SQLiteOpenHelper sqLiteOpenHelper = recordsPresenterListener.getSQLHelperObject();
            final SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();

            final ContentValues contentValues = new ContentValues();
            contentValues.put("MemberPhoto",recordsPresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync", "0");

            // Same update as addPhotoLocally, but keyed on the customer id rather than the
            // logged-in user id. Errors here are logged and alerted instead of rethrown.
            sqLiteDatabase.update("MyFamily", contentValues, "MemberId=?",
                    new String[]{String.valueOf(recordsPresenterListener.getCustomerId())});

            sqLiteDatabase.close();
        }
        catch(Exception ex){
            recordsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            recordsPresenterListener.showErrorAlert();
        }
    }


}
