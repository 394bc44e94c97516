/*
 * Holds one health test row as strings for the list adapter: name, price, id, type and a
 * discounted price. Every getter returns an empty string in place of null, so callers such as the
 * adapter can call equals or toUpperCase, or concatenate, without null checks. Setters store
 * values unchanged, nulls included.
 */
package com.hw.health.OrderBook.HealthTests;

public class HealthTestItem {
    private String testName, testPrice, testId, testType, testDiscountedPrice;

    public String getTestDiscountedPrice() {
        return (testDiscountedPrice == null) ? "" : testDiscountedPrice;
    }
    public void setTestDiscountedPrice(String testDiscountedPrice) {
        this.testDiscountedPrice =testDiscountedPrice;
    }
    public String getTestId() {
        return  (testId == null) ? "" : testId;
    }
    public void setTestId(String testId) {
        this.testId =testId;
    }

    public String getTestName() {
        return (testName == null) ? "" : testName;
    }
    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestPrice() {
        return (testPrice == null) ? "" : testPrice;
    }
    public void setTestPrice(String testPrice) {
        this.testPrice = testPrice;
    }

    public String getTestType() {
        return (testType==null) ? "" : testType;
    }
    public void setTestType(String testType) {
        this.testType = testType;
    }
}
