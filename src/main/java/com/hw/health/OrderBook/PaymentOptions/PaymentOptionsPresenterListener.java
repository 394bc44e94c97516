/*
 * Lists the callbacks the payment interactor uses to report success, failure, log events and error
 * alerts to its presenter.
 */
package com.hw.health.OrderBook.PaymentOptions;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface PaymentOptionsPresenterListener {
    void onSuccess(Tuple<String, Object> result) throws JSONException;
    void logEvent(String description, Logger.LogType logType, String className, String functionName);
    void onRequestFail();
    void showErrorAlert();
}
