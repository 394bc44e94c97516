// Stand-in for the app's web server: medical records (reports, prescriptions, invoices, diet charts),
// their files, their sync from the phone and the access customers give each other.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordApi
{
    private final Store store;

    public RecordApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetRecords", this::getRecords);
        methods.put("GetMyReport", this::getMyReport);
        methods.put("SaveRecord_New", this::saveRecordNew);
        methods.put("SaveRecord", this::saveRecord);
        methods.put("SyncRecord", this::syncRecord);
        methods.put("DeleteRecords", this::deleteRecords);
        methods.put("SyncDeletedRecords", this::deleteRecords);
        methods.put("GetRecordsFromServer", this::getRecordsFromServer);
        methods.put("RecordAccess", this::recordAccess);
        methods.put("UpdateAccessRequestStatus", this::updateAccessRequestStatus);
    }

    /** The customer's records of one type (own and those given access to); "" when there are none. */
    private String getRecords(Params p)
    {
        int customerId = p.getInt("customerId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Record r : store.records.values())
            if (store.canSee(customerId, r) && r.type.equals(p.get("recordType")))
                rows.add(Json.obj("recordid", String.valueOf(r.id), "memberid", String.valueOf(r.memberId),
                        "recordlink", store.fileUrl(r.fileName), "PaymentType", r.paymentType,
                        "test_name", r.testName, "lab_name", r.labName, "report_date", r.date,
                        "doctor_name", r.doctor, "disease", r.disease, "prescriptiondate", r.date,
                        "dietitianname", r.dietitian, "chartdate", r.date, "invoicedate", r.date));
        return Json.arrayOrEmpty(rows);
    }

    private String getMyReport(Params p)
    {
        Store.Record r = store.records.get(p.getInt("recordId"));
        if (r == null)
            return "";
        return Json.array(List.of(Json.obj("recordlink", store.fileUrl(r.fileName),
                "test_name", r.testName, "lab_name", r.labName, "report_date", r.date,
                "doctor_name", r.doctor, "disease", r.disease, "prescription_date", r.date,
                "dietician", r.dietitian, "dietchart_date", r.date, "invoice_date", r.date)));
    }

    /** Edits the details of a server record the customer owns; "0" = not saved. */
    private String saveRecordNew(Params p)
    {
        int customerId = p.getInt("customerId");
        Store.Record r = store.records.get(p.getInt("recordId"));
        if (r == null || r.ownerId != customerId)
            return "0";
        return fill(r, p) ? "1" : "0";
    }

    /** A photographed record (Base64 JPEG) for a member; replies the record id. */
    private String saveRecord(Params p)
    {
        int memberId = p.getInt("memberId");
        int ownerId = 0;
        if (store.customer(memberId) != null)
            ownerId = memberId;
        else
            for (Store.FamilyLink link : store.family)
                if (link.memberId == memberId)
                    ownerId = link.customerId;
        if (ownerId == 0 || p.get("recordType").isEmpty())
            return "0";
        Store.Record r = newRecord(ownerId);
        r.memberId = memberId;
        r.type = p.get("recordType");
        r.date = p.get("recordDate");
        storeFile(r, p.raw("recordImage"));
        return String.valueOf(r.id);
    }

    /**
     * Uploads a record made on the phone: databaseId is the server id ("0", "" or unknown = new), the
     * details as SaveRecord_New names them, recordString the Base64 PDF (empty keeps the stored file).
     * Replies [{databaseid, recordlink}], or "" when not saved.
     */
    private String syncRecord(Params p)
    {
        int customerId = p.getInt("customerId");
        if (store.customer(customerId) == null || p.get("recordType").isEmpty())
            return "";
        Store.Record r = store.records.get(p.getInt("databaseId"));
        if (r != null && r.ownerId != customerId)
            return "";
        if (r == null)
        {
            if (!store.inFamily(customerId, p.getInt("memberId")))
                return "";
            r = newRecord(customerId);
        }
        fill(r, p);
        return Json.array(List.of(Json.obj("databaseid", String.valueOf(r.id), "recordlink", store.fileUrl(r.fileName))));
    }

    /** Deletes the customer's records by server id (and drops access given to them): "1". */
    private String deleteRecords(Params p)
    {
        int customerId = p.getInt("customerId");
        for (String id : p.get("recordIds").split(","))
        {
            Store.Record r = store.records.get(Params.toInt(id));
            if (r == null)
                continue;
            if (r.ownerId == customerId)
            {
                store.records.remove(r.id);
                store.files.remove(r.fileName);
            }
            else
                r.grantedTo.remove(customerId);
        }
        return "1";
    }

    /** The next record the phone does not hold yet (by server id per type), with its PDF; "" when none. */
    private String getRecordsFromServer(Params p)
    {
        int customerId = p.getInt("customerId");
        Set<String> held = new HashSet<>();
        addIds(held, "R", p.get("reportIds"));
        addIds(held, "P", p.get("prescriptionIds"));
        addIds(held, "D", p.get("dietChartIds"));
        addIds(held, "I", p.get("invoiceIds"));
        for (Store.Record r : store.records.values())
        {
            if (!store.canSee(customerId, r) || held.contains(r.type + r.id))
                continue;
            byte[] file = store.files.get(r.fileName);
            String pdf = file != null && r.fileName.endsWith(".pdf") ? Base64.getEncoder().encodeToString(file) : "";
            return Json.array(List.of(Json.obj("databaseid", String.valueOf(r.id), "recordlink", store.fileUrl(r.fileName),
                    "memberid", String.valueOf(r.memberId), "recorddate", r.date, "lab_name", r.labName,
                    "test_name", r.testName, "record", pdf, "doctor", r.doctor, "dietitian", r.dietitian,
                    "disease", r.disease, "record_type", r.type, "PaymentType", r.paymentType)));
        }
        return "";
    }

    /**
     * Asks each chosen member to accept access to each chosen record (an "A" notification each);
     * "1" sent, "0" when no record or member qualifies.
     */
    private String recordAccess(Params p)
    {
        int customerId = p.getInt("customerId");
        Store.Person customer = store.customer(customerId);
        if (customer == null)
            return "0";
        int sent = 0;
        for (String recordId : p.get("recordIds").split(","))
        {
            Store.Record r = store.records.get(Params.toInt(recordId));
            if (r == null || r.ownerId != customerId)
                continue;
            for (String memberId : p.get("memberIds").split(","))
            {
                Store.Person member = store.person(Params.toInt(memberId));
                if (member == null || member.id == customerId || !store.inFamily(customerId, member.id) || r.grantedTo.contains(member.id))
                    continue;
                Store.Notification n = new Store.Notification();
                n.id = store.newNotificationId();
                n.customerId = member.id;
                n.fromId = customerId;
                n.type = "A";
                n.recordId = r.id;
                n.text = customer.name + " has shared a " + typeName(r.type) + " with you.";
                store.notifications.put(n.id, n);
                sent++;
            }
        }
        return sent > 0 ? "1" : "0";
    }

    /** status 1 accepts the access request (the record joins the customer's records), 2 rejects it. */
    private String updateAccessRequestStatus(Params p)
    {
        Store.Notification n = store.notifications.get(p.getInt("nId"));
        if (n == null || !n.type.equals("A") || (p.getInt("status") != 1 && p.getInt("status") != 2))
            return "0";
        Store.Record r = store.records.get(n.recordId);
        if (p.getInt("status") == 1 && r != null)
            r.grantedTo.add(n.customerId);
        store.notifications.remove(n.id);
        return "1";
    }

    private Store.Record newRecord(int ownerId)
    {
        Store.Record r = new Store.Record();
        r.id = store.newRecordId();
        r.ownerId = ownerId;
        store.records.put(r.id, r);
        return r;
    }

    /** Copies the details sent (as SaveRecord_New names them) and a non-empty recordString file. */
    private boolean fill(Store.Record r, Params p)
    {
        // A member id of "0" is sent when the record list was not filtered to a member: keep the record's.
        if (p.getInt("memberId") != 0)
        {
            if (!store.inFamily(r.ownerId, p.getInt("memberId")))
                return false;
            r.memberId = p.getInt("memberId");
        }
        if (!p.get("recordType").isEmpty())
            r.type = p.get("recordType");
        r.date = p.get("recordDate");
        r.labName = p.get("recordLabName");
        r.testName = p.get("recordTestName");
        r.doctor = p.get("doctorName");
        r.dietitian = p.get("dietitianName");
        r.disease = p.get("disease");
        if (!p.get("reportType").isEmpty())
            r.paymentType = p.get("reportType");
        if (!p.get("recordString").isEmpty())
            storeFile(r, p.raw("recordString"));
        return true;
    }

    private void storeFile(Store.Record r, String base64)
    {
        byte[] content = Store.decodeBase64(base64);
        if (content.length == 0)
            return;
        store.files.remove(r.fileName);
        boolean pdf = content.length > 4 && Arrays.equals(Arrays.copyOf(content, 4), "%PDF".getBytes());
        r.fileName = "record_" + r.id + (pdf ? ".pdf" : ".jpg");
        store.files.put(r.fileName, content);
    }

    private static void addIds(Set<String> held, String type, String ids)
    {
        for (String id : ids.split(","))
            if (!id.trim().isEmpty())
                held.add(type + Params.toInt(id));
    }

    static String typeName(String type)
    {
        switch (type)
        {
            case "R": return "report";
            case "P": return "prescription";
            case "I": return "invoice";
            case "D": return "diet chart";
            default: return "record";
        }
    }
}
