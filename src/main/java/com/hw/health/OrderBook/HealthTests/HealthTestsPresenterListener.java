/*
 * Lets the interactor call back into the presenter: delivering results or failure, logging,
 * showing alerts, and obtaining view-held data such as selected packages, the order id and the
 * SQLite helper.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

import org.json.JSONException;

public interface HealthTestsPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void onRequestFail();
    void logEvent(String message,Logger.LogType logType,String className, String method);
    void showErrorAlert();
    Map GetSelectedPackagesInfo();
    String getOrderId();
    SQLiteOpenHelper getSQLHelperObject();

}
