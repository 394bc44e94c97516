/*
 * Declares the two order-changing requests, each taking a request name.
 */
package com.hw.health.OrderBook.OrderEdit;

public interface OrderEditInteractor {
    void cancelOrder(String webStrings);
    void rescheduleOrder(String webStrings);
}
