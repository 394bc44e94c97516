/*
 * Contract for fetching customer addresses and for saving and reloading the pickup address.
 */
package com.hw.health.OrderBook.PickupDetails;

import HelperClasses.AddressListItem;

public interface PickupDetailsInteractor {

    void getCustomerAddresses(String methodName);

    void savePickupDetails();

    AddressListItem getCheckoutAddress();
}
