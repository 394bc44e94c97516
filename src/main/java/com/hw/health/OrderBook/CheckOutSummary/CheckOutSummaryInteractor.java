/*
 * Data operations behind the checkout summary: local edits to the bag and pickup details, plus
 * server requests for saved addresses and coupons.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import HelperClasses.AddressListItem;

public interface CheckOutSummaryInteractor {

    void deleteTest(String memberIdAndPackageName);

    void updateOrderTime();

    void updatePickupAddress(AddressListItem addressListItem);

    void getCustomerAddresses(String methodName);

    void couponService(String methodName,String customerId);
}
