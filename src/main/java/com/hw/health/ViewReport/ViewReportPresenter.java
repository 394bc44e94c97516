/*
 * Actions the report screen triggers; the presenter supplies server method names and progress
 * handling.
 */
package com.hw.health.ViewReport;

public interface ViewReportPresenter {
    void getRecord();

    void downloadReport(String urlName, String fileName);

    void saveRecordDetails();

    void saveRecordDetailsToServer();

}
