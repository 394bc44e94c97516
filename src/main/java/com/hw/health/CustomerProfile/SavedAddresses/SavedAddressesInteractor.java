/*
 * Server calls to load, save and delete addresses, each tagged with a request name.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

public interface SavedAddressesInteractor {

    void getCustomerAddresses(String requestId);

    void insertUpdatePickupAddress(String requestId);

    void deleteAddress(String requestId,String addressId);
}
