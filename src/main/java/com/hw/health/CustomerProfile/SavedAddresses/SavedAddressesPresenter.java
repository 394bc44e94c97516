/*
 * Actions the screen requests: load, save the current address, delete one.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

public interface SavedAddressesPresenter {

    void getCustomerAddresses();
    void insertUpdatePickupAddress();
    void deleteAddress(String addressId);
}
