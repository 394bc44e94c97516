/*
 * Connects the basic profile presenter to the server and to the local MyFamily table.
 * getMemberInfo(String) sends an asynchronous request keyed by the current customer id. When
 * ServerTask finishes, it calls onAsyncTaskComplete, which passes the result through
 * sendResultToPresenter to either the failure callbacks or onSuccess. The other methods read or
 * update the customer's own MyFamily row through the SQLiteOpenHelper the presenter supplies.
 * Every value written, and the id that picks the row, is fetched from the presenter listener at
 * call time.
 */
package com.hw.health.CustomerProfile.HwProfile;

import HelperClasses.MemberInfo;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BasicProfileInteractorImpl implements BasicProfileInteractor, IAsyncTaskCompleteListener {

    /**
     * Replaced on each getMemberInfo(String) call, so only the latest request is referenced here.
     */
    ServerTask serverTask;
    /**
     * Receives every callback and supplies the customer id, profile values and database helper; it
     * is set once in the constructor and used by every method.
     */
    BasicProfilePresenterListener basicProfilePresenterListener;
    String className ="BasicProfileInteractorImpl";

    public BasicProfileInteractorImpl(BasicProfilePresenterListener basicProfilePresenterListener) {
        this.basicProfilePresenterListener = basicProfilePresenterListener;
    }

    @Override
    public void getMemberInfo(String methodName) {
        try
        {
            // Passing this registers the interactor as the completion listener, so the response
            // comes back through onAsyncTaskComplete.
            serverTask = new ServerTask(this);
            // The same customer id is sent as both memberId and customerId, so the request names
            // the logged-in customer as the member.
            serverTask.serverRequest.requestParams.put("memberId", basicProfilePresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("customerId", basicProfilePresenterListener.getCustomerId());
            serverTask.execute(methodName);
        }
        catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"");
            // Logged and then rethrown, so the caller still sees the failure.
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {

        try
        {
            // Response text containing the error marker is treated as a failed call: onRequestFail
            // hides the progress indicator before the alert is shown. A null item2 throws here and
            // lands in the catch, which shows the alert without calling onRequestFail.
            if (result.item2.toString().contains("@@__!!Error")) {
                basicProfilePresenterListener.logEvent("WebServiceCallError "+result.item2.toString(), Logger.LogType.Exception, className,"sendResultToPresenter");
                basicProfilePresenterListener.onRequestFail();

                basicProfilePresenterListener.showErrorAlert();
            } else {
                // onSuccess may throw, for example on malformed JSON; that is caught below, logged
                // and shown as an alert instead of propagating to ServerTask.
                basicProfilePresenterListener.onSuccess(result);
            }

        }
        catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");

            basicProfilePresenterListener.showErrorAlert();
        }
    }

    @Override
    public void updateInfoLocally(){
        try {
            final SQLiteOpenHelper sqlHelper = (SQLiteOpenHelper) basicProfilePresenterListener.getSQLHelperObject();
            final SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberName", basicProfilePresenterListener.getFullName());
            // The row updated is the customer's own entry, so its relation is fixed to You.
            contentValues.put("Relation", "You");
            // IsSync is reset to 0 on every local edit of this row.
            contentValues.put("IsSync", "0");
            contentValues.put("MemberPhoto", basicProfilePresenterListener.getPhoto());

            // Only rows whose MemberId equals the current customer id are changed; if none match,
            // nothing is written and no error is raised.
            dbObject.update("MyFamily", contentValues, "MemberId='" + basicProfilePresenterListener.getCustomerId() + "'",null);

            dbObject.close();
        }catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateInfoLocally");
            throw ex;
        }
    }

    @Override
    public MemberInfo getMemberInfo() {
        final SQLiteOpenHelper sqlHelper = (SQLiteOpenHelper) basicProfilePresenterListener.getSQLHelperObject();
        final SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        // Stays null when no MyFamily row matches, so callers must handle a null result.
        MemberInfo memberInfo = null;
        Cursor cursor = null;

        try {
            cursor = dbObject.rawQuery("Select MemberName,Relation,MemberPhoto,Email,DOB,Gender,Active,Number from MyFamily where memberid ='" + basicProfilePresenterListener.getCustomerId() + "'", null);
            // A fresh MemberInfo is built for each row, so if several rows match, only the last
            // one is returned.
            while (cursor.moveToNext()) {
                memberInfo = new MemberInfo();
                // Null columns are skipped, leaving that field at whatever value a new MemberInfo
                // starts with.
                if (cursor.getString(0)!=null)
                {
                    memberInfo.setName(cursor.getString(0));
                }
                if (cursor.getString(1)!=null) {
                    memberInfo.setRelation(cursor.getString(1));
                }
                if (cursor.getString(2)!=null)
                {
                    memberInfo.setPhoto(cursor.getString(2));
                }
                if (cursor.getString(3)!=null)
                {
                    memberInfo.setEmail(cursor.getString(3));
                }
                if (cursor.getString(4)!=null)
                {
                    memberInfo.setDob(cursor.getString(4));
                }
                if (cursor.getString(5)!=null)
                {
                    memberInfo.setGender(cursor.getString(5));
                }
                if (cursor.getString(6)!=null)
                {
                    memberInfo.setActive(cursor.getString(6));
                }
                if (cursor.getString(7)!=null)
                {
                    memberInfo.setNumber(cursor.getString(7));
                }
            }
        }
        catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"getMemberInfo");
            throw ex;
        }
        finally
        {
            // cursor is null only if rawQuery itself threw; on every other path it is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }

        return memberInfo;
    }

    /**
     * Writes the full set of edited fields (name, photo, number, email, DOB and gender) to the
     * customer's row. updateInfoLocally, by contrast, writes only name and photo and sets
     * Relation.
     */
    @Override
    public void updateMemberInfo() {
        final SQLiteOpenHelper sqlHelper = (SQLiteOpenHelper) basicProfilePresenterListener.getSQLHelperObject();
        final SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("MemberName", basicProfilePresenterListener.getFullName());
        contentValues.put("MemberPhoto", basicProfilePresenterListener.getPhoto());
        contentValues.put("Number", basicProfilePresenterListener.getMobileNumber());
        contentValues.put("Email", basicProfilePresenterListener.getEmail());
        contentValues.put("DOB", basicProfilePresenterListener.getDOB());
        contentValues.put("Gender", basicProfilePresenterListener.getGender());
        contentValues.put("IsSync", "0");

        dbObject.update("MyFamily", contentValues, "MemberId='" + basicProfilePresenterListener.getCustomerId() + "'",null);
    }

}
