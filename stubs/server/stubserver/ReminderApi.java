// Stand-in for the app's web server: medicine reminders kept per customer and synced with the phone.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReminderApi
{
    private final Store store;

    public ReminderApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetReminders", this::getReminders);
        methods.put("SyncReminders", this::syncReminders);
        methods.put("SyncDeletedReminders", this::syncDeletedReminders);
    }

    /** All the customer's reminders (the phone replaces its table with them); "" when none. */
    private String getReminders(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Reminder r : store.reminders.values())
            if (r.customerId == p.getInt("customerId"))
                rows.add(Json.obj("reminderImage", r.image, "medicineName", r.medicineName,
                        "morningTime", r.morningTime, "afternoonTime", r.afternoonTime, "eveningTime", r.eveningTime,
                        "startDate", r.startDate, "endDate", r.endDate, "memberName", r.memberName,
                        "quantity", String.valueOf(r.quantity), "memberId", String.valueOf(r.memberId),
                        "reminderId", String.valueOf(r.id), "Duration", String.valueOf(r.duration)));
        return Json.arrayOrEmpty(rows);
    }

    /**
     * Saves one reminder row: reminderId is the server id ("0" = new), then medicineName, reminderImage,
     * morningTime, afternoonTime, eveningTime, startDate, endDate, memberId, memberName, quantity,
     * duration. Replies the server reminder id; "0" = not saved.
     */
    private String syncReminders(Params p)
    {
        int customerId = p.getInt("customerId");
        if (store.customer(customerId) == null || !store.inFamily(customerId, p.getInt("memberId")) || p.get("medicineName").isEmpty())
            return "0";
        Store.Reminder r = store.reminders.get(p.getInt("reminderId"));
        if (r == null || r.customerId != customerId)
        {
            r = new Store.Reminder();
            r.id = store.newReminderId();
            r.customerId = customerId;
            store.reminders.put(r.id, r);
        }
        r.medicineName = p.get("medicineName");
        r.image = p.raw("reminderImage");
        r.morningTime = time(p.get("morningTime"));
        r.afternoonTime = time(p.get("afternoonTime"));
        r.eveningTime = time(p.get("eveningTime"));
        r.startDate = p.get("startDate");
        r.endDate = p.get("endDate");
        r.memberId = p.getInt("memberId");
        r.memberName = p.get("memberName").isEmpty() ? store.person(r.memberId).name : p.get("memberName");
        r.quantity = p.getInt("quantity");
        r.duration = p.get("duration").isEmpty() ? p.getInt("Duration") : p.getInt("duration");
        return String.valueOf(r.id);
    }

    /** Deletes the customer's reminder by server id; "1" also when there is none (never synced). */
    private String syncDeletedReminders(Params p)
    {
        Store.Reminder r = store.reminders.get(p.getInt("reminderId"));
        if (r != null && r.customerId == p.getInt("customerId"))
            store.reminders.remove(r.id);
        return "1";
    }

    /** The phone compares "HH:mm" exactly; "00:00" marks an unused slot. */
    private static String time(String value)
    {
        return value.isEmpty() ? "00:00" : value;
    }
}
