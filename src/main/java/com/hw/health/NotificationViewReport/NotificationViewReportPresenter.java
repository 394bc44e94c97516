/*
 * Entry point the view calls to send the user's accept or reject choice.
 */
package com.hw.health.NotificationViewReport;

public interface NotificationViewReportPresenter {
    void updateAccessRequestStatus();
}
