/*
 * Declares one request that the payment interactor sends under a request name.
 */
package com.hw.health.OrderBook.PaymentOptions;

public interface PaymentOptionsInteractor {

    void testFunction(final String webStrings);
}
