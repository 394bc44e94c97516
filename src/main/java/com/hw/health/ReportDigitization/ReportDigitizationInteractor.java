/*
 * Declares the two server requests, each taking the name of the web service to call.
 */
package com.hw.health.ReportDigitization;

public interface ReportDigitizationInteractor {
    void getAllTests(String methodName);
    void getDigitizedReport(String methodName);
}
