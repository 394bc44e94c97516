/*
 * Callbacks and data accessors the interactor uses to reach its presenter. These cover result and
 * failure notices, logging and error alerts. Getters supply the customer id, the edited profile
 * fields and the SQLiteOpenHelper used for local reads and writes.
 */
package com.hw.health.CustomerProfile.HwProfile;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface BasicProfilePresenterListener {

    public void onSuccess(Tuple<String, Object> result) throws JSONException;

    public void onRequestFail();

    public void logEvent(String message, Logger.LogType logType, String className,String functionName);

    public void showErrorAlert();

    public int getCustomerId();

    public String getFullName();

    public String getDOB();

    public String getEmail();

    public String getGender();

    public String getMobileNumber();

    public String getPhoto();

    public SQLiteOpenHelper getSQLHelperObject();

}
