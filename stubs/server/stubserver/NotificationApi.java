// Stand-in for the app's web server: the customer's notifications (member requests, record access
// requests, service messages) and the answers to member requests.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationApi
{
    private final Store store;

    public NotificationApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetNotifications", this::getNotifications);
        methods.put("SaveNotificationResult", this::saveNotificationResult);
    }

    /** The customer's complete current list (the phone replaces its table with it); "" when empty. */
    private String getNotifications(Params p)
    {
        int customerId = p.getInt("customerId");
        store.notifications.values().removeIf(n -> n.type.equals("A") && !store.records.containsKey(n.recordId));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Notification n : store.notifications.values())
        {
            if (n.customerId != customerId)
                continue;
            Store.Person from = n.fromId == 0 ? new Store.Person() : store.person(n.fromId);
            Store.Record record = store.records.get(n.recordId);
            rows.add(Json.obj("id", String.valueOf(n.id), "text", n.text, "image", n.image, "message", n.message,
                    "photo", from.photo, "name", from.name, "relation", n.relation,
                    "memberid", n.fromId == 0 ? "" : String.valueOf(n.fromId), "n_type", n.type,
                    "recordlink", record == null ? "" : store.fileUrl(record.fileName),
                    "recordtype", record == null ? "" : record.type,
                    "number", from.mobile, "email", from.email, "gender", from.gender, "dob", from.dob));
        }
        return Json.arrayOrEmpty(rows);
    }

    /**
     * Answers a member request: status "1" adds the requester to the customer's family, "0" declines.
     * "2" when the requester has meanwhile taken the customer out of their family; "0" for an unknown id.
     */
    private String saveNotificationResult(Params p)
    {
        Store.Notification n = store.notifications.get(p.getInt("nId"));
        if (n == null || !n.type.equals("M"))
            return "0";
        store.notifications.remove(n.id);
        if (store.link(n.fromId, n.customerId) == null)
            return "2";
        if (p.get("status").equals("1"))
        {
            Store.FamilyLink link = store.link(n.customerId, n.fromId);
            if (link == null)
            {
                link = new Store.FamilyLink();
                link.customerId = n.customerId;
                link.memberId = n.fromId;
                link.relation = n.relation;
                store.family.add(link);
            }
            link.verified = true;
        }
        return "1";
    }
}
