// Stand-in for the app's web server: sign-in, passwords, device registration, feedback, queries and
// pickup addresses.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountApi
{
    private final Store store;

    public AccountApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("CheckUserLogin_New", this::checkUserLogin);
        methods.put("Create_User_New", this::createUser);
        methods.put("SetPassword", this::setPassword);
        methods.put("VerifyNumber", this::verifyNumber);
        methods.put("ChangePassword", this::changePassword);
        methods.put("GCMRegisteration", this::gcmRegistration);
        methods.put("SubmitFeedback", this::submitFeedback);
        methods.put("SubmitQuery", this::submitQuery);
        methods.put("GetCustomerAddresses", this::getCustomerAddresses);
        methods.put("InsertUpdatePickupAddress", this::insertUpdatePickupAddress);
        methods.put("DeleteAddress", this::deleteAddress);
    }

    /**
     * "E" for a customer with a password (the password itself, compared on the phone), "R" for a
     * number someone added as a family member (an OTP, then a password is set), "N" for an unknown
     * number (an OTP, then an account is created).
     */
    private String checkUserLogin(Params p)
    {
        String mobile = p.get("mobileNo");
        if (mobile.isEmpty())
            return "";
        List<Store.Person> found = store.personsByMobile(mobile);
        if (!found.isEmpty() && found.get(0).isCustomer())
        {
            Store.Person customer = found.get(0);
            customer.appVersion = p.get("appVersion");
            customer.mobileName = p.get("mobileName");
            return Json.array(List.of(Json.obj("type", "E", "password", customer.password, "name", customer.name, "id", String.valueOf(customer.id))));
        }
        String otp = store.newOtp(mobile);
        if (!found.isEmpty())
        {
            Store.Person member = found.get(0);
            return Json.array(List.of(Json.obj("type", "R", "password", otp, "name", member.name, "id", String.valueOf(member.id))));
        }
        return Json.array(List.of(Json.obj("type", "N", "password", otp)));
    }

    /** Activates the added member with this number, or creates a customer; replies the customer id. */
    private String createUser(Params p)
    {
        String mobile = p.get("mobileNo");
        String password = p.get("password");
        if (mobile.isEmpty() || password.isEmpty())
            return "";
        List<Store.Person> found = store.personsByMobile(mobile);
        Store.Person person;
        if (found.isEmpty())
        {
            person = new Store.Person();
            person.id = store.newPersonId();
            person.mobile = mobile;
            store.persons.put(person.id, person);
        }
        else if (found.get(0).isCustomer())
            return "";
        else
            person = found.get(0);
        if (!p.get("name").isEmpty())
            person.name = p.get("name");
        person.password = password;
        person.wallet = Params.toInt(store.setting("signupWalletBalance"));
        return String.valueOf(person.id);
    }

    private String setPassword(Params p)
    {
        Store.Person customer = customerByMobile(p.get("mobileNo"));
        if (customer == null || p.get("password").isEmpty())
            return "";
        customer.password = p.get("password");
        return "1";
    }

    /** Forgot password: an OTP for a customer's number, "0" for a number without an account. */
    private String verifyNumber(Params p)
    {
        Store.Person customer = customerByMobile(p.get("number"));
        if (customer == null)
            return "0";
        return store.newOtp(customer.mobile);
    }

    private String changePassword(Params p)
    {
        Store.Person customer = customerByMobile(p.get("number"));
        if (customer == null || p.get("password").isEmpty())
            return "0";
        customer.password = p.get("password");
        return "1";
    }

    private String gcmRegistration(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null)
            return "";
        customer.gcmToken = p.get("gcmToken");
        customer.appVersion = p.get("appVersion");
        int recordCount = 0;
        for (Store.Record record : store.records.values())
            if (store.canSee(customer.id, record))
                recordCount++;
        return Json.array(List.of(Json.obj(
                "healthtestversion", store.setting("healthTestVersion"),
                "feedbacktype", customer.pendingFeedback,
                "reportCount", String.valueOf(recordCount),
                "market_version", Params.toInt(store.setting("marketVersion")),
                "appupdatestatus", Params.toInt(store.setting("appUpdateStatus")),
                "referal_code", "HW" + customer.id,
                "wallet_balance", customer.wallet)));
    }

    private String submitFeedback(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null || p.get("feedbackType").isEmpty() || p.get("rating").isEmpty())
            return "0";
        Store.Feedback feedback = new Store.Feedback();
        feedback.customerId = customer.id;
        feedback.type = p.get("feedbackType");
        feedback.rating = p.get("rating");
        feedback.remark = p.get("customerRemark");
        store.feedback.add(feedback);
        if (customer.pendingFeedback.equals(feedback.type))
            customer.pendingFeedback = "0";
        return "1";
    }

    private String submitQuery(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null || (p.get("remark").isEmpty() && p.get("queryImage").isEmpty()))
            return "0";
        Store.Query query = new Store.Query();
        query.id = store.newQueryId();
        query.customerId = customer.id;
        query.remark = p.get("remark");
        query.image = p.raw("queryImage");
        store.queries.add(query);
        return String.valueOf(query.id);
    }

    private String getCustomerAddresses(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Address a : store.addresses.values())
            if (a.customerId == p.getInt("customerId"))
                rows.add(Json.obj("opick_id", String.valueOf(a.id), "a_address_line_1", a.line1, "a_address_line_2", a.line2,
                        "a_landmark", a.landmark, "city_name", a.city, "a_pincode", a.pincode,
                        "a_geo_latitude", a.latitude, "a_geo_longitude", a.longitude, "geo_address", a.geoAddress));
        return Json.arrayOrEmpty(rows);
    }

    /** pickupId "0" adds an address and replies its id; another id updates that address. "0" = not saved. */
    private String insertUpdatePickupAddress(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        if (customer == null || p.get("addressLine1").isEmpty())
            return "0";
        Store.Address address;
        if (p.getInt("pickupId") == 0)
        {
            address = new Store.Address();
            address.id = store.newAddressId();
            address.customerId = customer.id;
            store.addresses.put(address.id, address);
        }
        else
        {
            address = store.addresses.get(p.getInt("pickupId"));
            if (address == null || address.customerId != customer.id)
                return "0";
        }
        address.line1 = p.get("addressLine1");
        address.line2 = p.get("addressLine2");
        address.landmark = p.get("landmark");
        address.city = p.get("city");
        address.pincode = p.get("pincode");
        address.geoAddress = p.get("geoAddress");
        address.latitude = p.get("latitude").isEmpty() ? "0.0" : p.get("latitude");
        address.longitude = p.get("longitude").isEmpty() ? "0.0" : p.get("longitude");
        return String.valueOf(address.id);
    }

    private String deleteAddress(Params p)
    {
        Store.Address address = store.addresses.get(p.getInt("addressId"));
        if (address == null || address.customerId != p.getInt("customerId"))
            return "0";
        store.addresses.remove(address.id);
        return "1";
    }

    private Store.Person customerByMobile(String mobile)
    {
        List<Store.Person> found = store.personsByMobile(mobile);
        return !found.isEmpty() && found.get(0).isCustomer() ? found.get(0) : null;
    }
}
