/*
 * Holds one report record as strings plus an int sync flag, and provides two comparators that
 * order records by test date. Every getter except getReportType turns a null field into an empty
 * string, so neither callers nor the comparators see null from those getters.
 */
package com.hw.health.Reports;

import java.util.Comparator;

public class ReportsDataObject {

    /**
     * Compares upper-cased date strings character by character, so records sort chronologically
     * only if the stored format sorts that way, for example year first; a missing date reads as ""
     * and sorts before all others.
     */
    public static Comparator<ReportsDataObject> recordDateComparatorAsc = new Comparator<ReportsDataObject>()
    {
        @Override
        public int compare(ReportsDataObject s1, ReportsDataObject s2) {
            String testDate1 = s1.getTestDate().toUpperCase();
            String testDate2 = s2.getTestDate().toUpperCase();
            return testDate1.compareTo(testDate2);
        }
    };

    /**
     * Same comparison with the operands swapped, giving the reverse order, so missing dates sort
     * last.
     */
    public static Comparator<ReportsDataObject> recordDateComparatorDesc = new Comparator<ReportsDataObject>()
    {
        public int compare(ReportsDataObject s1, ReportsDataObject s2) {
            String testDate1 = s1.getTestDate().toUpperCase();
            String testDate2 = s2.getTestDate().toUpperCase();
            return testDate2.compareTo(testDate1);
        }
    };

    private String testName;
    private String labName;
    private String testDate;
    private String memberId;
    private String recordId;
    private String reportType;
    /**
     * Starts at 0 until set; the setter stores any int as given.
     */
    private int isReportSynched = 0;

    public String  getTestName() {
        return testName == null ? "":testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getLabName() {
        return labName == null ? "" : labName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    public String getTestDate() {
        return testDate == null ? "" : testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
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

    public void setIsReportSynched(int isReportSynched) { this.isReportSynched = isReportSynched;}

    public int getIsReportSynched() {return isReportSynched;}

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Unlike the other getters, this returns null when no type was set.
     */
    public String getReportType() { return reportType; }

    public void setReportType(String reportType) { this.reportType = reportType; }
}
