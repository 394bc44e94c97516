package com.hw.health.OrderBook.OrderEdit;

import Utility.Logger;

/**
 * Implemented by the screen. The getters supply request values, and reloadOrderDetails runs after
 * a cancel or reschedule returns a non-empty response.
 */
public interface OrderEditView {
    void showProgress();//to view the loading progress when we wait for a response from webservice call.
    void hideProgress();//to hide the loading progress when we wait for a response from webservice call.
    void showMessage(String msg);//to show a simple short message on screen
    /**
     * Callers pass the class name third and the method name fourth.
     */
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
    String getViewOrderId();
    int getViewCustomeId();
    String getViewOrderDay();
    String getViewOrderTime();
    void reloadOrderDetails();
    void updateOrderId(String orderId);
    void updateOrderTime(String orderTime);
}
