package com.hw.health.Invoices;

/**
 * GetRecords and saveRecordDetailsToServer take a web method name. saveRecordDetails takes none.
 */
public interface InvoicesInteractor {

    void GetRecords(String methodName);

    void saveRecordDetailsToServer(String methodName);

    void saveRecordDetails();
}
