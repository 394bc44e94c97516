package com.hw.health.Reminder.ReminderSummary;

/**
 * One row of the Reminder table. The interactors set only the columns that are not NULL (and
 * id, quantity and duration only when not 0), so unset String fields stay null and callers test
 * for null.
 */
public class ReminderDetail {
    private int id;
    private String medicineName;
    private String reminderImage;
    private String morningTime;
    private String afternoonTime;
    private String eveningTime;
    private String startDate;
    private String endDate;
    private String memberId;
    private String memberName;
    private int quantity;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    /**
     * Base64 photo of the medicine, or null when none was taken.
     */
    public String getReminderImage() {
        return reminderImage;
    }

    public void setReminderImage(String reminderImage) {
        this.reminderImage = reminderImage;
    }

    /**
     * The three times are "HH:mm"; null or "00:00" means that part of the day has no reminder.
     */
    public String getMorningTime() {
        return morningTime;
    }

    public void setMorningTime(String morningTime) {
        this.morningTime = morningTime;
    }

    public String getAfternoonTime() {
        return afternoonTime;
    }

    public void setAfternoonTime(String afternoonTime) {
        this.afternoonTime = afternoonTime;
    }

    public String getEveningTime() {
        return eveningTime;
    }

    public void setEveningTime(String eveningTime) {
        this.eveningTime = eveningTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
