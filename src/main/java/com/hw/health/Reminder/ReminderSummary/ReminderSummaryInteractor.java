/*
 * Contract for loading the reminder list from local storage.
 */
package com.hw.health.Reminder.ReminderSummary;

import java.util.List;

public interface ReminderSummaryInteractor {
    List<ReminderDetail>  getAllRemindersFromDB();

}
