/*
 * Operations the pickup screen calls: validation, address fetch, save and reload.
 */
package com.hw.health.OrderBook.PickupDetails;

import HelperClasses.AddressListItem;

public interface PickupDetailsPresenter {
    void validateInput();

    void getCustomerAddresses();

    void savePickupDetails();

    AddressListItem getCheckoutAddress();
}
