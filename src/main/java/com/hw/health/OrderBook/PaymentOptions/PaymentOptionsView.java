package com.hw.health.OrderBook.PaymentOptions;

import Utility.Logger;

/**
 * Implemented by PaymentOptionsFragment. Callers of viewLogEvent pass the class name third and the
 * method name fourth.
 */
public interface PaymentOptionsView {
    void showProgress();//to view the loading progress when we wait for a response from webservice call.
    void hideProgress();//to hide the loading progress when we wait for a response from webservice call.
    void showMessage(String msg);//to show a simple short message on screen
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    void viewShowErrorAlert();
}
