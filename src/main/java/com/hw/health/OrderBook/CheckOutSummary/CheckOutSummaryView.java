/*
 * Operations the checkout summary screen exposes to its presenter. They display addresses and
 * coupon results, progress, messages, logs and error alerts. They also supply the selected order
 * date, time, day, customer id, coupon code and database helper.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface CheckOutSummaryView
{
    void populateAddresses(JSONArray addresses) throws JSONException;

    String getViewOrderTime();

    String getViewOrderDate();

    String getViewOrderDay();

    int  getViewCustomerId();

    void showProgress();

    void hideProgress();

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    void showMessage(String message);

    SQLiteOpenHelper getViewSQLHelperObject();

    void getCouponResponse(String result) throws JSONException;

    String getCouponCode();

}
