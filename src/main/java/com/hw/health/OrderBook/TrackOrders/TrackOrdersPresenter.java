/*
 * Lists the two requests the view makes to its presenter.
 */
package com.hw.health.OrderBook.TrackOrders;

public interface TrackOrdersPresenter {
    void getPastOrders();
    void getOrderInfo(String orderId);
}
