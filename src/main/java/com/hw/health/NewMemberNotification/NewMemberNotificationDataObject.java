/*
 * Holds one row of the local notifications table for display. The getters for type, message, time
 * and image return an empty string when the field is null, and getNotificationText returns "-"
 * instead. The id and member photo getters return the stored value, which may be null.
 */
package com.hw.health.NewMemberNotification;

/**
 * Class to hold data of New Members
 */
public class NewMemberNotificationDataObject {
    /**
     * The fields are package-private, so code in this package can read them directly and skip the
     * null defaults the getters apply.
     */
    String notificationText;
    String notificationId;
    String notificationImage;
    String memberPhoto;
    String notificationType;
    String notificationMessage;
    String notificationTime;

    public String getNotificationType() {
        return notificationType == null ? "" : notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationMessage() {
        return notificationMessage == null ? "" : notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationTime() {
        return notificationTime == null ? "" : notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationImage() {
        return notificationImage == null ? "" : notificationImage;
    }

    public void setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
    }

    public String getNotificationText() { return notificationText == null ? "-" : notificationText; }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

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
}
