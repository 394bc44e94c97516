package com.hw.health.Reports;

/**
 * Loading and saving reports; server calls take a web method name.
 */
public interface ReportsInteractor {
    void GetRecords(String methodName);
    void saveRecordDetails();
    void saveRecordDetailsToServer(String methodName);
}
