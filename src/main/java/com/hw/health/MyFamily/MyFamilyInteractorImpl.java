/*
 * Sends family member requests to the server through ServerTask and copies their effects into the
 * local SQLite tables. Each server method builds a new ServerTask with this object as its
 * completion listener, fills requestParams from getters on the presenter listener and executes it
 * with the method name the caller gives; replies come back through onAsyncTaskComplete into
 * sendResultToPresenter, which routes them to onSuccess or to the failure callbacks. The local
 * methods read values from the same listener, open a database from its SQLiteOpenHelper, write
 * MyFamily and related tables, then close it. The listener's getters must already hold the
 * intended ids and values before each call.
 */
package com.hw.health.MyFamily;

import HelperClasses.MemberInfo;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyFamilyInteractorImpl implements MyFamilyInteractor,IAsyncTaskCompleteListener {

    /**
     * Set once in the constructor; supplies every request value and the database helper, and
     * receives every result, failure and log entry.
     */
    MyFamilyPresenterListener myFamilyPresenterListener;
    /**
     * Replaced on every server call, so it holds only the latest task; it is not read again after
     * execute.
     */
    ServerTask serverTask;
    /**
     * Tag sent as the class name with each log entry.
     */
    String className = "MyFamilyInteractorImpl";

    public MyFamilyInteractorImpl(MyFamilyPresenterListener myFamilyPresenterListener) {
        this.myFamilyPresenterListener = myFamilyPresenterListener;
    }

    @Override
    public void resendMemberOTP(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", myFamilyPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId",myFamilyPresenterListener.getSelectedMemberIdForOTP());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            // Server methods log and then rethrow so the caller sees the failure, while the local
            // database methods log, show the alert and return.
            throw ex;
        }
    }

    @Override
    public void verifyOTP(String methodName, String otp) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", myFamilyPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId",myFamilyPresenterListener.getSelectedMemberIdForOTP());
            serverTask.serverRequest.requestParams.put("otp", otp);
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            throw ex;
        }
    }

    @Override
    public void addNewMember(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", myFamilyPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("fullName", myFamilyPresenterListener.getNewMemberName());
            serverTask.serverRequest.requestParams.put("dob","");
            serverTask.serverRequest.requestParams.put("mobileNo", myFamilyPresenterListener.getNewMemberNumber());
            serverTask.serverRequest.requestParams.put("email", "");
            serverTask.serverRequest.requestParams.put("relation", myFamilyPresenterListener.getMemberRelation());
            serverTask.serverRequest.requestParams.put("gender", "");
            serverTask.serverRequest.requestParams.put("photo",myFamilyPresenterListener.getNewMemberPhoto());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            throw ex;
        }
    }

    @Override
    public void getMemberInfo(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", myFamilyPresenterListener.getNewMemberId());
            serverTask.serverRequest.requestParams.put("customerId", "0");
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            throw ex;
        }
    }

    @Override
    public void getMyFamily(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", myFamilyPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMyFamily");
            throw ex;
        }
    }

    @Override
    public void updateMemberRelation(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", myFamilyPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("relation", myFamilyPresenterListener.getMemberRelation());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateMemberRelation");
            throw ex;
        }
    }

    @Override
    public void mergeAccounts(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("fromId", myFamilyPresenterListener.getMergeFromMemberId());
            serverTask.serverRequest.requestParams.put("toId", myFamilyPresenterListener.getMergeToMemberId());
            serverTask.serverRequest.requestParams.put("customerId",myFamilyPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "mergeAccounts");
            throw ex;
        }
    }

    @Override
    public void checkForExistingMembers(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("mobile", myFamilyPresenterListener.getNewMemberNumber());
            serverTask.serverRequest.requestParams.put("customerId",myFamilyPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkForExistingMembers");
            throw ex;
        }
    }
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }
    /**
     * Both the marker branch and the catch end with onRequestFail followed by showErrorAlert, so
     * the listener sees the same order for either kind of failure; an exception thrown from inside
     * onSuccess also lands in the catch.
     */
    public void sendResultToPresenter(Tuple<String,Object> result)
    {
        try
        {
            // A response counts as failed only when its text contains the "@@__!!Error" marker.
            // Anything else, including an empty body, goes to onSuccess. A null item2 throws here
            // and lands in the catch, which calls onRequestFail and shows the alert.
            if(result.item2.toString().contains("@@__!!Error"))
            {
                myFamilyPresenterListener.logEvent("WebServiceCallError "+result.item2.toString(), Logger.LogType.Exception, className,"sendResultToPresenter");
                myFamilyPresenterListener.onRequestFail();
                myFamilyPresenterListener.showErrorAlert();

            }else{
                myFamilyPresenterListener.onSuccess(result);
            }
        }
        catch(Exception ex)
        {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            myFamilyPresenterListener.onRequestFail();
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void updateMemberRelationLocally() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("Relation",myFamilyPresenterListener.getMemberRelation());
            contentValues.put("IsSync","0");
            dbObject.update("MyFamily",contentValues,"MemberId=?",new String[]{String.valueOf(myFamilyPresenterListener.getMemberId())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateMemberRelationLocally");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void addMemberLocally(int newMemberId) {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            MemberInfo memberInfo=myFamilyPresenterListener.getNewMemberInfo();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberName", memberInfo.getName());
            contentValues.put("Relation", myFamilyPresenterListener.getMemberRelation());
            contentValues.put("MemberPhoto", memberInfo.getPhoto());
            contentValues.put("Number",memberInfo.getNumber());
            contentValues.put("Email", memberInfo.getEmail());
            contentValues.put("DOB", memberInfo.getDob());
            contentValues.put("Gender", memberInfo.getGender());
            contentValues.put("MemberId", newMemberId);
            // A new row starts with IsSync "1" and Verified "0"; the local edit methods set IsSync
            // to "0", and updateVerifiedStatus sets Verified to "1".
            contentValues.put("IsSync", "1");
            contentValues.put("Active", memberInfo.getActive());
            contentValues.put("Verified","0");
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a rejected row
            // does not reach the catch below.
            dbObject.insert("MyFamily", null, contentValues);
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void addPhotoLocally() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberPhoto",myFamilyPresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync","0");
            dbObject.update("MyFamily",contentValues,"MemberId=?",new String[]{String.valueOf(myFamilyPresenterListener.getLoggedInUserId())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addPhotoLocally");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void accountsMerged() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberId",myFamilyPresenterListener.getMergeToMemberId());
            // RecordDetails rows are moved to the target id before the source MyFamily row is
            // deleted, so the source member's records end up under the target instead of being
            // left behind.
            dbObject.update("RecordDetails", contentValues, "MemberId=?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.delete("MyFamily", "MemberId=?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "accountsMerged");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void updateLoggedInUserPhoto() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberPhoto", myFamilyPresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync", "0");
            dbObject.update("MyFamily", contentValues, "MemberId=?", new String[]{String.valueOf(myFamilyPresenterListener.getCustomerId())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void deleteAccount(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", myFamilyPresenterListener.getMergeFromMemberId());
            serverTask.serverRequest.requestParams.put("customerId",myFamilyPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateMemberRelation");
            throw ex;
        }
    }

    @Override
    public void deleteAccountLocally() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            // "memberId" matches the column that other methods write as MemberId, because SQLite
            // column names are case-insensitive.
            dbObject.delete("MyFamily", "memberId = ?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.delete("RecordDetails", "memberId = ?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.delete("Order_Package_Purchased", "memberId = ?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.delete("Reminder", "memberId = ?", new String[]{String.valueOf(myFamilyPresenterListener.getMergeFromMemberId())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            myFamilyPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void updateVerifiedStatus() {
        try {
            SQLiteOpenHelper sqlHelper = myFamilyPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Verified", "1");
            dbObject.update("MyFamily", contentValues, "memberid = ?", new String[]{String.valueOf(myFamilyPresenterListener.getSelectedMemberIdForOTP())});
            dbObject.close();
        } catch (Exception ex) {
            myFamilyPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            myFamilyPresenterListener.showErrorAlert();
        }
    }
}
