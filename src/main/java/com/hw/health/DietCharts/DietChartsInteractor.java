package com.hw.health.DietCharts;

/**
 * Data access behind the diet chart screen. The caller supplies the URL for each server call.
 */
public interface DietChartsInteractor {
    void GetRecords(String urlToCall);

    void saveRecordDetails();

    void saveRecordDetailsToServer(String urlToCall);
}
