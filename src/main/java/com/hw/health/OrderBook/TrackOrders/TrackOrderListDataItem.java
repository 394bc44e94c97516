/*
 * Plain holder for one tracked order's text fields. Each setter stores its value as given, and
 * each getter swaps null for "", so list code can show or compare a field without a null check.
 */
package com.hw.health.OrderBook.TrackOrders;

/**
 * One order row of the track orders list. TrackOrdersActivity leaves a field unset when the
 * server sends it empty, so the getters return "" rather than null.
 */
public class TrackOrderListDataItem {
    private String orderNumber;
    private String orderId;
    private String testName;
    /**
     * aca_id keeps the name as it stands, with the underscore, in both its getter and its setter.
     */
    private String aca_id;
    private String testInfo;
    private String paymentStatus;
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing first, and an unset amount
     * reads as "".
     */
    private String pendingAmount;
    private String orderInfo;

    /**
     * A setter given "" stores "", and the getter returns it unchanged, so an empty field and an
     * unset field read the same.
     */
    public String getOrderNumber() {
        return orderNumber == null ? "" : orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTestName() {
        return testName == null ? "" : testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getAca_id() {
        return aca_id == null ? "" : aca_id;
    }

    public void setAca_id(String aca_id) {
        this.aca_id = aca_id;
    }

    public String getTestInfo() {
        return testInfo == null ? "" : testInfo;
    }

    public void setTestInfo(String testInfo) {
        this.testInfo = testInfo;
    }

    public String getPaymentStatus() {
        return paymentStatus == null ? "" : paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPendingAmount() {
        return pendingAmount == null ? "" : pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public String getOrderInfo() {
        return orderInfo == null ? "" : orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
