/*
 * Declares the booking screen's data work: photo updates, the extra-test fetch, and package and
 * member saves.
 */
package com.hw.health.OrderBook.OrderBooking;

public interface OrderBookingInteractor {
    void updateLoggedInUserPhoto();
    void addPhotoLocally();
    void getExtraTests(String method);
    void saveExtraPackages();
    void saveMemberDetails();
}
