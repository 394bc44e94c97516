/*
 * Reads every notification whose type is not "M" from the local SQLite database into a list of
 * SimpleNotificationDataObject, highest id first. The helper comes from the presenter listener, so
 * the database is opened from the view's context. The cursor and database are closed after each
 * read. Any failure is logged through the listener and rethrown to the caller.
 */
package com.hw.health.SimpleNotification;

import Utility.Logger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SimpleNotificationInteractorImpl implements SimpleNotificationInteractor {

    SimpleNotificationPresenterListener simpleNotificationPresenterListener;
    String className="SimpleNotificationInteractorImpl";

    public SimpleNotificationInteractorImpl(SimpleNotificationPresenterListener simpleNotificationPresenterListener){
        this.simpleNotificationPresenterListener=simpleNotificationPresenterListener;
    }

    @Override
    public ArrayList getData() {
        try {
            ArrayList<SimpleNotificationDataObject> arr = new ArrayList<>();
            SQLiteOpenHelper sqlhelper = simpleNotificationPresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();
            Cursor cursor = null;
            try {
            // Columns are read by position, so the order in this select must match indexes 0 to 3
            // below.
            cursor = dbObject.rawQuery("Select notificationtext,NotificationId,memberPhoto,notificationType from notifications where notificationtype != 'M' order by NotificationId desc", null);
            while (cursor.moveToNext()) {
                SimpleNotificationDataObject objNotification = new SimpleNotificationDataObject();
                objNotification.setNotificationText(cursor.getString(0));
                objNotification.setNotificationId(cursor.getString(1));
                objNotification.setMemberPhoto(cursor.getString(2));
                objNotification.setNotificationType(cursor.getString(3));
                arr.add(objNotification);
            }
            } finally {
                // Closing in finally releases the cursor and database even when the query or a
                // getter throws.
                if (cursor != null) cursor.close();
                dbObject.close();
            }
            return arr;
        }catch (Exception ex){
            simpleNotificationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"getData");
            throw ex;
        }
    }
}
