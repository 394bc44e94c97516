/*
 * Actions the records screen asks of its presenter: sharing, photo, deletion.
 */
package com.hw.health.Records;

public interface RecordsPresenter {

    void sendReportAccessRequest();
    void updateLoggedInUserPhoto();
    void deleteSelectedRecords();
    void deleteRecordsFromServer();
}
