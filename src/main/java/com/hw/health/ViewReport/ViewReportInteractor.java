/*
 * Operations the report presenter delegates: fetching a record, downloading its file and saving
 * edited details locally or remotely.
 */
package com.hw.health.ViewReport;

public interface ViewReportInteractor {
    void getRecord(String methodName);

    void downloadReport(String urlName, String fileName);

    void saveRecordDetails();

    void saveRecordDetailsToServer(String methodName);
}
