/*
 * Runs the lab-test booking flow in OrderBookingActivity against the stub server and the phone's
 * SQLite database. signIn stores a customer on the server and mirrors them locally as an active
 * user and a "You" family member, with the wallet copied into TinyDB. The tests then tick
 * catalogue rows, fill the pickup form and step through dialogs, and read the local cart table
 * with cart() and dialogs with shownDialog() to check each step. The static helpers are also
 * called from the checkout and my-orders tests.
 */
package com.hw.health.OrderBook;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.OrderBook.CheckOut.CheckOutActivity;
import com.hw.health.OrderBook.HealthTests.HealthTestItem;
import com.hw.health.OrderBook.OrderBooking.OrderBookingActivity;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking lab tests: choosing tests per member, pickup address, extra tests, up to checkout. */
public class BookingJobsTest extends AppTest {

    /** A customer known to the server and signed in on the phone (UserDetails + their MyFamily row). */
    static Store.Person signIn(Store store, String email) {
        // Every customer gets the same name and mobile, and only the email differs, so an empty
        // email is how a test gets incomplete member details.
        Store.Person customer = new Store.Person();
        // The server record is built under the store's own lock, the same lock other tests hold
        // when they change the store.
        synchronized (store) {
            customer.id = store.newPersonId();
            customer.name = "Asha Verma";
            customer.mobile = "9876543210";
            customer.email = email;
            customer.dob = "1990-05-01";
            customer.gender = "F";
            customer.password = "1234";
            customer.wallet = 100;
            store.persons.put(customer.id, customer);
        }
        // Each helper opens its own SQLiteHelper connection and closes it again, so none of them
        // shares a database handle with another.
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put("DatabaseId", customer.id);
        user.put("FullName", customer.name);
        user.put("MobileNumber", customer.mobile);
        user.put("IsUserActive", 1);
        db.insert("UserDetails", null, user);
        addMemberLocally(db, customer, "You");
        db.close();
        // The wallet is copied into TinyDB as well, so the phone shows the same balance the server
        // holds, 100 here.
        TinyDB.getInstance().putInt(MyConstants.WalletBalance, customer.wallet);
        return customer;
    }

    /**
     * The member is stored as active, verified and already synced, so the app treats them as a
     * confirmed member.
     */
    static void addMemberLocally(SQLiteDatabase db, Store.Person person, String relation) {
        ContentValues member = new ContentValues();
        member.put("MemberId", person.id);
        member.put("MemberName", person.name);
        member.put("Relation", relation);
        member.put("Number", person.mobile);
        member.put("Email", person.email);
        member.put("DOB", person.dob);
        member.put("Gender", person.gender);
        member.put("Active", 1);
        member.put("Verified", 1);
        member.put("IsSync", 1);
        db.insert("MyFamily", null, member);
    }

    /**
     * The cart is read as "memberId:packageId" lines in insertion order, so customer 5 with
     * package 22 reads "5:22"; an empty list means nothing is booked.
     */
    static List<String> cart() {
        List<String> lines = new ArrayList<>();
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MemberId, PackageId FROM Order_Package_Purchased ORDER BY _id", null);
        while (cursor.moveToNext())
            lines.add(cursor.getString(0) + ":" + cursor.getString(1));
        cursor.close();
        db.close();
        return lines;
    }

    /** The last app dialog (support AlertDialog) still showing, or null. */
    static android.support.v7.app.AlertDialog shownDialog() {
        // ShadowDialog keeps every dialog ever shown, so the list is walked from the newest back
        // and dismissed dialogs are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i) instanceof android.support.v7.app.AlertDialog && dialogs.get(i).isShowing())
                return (android.support.v7.app.AlertDialog) dialogs.get(i);
        return null;
    }

