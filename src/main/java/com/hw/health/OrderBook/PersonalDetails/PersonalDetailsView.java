/*
 * Defines what a personal-details screen must provide: progress and message display, filling the
 * form from a JSON array of member info, and returning the entered member fields, customer and
 * order ids, and the SQLite helper used for storage.
 */
package com.hw.health.OrderBook.PersonalDetails;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface PersonalDetailsView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void populateInfo(JSONArray memberInfo) throws JSONException;

    int getViewCustomerId();

    String getViewOrderId();

    SQLiteOpenHelper getViewSQLHelperObject();

    String getViewMemberFirstName();

    String getViewMemberLastName();

    String getViewMemberEmail();

    String getViewMemberPhone();

    String getViewDOB();

    String getViewGender();

    /**
     * Returns a boxed Boolean, so the result may be null, and unboxing it to boolean would then
     * throw.
     */
    Boolean isGenderPopulated();

    void inputValidated();

    void getMemberInfo();

    void viewShowErrorAlert();

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    String getViewMemberInfo();

    void saveMemberDetails();
}
