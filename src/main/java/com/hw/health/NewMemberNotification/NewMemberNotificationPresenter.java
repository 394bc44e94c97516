/*
 * Operations the fragment calls on its presenter: load the rows, send the status, and delete one
 * notification locally.
 */
package com.hw.health.NewMemberNotification;

import java.util.ArrayList;

/**
 * Presenter interface
 */
public interface NewMemberNotificationPresenter {
    ArrayList getData();
    void updateRelationStatus();
    void deleteNotificationById();
}
