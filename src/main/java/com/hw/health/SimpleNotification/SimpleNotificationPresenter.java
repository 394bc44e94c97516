/*
 * Contract the view uses to fetch notification rows for display.
 */
package com.hw.health.SimpleNotification;

import java.util.ArrayList;

public interface SimpleNotificationPresenter {
    public ArrayList getData();
}
