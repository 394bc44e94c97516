/*
 * Actions the view calls to load prescriptions and save edits locally or remotely.
 */
package com.hw.health.Prescriptions;

public interface PrescriptionsPresenter
{
    void getRecords();
    void saveRecordDetails();
    void saveRecordDetailsToServer();
}
