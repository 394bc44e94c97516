/*
 * Declares the view-facing actions: cancel or reschedule the shown order.
 */
package com.hw.health.OrderBook.OrderEdit;

public interface OrderEditPresenter {
    void cancelOrder();

    void rescheduleOrder();
}
