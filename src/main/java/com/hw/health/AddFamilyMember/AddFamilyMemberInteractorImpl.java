/*
 * Does the server and local-database work for adding, editing and loading family members. It reads
 * every form value, the SQLite helper and the logger from the presenter listener at call time, so
 * the listener must hold the current input before any call. Each server method fills a new
 * ServerTask's request params and executes it with the given method name. The reply returns
 * through onAsyncTaskComplete, which routes it to onRequestFail plus an error alert, or to
 * onSuccess. The local methods read and write the MyFamily table; exceptions from building
 * requests or writing rows are logged under the method's name and then rethrown.
 */
package com.hw.health.AddFamilyMember;

import HelperClasses.MemberInfo;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public class AddFamilyMemberInteractorImpl implements AddFamilyMemberInteractor, IAsyncTaskCompleteListener {
    /**
     * Replaced on every server call, so only the most recent request is held here.
     */
    ServerTask serverTask;
    String className = "AddFamilyMemberInteractorImpl";
    /**
     * Both the source of all member fields and the receiver of results, errors and log events.
     */
    AddFamilyMemberPresenterListener addFamilyMemberPresenterListener;
    public AddFamilyMemberInteractorImpl(AddFamilyMemberPresenterListener addFamilyMemberPresenterListener) {
        this.addFamilyMemberPresenterListener= addFamilyMemberPresenterListener;
    }

    @Override
    public void addNewMember(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", addFamilyMemberPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("fullName", addFamilyMemberPresenterListener.getFullName());
            serverTask.serverRequest.requestParams.put("dob", addFamilyMemberPresenterListener.getDOB());
            serverTask.serverRequest.requestParams.put("mobileNo", addFamilyMemberPresenterListener.getMobileNumber());
            serverTask.serverRequest.requestParams.put("email", addFamilyMemberPresenterListener.getEmail());
            serverTask.serverRequest.requestParams.put("gender", addFamilyMemberPresenterListener.getGender());
            serverTask.serverRequest.requestParams.put("relation", addFamilyMemberPresenterListener.getRelation());
            serverTask.serverRequest.requestParams.put("photo", addFamilyMemberPresenterListener.getphoto());
            // The answer arrives later through onAsyncTaskComplete, because this object was given
            // to the task as its listener.
            serverTask.execute(methodName);
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            // Rethrown after logging, so the caller still sees the failure.
            throw ex;
        }
    }

    @Override
    public void updateMemberInfo(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", addFamilyMemberPresenterListener.getCustomerId());
            // Sends the same fields as addNewMember plus memberId, so the server can tell which
            // existing member to change.
            serverTask.serverRequest.requestParams.put("memberId", addFamilyMemberPresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("fullName", addFamilyMemberPresenterListener.getFullName());
            serverTask.serverRequest.requestParams.put("dob", addFamilyMemberPresenterListener.getDOB());
            serverTask.serverRequest.requestParams.put("mobileNo", addFamilyMemberPresenterListener.getMobileNumber());
            serverTask.serverRequest.requestParams.put("email", addFamilyMemberPresenterListener.getEmail());
            serverTask.serverRequest.requestParams.put("gender", addFamilyMemberPresenterListener.getGender());
            serverTask.serverRequest.requestParams.put("relation", addFamilyMemberPresenterListener.getRelation());
            serverTask.serverRequest.requestParams.put("photo", addFamilyMemberPresenterListener.getphoto());
            serverTask.execute(methodName);
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateMemberInfo");
            throw ex;
        }
    }

    @Override
    public void getMemberInfo(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", addFamilyMemberPresenterListener.getMemberId());
            // The customer id is sent as the fixed string "0", so the lookup relies on memberId
            // alone.
            serverTask.serverRequest.requestParams.put("customerId", "0");
            serverTask.execute(methodName);
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            throw ex;
        }
    }

    @Override
    public void checkForExistingMembers(String methodName) {
        try {
            serverTask = new ServerTask(this);
            // The phone number goes under the key "mobile" here, whereas add and update send it as
            // "mobileNo".
            serverTask.serverRequest.requestParams.put("mobile", addFamilyMemberPresenterListener.getMobileNumber());
            serverTask.serverRequest.requestParams.put("customerId", addFamilyMemberPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkForExistingMembers");
            throw ex;
        }
    }
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // Failure is spotted by a substring match on item2's string form, so any reply
            // containing the marker counts as an error. A null item2 throws instead, and the catch
            // below shows the alert without calling onRequestFail.
            if (result.item2.toString().contains("@@__!!Error")) {
                addFamilyMemberPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                addFamilyMemberPresenterListener.onRequestFail();
                addFamilyMemberPresenterListener.showErrorAlert();
            }
            else {
                addFamilyMemberPresenterListener.onSuccess(result);
            }
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            addFamilyMemberPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void addMemberLocally(int newMemId) {
        try {
            SQLiteOpenHelper sqlHelper = addFamilyMemberPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            // The caller supplies the MemberId; unlike the offline insert, no id is generated
            // here.
            contentValues.put("MemberId", newMemId);
            contentValues.put("MemberName", addFamilyMemberPresenterListener.getFullName());
            contentValues.put("Relation", addFamilyMemberPresenterListener.getRelation());
            contentValues.put("MemberPhoto", addFamilyMemberPresenterListener.getphoto());
            contentValues.put("Number", addFamilyMemberPresenterListener.getMobileNumber());
            contentValues.put("Email", addFamilyMemberPresenterListener.getEmail());
            contentValues.put("DOB",addFamilyMemberPresenterListener.getDOB());
            contentValues.put("Gender", addFamilyMemberPresenterListener.getGender());
            // IsSync is written as "1" here, while the offline insert and both local updates write
            // "0". Active comes from the listener, and Verified starts at "0".
            contentValues.put("IsSync", "1");
            contentValues.put("Active", addFamilyMemberPresenterListener.getActiveStatus());
            contentValues.put("Verified", "0");
            dbObject.insert("MyFamily",null,contentValues);
            dbObject.close();
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            throw ex;
        }
    }

    @Override
    public void updateInfoLocally(int memId) {
        try {
            SQLiteOpenHelper sqlHelper = addFamilyMemberPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberName", addFamilyMemberPresenterListener.getFullName());
            contentValues.put("Relation", addFamilyMemberPresenterListener.getRelation());
            contentValues.put("MemberPhoto", addFamilyMemberPresenterListener.getphoto());
            contentValues.put("Number",addFamilyMemberPresenterListener.getMobileNumber());
            contentValues.put("Email", addFamilyMemberPresenterListener.getEmail());
            contentValues.put("DOB", addFamilyMemberPresenterListener.getDOB());
            contentValues.put("Gender", addFamilyMemberPresenterListener.getGender());
            // A local edit resets IsSync to "0".
            contentValues.put("IsSync", "0");
            contentValues.put("Active", addFamilyMemberPresenterListener.getActiveStatus());
            // The filter is built by concatenation with the id in quotes; for example, memId 42
            // gives MemberId='42'.
            dbObject.update("MyFamily",contentValues,"MemberId='" + memId + "'",null);
            dbObject.close();
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateInfoLocally");
            throw ex;
        }
    }

    @Override
    public MemberInfo getMemberInfo() {
        SQLiteOpenHelper sqlHelper = addFamilyMemberPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        try {
            // The column order fixes the cursor indexes 0 to 7 used below, so reordering it means
            // changing every getString index.
            String query = "Select MemberName,Relation,MemberPhoto,Email,DOB,Gender,Active,Number from MyFamily where memberid = ?";
            Cursor cursor = dbObject.rawQuery(query, new String[]{String.valueOf(addFamilyMemberPresenterListener.getMemberId())});
            // Stays null when no row has the id, so the caller receives null.
            MemberInfo memberInfo = null;
            // If several rows share the id, each pass builds a new object and the last row wins.
            while (cursor.moveToNext()) {
                memberInfo = new MemberInfo();
                // A null column is skipped, which leaves that field at whatever MemberInfo holds
                // by default.
                if (cursor.getString(0) != null) {
                    memberInfo.setName(cursor.getString(0));
                }
                if (cursor.getString(1) != null) {
                    memberInfo.setRelation(cursor.getString(1));
                }
                if (cursor.getString(2) != null) {
                    memberInfo.setPhoto(cursor.getString(2));
                }
                if (cursor.getString(3) != null) {
                    memberInfo.setEmail(cursor.getString(3));
                }
                if (cursor.getString(4) != null) {
                    memberInfo.setDob(cursor.getString(4));
                }
                if (cursor.getString(5) != null) {
                    memberInfo.setGender(cursor.getString(5));
                }
                if (cursor.getString(6) != null) {
                    memberInfo.setActive(cursor.getString(6));
                }
                if (cursor.getString(7) != null) {
                    memberInfo.setNumber(cursor.getString(7));
                }
            }
            cursor.close();
            return memberInfo;
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            throw ex;
        }
    }

    @Override
    public Boolean addNewMember() {
        SQLiteOpenHelper sqlHelper = addFamilyMemberPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        Cursor cursor;
        try {
            // A duplicate means the same name, number and DOB; relation, email and gender are not
            // compared.
            String exquery = "Select 1 from MyFamily where MemberName = ? and Number = ? and DOB = ?";
            cursor = dbObject.rawQuery(exquery, new String[]{
                    String.valueOf(addFamilyMemberPresenterListener.getFullName()),
                    String.valueOf(addFamilyMemberPresenterListener.getMobileNumber()),
                    String.valueOf(addFamilyMemberPresenterListener.getDOB())});
        }
        catch (Exception ex) {
            addFamilyMemberPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            // A failed lookup is logged and rethrown before anything is inserted.
            throw ex;
        }
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            // The cursor is closed before the insert, on both the duplicate and the new path.
            cursor.close();
        }
        if (exists) {
            // False means a matching member already exists and nothing was written.
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberName", addFamilyMemberPresenterListener.getFullName());
        contentValues.put("Relation", addFamilyMemberPresenterListener.getRelation());
        contentValues.put("MemberPhoto",addFamilyMemberPresenterListener.getphoto());
        contentValues.put("Number", addFamilyMemberPresenterListener.getMobileNumber());
        contentValues.put("Email", addFamilyMemberPresenterListener.getEmail());
        contentValues.put("DOB", addFamilyMemberPresenterListener.getDOB());
        contentValues.put("Gender",addFamilyMemberPresenterListener.getGender());
        // The id is seven digits cut from the current epoch millis. For example, 1234567890123
        // takes characters 4 to 10 and gives "5678901".
        contentValues.put("MemberId", Long.toString(Calendar.getInstance().getTimeInMillis()).substring(4, 11));
        contentValues.put("IsSync", "0");
        // A member added offline starts with Active "0" whatever the listener reports, unlike the
        // update paths, which take its active status.
        contentValues.put("Active", "0");
        contentValues.put("Verified", "0");
        dbObject.insert("MyFamily", null, contentValues);
        // True means no duplicate was found and the insert was issued.
        return true;
    }

    @Override
    public void updateMemberInfo() {
        SQLiteOpenHelper sqlHelper = addFamilyMemberPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberName", addFamilyMemberPresenterListener.getFullName());
        contentValues.put("Relation", addFamilyMemberPresenterListener.getRelation());
        contentValues.put("MemberPhoto",addFamilyMemberPresenterListener.getphoto());
        contentValues.put("Number", addFamilyMemberPresenterListener.getMobileNumber());
        contentValues.put("Email",addFamilyMemberPresenterListener.getEmail());
        contentValues.put("DOB", addFamilyMemberPresenterListener.getDOB());
        contentValues.put("Gender", addFamilyMemberPresenterListener.getGender());
        contentValues.put("IsSync", "0");
        contentValues.put("Active", addFamilyMemberPresenterListener.getActiveStatus());
        // Matches on the listener's member id through a bound parameter, whereas updateInfoLocally
        // takes the id as an argument.
        dbObject.update("MyFamily",contentValues,"MemberId = ?",new String[]{String.valueOf(addFamilyMemberPresenterListener.getMemberId())});
    }
}
