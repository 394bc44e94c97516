/*
 * UI contract the family presenter drives: progress and messages, getters that expose the current
 * request inputs and selections, and setters that render results or open the next step of a flow.
 */
package com.hw.health.MyFamily;

import HelperClasses.MemberInfo;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;

public interface MyFamilyView {
    void showProgress();

    void hideProgress();

    void viewLogEvent(String errorMessage, Logger.LogType logTypeEnum, String className, String methodName);

    void viewShowErrorAlert();

    int getViewCustomerId();

    int getViewSelectedMemberId();

    String getViewMemberRelation();

    SQLiteOpenHelper getViewSQLHelperObject();

    String getViewNewMemberName();

    String getViewNewMemberNumber();

    String getViewNewMemberPhoto();

    String getViewLoggerInUserPhoto();

    Integer getViewLoggedInUserId();

    String getViewMergeToMemberId();

    String getViewMergeFromMemberId();

    String getViewMemberActiveStatus();

    String getViewSelectedMemberIdForOTP();

    String getViewNewMemberId();

    MemberInfo getViewNewMemberInfo();

    /**
     * Methods taking a JSONArray may throw JSONException while reading it; the presenter logs such
     * errors and rethrows them.
     */
    void setFamily(JSONArray jsonArray) throws JSONException;

    void relationUpdated();

    void addMemberSuccess(int memId);

    void setDrawerUserImage();

    /**
     * The presenter calls this after local data has changed, following a photo update, merge,
     * delete or OTP verification.
     */
    void setMyFamily();

    void setNewMemberPhoto(Bitmap bm);

    void showMessage(String errorMsg);

    void showExistingMembers(JSONArray jsonArray) throws JSONException;

    /**
     * Called when the existing-member check returns an empty result, so the new member goes
     * straight to choosing a relation.
     */
    void openRelationforNewMember();

    void setNewMemberInfo(JSONArray jsonArray) throws JSONException;

    void showOTPDialog();
}
