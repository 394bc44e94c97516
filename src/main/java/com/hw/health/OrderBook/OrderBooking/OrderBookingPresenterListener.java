/*
 * Declares the callbacks a model uses to pull context, user, member and database details from its
 * presenter, send log events, and report a failed request, a successful REST response or an error
 * alert back to it.
 */
package com.hw.health.OrderBook.OrderBooking;

import Utility.Logger;
import Utility.Tuple;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.json.JSONException;

/**
 * Listener Methods for Model Class.
 */

public interface OrderBookingPresenterListener
{
    //Get Data From Model
    Context getContext();
    int getCustomerId();
    String getSelectedUserNumber();
    Integer getLoggedInUserId();
    String getLoggerInUserPhoto();
    String getSelectedMemberId();
    String getSelectedMemberName();
    SQLiteOpenHelper getSQLHelperObject();
    String getSelectedUserEmail();
    String getSelectedUserGender();
    String getSelectedUserDob();
    /**
     * A raw List is returned, so callers cast the elements themselves.
     */
    List getAssignedPackages();

    //Log Events
    void logEvent(String message, Logger.LogType logType, String ClassName, String FunctionName);

    //Error / Success Methods
    void onRequestFail();
    /**
     * The declared JSONException lets a JSON parsing failure while handling the response escape to
     * the caller of onSuccess.
     */
    void onSuccess(Tuple<String, Object> restResponse) throws JSONException;
    void showErrorAlert();
}
