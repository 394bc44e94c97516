/*
 * Defines what a reminder screen calls to save, list, fetch, edit and delete reminders, with
 * member id and name passed along on writes.
 */
package com.hw.health.Reminder.SetReminder;

import com.hw.health.Reminder.ReminderSummary.ReminderDetail;

import java.util.List;

public interface SetReminderPresenter {
    public void pushReminderDetailToDB(String memberId, String memberName);

    public List<ReminderDetail> loadAllRemindersFromDB();

    public ReminderDetail loadReminderDetailById(int id);

    public int updateReminderDetailById(int id, String memberId, String memberName);

    public int deleteReminderById(int id);
}
