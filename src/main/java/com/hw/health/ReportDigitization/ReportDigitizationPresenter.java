/*
 * Declares the two requests the activity triggers: fetch a member's tests, then one test's report.
 */
package com.hw.health.ReportDigitization;

public interface ReportDigitizationPresenter {
    void getAllTests();
    void getDigitizedReport();
}