    /** Whether the app's generic error alert has been shown. */
    public static boolean errorAlertShown() {
        // ProgressDialog is an AlertDialog too, so it is excluded, and only the "Error" title
        // counts; a dismissed error alert still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)
                    && "Error".equals(shadowOf(dialog).getTitle().toString()))
                return true;
        return false;
    }

    /** The text of the snackbar the screen shows, or null. */
    static String snack(Activity activity) {
        // Looks up the standard text view of the design library's snackbar; with no snackbar on
        // screen the lookup is null and so is the result.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private OrderBookingActivity openBooking() {
        OrderBookingActivity activity = Robolectric.setupActivity(OrderBookingActivity.class);
        ListView list = activity.findViewById(R.id.list);
        // The catalogue arrives after the activity starts, so the helper waits for at least one
        // row before any test ticks a row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return activity;
    }

    /** Ticks the row of the catalogue item with that name. */
    private static void tick(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view builds a new row for each position, so rows off screen
            // can be matched and clicked too.
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.TestName)).getText().toString().equals(name)) {
                row.findViewById(R.id.AddTest).performClick();
                return;
            }
        }
        // An unknown name fails the test and does not pass quietly.
        throw new AssertionError("no row " + name);
    }

    private static void fillPickup(Activity activity, String pincode) {
        ((EditText) activity.findViewById(R.id.et_Address1)).setText("12 Park Street");
        ((EditText) activity.findViewById(R.id.et_Landmark)).setText("Near the temple");
        ((EditText) activity.findViewById(R.id.et_City)).setText("New delhi");
        ((EditText) activity.findViewById(R.id.et_Locality)).setText("Connaught Place, New delhi, Delhi 110001, India");
        // The PIN code is spread one digit per box; a shorter code leaves the later boxes empty,
        // so "1100" leaves boxes five and six blank.
        int[] pins = {R.id.Pin1, R.id.Pin2, R.id.Pin3, R.id.Pin4, R.id.Pin5, R.id.Pin6};
        for (int i = 0; i < 6; i++)
            ((EditText) activity.findViewById(pins[i])).setText(i < pincode.length() ? pincode.substring(i, i + 1) : "");
    }

    @Test
    public void chooseTestsPickupAndAnExtraTestThenCheckout() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        OrderBookingActivity activity = openBooking();
        tick(activity, "Lipid Profile");
        // Lipid Profile alone costs 500, and the Continue label shows the running total in rupees.
        assertEquals("Continue(\u20B9500)", ((TextView) activity.findViewById(R.id.tv_Continue)).getText().toString());
        activity.findViewById(R.id.tv_Continue).performClick();
        // A customer with no saved address gets an empty pickup form, not an error alert.
        assertFalse(errorAlertShown());

        fillPickup(activity, "110001");
        activity.findViewById(R.id.Next).performClick();
        // Next opens the extra-tests dialog later, so the test waits until a dialog is showing.
        waitFor(() -> shownDialog() != null);

        Dialog upsell = shownDialog();
        ListView extras = upsell.findViewById(R.id.ListExtraPackages);
        // The first extra offered is Vitamin D; its row is built from the adapter and clicked like
        // a catalogue row.
        View extra = extras.getAdapter().getView(0, null, extras);
        assertEquals("Vitamin D (25-OH)", ((TextView) extra.findViewById(R.id.TestName)).getText().toString());
        extra.findViewById(R.id.Add).performClick();
        upsell.findViewById(R.id.AddPackage).performClick();

        assertEquals(CheckOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The cart holds Lipid Profile (22) and then the extra (31), both for the signed-in
        // customer, in the order they were added.
        assertEquals(List.of(customer.id + ":22", customer.id + ":31"), cart());
        // The new address was saved for the customer.
        assertEquals(1, server.store().addresses.size());
        assertEquals("110001", server.store().addresses.values().iterator().next().pincode);
    }

    /** Scrolls the list to that row; each row on screen shows its own test. */
    private static void scrollTo(ListView list, int position) {
        // setSelection only requests a scroll; idling the main looper lets the list lay out its
        // rows before they are read.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible child is compared with the item at its own adapter position, so a
            // reused row still showing an older test fails here.
            HealthTestItem item = (HealthTestItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            assertEquals(item.getTestName(), ((TextView) list.getChildAt(i).findViewById(R.id.TestName)).getText().toString());
        }
    }

    @Test
    public void scrolledRowsShowTheirTestsAndPackageDetailsBookTestAddsThePackage() {
        signIn(server.store(), "asha@example.com");
        synchronized (server.store()) {
            // Twenty extra tests, ids 41 to 60, priced 141 to 160, make the list long enough that
            // it has to scroll.
            for (int id = 41; id <= 60; id++) {
                Store.CatalogueItem test = new Store.CatalogueItem();
                test.id = String.valueOf(id);
                test.name = "Test " + id;
                test.type = "T";
                test.price = 100 + id;
                server.store().catalogue.put(test.id, test);
            }
        }
        OrderBookingActivity activity = openBooking();
        ListView list = activity.findViewById(R.id.list);
        scrollTo(list, list.getCount() - 1);
        // A first visible position above zero shows the list really moved, so the bottom row is
        // not just part of a short list.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals("Test 60", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.TestName)).getText().toString());
        scrollTo(list, 0);
        assertFalse(errorAlertShown());

        View row = list.getChildAt(0);
        assertEquals("Basic Health Checkup", ((TextView) row.findViewById(R.id.TestName)).getText().toString());
        // Tapping a package's row body opens its details dialog, unlike the AddTest button that
        // tick uses.
        row.findViewById(R.id.layout_Test).performClick();
        waitFor(() -> shownDialog() != null);

        Dialog details = shownDialog();
        assertEquals("Basic Health Checkup", ((TextView) details.findViewById(R.id.tv_PackageName)).getText().toString());
        details.findViewById(R.id.BookTest).performClick();
        // Booking from the details dialog adds the 999 package, the only item in the cart.
        assertEquals("Continue(\u20B9999)", ((TextView) activity.findViewById(R.id.tv_Continue)).getText().toString());
    }

    @Test
    public void memberWithIncompleteDetailsIsAskedForThemFirst() {
        // An empty email leaves the customer's member details incomplete, which the Continue step
        // checks.
        Store.Person customer = signIn(server.store(), "");
        OrderBookingActivity activity = openBooking();
        tick(activity, "HbA1c");
        activity.findViewById(R.id.tv_Continue).performClick();

        Dialog pending = shownDialog();
        assertNotNull(pending);
        ((EditText) pending.findViewById(R.id.et_Email)).setText("asha@example.com");
        pending.findViewById(R.id.btn_Save).performClick();
        // Saving finishes in posted work, so the looper is idled before the snackbar and pager are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Information updated.", snack(activity));
        // After the details are saved, the pager moves on to its second page, the pickup step.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(Utility.Common.IsMemberInfoComplete(activity, String.valueOf(customer.id)).item1);
    }

    @Test
    public void pickupWithAMissingFieldIsRefused() {
        signIn(server.store(), "asha@example.com");
        OrderBookingActivity activity = openBooking();
        tick(activity, "HbA1c");
        activity.findViewById(R.id.tv_Continue).performClick();
        fillPickup(activity, "110001");
        ((EditText) activity.findViewById(R.id.et_Landmark)).setText("");
        activity.findViewById(R.id.Next).performClick();
        assertEquals("Please provide landmark.", ShadowToast.getTextOfLatestToast());
        // Four digits leave two PIN boxes empty, which the form rejects as a missing PIN code.
        fillPickup(activity, "1100");
        activity.findViewById(R.id.Next).performClick();
        assertEquals("Please provide pin code.", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt wrote anything to the local cart.
        assertTrue(cart().isEmpty());
        // A whole PIN code looks up its city.
        fillPickup(activity, "201301");
        // The city is filled in later from the six-digit code, so the test waits for it.
        waitFor(() -> ((EditText) activity.findViewById(R.id.et_City)).getText().toString().equals("Noida"));
    }
}
