/*
 * Lists the two service requests that the presenter asks for by method name.
 */
package com.hw.health.OrderBook.TrackOrders;

public interface TrackOrdersInteractor {
    void getPastOrders(String methodName);
    void getOrderInfo(String methodName,String orderId);
}
