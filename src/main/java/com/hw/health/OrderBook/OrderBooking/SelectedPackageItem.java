/*
 * Holds the name, id, member id, price and type of one selected test package as plain strings;
 * setters store values as given, and getters never return null.
 */
package com.hw.health.OrderBook.OrderBooking;

/**
 * POJO class which defines all the details of selected package.
 */
public class SelectedPackageItem
{
    private String testName;
    private String testId;
    private String selectedMemberId;
    /**
     * The price is kept as a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String testPrice;
    private String testType;

    public String getTestType() {
        // A null field reads back as an empty string, so callers can compare or concatenate
        // without null checks; every getter in this class follows the same rule.
        return testType == null ? "" : testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getTestName() {
        return testName == null ? "" : testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestId() {
        return testId == null ? "" : testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getSelectedMemberId() {
        return selectedMemberId == null ? "" : selectedMemberId;
    }

    public void setSelectedMemberId(String selectedMemberId) {
        this.selectedMemberId = selectedMemberId;
    }

    public String getTestPrice() {
        return testPrice == null ? "" : testPrice;
    }

    public void setTestPrice(String testPrice) {
        this.testPrice = testPrice;
    }
}
