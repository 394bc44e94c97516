/*
 * Contract the presenter fulfils for the interactor: onSuccess and onRequestFail deliver request
 * outcomes, logEvent and showErrorAlert report problems, and the remaining getters supply request
 * inputs such as ids, names, photos and the SQLite helper.
 */
package com.hw.health.MyFamily;

import HelperClasses.MemberInfo;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface MyFamilyPresenterListener {
    /**
     * resultObj.item1 is the request tag and item2 the raw result, read through its toString
     * value.
     */
    void onSuccess(Tuple<String, Object> resultObj) throws JSONException;
    void onRequestFail();
    void logEvent(String errorMessage, Logger.LogType logTypeEnum, String className, String methodName);
    void showErrorAlert();
    int getCustomerId();
    int getMemberId();
    String getMemberRelation();
    SQLiteOpenHelper getSQLHelperObject();
    String getNewMemberName();
    String getNewMemberNumber();
    String getNewMemberPhoto();
    String getLoggerInUserPhoto();
    Integer getLoggedInUserId();
    String getMergeToMemberId();
    String getMergeFromMemberId();
    String getNewMemberId();
    MemberInfo getNewMemberInfo();
    String getMemberActiveStatus();
    String getSelectedMemberIdForOTP();
}
