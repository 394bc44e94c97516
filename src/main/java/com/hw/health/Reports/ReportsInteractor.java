package com.hw.health.Reports;

/**
 * Loading and saving reports; server calls take a phone number.
 */
public interface ReportsInteractor {
    void GetRecords(String phoneNumber);
    void saveRecordDetails();
    void saveRecordDetailsToServer(String phoneNumber);
}
