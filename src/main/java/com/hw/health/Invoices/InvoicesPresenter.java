/*
 * Invoice screen actions: load records, save details remotely or locally.
 */
package com.hw.health.Invoices;

public interface InvoicesPresenter {

    void getRecords();

    void saveRecordDetailsToServer();

    void saveRecordDetails();
}
