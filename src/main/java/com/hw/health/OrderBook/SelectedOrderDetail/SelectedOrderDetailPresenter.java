/*
 * Presenter contract through which the view starts loading order details.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

public interface SelectedOrderDetailPresenter {

    void getOrderDetails();

}
