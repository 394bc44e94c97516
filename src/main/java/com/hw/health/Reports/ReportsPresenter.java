/*
 * Actions the view can ask of the presenter: load records, or save details locally or to the
 * server.
 */
package com.hw.health.Reports;

public interface ReportsPresenter
{
    public void getRecords();
    void saveRecordDetails();
    void saveRecordDetailsToServer();
}
