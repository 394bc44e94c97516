/*
 * Callbacks the interactor uses to reach its presenter: reporting server results, logging, error
 * alerts, and fetching each value it needs for requests and local storage. onSuccess receives the
 * request's method name as item1 and the reply body as item2.
 */
package com.hw.health.OrderBook.PickupDetails;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface PickupDetailsPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    int getCustomerId();

    String getOrderId();

    SQLiteOpenHelper getSQLHelperObject();

    String getAddressLine1();

    String getAddressLine2();

    String getCity();

    String getLandmark();

    String getOrderDate();

    String getOrderTime();

    String getPincode();

    String getLatitude();

    String getLongitude();

    String getLocality();

    boolean getAddressNotSaved();
}
