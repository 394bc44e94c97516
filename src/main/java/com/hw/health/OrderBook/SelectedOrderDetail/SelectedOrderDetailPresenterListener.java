package com.hw.health.OrderBook.SelectedOrderDetail;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

/**
 * Interface that exposes methods to be used by the async/sync
 * Interactor Class
 */
public interface SelectedOrderDetailPresenterListener {

    /**
     * Called only for responses without the error marker; the interactor catches anything it
     * throws.
     */
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    /**
     * Called for error responses, before showErrorAlert.
     */
    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String function);

    void showErrorAlert();

    String getOrderId();

}
