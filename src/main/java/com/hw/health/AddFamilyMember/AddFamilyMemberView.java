/*
 * Operations the add-family-member screen gives its presenter. They cover progress and message
 * display, reads of each form field, ids and active status, and the SQLite helper. They also
 * include callbacks that show results such as a new member id, member details or existing members.
 */
package com.hw.health.AddFamilyMember;

import HelperClasses.MemberInfo;

import Utility.Logger;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface AddFamilyMemberView {
    void showProgress();
    void hideProgress();
    void viewShowErrorAlert();
    Context getViewContext();
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    Boolean isGenderSelected();
    String getViewFullName();
    String getViewDOB();
    String getViewMobileNumber();
    String getViewEmail();
    String getViewGender();
    String getViewRelation();
    int getViewCustomerId();
    int getViewMemberId();
    String getViewPhoto();
    void addMemberSuccess(int memberId);
    void showMessage(String message);
    void finishActivity();
    void successfullySaved();
    void openProfileSetup();
    void inputValidated(int memberId);
    SQLiteOpenHelper getViewSQLHelperObject();
    void populateMemberInfo(MemberInfo memberInfo);
    /**
     * populateInfo and showExistingMembers may throw JSONException while reading the array; the
     * presenter logs that and rethrows it from onSuccess.
     */
    void populateInfo(JSONArray jsonArray) throws JSONException;
    String getViewActiveStatus();
    void showExistingMembers(JSONArray jsonArray) throws JSONException;
}
