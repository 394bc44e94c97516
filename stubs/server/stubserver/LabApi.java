// Stand-in for the app's web server: members' digitised lab results (the values the lab enters),
// as the home screen's test cards and the trend charts read them.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LabApi
{
    private final Store store;

    public LabApi(Store store)
    {
        this.store = store;
    }

    public void register(Map<String, StubServer.Handler> methods)
    {
        methods.put("GetAllTests", this::getAllTests);
        methods.put("GetAllTestsByFamily", this::getAllTestsByFamily);
        methods.put("GetDigitizedReport", this::getDigitizedReport);
    }

    /** The tests a member has results for: [{test_id, test_name}]; "" when none. */
    private String getAllTests(Params p)
    {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Store.TestResult result : results(p.getInt("memberId"), null))
        {
            Store.LabTest test = store.labTests.get(result.testId);
            rows.put(test.id, Json.obj("test_id", test.id, "test_name", test.name));
        }
        return Json.arrayOrEmpty(new ArrayList<>(rows.values()));
    }

    /** The latest result of each test, newest first; "[]" when none. intensity "1" low, "2" in range, "3" high. */
    private String getAllTestsByFamily(Params p)
    {
        List<Store.TestResult> results = results(p.getInt("memberId"), null);
        results.sort(Comparator.comparing((Store.TestResult r) -> r.date).reversed());
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Store.TestResult result : results)
        {
            Store.LabTest test = store.labTests.get(result.testId);
            if (!rows.containsKey(test.id))
                rows.put(test.id, Json.obj("test_name", test.name, "minvalue", number(test.min), "maxvalue", number(test.max),
                        "general_range", range(test), "t_meas", test.unit, "o_date1", display(result.date, "dd MMM yyyy"),
                        "value", number(result.value), "intensity", result.value < test.min ? "1" : result.value > test.max ? "3" : "2"));
        }
        return Json.array(new ArrayList<>(rows.values()));
    }

    /** One test's results for a member, oldest first: [{value, date, range, unit}]; "" when none. */
    private String getDigitizedReport(Params p)
    {
        Store.LabTest test = store.labTests.get(p.get("testId"));
        if (test == null)
            return "";
        List<Store.TestResult> results = results(p.getInt("memberId"), test.id);
        results.sort(Comparator.comparing((Store.TestResult r) -> r.date));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.TestResult result : results)
            rows.add(Json.obj("value", number(result.value), "date", display(result.date, "dd MMM yyyy"), "range", range(test), "unit", test.unit));
        return Json.arrayOrEmpty(rows);
    }

    private List<Store.TestResult> results(int memberId, String testId)
    {
        List<Store.TestResult> found = new ArrayList<>();
        for (Store.TestResult result : store.testResults)
            if (result.memberId == memberId && store.labTests.containsKey(result.testId) && (testId == null || testId.equals(result.testId)))
                found.add(result);
        return found;
    }

    private static String range(Store.LabTest test)
    {
        return number(test.min) + " - " + number(test.max) + " " + test.unit;
    }

    private static String number(double value)
    {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String display(String date, String pattern)
    {
        try
        {
            return LocalDate.parse(date).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
        }
        catch (Exception ex)
        {
            return date;
        }
    }
}
