/*
 * Holds one invoice row as plain strings plus a sync flag, and supplies two comparators that order
 * rows by invoice date. The getters turn a null field into an empty string, so the comparators and
 * other callers never see null. The fragment that builds these rows writes dates as yyyy-MM-dd, so
 * comparing the strings gives date order.
 */
package com.hw.health.Invoices;

import java.util.Comparator;

public class InvoicesDataObject {
    /**
     * Compares the upper-cased date strings character by character. For yyyy-MM-dd text this
     * matches calendar order: "2019-02-01" sorts before "2019-10-01" because '0' < '1' at index 5.
     * A row with no date compares as "" and sorts first.
     */
    public static Comparator<InvoicesDataObject> recordDateComparatorAsc = new Comparator<InvoicesDataObject>() {

        public int compare(InvoicesDataObject s1, InvoicesDataObject s2) {
            String invoiceDate1 = s1.getInvoiceDate().toUpperCase();
            String invoiceDate2 = s2.getInvoiceDate().toUpperCase();

            //ascending order
            return invoiceDate1.compareTo(invoiceDate2);
        }

    };
    /**
     * Same comparison with the operands swapped, so later dates come first and rows with an empty
     * date go last.
     */
    public static Comparator<InvoicesDataObject> recordDateComparatorDesc = new Comparator<InvoicesDataObject>() {

        public int compare(InvoicesDataObject s1, InvoicesDataObject s2) {
            String invoiceDate1 = s1.getInvoiceDate().toUpperCase();
            String invoiceDate2 = s2.getInvoiceDate().toUpperCase();

            //descending order
            return invoiceDate2.compareTo(invoiceDate1);

        }

    };
    private String memberId;
    private String invoiceDate;
    private String disease;

    private String recordId;
    /**
     * Stays 0 unless set. The fragment sets 1 for rows from the server, and for local rows it
     * chooses 0 or 1 by comparing the record id with the database id.
     */
    private int isReportSynched = 0;

    public String getDisease() {
        return disease == null ? "" : disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getInvoiceDate() {
        return invoiceDate == null ? "" : invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getMemberId() {
        return memberId == null ? "" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRecordId() {
        return recordId == null ? "" : recordId;
    }

    public void setRecordId(String photoId) {
        this.recordId = photoId;
    }

    public void setIsReportSynched(int isReportSynched) {
        this.isReportSynched = isReportSynched;
    }

    public int getIsReportSynched() { return this.isReportSynched; }

}
