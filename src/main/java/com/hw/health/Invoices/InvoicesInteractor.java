package com.hw.health.Invoices;

/**
 * GetRecords and saveRecordDetailsToServer take a code string. saveRecordDetails takes none.
 */
public interface InvoicesInteractor {

    void GetRecords(String code);

    void saveRecordDetailsToServer(String code);

    void saveRecordDetails();
}
