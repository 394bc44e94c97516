/*
 * Callbacks the reminder screens use to log analytics events and open the time picker.
 */
package com.hw.health.Reminder;

import Utility.Logger;

public interface ReminderView {

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);
    public void showChangeReminderTimeDialog();
}
