package com.hw.health.Reminder.ReminderSummary;

import java.util.List;

/**
 * This interface provides Service to fetch data from database
 * ReminderSummaryPresenterImpl is a concrete implementation of
 * this interface.
 */
public interface ReminderSummaryPresenter {
    /**
     * This is synchronous and returns the interactor's list directly.
     */
    List<ReminderDetail>  loadAllRemindersFromDB();
}
