/*
 * One member's chosen package as written to and read back from Order_Package_Purchased.
 */
package com.hw.health.OrderBook.HealthTests;

public class PackageInfo {
    public String memberId;
    public String packageId;
    public String packageName;
    public String packagePrice;
    public String packageType;
}
