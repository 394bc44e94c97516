/*
 * Lists the operations the order-tracking screen provides. These cover customer id lookup,
 * messages, progress, logging, error and retry display, and filling orders and order info from
 * JSON arrays. They also handle the track, detail and online payment actions started from rows.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.Logger;
import Utility.PaymentRequestParam;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * To update the activity from presenter
 * handle getter method
 */
public interface TrackOrdersView {
    int getViewCustomerId();

    void showMessage(String message);

    void hideProgress();

    void showProgress();

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    void showNoOrderMessage();

    void showRetryOption();

    void setOrders(JSONArray jsonArray) throws JSONException;

    void setOrderInfo(JSONArray jsonArray) throws JSONException;

    /**
     * TrackOrdersRecyclerAdapter calls this method, showOrderDetails and payOnlineNow from its row
     * buttons.
     */
    void populateOrderInfo(String orderId, int position);

    void showOrderDetails(String orderID);

    void payOnlineNow(String amount, PaymentRequestParam paymentRequestParam);
}
