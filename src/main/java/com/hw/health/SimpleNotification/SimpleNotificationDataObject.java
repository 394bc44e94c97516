package com.hw.health.SimpleNotification;

/**
 * Class to hold data of a simple notification
 */
public class SimpleNotificationDataObject {
    /**
     * Filled from one row of the notifications table by the interactor's getData.
     */
    String notificationText;
    String notificationId;
    String memberPhoto;
    String notificationType;

    /**
     * A null text is shown as "-" rather than an empty string.
     */
    public String getNotificationText() { return notificationText == null ? "-" : notificationText; }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    /**
     * The id and photo getters return null unchanged.
     */
    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public String getNotificationType() {
        return notificationType == null ? "" : notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
