/*
 * Operations the presenter needs from the login screen: progress and alert display, logging,
 * reading user input fields, navigation and result handling, plus the SQLiteOpenHelper used for
 * local storage.
 */
package com.hw.health.NewLogin;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface NewLoginView 
{
	  public void showMessage(String message);
	  
	  public void hideProgress();
	  
	  public void showProgress();
	  
	  public void viewLogEvent(String msg,Logger.LogType msgtype,String classname,String methodname);
	  
	  public void viewShowErrorAlert();
	  
	  public String getViewMobileNo();
	  
	  public String getViewNewMobileNo();
	  
	  public String getViewFullName();
	  
	  public String getViewNewPassword();
	  
	  /**
	   * Receives the parsed CheckUserLogin_New response when it is non-empty.
	   */
	  public void numberVerified(JSONArray result) throws JSONException;
	  
	  public void accountCreatedSuccess();
	  
	  public SQLiteOpenHelper getViewSQLHelperObject();
	  
	  public void goToHomePage();
	  
	  public int getViewCustomerId();
}
