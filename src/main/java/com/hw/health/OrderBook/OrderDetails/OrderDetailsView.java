package com.hw.health.OrderBook.OrderDetails;

import Utility.Logger;

/**
 * Contract the order details screen offers its fragments: order id, switching to edit, order date
 * and time, and reload.
 */
public interface OrderDetailsView
{
    //Methods to Get View Data
    String getViewOrderId();
    void showEditOrderView();
    String getOrderDate();
    String getOrderTime();
    void reloadOrderDetails();

    //Show Progress / Error / Success Method
    void showProgress();
    void hideProgress();
    void showMessage(String Message);
    void viewLogEvent(String message, Logger.LogType logType, String ClassName, String FunctionName);
    void viewShowErrorAlert();
}
