/*
 * Carries out the add-record screen's data work. It builds ServerTask requests from values the
 * presenter supplies and writes rows into the local MyFamily and RecordDetails SQLite tables. A
 * request's method name is passed to execute, and the reply returns through onAsyncTaskComplete as
 * a tagged tuple. sendResultToPresenter then routes it to the failure path or onSuccess. The
 * serverTask field is replaced on each request, and local writes run synchronously in the calling
 * method.
 */
package com.hw.health.AddRecord;

import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public class AddRecordInteractorImpl implements AddRecordInteractor,IAsyncTaskCompleteListener {

    ServerTask serverTask;
    String className = AddRecordInteractorImpl.class.getSimpleName();
    AddRecordPresenterListener addRecordPresenterListener;
    public AddRecordInteractorImpl(AddRecordPresenterListener addRecordPresenterListener){
        this.addRecordPresenterListener = addRecordPresenterListener;
    }

    public void saveRecord(String methodName){
        try{
            serverTask = new ServerTask(this);
            // Only the image at position 0 is sent with the record.
            serverTask.serverRequest.requestParams.put("memberId", addRecordPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("recordImage", addRecordPresenterListener.getRecordImage(0));
            serverTask.serverRequest.requestParams.put("recordDate",addRecordPresenterListener.getRecordDate());
            serverTask.serverRequest.requestParams.put("recordType",addRecordPresenterListener.getRecordType());
            // The presenter matches result.item1 of the reply against this same method name, so it
            // must be one of its tag constants.
            serverTask.execute(methodName);
        }catch(Exception ex){
            ex.printStackTrace();
            addRecordPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"saveRecord");
            throw ex;
        }
    }

    @Override
    public void addNewMember(String methodName){
        try{
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", addRecordPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("fullName", addRecordPresenterListener.getNewMemberName());
            // A member created from this screen carries only its name and the customer's own
            // mobile number; every other field is sent as an empty string.
            serverTask.serverRequest.requestParams.put("dob", "");
            serverTask.serverRequest.requestParams.put("mobileNo", addRecordPresenterListener.getCustomerMobileNumber());
            serverTask.serverRequest.requestParams.put("email", "");
            serverTask.serverRequest.requestParams.put("gender", "");
            serverTask.serverRequest.requestParams.put("relation", "");
            serverTask.serverRequest.requestParams.put("photo", "");
            serverTask.execute(methodName);
        }catch(Exception ex){
            addRecordPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            throw ex;
        }
    }

    /*
    * Implementation of IAsyncTaskCompleteListener
    * */
    @Override
    public void onAsyncTaskComplete(Tuple<String,Object> result){
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String,Object> result){
        try {
            // A server error is detected by the error marker appearing anywhere in the reply text.
            // On a match, the failure is logged, progress is cleared through onRequestFail, and
            // then the alert is shown.
            if(result.item2.toString().contains("@@__!!Error")) {
                addRecordPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                addRecordPresenterListener.onRequestFail();
                addRecordPresenterListener.showErrorAlert();
            }else{
                addRecordPresenterListener.onSuccess(result);
            }
        }
        catch(Exception ex) {
            addRecordPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            addRecordPresenterListener.showErrorAlert();
        }
    }
    @Override
    public void addMemberLocally(int newMemberId){
        try{
            SQLiteOpenHelper sqlHelper = addRecordPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues;
            contentValues = new ContentValues();
            contentValues.put("MemberId",newMemberId);
            contentValues.put("MemberName",addRecordPresenterListener.getNewMemberName());
            contentValues.put("Number",addRecordPresenterListener.getCustomerMobileNumber());
            // A member added locally is stored with Active and Verified both "0".
            contentValues.put("Active", "0");
            contentValues.put("Verified", "0");
            dbObject.insert("MyFamily", null, contentValues);
            dbObject.close();
        }catch(Exception ex){
            addRecordPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            throw ex;
        }
    }
    @Override
    public void saveRecord(){
        SQLiteOpenHelper sqlHelper = addRecordPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {
            // The record id is the 7 characters at indices 4 to 10 of the current millisecond
            // count. For example, 1234567890123 gives "5678901".
            long now =  Calendar.getInstance().getTimeInMillis();
            String recordId = Long.toString(now).substring(4, 11);
            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordId", recordId);
            contentValues.put("MemberId", addRecordPresenterListener.getMemberId());
            contentValues.put("RecordDate", addRecordPresenterListener.getRecordDate());
            contentValues.put("RecordType", addRecordPresenterListener.getRecordType());
            contentValues.put("RecordString", addRecordPresenterListener.getRecordPDFString());
            contentValues.put("SyncStatus", "0");
            dbObject.insert("RecordDetails", null, contentValues);
            // Common.closeDatabase runs on both the success and the failure path, so the database
            // is closed before any exception is rethrown.
            Common.closeDatabase(dbObject);
        }catch(Exception ex){
            ex.printStackTrace();
            Common.closeDatabase(dbObject);
            addRecordPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"saveRecord");
            throw ex;
        }
    }
}
