package com.hw.health.OrderBook.OrderBooking;

/**
 * Operations the order-booking screen calls on its presenter.
 */
public interface OrderBookingPresenter {
    void getExtraTests();

    void saveExtraPackages();

    Boolean validateMemberDetails();
    void saveMemberDetails();
    void updateLoggedInUserPhoto();
}
