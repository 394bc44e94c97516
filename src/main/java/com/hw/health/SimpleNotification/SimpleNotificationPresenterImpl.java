/*
 * Connects the fragment to the interactor. The fragment asks this class for data and it forwards
 * the request to SimpleNotificationInteractorImpl. The interactor calls back through the listener
 * methods, which this class passes on to the view for logging, error alerts and the database
 * helper. The interactor is created in the constructor with this object as its listener.
 */
package com.hw.health.SimpleNotification;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class SimpleNotificationPresenterImpl implements SimpleNotificationPresenter,SimpleNotificationPresenterListener {

    SimpleNotificationView simpleNotificationView;
    SimpleNotificationInteractor simpleNotificationInteractor;
    String className="SimpleNotificationPresenterImpl";

    public SimpleNotificationPresenterImpl(SimpleNotificationView simpleNotificationView){
        this.simpleNotificationView=simpleNotificationView;
        simpleNotificationInteractor=new SimpleNotificationInteractorImpl(this);
    }


    /**
     * The result is not read; both callbacks only dismiss the progress dialog.
     */
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        simpleNotificationView.hideProgress();
    }

    @Override
    public void onRequestFail() {
        simpleNotificationView.hideProgress();
    }

    @Override
    public void logEvent(String Description, Logger.LogType LogType, String ClassName, String FunctionName) {
        simpleNotificationView.viewLogEvent(Description,LogType,ClassName,FunctionName);
    }

    @Override
    public void showErrorAlert() {
        simpleNotificationView.viewShowErrorAlert();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return simpleNotificationView.getViewSQLHelperObject();
    }

    @Override
    public String getNotificationId() {
        return simpleNotificationView.getViewNotificationId();
    }

    @Override
    public ArrayList getData() {
        try{
            return simpleNotificationInteractor.getData();
        }catch (Exception ex) {
            logEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            throw ex;
        }
    }
}
