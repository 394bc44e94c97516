package com.hw.health.OrderBook.TrackOrders;

/**
 * One step of an order's progress: a status heading and its message. Getters return "" rather
 * than null, because empty values are left unset.
 */
public class OrderDetailsTestItem {
    private String status;
    private String statusInfo;

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusInfo() {
        return statusInfo == null ? "" : statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }
}
