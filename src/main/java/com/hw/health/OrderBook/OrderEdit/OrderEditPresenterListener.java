/*
 * Lists what the interactor needs from its presenter: the order and customer values for requests,
 * plus callbacks for success, failure, logging and alerts.
 */
package com.hw.health.OrderBook.OrderEdit;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface OrderEditPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void logEvent(String description, Logger.LogType logType, String className, String functionName);
    void onRequestFail();
    void showErrorAlert();
    String getOrderId();
    int getCustomerId();
    String getOrderDay();
    String getOrderTime();
}
