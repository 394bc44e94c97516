package com.hw.health.Reminder.ChangeReminderTime;

/**
 * Implemented by ChangeReminderTimeFragment; ReminderActivity reads the picked times through it.
 */
public interface ChangeReminderTimeView {

    /**
     * Indexes 0-2 hold the morning, afternoon and evening times as "HH:mm", 3-5 the same times in
     * 12-hour form.
     */
    public String[] getReminderTimeFromCustomTimePicker();
}
