// Stand-in for the app's web server: everything it keeps (what the app has sent, plus the seed catalogue).
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store
{
    /** A person: a customer (has a password) or a family member added by one. */
    public static class Person
    {
        public int id;
        public String name = "", mobile = "", email = "", dob = "", gender = "", photo = "";
        public String password;
        public String gcmToken = "", appVersion = "", mobileName = "";
        public int wallet;
        public String pendingFeedback = "0";
        /** Profile pages 1-4: the parameters last saved for each page. */
        public final Map<String, Map<String, String>> profilePages = new HashMap<>();

        public boolean isCustomer()
        {
            return password != null;
        }
    }

    /** A member in a customer's family. */
    public static class FamilyLink
    {
        public int customerId, memberId;
        public String relation = "";
        public boolean verified;
        public String otp = "";
    }

    public static class Record
    {
        public int id, ownerId, memberId;
        public String type = "", date = "", labName = "", testName = "", doctor = "", dietitian = "", disease = "";
        public String paymentType = "1";
        public String fileName = "";
        /** Customers other than the owner who accepted access to this record. */
        public final Set<Integer> grantedTo = new LinkedHashSet<>();
    }

    public static class Address
    {
        public int id, customerId;
        public String line1 = "", line2 = "", landmark = "", city = "", pincode = "", geoAddress = "", latitude = "", longitude = "";
    }

    public static class Notification
    {
        public int id, customerId, fromId, recordId;
        /** "M" member request, "A" record access request, "T" text, "I" image. */
        public String type = "", text = "", message = "", image = "", relation = "";
    }

    public static class Reminder
    {
        public int id, customerId, memberId, quantity, duration;
        public String medicineName = "", image = "", morningTime = "00:00", afternoonTime = "00:00", eveningTime = "00:00";
        public String startDate = "", endDate = "", memberName = "";
    }

    public static class OrderItem
    {
        public int memberId;
        public CatalogueItem item;
    }

    public static class Order
    {
        public int id, customerId;
        public String number = "", date = "", time = "", day = "", bookedOn = "", pickupAddress = "";
        public String couponCode = "";
        public int total, discount, walletUsed, netPayable;
        public boolean paid, cancelled;
        public final List<OrderItem> items = new ArrayList<>();
        /** Status rows: {header, msg}. */
        public final List<String[]> history = new ArrayList<>();
    }

    /** A package ("P"), a test ("T") or an extra test offered at checkout. */
    public static class CatalogueItem
    {
        public String id = "", name = "", type = "";
        public int price;
        public boolean extra;
        /** Detail rows: {heading, value}. */
        public final List<String[]> details = new ArrayList<>();
    }

    public static class Coupon
    {
        public String code = "", type = "", packageType = "";
        public int value;
        public boolean oncePerCustomer;
        public final Set<Integer> usedBy = new LinkedHashSet<>();
    }

    /** A lab test whose results are digitised for members. */
    public static class LabTest
    {
        public String id = "", name = "", unit = "";
        public double min, max;
    }

    /** A lab result: entered by the lab (tests add them with addTestResult). */
    public static class TestResult
    {
        public int memberId;
        public String testId = "", date = "";
        public double value;
    }

    public static class Place
    {
        public String area = "", city = "", state = "", pincode = "", latitude = "", longitude = "";

        public String formattedAddress()
        {
            return area + ", " + city + ", " + state + " " + pincode + ", India";
        }
    }

    public static class Query
    {
        public int id, customerId;
        public String remark = "", image = "";
    }

    public static class Feedback
    {
        public int customerId;
        public String type = "", rating = "", remark = "";
    }

    // What the app has sent.
    public final Map<Integer, Person> persons = new LinkedHashMap<>();
    public final List<FamilyLink> family = new ArrayList<>();
    public final Map<Integer, Record> records = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<Integer, Address> addresses = new LinkedHashMap<>();
    public final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    public final Map<Integer, Reminder> reminders = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final List<Query> queries = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<TestResult> testResults = new ArrayList<>();
    /** The last OTP sent to each mobile number (in real life it goes out by SMS). */
    public final Map<String, String> lastOtp = new HashMap<>();

    // The seed.
    public final Map<String, CatalogueItem> catalogue = new LinkedHashMap<>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    public final Map<String, LabTest> labTests = new LinkedHashMap<>();
    public final List<Place> places = new ArrayList<>();
    public final Map<String, String> settings = new HashMap<>();

    public String baseUrl = "http://127.0.0.1:8089/";

    private int nextPersonId, nextRecordId, nextAddressId, nextNotificationId, nextReminderId, nextOrderId, nextQueryId;
    private final SecureRandom random = new SecureRandom();

    public Store()
    {
        reset();
    }

    /** Forgets everything sent and loads the seed again. */
    public synchronized void reset()
    {
        persons.clear();
        family.clear();
        records.clear();
        files.clear();
        addresses.clear();
        notifications.clear();
        reminders.clear();
        orders.clear();
        queries.clear();
        feedback.clear();
        testResults.clear();
        lastOtp.clear();
        catalogue.clear();
        coupons.clear();
        labTests.clear();
        places.clear();
        settings.clear();
        // Ids never reach 7 digits: the app treats 7-digit ids as its own unsynced local ids.
        nextPersonId = 1001;
        nextRecordId = 501;
        nextAddressId = 1;
        nextNotificationId = 1;
        nextReminderId = 1;
        nextOrderId = 301;
        nextQueryId = 1;
        loadSeed();
    }

    public int newPersonId() { return nextPersonId++; }
    public int newRecordId() { return nextRecordId++; }
    public int newAddressId() { return nextAddressId++; }
    public int newNotificationId() { return nextNotificationId++; }
    public int newReminderId() { return nextReminderId++; }
    public int newOrderId() { return nextOrderId++; }
    public int newQueryId() { return nextQueryId++; }

    public String setting(String key)
    {
        return settings.getOrDefault(key, "");
    }

    /** A new random 6-digit OTP for a mobile number, kept as the last one sent to it. */
    public String newOtp(String mobile)
    {
        String otp = String.format("%06d", random.nextInt(1000000));
        lastOtp.put(mobile, otp);
        return otp;
    }

    public Person person(int id)
    {
        return persons.get(id);
    }

    public Person customer(int id)
    {
        Person person = persons.get(id);
        return person != null && person.isCustomer() ? person : null;
    }

    /** People with this mobile number, customers first. */
    public List<Person> personsByMobile(String mobile)
    {
        List<Person> found = new ArrayList<>();
        if (mobile.isEmpty())
            return found;
        for (Person p : persons.values())
            if (p.mobile.equals(mobile) && p.isCustomer())
                found.add(p);
        for (Person p : persons.values())
            if (p.mobile.equals(mobile) && !p.isCustomer())
                found.add(p);
        return found;
    }

    public List<FamilyLink> familyOf(int customerId)
    {
        List<FamilyLink> links = new ArrayList<>();
        for (FamilyLink link : family)
            if (link.customerId == customerId)
                links.add(link);
        return links;
    }

    public FamilyLink link(int customerId, int memberId)
    {
        for (FamilyLink link : family)
            if (link.customerId == customerId && link.memberId == memberId)
                return link;
        return null;
    }

    /** Whether a customer may act for a member: the customer themself or a member of their family. */
    public boolean inFamily(int customerId, int memberId)
    {
        return customerId == memberId || link(customerId, memberId) != null;
    }

    public String fileUrl(String fileName)
    {
        return fileName.isEmpty() ? "" : baseUrl + "files/" + fileName;
    }

    public boolean canSee(int customerId, Record record)
    {
        return record.ownerId == customerId || record.grantedTo.contains(customerId);
    }

    /** For tests: a lab result for a member (the lab enters these; no app screen does). */
    public synchronized TestResult addTestResult(int memberId, String testId, double value, String date)
    {
        TestResult result = new TestResult();
        result.memberId = memberId;
        result.testId = testId;
        result.value = value;
        result.date = date;
        testResults.add(result);
        return result;
    }

    /** For tests: a text ("T") or image ("I") notification sent to a customer by the service. */
    public synchronized Notification addNotification(int customerId, String type, String text, String message, String image)
    {
        Notification n = new Notification();
        n.id = newNotificationId();
        n.customerId = customerId;
        n.type = type;
        n.text = text;
        n.message = message;
        n.image = image;
        notifications.put(n.id, n);
        return n;
    }

    /** Decodes Base64 file content as the app sends it (with line breaks). */
    public static byte[] decodeBase64(String text)
    {
        try
        {
            return Base64.getMimeDecoder().decode(text);
        }
        catch (IllegalArgumentException ex)
        {
            return new byte[0];
        }
    }

    // region Seed

    private void loadSeed()
    {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(openSeed(), StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                seedLine(line.split("\t"));
            }
        }
        catch (IOException ex)
        {
            throw new IllegalStateException("Cannot read the stub server's seed.tsv", ex);
        }
        for (CatalogueItem item : catalogue.values())
            if (item.type.equals("P"))
                files.put("package_" + item.id + ".pdf", SimplePdf.of(packageLines(item)));
    }

    /** seed.tsv from the class path, else from stubs/server/stubserver/ under the working directory. */
    private InputStream openSeed() throws IOException
    {
        String override = System.getProperty("stubserver.seed");
        if (override != null)
            return Files.newInputStream(Paths.get(override));
        InputStream in = Store.class.getResourceAsStream("seed.tsv");
        if (in != null)
            return in;
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "server", "stubserver", "seed.tsv");
        return Files.newInputStream(file);
    }

    private void seedLine(String[] f)
    {
        switch (f[0])
        {
            case "setting":
                settings.put(f[1], f[2]);
                break;
            case "package":
            case "test":
            case "extra":
                CatalogueItem item = new CatalogueItem();
                item.id = f[1];
                item.name = f[2];
                item.price = Integer.parseInt(f[3]);
                item.type = f[0].equals("package") ? "P" : "T";
                item.extra = f[0].equals("extra");
                catalogue.put(item.id, item);
                break;
            case "detail":
                catalogue.get(f[1]).details.add(new String[]{f[2], f[3]});
                break;
            case "coupon":
                Coupon coupon = new Coupon();
                coupon.code = f[1];
                coupon.value = Integer.parseInt(f[2]);
                coupon.type = f[3];
                coupon.packageType = f[4];
                coupon.oncePerCustomer = f[5].equals("1");
                coupons.put(coupon.code.toUpperCase(), coupon);
                break;
            case "labtest":
                LabTest test = new LabTest();
                test.id = f[1];
                test.name = f[2];
                test.unit = f[3];
                test.min = Double.parseDouble(f[4]);
                test.max = Double.parseDouble(f[5]);
                labTests.put(test.id, test);
                break;
            case "place":
                Place place = new Place();
                place.area = f[1];
                place.city = f[2];
                place.state = f[3];
                place.pincode = f[4];
                place.latitude = f[5];
                place.longitude = f[6];
                places.add(place);
                break;
            default:
                throw new IllegalStateException("Unknown seed line: " + f[0]);
        }
    }

    private static List<String> packageLines(CatalogueItem item)
    {
        List<String> lines = new ArrayList<>();
        lines.add(item.name + " - Rs. " + item.price);
        for (String[] row : item.details)
        {
            lines.add("");
            lines.add(row[0]);
            for (String part : row[1].split("!@#"))
                lines.add("  " + part);
        }
        return lines;
    }

    // endregion
}
