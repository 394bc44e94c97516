/*
 * Contract the family member interactor uses on its presenter: result and failure callbacks,
 * logging and error alerts, plus getters for current form values, ids, active status and the
 * SQLite helper.
 */
package com.hw.health.AddFamilyMember;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface AddFamilyMemberPresenterListener {
    void onSuccess(Tuple<String,Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message, Logger.LogType logType,String className,String functionName);
    void showErrorAlert();
    String getFullName();
    String getDOB();
    String getMobileNumber();
    String getEmail();
    String getGender();
    String getRelation();
    int getCustomerId();
    int getMemberId();
    String getphoto();
    SQLiteOpenHelper getSQLHelperObject();
    String getActiveStatus();
}
