/*
 * Callbacks the interactor makes on its presenter. They deliver server outcomes, log, raise
 * alerts, and read the view's database helper, order date, time and day, customer id and coupon
 * code.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface CheckOutSummaryPresenterListener
{
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    SQLiteOpenHelper getSQLHelperObject();

    String getOrderTime();

    String getOrderDate();

    String getOrderDay();

    int getCustomerId();

    String getCouponCode();

}
