// Stand-in for the app's web server: family members, their verification OTPs, merging and removal,
// and the 4-page health profile.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyApi
{
    private final Store store;

    public FamilyApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetMyFamily", this::getMyFamily);
        methods.put("CheckForExistingMembers", this::checkForExistingMembers);
        methods.put("GetMemberInfo", this::getMemberInfo);
        methods.put("AddNewMember", this::addNewMember);
        methods.put("UpdateMemberInfo", this::updateMemberInfo);
        methods.put("UpdateMemberRelation", this::updateMemberRelation);
        methods.put("UpdatePhoto", this::updatePhoto);
        methods.put("MergeAccount", this::mergeAccount);
        methods.put("DeleteAccount", this::deleteAccount);
        methods.put("VerifyOtpForFamilyMember", this::verifyOtp);
        methods.put("ResendMemberOtp", this::resendOtp);
        methods.put("GetMemberProfile", this::getMemberProfile);
        for (int page = 1; page <= 4; page++)
        {
            String pageName = String.valueOf(page);
            methods.put("SaveProfilePage" + page, p -> saveProfilePage(p, pageName));
        }
    }

    /** The customer's own row (relation "You") first, then each family member. */
    private String getMyFamily(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null)
            return "";
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(familyRow(customer, "You", true));
        for (Store.FamilyLink link : store.familyOf(customer.id))
            rows.add(familyRow(store.person(link.memberId), link.relation, link.verified));
        return Json.array(rows);
    }

    private Map<String, Object> familyRow(Store.Person person, String relation, boolean verified)
    {
        return Json.obj("memberid", String.valueOf(person.id), "name", person.name, "relation", relation, "photo", person.photo,
                "ca_email", person.email, "ca_dob", person.dob, "ca_gender", person.gender, "ca_mob", person.mobile,
                "active", person.isCustomer() ? "1" : "0", "verified", verified ? "1" : "0");
    }

    /** People known by this number, other than the customer; "" when there are none. */
    private String checkForExistingMembers(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Person person : store.personsByMobile(p.get("mobile")))
            if (person.id != p.getInt("customerId"))
                rows.add(Json.obj("ca_id", String.valueOf(person.id), "name", person.name));
        return Json.arrayOrEmpty(rows);
    }

    private String getMemberInfo(Params p)
    {
        Store.Person person = store.person(p.getInt("memberId"));
        if (person == null)
            return "";
        int customerId = p.getInt("customerId");
        Store.FamilyLink link = store.link(customerId, person.id);
        String relation = person.id == customerId ? "You" : link != null ? link.relation : "";
        boolean verified = person.id == customerId || (link != null && link.verified);
        return Json.array(List.of(Json.obj("fullname", person.name, "dob", person.dob, "email", person.email,
                "mobile", person.mobile, "relation", relation, "gender", person.gender,
                "active", person.isCustomer() ? "1" : "0", "photo", person.photo, "verified", verified ? "1" : "0")));
    }

    /**
     * Adds a member to the customer's family and replies the member id. A number that belongs to a
     * customer links that customer (who also gets a request to add the customer back), or to a person of
     * that name already added by another family links that person; otherwise a new person is made. A 10-digit number gets a verification OTP. "0" = already in the family.
     */
    private String addNewMember(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null || p.get("fullName").isEmpty())
            return "-1";
        String mobile = p.get("mobileNo");
        if (mobile.equals(customer.mobile))
            return "0";
        for (Store.FamilyLink link : store.familyOf(customer.id))
        {
            Store.Person member = store.person(link.memberId);
            if (member.mobile.equals(mobile) && (mobile.length() == 10 || member.name.equalsIgnoreCase(p.get("fullName"))))
                return "0";
        }
        Store.Person member = null;
        if (mobile.length() == 10)
        {
            for (Store.Person known : store.personsByMobile(mobile))
                if (member == null && (known.isCustomer() || known.name.equalsIgnoreCase(p.get("fullName"))))
                    member = known;
        }
        if (member == null)
        {
            member = new Store.Person();
            member.id = store.newPersonId();
            member.name = p.get("fullName");
            member.mobile = mobile;
            member.email = p.get("email");
            member.dob = p.get("dob");
            member.gender = p.get("gender");
            member.photo = p.raw("photo");
            store.persons.put(member.id, member);
        }
        else if (member.isCustomer())
        {
            Store.Notification request = new Store.Notification();
            request.id = store.newNotificationId();
            request.customerId = member.id;
            request.fromId = customer.id;
            request.type = "M";
            request.text = customer.name + " has added you to the family. Add " + customer.name + " to yours?";
            request.relation = reverseRelation(p.get("relation"), customer.gender);
            store.notifications.put(request.id, request);
        }
        Store.FamilyLink link = new Store.FamilyLink();
        link.customerId = customer.id;
        link.memberId = member.id;
        link.relation = p.get("relation");
        if (mobile.length() == 10)
            link.otp = store.newOtp(mobile);
        store.family.add(link);
        return String.valueOf(member.id);
    }

    /** "1" saved; "0" when the number is another family member's. */
    private String updateMemberInfo(Params p)
    {
        int customerId = p.getInt("customerId");
        Store.Person member = store.person(p.getInt("memberId"));
        if (store.customer(customerId) == null || member == null || !store.inFamily(customerId, member.id))
            return "0";
        String mobile = p.get("mobileNo");
        for (Store.FamilyLink other : store.familyOf(customerId))
            if (other.memberId != member.id && mobile.length() == 10 && store.person(other.memberId).mobile.equals(mobile))
                return "0";
        if (!p.get("fullName").isEmpty())
            member.name = p.get("fullName");
        member.mobile = mobile.isEmpty() ? member.mobile : mobile;
        member.email = p.get("email");
        member.dob = p.get("dob");
        member.gender = p.get("gender");
        if (!p.raw("photo").isEmpty())
            member.photo = p.raw("photo");
        Store.FamilyLink link = store.link(customerId, member.id);
        if (link != null && !p.get("relation").isEmpty())
            link.relation = p.get("relation");
        return "1";
    }

    /** "1" updated, "2" when the family already has the one Father, Mother, Spouse or You. */
    private String updateMemberRelation(Params p)
    {
        int memberId = p.getInt("memberId");
        String relation = p.get("relation");
        Store.FamilyLink link = null;
        for (Store.FamilyLink each : store.family)
            if (each.memberId == memberId)
                link = each;
        if (link == null || relation.isEmpty())
            return "0";
        if (isSingleRelation(relation))
            for (Store.FamilyLink other : store.familyOf(link.customerId))
                if (other != link && other.relation.equalsIgnoreCase(relation))
                    return "2";
        link.relation = relation;
        return "1";
    }

    private String updatePhoto(Params p)
    {
        int customerId = p.getInt("customerId");
        int memberId = p.get("memberId").isEmpty() ? customerId : p.getInt("memberId");
        Store.Person member = store.person(memberId);
        if (member == null || !store.inFamily(customerId, memberId) || p.raw("photo").isEmpty())
            return "0";
        member.photo = p.raw("photo");
        return "1";
    }

    /**
     * Moves the records, reminders and order lines of fromId onto toId and takes fromId out of the
     * family. "1" = cannot be merged (the customer or another customer's own account), "0" = error.
     */
    private String mergeAccount(Params p)
    {
        int customerId = p.getInt("customerId");
        int fromId = p.getInt("fromId");
        int toId = p.getInt("toId");
        Store.Person from = store.person(fromId);
        if (store.customer(customerId) == null || from == null || store.person(toId) == null
                || !store.inFamily(customerId, fromId) || !store.inFamily(customerId, toId))
            return "0";
        if (fromId == toId || fromId == customerId || from.isCustomer())
            return "1";
        for (Store.Record record : store.records.values())
            if (record.ownerId == customerId && record.memberId == fromId)
                record.memberId = toId;
        for (Store.Reminder reminder : store.reminders.values())
            if (reminder.customerId == customerId && reminder.memberId == fromId)
            {
                reminder.memberId = toId;
                reminder.memberName = store.person(toId).name;
            }
        for (Store.Order order : store.orders.values())
            if (order.customerId == customerId)
                for (Store.OrderItem item : order.items)
                    if (item.memberId == fromId)
                        item.memberId = toId;
        store.family.remove(store.link(customerId, fromId));
        return String.valueOf(toId);
    }

    /** Takes a member out of the family with their records and reminders. "0" = cannot be deleted. */
    private String deleteAccount(Params p)
    {
        int customerId = p.getInt("customerId");
        int memberId = p.getInt("memberId");
        Store.FamilyLink link = store.link(customerId, memberId);
        if (link == null)
            return "0";
        store.family.remove(link);
        store.records.values().removeIf(r -> r.ownerId == customerId && r.memberId == memberId);
        store.reminders.values().removeIf(r -> r.customerId == customerId && r.memberId == memberId);
        return "1";
    }

    private String verifyOtp(Params p)
    {
        Store.FamilyLink link = store.link(p.getInt("customerId"), p.getInt("memberId"));
        if (link == null || link.otp.isEmpty() || !link.otp.equals(p.get("otp")))
            return "0";
        link.verified = true;
        return "1";
    }

    private String resendOtp(Params p)
    {
        Store.FamilyLink link = store.link(p.getInt("customerId"), p.getInt("memberId"));
        if (link == null || link.verified || store.person(link.memberId).mobile.length() != 10)
            return "0";
        link.otp = store.newOtp(store.person(link.memberId).mobile);
        return "1";
    }

    /** Saves one page of a member's health profile; "0" = not saved. */
    private String saveProfilePage(Params p, String page)
    {
        Store.Person member = store.person(p.getInt("memberId"));
        if (member == null || store.customer(p.getInt("customerId")) == null || !store.inFamily(p.getInt("customerId"), member.id))
            return "0";
        member.profilePages.put(page, new HashMap<>(p.values));
        return "1";
    }

    /** The saved page in the shape its screen reads; "" when the page was never saved. */
    private String getMemberProfile(Params p)
    {
        Store.Person member = store.person(p.getInt("memberId"));
        String page = p.get("profilePage");
        if (member == null || !member.profilePages.containsKey(page))
            return "";
        Map<String, String> s = member.profilePages.get(page);
        switch (page)
        {
            case "1":
                return Json.array(List.of(Json.obj("height", value(s, "heightft") + "_" + value(s, "heightin"),
                        "weight", value(s, "weight"), "waist", value(s, "waist"), "blood_group", value(s, "bloodGroup"))));
            case "2":
                return Json.array(List.of(Json.obj("alcohol_freq", value(s, "alcoholFrequency"),
                        "smoke_freq", value(s, "smokeFrequency"), "exercise_freq", value(s, "exerciseFrequency"))));
            case "3":
                return Json.array(List.of(parentRow(s, "Father", "father"), parentRow(s, "Mother", "mother")));
            default:
                return Json.array(List.of(Json.obj("bp", value(s, "bloodPressureStatus"), "bg", value(s, "bloodGlucoseStatus"),
                        "hypertension", value(s, "hypertensionStatus"), "cancer", value(s, "cancerStatus"),
                        "cardio", value(s, "cardioStatus"))));
        }
    }

    private static Map<String, Object> parentRow(Map<String, String> s, String relation, String prefix)
    {
        return Json.obj("relation", relation, "hypertension", value(s, prefix + "HypertensionStatus"),
                "cancer", value(s, prefix + "CancerStatus"), "cardio", value(s, prefix + "CardioStatus"),
                "diabetes", value(s, prefix + "DiabetesStatus"));
    }

    private static String value(Map<String, String> saved, String name)
    {
        String value = saved.get(name);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private static boolean isSingleRelation(String relation)
    {
        return relation.equalsIgnoreCase("Father") || relation.equalsIgnoreCase("Mother")
                || relation.equalsIgnoreCase("Spouse") || relation.equalsIgnoreCase("You");
    }

    /** How the added customer relates to the one who added them, for the request they receive. */
    private static String reverseRelation(String relation, String gender)
    {
        switch (relation.toLowerCase())
        {
            case "spouse":
            case "sibling":
                return relation;
            case "father":
            case "mother":
                return "Child";
            case "child":
                return gender.equals("M") ? "Father" : gender.equals("F") ? "Mother" : "Others";
            default:
                return "Others";
        }
    }
}
