/*
 * Record work the presenter delegates: named server requests and local database updates.
 */
package com.hw.health.Records;

public interface RecordsInteractor {

    void sendReportAccessRequest(String method);
    void updateLoggedInUserPhoto();
    void addPhotoLocally();
    void deleteSelectedRecords();
    void deleteRecordsFromServer(String method);
}
