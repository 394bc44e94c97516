package com.hw.health.CustomerProfile;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.CustomerProfile.ProfileMain.MyProfileActivity;
import com.hw.health.MyAccount.AccountJobsTest;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utility.Common;
import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile tabs: basic profile (saved locally), saved addresses (on the server), saved cards. */
public class ProfileJobsTest extends AppTest {

    /**
     * Fails at once if the pager did not land on the requested page, for example 1 for saved
     * addresses.
     */
    private MyProfileActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class).putExtra("AccountPage", page);
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads the customer's own MyFamily row in the order name, email, IsSync, photo, DOB, and the
     * tests index into it by those positions. The row is expected to exist.
     */
    private static String[] ownRow(Store.Person customer) {
        Cursor c = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT MemberName, Email, IsSync, MemberPhoto, DOB FROM MyFamily WHERE MemberId = ?", new String[]{String.valueOf(customer.id)});
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        c.close();
        return row;
    }

    /**
     * The signed-in customer is Ravi Kumar, and the page splits that name into first and last name
     * fields.
     */
    @Test
    public void basicProfileLoadsTheOwnRowAndSavesEditsLocally() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        MyProfileActivity activity = open(0);
        View page = activity.findViewById(R.id.MainLayout);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Ravi", text(page, R.id.et_FirstName));
        assertEquals("Kumar", text(page, R.id.et_LastName));
        assertEquals("9812345678", text(page, R.id.et_MobileNumber));
        assertEquals("1985-02-10", text(page, R.id.et_DOB));

        // Item 2 of the image options opens the avatar chooser; picking Avatar3 sets a photo, so
        // MemberPhoto ends up non-empty.
        page.findViewById(R.id.img_Customer).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.Avatar3).performClick();
        type(page, R.id.et_FirstName, "Ravinder");
        type(page, R.id.et_EmailId, "ravinder@example.com");
        tap(page.findViewById(R.id.et_DOB));
        // The picker counts months from 0, so month 2 here is stored as March: 1986-03-15.
        pickDate(activity, 1986, 2, 15);
        page.findViewById(R.id.btn_SaveInfo).performClick();

        assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
        String[] row = ownRow(customer);
        assertEquals("Ravinder Kumar", row[0]);
        assertEquals("ravinder@example.com", row[1]);
        // IsSync 0 marks the edited row for the next sync pass, since the save is only local.
        assertEquals("0", row[2]);
        assertFalse(row[3].isEmpty());
        assertEquals("1986-03-15", row[4]);
        // The shared customer name also reflects the new first name.
        assertEquals("Ravinder Kumar", Common.GetCustomerName(RuntimeEnvironment.getApplication()));
    }

    /**
     * With three words, the first becomes the first name and the rest, Kumar Singh, the last name.
     * Saving without changes must rejoin all three words.
     */
    @Test
    public void basicProfileKeepsEveryWordOfALongerName() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        ContentValues name = new ContentValues();
        name.put("MemberName", "Ravi Kumar Singh");
        // Updates every MyFamily row, which here is only the customer's own.
        new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().update("MyFamily", name, null, null);
        View page = open(0).findViewById(R.id.MainLayout);
        assertEquals("Kumar Singh", text(page, R.id.et_LastName));

        page.findViewById(R.id.btn_SaveInfo).performClick();
        assertEquals("Ravi Kumar Singh", ownRow(customer)[0]);
    }

    @Test
    public void basicProfileRefusesMissingOrInvalidFields() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        View page = open(0).findViewById(R.id.MainLayout);

        // A single space counts as no first name.
        type(page, R.id.et_FirstName, " ");
        page.findViewById(R.id.btn_SaveInfo).performClick();
        assertEquals("Please provide first name.", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_FirstName, "Ravi");
        type(page, R.id.et_EmailId, "not-an-email");
        page.findViewById(R.id.btn_SaveInfo).performClick();
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        // Neither refused save changed the row, so IsSync is still 1.
        assertEquals("1", ownRow(customer)[2]);
    }

    /**
     * Builds a Store address in Noida with pin 201301 under the Store lock; the tests vary only
     * line1 and landmark.
     */
    private static Store.Address address(Store store, int customerId, String line1, String landmark) {
        synchronized (store) {
            Store.Address a = new Store.Address();
            a.id = store.newAddressId();
            a.customerId = customerId;
            a.line1 = line1;
            a.landmark = landmark;
            a.city = "Noida";
            a.pincode = "201301";
            a.geoAddress = "Sector 18, Noida, Uttar Pradesh 201301, India";
            store.addresses.put(a.id, a);
            return a;
        }
    }

    /**
     * Waits for the adapter that the page sets after the server reply, then measures and lays out
     * the list by hand. Without a layout pass the RecyclerView has no child views for getChildAt.
     */
    private RecyclerView addressList(MyProfileActivity activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Starts with one server address and adds a second through the form. It checks that the
     * locality suggestion fills the pin code and the geocoded fields.
     */
    @Test
    public void savedAddressesAddsANewAddressWithALocalitySuggestion() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        address(server.store(), customer.id, "12 Park Street", "Near the park");
        MyProfileActivity activity = open(1);
        assertEquals(1, addressList(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.ll_AddAddress).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Add New Address", text(form.getWindow().getDecorView(), R.id.tv_LayoutHeader));
        type(form.getWindow().getDecorView(), R.id.et_Address, "4 Janpath Lane");
        type(form.getWindow().getDecorView(), R.id.et_Landmark, "Opposite the metro gate");
        // Tapping the city field opens a chooser, whose positive button picks New delhi.
        tap(form.findViewById(R.id.et_City));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("New delhi", text(form.getWindow().getDecorView(), R.id.et_City));

        AutoCompleteTextView locality = form.findViewById(R.id.et_Locality);
        locality.setText("Connaught");
        // Suggestions arrive asynchronously, and the wait needs exactly one of them.
        waitFor(() -> locality.getAdapter() != null && locality.getAdapter().getCount() == 1);
        ListAdapter suggestions = locality.getAdapter();
        locality.setText(suggestions.getItem(0).toString());
        // Calls the item click listener directly, as a user picking the first suggestion would,
        // which fills the pin boxes. Pin1 gets 1, the first digit of 110001.
        locality.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("1", text(form.getWindow().getDecorView(), R.id.Pin1));
        form.findViewById(R.id.btn_Save).performClick();

        waitFor(() -> "Address saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, addressList(activity).getAdapter().getItemCount());
        // The saved address carries the suggestion's pin code, full address and latitude, not only
        // the typed fields.
        Store.Address saved = server.store().addresses.get(2);
        assertEquals("4 Janpath Lane", saved.line1);
        assertEquals("New delhi", saved.city);
        assertEquals("110001", saved.pincode);
        assertEquals("Connaught Place, New delhi, Delhi 110001, India", saved.geoAddress);
        assertEquals("28.6315", saved.latitude);
    }

    /**
     * Edits the first of two addresses and deletes the second, checking that each change touches
     * only its own address.
     */
    @Test
    public void savedAddressesEditsAndDeletesTheChosenAddress() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        Store.Address first = address(server.store(), customer.id, "12 Park Street", "Near the park");
        Store.Address second = address(server.store(), customer.id, "7 Lake Road", "Behind the school");
        MyProfileActivity activity = open(1);
        RecyclerView list = addressList(activity);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.iv_EditAddress).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("12 Park Street", text(form.getWindow().getDecorView(), R.id.et_Address));
        // The six pin boxes hold one digit each, so Pin6 shows 1, the last digit of 201301.
        assertEquals("1", text(form.getWindow().getDecorView(), R.id.Pin6));
        type(form.getWindow().getDecorView(), R.id.et_Landmark, "Next to the bank");
        form.findViewById(R.id.btn_Save).performClick();
        waitFor(() -> "Address saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The Store updates the object the test holds, so reading first.landmark sees the edit.
        assertEquals("Next to the bank", first.landmark);
        assertEquals("Behind the school", second.landmark);

        // Row 1 is the second address, and its delete asks for confirmation first.
        list.getChildAt(1).findViewById(R.id.iv_DeleteAddress).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Address deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().addresses.containsKey(second.id));
        assertTrue(server.store().addresses.containsKey(first.id));
        // The list is awaited and laid out again, now with one row.
        assertEquals(1, addressList(activity).getAdapter().getItemCount());
    }

    @Test
    public void savedAddressesRefusesAMissingField() {
        AccountJobsTest.signIn(server.store());
        MyProfileActivity activity = open(1);
        // The form is opened only once the page is shown, after the server reply.
        waitFor(() -> activity.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_AddAddress).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        // An empty form is refused on the address first.
        form.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please provide address.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_Address, "4 Janpath Lane");
        type(form, R.id.et_Landmark, "Opposite the metro gate");
        type(form, R.id.et_Locality, "Janpath");
        // Fills five of the six pin boxes and leaves Pin6 empty, so the check stops at the pin
        // code.
        int[] pins = {R.id.Pin1, R.id.Pin2, R.id.Pin3, R.id.Pin4, R.id.Pin5};
        for (int pin : pins)
            type(form, pin, "1");
        form.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please provide pin code.", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server.
        assertTrue(server.store().addresses.isEmpty());
    }

    /**
     * The cards page needs no wait, since the adapter is set once setup returns. Three cards are
     * expected, the first shown as 4000 0000 0000 0001.
     */
    @Test
    public void savedCardsShowsTheCards() {
        AccountJobsTest.signIn(server.store());
        MyProfileActivity activity = open(2);
        RecyclerView cards = activity.findViewById(R.id.SavedCards_recycler_view);
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 2000);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("4000 0000 0000 0001", text(cards.getChildAt(0), R.id.tv_CardNumber));
    }
}
