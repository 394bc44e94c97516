/*
 * Interactor contract that starts a server request for one order's details.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

public interface SelectedOrderDetailInteractor {

    /**
     * serviceName names the server call to run.
     */
    void getOrderDetails(String serviceName);

}
