/*
 * Actions the checkout summary screen asks of its presenter: bag edits, saving order time and
 * pickup address, and server lookups.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import HelperClasses.AddressListItem;

public interface CheckOutSummaryPresenter
{
    void deleteTest(String memberIdAndPackageName);

    void updateOrderTime();

    void updatePickupAddress(AddressListItem addressListItem);

    void getCustomerAddresses();

    void getCouponService(String methodName);

}
