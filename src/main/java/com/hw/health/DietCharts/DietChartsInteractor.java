package com.hw.health.DietCharts;

/**
 * Data access behind the diet chart screen. The caller supplies the web method name for each server call.
 */
public interface DietChartsInteractor {
    void GetRecords(String methodName);

    void saveRecordDetails();

    void saveRecordDetailsToServer(String methodName);
}
