/*
 * Contract the checkout container offers its pages: moving between the summary, payment, booked
 * and tracking screens, showing progress and messages, logging, and holding a shared total price.
 */
package com.hw.health.OrderBook.CheckOut;

import Utility.Logger;

public interface CheckOutView
{
    void goToPaymentOptions(String couponCode,int couponEffectiveValue,String couponType,String couponPackageType,int walletAmountApplied);

    void goToOrderBookedPage();

    void goToTrackOrderActivity();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    void updateTotalPrice(int price);

    String getTotalPrice();
}
