/*
 * Contract for loading the notification rows from storage.
 */
package com.hw.health.SimpleNotification;

import java.util.ArrayList;

public interface SimpleNotificationInteractor {
    public ArrayList getData();
}
