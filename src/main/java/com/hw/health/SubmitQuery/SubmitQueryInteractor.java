/*
 * Contract for sending a query to the server under a given method name.
 */
package com.hw.health.SubmitQuery;

public interface SubmitQueryInteractor {
    void SubmitQuery(String methodName);
}
