/*
 * Declares no methods; PaymentOptionsFragment creates and stores an implementation.
 */
package com.hw.health.OrderBook.PaymentOptions;

public interface PaymentOptionsPresenter {
}
