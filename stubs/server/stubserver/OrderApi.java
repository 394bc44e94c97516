// Stand-in for the app's web server: the catalogue of tests and packages, coupons, booking lab test
// orders (with the wallet) and tracking, cancelling and rescheduling them.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderApi
{
    private final Store store;

    public OrderApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetPackagePrice", this::getPackagePrice);
        methods.put("GetTestDetails", this::getTestDetails);
        methods.put("GetExtraTests", this::getExtraTests);
        methods.put("ApplyCouponVersion1", this::applyCoupon);
        methods.put("BookOrderVersion2", this::bookOrder);
        methods.put("GetOrders", this::getOrders);
        methods.put("GetOrderInformation", this::getOrderInformation);
        methods.put("GetOrderDetails", this::getOrderDetails);
        methods.put("CancelOrder", this::cancelOrder);
        methods.put("RescheduleOrder", this::rescheduleOrder);
    }

    /** testId "0": every package and test on offer; another id: that one. */
    private String getPackagePrice(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CatalogueItem item : store.catalogue.values())
            if (p.getInt("testId") == 0 ? !item.extra : item.id.equals(p.get("testId")))
                rows.add(Json.obj("pkg_id", item.id, "pkg_name", item.name, "pkg_price", String.valueOf(item.price), "pac_test_type", item.type));
        return Json.arrayOrEmpty(rows);
    }

    /** The detail rows of a package or test; the first also carries the link to its brochure PDF. */
    private String getTestDetails(Params p)
    {
        Store.CatalogueItem item = store.catalogue.get(p.get("testId"));
        if (item == null)
            return "";
        String pdfLink = store.files.containsKey("package_" + item.id + ".pdf") ? store.fileUrl("package_" + item.id + ".pdf") : "";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] detail : item.details)
            rows.add(Json.obj("pkg_id", item.id, "package", item.name, "heading", detail[0], "value", detail[1], "pdflink", pdfLink));
        return Json.arrayOrEmpty(rows);
    }

    /** The tests offered on top of the cart at checkout; "[]" when there are none. */
    private String getExtraTests(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CatalogueItem item : store.catalogue.values())
            if (item.extra)
                rows.add(Json.obj("pkg_id", item.id, "pkg_name", item.name, "pkg_price", String.valueOf(item.price), "pkg_type", item.type));
        return Json.array(rows);
    }

    /**
     * A valid coupon: [{coupon_code, coupon_value (whole number), coupon_type ("F" rupees off, "P" percent
     * off), package_type ("A" whole cart, "P" packages only, "T" tests only)}]. "" = unknown or already used.
     */
    private String applyCoupon(Params p)
    {
        Store.Coupon coupon = usableCoupon(p.get("coupon"), p.getInt("customerId"));
        if (coupon == null)
            return "";
        return Json.array(List.of(Json.obj("coupon_code", coupon.code, "coupon_value", String.valueOf(coupon.value),
                "coupon_type", coupon.type, "package_type", coupon.packageType)));
    }

    /**
     * Books the cart: customerId; memberIds and packageIds (comma lists, one pair per cart line);
     * orderDate, orderTime, orderDay; addressLine1, addressLine2, landmark, city, pincode, geoAddress,
     * latitude, longitude; couponCode; walletAmount. Prices and the discount are the server's own.
     * Replies [{o_id, o_number, amount (net payable)}]; "" = not booked.
     */
    private String bookOrder(Params p)
    {
        Store.Person customer = store.customer(p.getInt("customerId"));
        String[] memberIds = p.get("memberIds").split(",");
        String[] packageIds = p.get("packageIds").split(",");
        if (customer == null || p.get("packageIds").isEmpty() || memberIds.length != packageIds.length || p.get("addressLine1").isEmpty())
            return "";
        Store.Order order = new Store.Order();
        for (int i = 0; i < packageIds.length; i++)
        {
            Store.OrderItem item = new Store.OrderItem();
            item.memberId = Params.toInt(memberIds[i]);
            item.item = store.catalogue.get(packageIds[i].trim());
            if (item.item == null || !store.inFamily(customer.id, item.memberId))
                return "";
            order.items.add(item);
            order.total += item.item.price;
        }
        Store.Coupon coupon = usableCoupon(p.get("couponCode"), customer.id);
        if (coupon != null)
        {
            int eligible = 0;
            for (Store.OrderItem item : order.items)
                if (coupon.packageType.equals("A") || coupon.packageType.equals(item.item.type))
                    eligible += item.item.price;
            order.discount = Math.min(eligible, coupon.type.equals("P") ? eligible * coupon.value / 100 : coupon.value);
            order.couponCode = coupon.code;
            coupon.usedBy.add(customer.id);
        }
        order.walletUsed = Math.max(0, Math.min(p.getInt("walletAmount"), Math.min(customer.wallet, order.total - order.discount)));
        customer.wallet -= order.walletUsed;
        order.netPayable = order.total - order.discount - order.walletUsed;

        order.id = store.newOrderId();
        order.customerId = customer.id;
        order.number = "HW" + (100000 + order.id);
        order.bookedOn = LocalDate.now().toString();
        order.date = p.get("orderDate");
        order.time = p.get("orderTime");
        order.day = p.get("orderDay");
        order.pickupAddress = join(", ", p.get("addressLine1"), p.get("addressLine2"), p.get("landmark"), p.get("geoAddress"),
                join(" - ", p.get("city"), p.get("pincode")));
        order.history.add(new String[]{"Order placed", "Order " + order.number + " placed on " + order.bookedOn
                + " for pickup on " + order.date + " at " + order.time + "."});
        store.orders.put(order.id, order);
        return Json.array(List.of(Json.obj("o_id", String.valueOf(order.id), "o_number", order.number, "amount", String.valueOf(order.netPayable))));
    }

    /** The customer's orders, newest first; "" when none. paymentstatus "1" paid, "0" unpaid, "2" cancelled. */
    private String getOrders(Params p)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Order o : store.orders.values())
            if (o.customerId == p.getInt("customerId"))
                rows.add(0, Json.obj("o_number", o.number, "o_id", String.valueOf(o.id), "product_name", productNames(o),
                        "aca_id", String.valueOf(o.items.get(0).memberId), "product_type", productTypes(o),
                        "paymentstatus", o.cancelled ? "2" : o.paid ? "1" : "0",
                        "amount", String.valueOf(o.cancelled || o.paid ? 0 : o.netPayable), "o_date", o.date, "o_time", o.time));
        return Json.arrayOrEmpty(rows);
    }

    /** The status rows of an order, then its payment. */
    private String getOrderInformation(Params p)
    {
        Store.Order o = store.orders.get(p.getInt("orderId"));
        if (o == null)
            return "";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] row : o.history)
            rows.add(Json.obj("header", row[0], "msg", row[1]));
        if (!o.cancelled)
            rows.add(Json.obj("header", "Payment", "msg", o.paid ? "Paid Rs. " + o.netPayable + "." : "Rs. " + o.netPayable + " to be paid."));
        return Json.array(rows);
    }

    /** ordercancelstatus "1" while the order may still be cancelled or rescheduled. */
    private String getOrderDetails(Params p)
    {
        Store.Order o = store.orders.get(p.getInt("orderId"));
        if (o == null)
            return "";
        return Json.array(List.of(Json.obj("o_number", o.number, "o_date", o.date, "o_time", o.time, "o_time2", o.time,
                "product_name", productNames(o), "o_net_payable", String.valueOf(o.netPayable),
                "pickupaddress", o.pickupAddress, "ordercancelstatus", editable(o) ? "1" : "0")));
    }

    /** Cancels the customer's order and gives back the wallet amount and the coupon; "" = not cancelled. */
    private String cancelOrder(Params p)
    {
        Store.Order o = store.orders.get(p.getInt("orderId"));
        if (o == null || o.customerId != p.getInt("customerId") || !editable(o))
            return "";
        o.cancelled = true;
        store.person(o.customerId).wallet += o.walletUsed;
        if (!o.couponCode.isEmpty())
            store.coupons.get(o.couponCode.toUpperCase()).usedBy.remove(o.customerId);
        o.history.add(new String[]{"Order cancelled", "Order " + o.number + " was cancelled on " + LocalDate.now() + "."});
        return "1";
    }

    private String rescheduleOrder(Params p)
    {
        Store.Order o = store.orders.get(p.getInt("orderId"));
        if (o == null || o.customerId != p.getInt("customerId") || !editable(o) || p.get("orderDate").isEmpty() || p.get("orderTime").isEmpty())
            return "";
        o.date = p.get("orderDate");
        o.time = p.get("orderTime");
        o.history.add(new String[]{"Order rescheduled", "Pickup moved to " + o.date + " at " + o.time + "."});
        return "1";
    }

    private Store.Coupon usableCoupon(String code, int customerId)
    {
        Store.Coupon coupon = store.coupons.get(code.trim().toUpperCase());
        if (coupon == null || store.customer(customerId) == null || (coupon.oncePerCustomer && coupon.usedBy.contains(customerId)))
            return null;
        return coupon;
    }

    /** Not cancelled, and the pickup date (yyyy-MM-dd) is not past. */
    private static boolean editable(Store.Order o)
    {
        if (o.cancelled)
            return false;
        try
        {
            return !LocalDate.parse(o.date).isBefore(LocalDate.now());
        }
        catch (Exception ex)
        {
            return true;
        }
    }

    private static String productNames(Store.Order o)
    {
        Set<String> names = new LinkedHashSet<>();
        for (Store.OrderItem item : o.items)
            names.add(item.item.name);
        return String.join(", ", names);
    }

    private static String productTypes(Store.Order o)
    {
        Set<String> types = new LinkedHashSet<>();
        for (Store.OrderItem item : o.items)
            types.add(item.item.type.equals("P") ? "Package" : "Test");
        return String.join(", ", types);
    }

    private static String join(String separator, String... parts)
    {
        List<String> kept = new ArrayList<>();
        for (String part : parts)
            if (!part.isEmpty())
                kept.add(part);
        return String.join(separator, kept);
    }
}
