package com.hw.health.Prescriptions;

/**
 * Data operations behind the prescriptions presenter.
 */
public interface PrescriptionsInteractor {

    public void GetRecords(String customerId);
    public void saveRecordDetails();
    /**
     * Sends the record with this id to the server.
     */
    public void saveRecordDetailsToServer(String selectedRecordId);

}
