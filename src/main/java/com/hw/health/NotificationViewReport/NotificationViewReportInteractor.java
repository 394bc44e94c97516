/*
 * Contract for sending an access request's status under a given function name.
 */
package com.hw.health.NotificationViewReport;

public interface NotificationViewReportInteractor {
    void updateAccessRequestStatus(String methodName);
}
