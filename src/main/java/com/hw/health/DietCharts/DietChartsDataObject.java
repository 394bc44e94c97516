/*
 * Holds one diet chart record: dietitian name, chart date, member and record ids, and a synch
 * flag. Each String getter returns an empty string in place of null. This lets the two static
 * comparators sort records by chart date without null checks on the field.
 */
package com.hw.health.DietCharts;

import java.util.Comparator;

public class DietChartsDataObject {
    private String dietitianName;
    private String chartDate;
    private String memberId;
    private String recordId;
    /**
     * Starts at 0 until set; the setter stores any int it is given.
     */
    private int isReportSynched = 0;

    public String getDietitianName() {
        return dietitianName == null ? "" : dietitianName;
    }

    public void setDietitianName(String dietitianName) {
        this.dietitianName = dietitianName;
    }

    public String getChartDate() {
        return chartDate == null ? "" : chartDate;
    }

    public void setChartDate(String chartDate) {
        this.chartDate = chartDate;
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

    public int getIsReportSynched() {
        return isReportSynched;
    }

    /**
     * Compares upper-cased chartDate strings character by character, so the order is text order.
     * An unset date becomes "" and sorts first, and "ab" and "AB" compare equal.
     */
    public static Comparator<DietChartsDataObject> recordDateComparatorAsc = new Comparator<DietChartsDataObject>() {
        @Override
        public int compare(DietChartsDataObject s1, DietChartsDataObject s2) {
            String chartDate1 = s1.getChartDate().toUpperCase();
            String chartDate2 = s2.getChartDate().toUpperCase();

            //ascending order
            return chartDate1.compareTo(chartDate2);
        }

    };
    /**
     * Same comparison with the arguments swapped, so records with an unset date sort last.
     */
    public static Comparator<DietChartsDataObject> recordDateComparatorDesc = new Comparator<DietChartsDataObject>() {
        @Override
        public int compare(DietChartsDataObject s1, DietChartsDataObject s2) {
            String chartDate1 = s1.getChartDate().toUpperCase();
            String chartDate2 = s2.getChartDate().toUpperCase();

            //descending order
            return chartDate2.compareTo(chartDate1);
        }

    };
}
