/*
 * Callbacks the interactor uses on its presenter: it delivers results, failures and log entries,
 * and pulls request inputs and the database helper through the getters.
 */
package com.hw.health.NewLogin;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface NewLoginPresenterListener 
{
/**
 * Receives only responses that passed the interactor's error check.
 */
public void onSuccess(Tuple<String, Object> result) throws JSONException;
    
    public void onRequestFail();
    
    public void logEvent(String msg,Logger.LogType msgtype,String classname,String methodname);
    
    public void showErrorAlert();
    
    public String getMobileNo();
    
    public String getNewMobileNo();
    
    public String getFullName();
    
    public String getNewPassword();
    
    public SQLiteOpenHelper getSQLHelperObject();
    
    public int getCustomerId();
}
