/*
 * Contract exposing the notification's id and type and closing the activity.
 */
package com.hw.health;

public interface NotificationPanelView {

    String getNotificationId();
    String getNotificationType();
    void finishActivity();
}
