package com.hw.health.Prescriptions;

/**
 * Data operations behind the prescriptions presenter.
 */
public interface PrescriptionsInteractor {

    public void GetRecords(String methodName);
    public void saveRecordDetails();
    /**
     * Sends the selected record to the server using this web method name.
     */
    public void saveRecordDetailsToServer(String methodName);

}
