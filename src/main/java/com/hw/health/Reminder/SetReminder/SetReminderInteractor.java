/*
 * Defines persistence for medicine reminders: insert, list all, fetch one, update and delete by
 * row id, with member id and name supplied on writes.
 */
package com.hw.health.Reminder.SetReminder;

import com.hw.health.Reminder.ReminderSummary.ReminderDetail;

import java.util.List;

public interface SetReminderInteractor {

    public void pushReminderDetailToDB(String memberId, String memberName);

    public List<ReminderDetail> getAllRemindersFromDB();

    public ReminderDetail getReminderDetailById(int id);

    public int updateReminderDetailById(int id, String memberId, String memberName);

    public int deleteReminderById(int id);
}
