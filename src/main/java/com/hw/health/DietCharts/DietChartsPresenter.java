/*
 * Actions the screen starts: load records, save to server, save locally.
 */
package com.hw.health.DietCharts;

public interface DietChartsPresenter {
    void getRecords();
    void saveRecordDetailsToServer();
    void saveRecordDetails();
}
