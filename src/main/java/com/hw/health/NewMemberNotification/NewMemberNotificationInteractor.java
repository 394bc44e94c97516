/*
 * Declares the data operations the presenter delegates: local reads, inserts and deletes, plus the
 * server status update.
 */
package com.hw.health.NewMemberNotification;

import java.util.ArrayList;

/**
 * Model Interface
 */
public interface NewMemberNotificationInteractor {
    ArrayList getData();
    void updateRelationStatus(String methodName);
    void addMemberLocally();
    void updateNotificationStatus();
}
