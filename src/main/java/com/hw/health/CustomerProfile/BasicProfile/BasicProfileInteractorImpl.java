/*
 * Connects the basic profile presenter to a server request and to the local MyFamily SQLite table.
 * getMemberInfo(String) starts a ServerTask with this object as its completion listener, so the
 * response comes back through onAsyncTaskComplete to sendResultToPresenter. That method either
 * hands the response to the listener's onSuccess or treats it as a failure. The other methods read
 * or update the MyFamily row whose MemberId equals the listener's customer id, taking field values
 * from the listener at the moment of the call.
 */
package com.hw.health.CustomerProfile.BasicProfile;

import HelperClasses.MemberInfo;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Interactor implemented all operations related to Basic Profile. With Server communication etc
 *
 */
public class BasicProfileInteractorImpl implements  BasicProfileInteractor, IAsyncTaskCompleteListener
{
    /**
     * Passed as the class-name argument of every logEvent call made here.
     */
    String className="BasicProfileInteractorImpl";
    BasicProfilePresenterListener basicProfilePresenterListener;
    /**
     * Replaced on each getMemberInfo(String) call, so it only refers to the most recent request.
     */
    ServerTask serverTask;

    public BasicProfileInteractorImpl(BasicProfilePresenterListener basicProfilePresenterListener) {
        this.basicProfilePresenterListener=basicProfilePresenterListener;
    }

    @Override
    public void getMemberInfo(String methodName)
    {
        try
        {
            // Passing this registers this object for the callback. Both request parameters carry
            // the same customer id. The presenter's onSuccess later switches on result.item1
            // against the method names it knows.
            serverTask = new ServerTask(BasicProfileInteractorImpl.this);
            serverTask.serverRequest.requestParams.put("memberId", this.basicProfilePresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("customerId", this.basicProfilePresenterListener.getCustomerId());
            serverTask.execute(methodName);
        }
        catch(Exception ex)
        {
            // Logged and then rethrown, so the caller still sees the failure.
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result)
    {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result)
    {
        try
        {
            // The outcome is chosen only by whether the response text contains the error marker;
            // any other text, including an empty string, goes to onSuccess. A null item2 makes
            // toString throw, which lands in the catch below.
            if (!(result.item2.toString().contains("@@__!!Error")))
            {
                basicProfilePresenterListener.onSuccess(result);
            }
            else
            {
                basicProfilePresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                basicProfilePresenterListener.onRequestFail();
                basicProfilePresenterListener.showErrorAlert();
            }
        }
        catch (Exception ex)
        {
            // Also catches exceptions rethrown by onSuccess, such as a JSONException, which are
            // then logged and shown as an error alert.
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"sendResultToPresenter");
            basicProfilePresenterListener.showErrorAlert();
        }
    }

    @Override
    public void updateInfoLocally()
    {
        try
        {
            // Used after the server confirms an update. It writes the name and photo, sets
            // Relation to "You" and IsSync to "0" on the customer's row. If no row matches,
            // nothing changes and no error is raised.
            SQLiteOpenHelper sqLiteOpenHelper= basicProfilePresenterListener.getSQLHelperObject();
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("MemberName", this.basicProfilePresenterListener.getFullName());
            values.put("Relation","You");
            values.put("IsSync", "0");
            values.put("MemberPhoto", this.basicProfilePresenterListener.getPhoto());
            db.update("MyFamily", values, "MemberId='" + basicProfilePresenterListener.getCustomerId() + "'", null);
            db.close();
        }
        catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"updateInfoLocally");
            throw ex;
        }
    }

    @Override
    public MemberInfo getMemberInfo()
    {
        SQLiteOpenHelper sqLiteOpenHelper= basicProfilePresenterListener.getSQLHelperObject();
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        MemberInfo memberInfo=null;
        Cursor c = null;
        try
        {
            // Returns null when no row matches. If several rows match, the loop leaves the last
            // one. Columns are copied only when non-null, so null columns keep the MemberInfo
            // defaults.
            c = db.rawQuery("Select MemberName,Relation,MemberPhoto,Email,DOB,Gender,Active,Number from MyFamily where memberid ='" + basicProfilePresenterListener.getCustomerId() + "'", null);
            while (c.moveToNext())
            {
                memberInfo=new MemberInfo();
                if(c.getString(0)!=null)
                    memberInfo.setName(c.getString(0));
                if(c.getString(1)!=null)
                    memberInfo.setRelation(c.getString(1));
                if(c.getString(2)!=null)
                    memberInfo.setPhoto(c.getString(2));
                if(c.getString(3)!=null)
                    memberInfo.setEmail(c.getString(3));
                if(c.getString(4)!=null)
                    memberInfo.setDob(c.getString(4));
                if(c.getString(5)!=null)
                    memberInfo.setGender(c.getString(5));
                if(c.getString(6)!=null)
                    memberInfo.setActive(c.getString(6));
                if(c.getString(7)!=null)
                    memberInfo.setNumber(c.getString(7));
            }
        }
        catch (Exception ex)
        {
            basicProfilePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"getMemberInfo");
            throw ex;
        }
        finally
        {
            // Runs on both the normal and the rethrow path, so the cursor is always released.
            if (c != null)
                c.close();
        }
        return  memberInfo;
    }

    @Override
    public void updateMemberInfo()
    {
        // Writes the edited fields straight to the local row, with no server call, and marks
        // IsSync "0". Unlike updateInfoLocally, it leaves Relation unchanged and also stores
        // number, email, DOB and gender.
        SQLiteOpenHelper sqLiteOpenHelper= basicProfilePresenterListener.getSQLHelperObject();
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("MemberName", this.basicProfilePresenterListener.getFullName());
        values.put("MemberPhoto", this.basicProfilePresenterListener.getPhoto());
        values.put("Number", this.basicProfilePresenterListener.getMobileNumber());
        values.put("Email", this.basicProfilePresenterListener.getEmail());
        values.put("DOB",this.basicProfilePresenterListener.getDOB());
        values.put("Gender",this.basicProfilePresenterListener.getGender());
        values.put("IsSync", "0");
        db.update("MyFamily", values, "MemberId='" + basicProfilePresenterListener.getCustomerId() + "'", null);
    }
}
