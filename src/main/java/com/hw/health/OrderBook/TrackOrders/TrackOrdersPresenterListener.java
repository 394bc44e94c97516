/*
 * Declares callbacks for reporting request failure or success, offering retry, showing an error
 * alert, logging events and supplying the customer id.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

/**
 * To update other view from presenter
 */
public interface TrackOrdersPresenterListener {
    void onRequestFail();

    void enableRetryOption();

    void showErrorAlert();

    void logEvent(String message, Logger.LogType logType, String className, String methodName);

    int getCustomerId();

    void onSuccess(Tuple<String, Object> data) throws JSONException;
}
