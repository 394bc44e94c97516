package com.hw.health.NewMemberNotification;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Model Class
 */
public class NewMemberNotificationInteractorImpl implements NewMemberNotificationInteractor,IAsyncTaskCompleteListener{
    /**
     * The presenter acts as both the source of inputs (helper, id, status) and the receiver of
     * results.
     */
    NewMemberNotificationPresenterListener newMemberNotificationPresenterListener;
    ServerTask serverTask;
    String className = "NewMemberNotificationInteractorImpl";

    public NewMemberNotificationInteractorImpl(NewMemberNotificationPresenterListener newMemberNotificationPresenterListener){
        this.newMemberNotificationPresenterListener = newMemberNotificationPresenterListener;
    }

    @Override
    public void updateRelationStatus(String methodName) {
        try {
            // A new ServerTask is created for every request and passes results back to this
            // object.
            serverTask = new ServerTask(this);
            // Both parameters are read from the fragment's fields at request time, so the click
            // handler must already have set them.
            serverTask.serverRequest.requestParams.put("nId", newMemberNotificationPresenterListener.getNotificationId());
            serverTask.serverRequest.requestParams.put("status", newMemberNotificationPresenterListener.getRelationStatus());

            // The presenter passes "SaveNotificationResult", the same key its onSuccess switch
            // handles.
            serverTask.execute(methodName);
        }catch(Exception ex){
            newMemberNotificationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateRelationStatus");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply containing this marker counts as a failed call. The listener then hides the
            // progress dialog through onRequestFail and shows an error alert.
            if (result.item2.toString().contains("@@__!!Error")) {
                newMemberNotificationPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                newMemberNotificationPresenterListener.onRequestFail();
                newMemberNotificationPresenterListener.showErrorAlert();
            }
            else
                newMemberNotificationPresenterListener.onSuccess(result);
        } catch (Exception ex) {
            // Exceptions thrown from onSuccess, including those the presenter rethrows, stop here.
            // They are logged and shown as an alert instead of reaching the ServerTask.
            newMemberNotificationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            newMemberNotificationPresenterListener.showErrorAlert();
        }
    }

    @Override
    public ArrayList getData() {
        ArrayList<NewMemberNotificationDataObject> notifications=new ArrayList<>();
        SQLiteOpenHelper sqlhelper=newMemberNotificationPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject= sqlhelper.getWritableDatabase();
        try
        {
            Cursor cursor = dbObject.rawQuery("Select notificationtext,NotificationId,memberPhoto,NotificationType,NotificationImage,NotificationTime,NotificationMessage from notifications where notificationtype = 'M' or notificationtype = 'I' or  notificationtype = 'T' order by NotificationId desc", null);
            while (cursor.moveToNext()) {
                NewMemberNotificationDataObject dataObject=new NewMemberNotificationDataObject();
                dataObject.setNotificationText(cursor.getString(0));
                dataObject.setNotificationId(cursor.getString(1));
                dataObject.setMemberPhoto(cursor.getString(2));
                dataObject.setNotificationType(cursor.getString(3));
                dataObject.setNotificationImage(cursor.getString(4));
                dataObject.setNotificationTime(cursor.getString(5));
                dataObject.setNotificationMessage(cursor.getString(6));
                notifications.add(dataObject);
            }
            cursor.close();

            dbObject.close();
            return notifications;
        }
        catch (Exception e) {
            e.printStackTrace();
            // The database is closed before the exception is logged and rethrown to the presenter.
            dbObject.close();
            newMemberNotificationPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "getData");
            throw e;
        }
    }

    @Override
    public void addMemberLocally() {
        SQLiteOpenHelper sqlHelper=newMemberNotificationPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject= sqlHelper.getReadableDatabase();
        try
        {
            // Reads the member details stored on the notification row with the current id. If no
            // row matches, nothing is inserted.
            Cursor cursor=dbObject.rawQuery("Select MemberId,MemberName,MemberPhoto,Relation,MemberNumber,MemberEmail,MemberGender,MemberDOB from notifications where notificationid = ?", new String[]{String.valueOf(newMemberNotificationPresenterListener.getNotificationId())});
            if (cursor.moveToNext()){
                Cursor cursormembers = null;
                try{
                    // This checks whether the member already exists in myfamily, so that accepting
                    // twice does not insert a duplicate row.
                    cursormembers = dbObject.rawQuery("select 1 from myfamily where memberid= ?", new String[]{String.valueOf(cursor.getString(0))});
                }catch (Exception ex){
                    ex.printStackTrace();
                    throw ex;
                }
                // A row is inserted only when the member is absent. Null source columns are left
                // out of the insert.
                if (cursormembers.getCount() == 0) {
                    ContentValues contentValues = new ContentValues();
                    if(cursor.getString(0) !=null)
                     contentValues.put("MemberId", cursor.getString(0));
                    if(cursor.getString(1) !=null)
                     contentValues.put("MemberName", cursor.getString(1));
                    if(cursor.getString(2) !=null)
                    contentValues.put("MemberPhoto", cursor.getString(2));
                    if(cursor.getString(3) !=null)
                    contentValues.put("Relation", cursor.getString(3));
                    // Some column names differ between the tables: MemberNumber, MemberEmail,
                    // MemberGender and MemberDOB map to Number, Email, Gender and DOB.
                    if(cursor.getString(4) !=null)
                    contentValues.put("Number", cursor.getString(4));
                    if(cursor.getString(5) !=null)
                    contentValues.put("Email", cursor.getString(5));
                    if(cursor.getString(6) !=null)
                    contentValues.put("Gender", cursor.getString(6));
                    if(cursor.getString(7) !=null)
                    contentValues.put("DOB", cursor.getString(7));
                    // Every inserted row gets IsSync and Verified set to "1".
                    contentValues.put("IsSync", "1");
                    contentValues.put("Verified", "1");
                    dbObject.insert("MyFamily", null, contentValues);
                }
                cursormembers.close();
            }
            cursor.close();
            dbObject.close();
        }catch (Exception ex){
            newMemberNotificationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            throw ex;
        }
        dbObject.close();
    }

    @Override
    public void updateNotificationStatus() {
        try{
            SQLiteOpenHelper sqlhelper=newMemberNotificationPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject= sqlhelper.getWritableDatabase();
            // Despite the method name, this deletes the notification row. It is used both after a
            // server reply and for the local delete.
            dbObject.delete("Notifications", "notificationid= ?", new String[]{String.valueOf(newMemberNotificationPresenterListener.getNotificationId())});
        }
        catch(Exception ex){
            newMemberNotificationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateNotificationStatus");
            throw ex;
        }
    }
}
