/*
 * Holds one extra test's id, name, price, type, current count and maximum count for the
 * extra-tests list. Each string getter returns an empty string instead of null.
 */
package com.hw.health.OrderBook.OrderBooking;

public class ExtraTestItem {

    private String testId;
    private String testName;
    /**
     * Kept as text and passed unchanged into the row tag and the price-total update.
     */
    private String testPrice;
    /**
     * Changed by the adapter's add and remove buttons and never lowered below zero by them.
     */
    private int testCount;
    /**
     * Upper bound on testCount; the add button is disabled once the count reaches it.
     */
    private int maxCount;
    private String testType;

    public String getTestType() {
        return testType==null?"":testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public String getTestId() {
        return testId==null?"":testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName==null?"":testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestPrice() {
        return testPrice==null?"":testPrice;
    }

    public void setTestPrice(String testPrice) {
        this.testPrice = testPrice;
    }
}
