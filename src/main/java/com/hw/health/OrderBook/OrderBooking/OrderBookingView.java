package com.hw.health.OrderBook.OrderBooking;

import Utility.Logger;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implemented by the booking screen. The presenter pulls member and order data through the getView
 * methods and pushes results back through the others.
 */
public interface OrderBookingView
{
    //Methods to Get Data From View
    Context getViewContext();
    int getViewCustomerId();
    Integer getViewLoggedInUserId();
    String getViewLoggerInUserPhoto();
    String getViewSelectedMemberId();
    String getViewSelectedMemberName();
    SQLiteOpenHelper getViewSQLHelperObject();
    String getViewSelectedUserEmail();
    String getViewSelectedUserGender();
    String getViewSelectedUserDob();
    String getViewSelectedUserNumber();
    String getViewOrderId();
    String getViewSelectedMemberInfoId();
    List getViewAssignedPackages();

    //Methods to send data from Model to View
    void nextClick();
    /**
     * The package price arrives already formatted as a String, not as a number.
     */
    void updateExtraPackageTotalPrice(String pkgPrice, Boolean increaseOrDecrease);
    /**
     * Implementers may throw JSONException while reading the array; callers must handle it.
     */
    void populateExtraPackages(JSONArray extraPackages) throws JSONException;

    //Log Events
    void viewLogEvent(String message, Logger.LogType logType, String ClassName, String FunctionName);

    //Show Progress / Error / Success Method
    void setDrawerUserImage();
    void showProgress();
    void hideProgress();
    void showMessage(String Message);
    void viewShowErrorAlert();
}
