/*
 * Screen contract that the presenter drives. It covers the progress dialog, messages, logging and
 * error alerts, filling in order details from JSON, and reading back the order id, number, date
 * and time.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

import Utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public interface SelectedOrderDetailView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void viewLogEvent(String message, Logger.LogType logType, String className, String function);

    void viewShowErrorAlert();

    void populateInfo(JSONArray result) throws JSONException;

    String getViewOrderId();

    String getViewOrderNumber();

    String getViewOrderDateTime();

    String getOrderDate();

    String getOrderTime();

}
