package com.hw.health.Reports;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.DietCharts.DietChartsFragment;
import com.hw.health.Invoices.InvoicesFragment;
import com.hw.health.Prescriptions.PrescriptionsFragment;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.ViewReport.ViewReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import Utility.Common;
import Utility.RecordDetails;
import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record tabs of the records screen: lists merged from the server and the phone, opening and editing records. */
@Config(qualifiers = "h1200dp")
public class RecordTabsJobsTest extends AppTest {

    @Test
    public void reportsTabListsTheMembersServerAndLocalReportsNewestFirstAndOpensOne() {
        int me = signedInCustomer(server.store());
        int child = familyMember(server.store(), me, "Kid");
        // Dates are spread so newest-first order mixes server and phone rows: Lipid 03-01, Thyroid
        // 02-01 (local) and CBC 01-10. The child's Sugar is the newest of all but belongs to
        // another member.
        serverRecord(me, me, "R", "2026-01-10", "CBC");
        serverRecord(me, child, "R", "2026-03-05", "Sugar");
        Store.Record latest = serverRecord(me, me, "R", "2026-03-01", "Lipid");
        localRecord("2345678", me, "R", "2026-02-01", "Thyroid");

        Activity activity = Robolectric.setupActivity(RecordsActivity.class);
        // Without a MemberId extra the screen lists the signed-in customer's records: three rows
        // and no Sugar.
        RecyclerView list = list(activity, ReportsFragment.class, 3);
        assertEquals(List.of("Test : Lipid", "Test : Thyroid", "Test : CBC"), rowTexts(list, R.id.TestName));
        ((View) list.getParent()).findViewById(R.id.ImageSort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Test : CBC", "Test : Thyroid", "Test : Lipid"), rowTexts(list, R.id.TestName));

        // After the flip, row 2 is Lipid, the server record kept in latest.
        list.getChildAt(2).findViewById(R.id.ViewReport).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewReportActivity.class.getName(), opened.getComponent().getClassName());
        // All extras are passed as strings, the ids included.
        assertEquals(String.valueOf(latest.id), opened.getStringExtra("RecordId"));
        assertEquals(String.valueOf(me), opened.getStringExtra("MemberId"));
        assertEquals("R", opened.getStringExtra("RecordType"));
    }

    @Test
    public void unpaidReportIsNotOpened() {
        int me = signedInCustomer(server.store());
        // paymentType "0" marks this report as unpaid.
        serverRecord(me, me, "R", "2026-01-10", "CBC").paymentType = "0";

        Activity activity = Robolectric.setupActivity(RecordsActivity.class);
        list(activity, ReportsFragment.class, 1).getChildAt(0).findViewById(R.id.ViewReportTV).performClick();

        assertEquals("You should be paid customer to view this report", ShadowToast.getTextOfLatestToast());
        // The click shows only a toast and opens no viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returningToTheScreenReloadsTheListWhileRecordsAreUnsynced() {
        int me = signedInCustomer(server.store());
        localRecord("2345678", me, "R", "2026-02-01", "Thyroid");
        ActivityController<RecordsActivity> screen = Robolectric.buildActivity(RecordsActivity.class).setup();
        list(screen.get(), ReportsFragment.class, 1);

        // A new server record appears while the screen is in the background.
        serverRecord(me, me, "R", "2026-03-01", "Lipid");
        // Running the screen through stop and restart reloads the list; the local Thyroid still
        // has SyncStatus "0".
        screen.pause().stop().restart().start().resume();

        // The reloaded list merges the new Lipid with the local Thyroid, newest first.
        assertEquals(List.of("Test : Lipid", "Test : Thyroid"),
                rowTexts(list(screen.get(), ReportsFragment.class, 2), R.id.TestName));
    }

    @Test
    public void prescriptionInvoiceAndDietChartTabsListTheirRecordsAndOpenThemWithTheirType() {
        int me = signedInCustomer(server.store());
        // Each entry holds the type code and the label its tab shows; the part after " : ", such
        // as "Dr Iyer", is the name given to serverRecord.
        String[][] tabs = {{"P", "Doctor : Dr Iyer"}, {"I", "Disease : Fever"}, {"D", "Dietitian : Meera"}};
        Class<?>[] fragments = {PrescriptionsFragment.class, InvoicesFragment.class, DietChartsFragment.class};
        int[] textIds = {R.id.DoctorName, R.id.Disease, R.id.DietitianName};
        for (int i = 0; i < tabs.length; i++) {
            // Records of earlier types stay in the store across loop passes, yet each tab shows
            // exactly one row, the record of its own type.
            Store.Record record = serverRecord(me, me, tabs[i][0], "2026-01-10", tabs[i][1].split(" : ")[1]);
            // RecordType in the intent selects the tab that is shown.
            Activity activity = Robolectric.buildActivity(RecordsActivity.class,
                    new Intent().putExtra("RecordType", tabs[i][0])).setup().get();
            RecyclerView list = list(activity, fragments[i], 1);
            assertEquals(List.of(tabs[i][1]), rowTexts(list, textIds[i]));

            // The view button opens the record with its id and its tab's type.
            list.getChildAt(0).findViewById(R.id.ViewReport).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(String.valueOf(record.id), opened.getStringExtra("RecordId"));
            assertEquals(tabs[i][0], opened.getStringExtra("RecordType"));
        }
    }

    @Test
    public void anUndatedRecordOpensItsEditDialogInEveryTab() {
        int me = signedInCustomer(server.store());
        String[] types = {"R", "P", "I", "D"};
        Class<?>[] fragments = {ReportsFragment.class, PrescriptionsFragment.class, InvoicesFragment.class, DietChartsFragment.class};
        for (int i = 0; i < types.length; i++) {
            // An empty date makes an undated record, whose edit dialog must still open in each
            // tab.
            serverRecord(me, me, types[i], "", "Undated");
            Activity activity = Robolectric.buildActivity(RecordsActivity.class,
                    new Intent().putExtra("RecordType", types[i])).setup().get();
            Dialog dialog = editRow(activity, list(activity, fragments[i], 1), 0);
            // The save button's presence identifies the edit dialog.
            assertNotNull(dialog.findViewById(R.id.SaveRecordDetails));
        }
    }

    @Test
    public void editedServerReportIsSavedToTheServer() {
        int me = signedInCustomer(server.store());
        int child = familyMember(server.store(), me, "Kid");
        Store.Record record = serverRecord(me, child, "R", "2026-01-10", "CBC");

        // MemberId in the intent lists the child's records instead of the customer's.
        Activity activity = Robolectric.buildActivity(RecordsActivity.class,
                new Intent().putExtra("MemberId", String.valueOf(child))).setup().get();
        RecyclerView list = list(activity, ReportsFragment.class, 1);
        Dialog dialog = editRow(activity, list, 0);
        ((EditText) dialog.findViewById(R.id.TestName)).setText("Complete blood count");
        dialog.findViewById(R.id.SaveRecordDetails).performClick();

        // Saving a server record goes through the server, so the test waits for the toast.
        waitFor(() -> "Record updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The record object in the stub store is changed in place and keeps its member.
        assertEquals("Complete blood count", record.testName);
        assertEquals(child, record.memberId);
        // The row shows the new name, and the edit dialog is closed.
        assertEquals(List.of("Test : Complete blood count"), rowTexts(list, R.id.TestName));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editedLocalReportIsSavedOnThePhone() {
        int me = signedInCustomer(server.store());
        localRecord("2345678", me, "R", "2026-02-01", "Thyroid");

        Activity activity = Robolectric.setupActivity(RecordsActivity.class);
        Dialog dialog = editRow(activity, list(activity, ReportsFragment.class, 1), 0);
        ((EditText) dialog.findViewById(R.id.LabName)).setText("Apollo");
        dialog.findViewById(R.id.SaveRecordDetails).performClick();

        // A local record is saved on the phone at once, so the toast is checked without waiting.
        assertEquals("Record updated.", ShadowToast.getTextOfLatestToast());
        RecordDetails saved = Common.GetRecordDetails(activity, "2345678");
        assertEquals("Apollo", saved.getLabName());
        // Nothing was sent to the server.
        assertTrue(server.store().records.isEmpty());
    }

    @Test
    public void failedSaveClosesTheProgressAndListsEachRecordOnce() {
        int me = signedInCustomer(server.store());
        serverRecord(me, me, "R", "2026-01-10", "CBC");
        localRecord("2345678", me, "R", "2026-02-01", "Thyroid");

        Activity activity = Robolectric.setupActivity(RecordsActivity.class);
        // Row 0 is the local Thyroid (02-01) and row 1 the server CBC (01-10).
        RecyclerView list = list(activity, ReportsFragment.class, 2);
        // With the stub server stopped, saving the server record fails.
        server.stop();
        Dialog dialog = editRow(activity, list, 1);
        dialog.findViewById(R.id.SaveRecordDetails).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // The progress dialog must close when the save fails.
        waitFor(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the list still has each record once, in the same order.
        assertEquals(List.of("Test : Thyroid", "Test : CBC"), rowTexts(list, R.id.TestName));
    }

    // region Helpers

    /** The list of a tab once it shows this many rows. */
    public static RecyclerView list(Activity activity, Class<?> tab, int rows) {
        // A one-slot array, because the lambda cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // Looks through every attached fragment, since other tabs may be attached too; only an
            // instance of tab that has a view is taken.
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments())
                if (tab.isInstance(fragment) && fragment.getView() != null)
                    list[0] = fragment.getView().findViewById(R.id.my_recycler_view);
            // getChildCount counts laid-out rows, so the wait ends only when exactly rows rows are
            // on screen and the adapter is set.
            return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    private static Dialog editRow(Activity activity, RecyclerView list, int row) {
        // On a device (target SDK 23) the window gives a view focus when first laid out; saving hides the keyboard
        // from it.
        shadowOf(activity).setCurrentFocus(list);
        // The edit dialog the button opens is then the latest dialog.
        list.getChildAt(row).findViewById(R.id.EditRecordDetails).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the textId view of each laid-out row, in child order.
     */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** A customer known to the server and signed in on the phone (UserDetails and their own MyFamily row). */
    public static int signedInCustomer(Store store) {
        Store.Person person = new Store.Person();
        // The same id is stored on the phone as DatabaseId and MemberId, linking the local rows to
        // the server person.
        person.id = store.newPersonId();
        person.name = "Asha Rao";
        person.mobile = "9000000001";
        person.password = "1234";
        store.persons.put(person.id, person);
        ContentValues user = new ContentValues();
        user.put("DatabaseId", person.id);
        user.put("FullName", person.name);
        user.put("MobileNumber", person.mobile);
        user.put("IsUserActive", 1);
        insert("UserDetails", user);
        // The customer also gets their own Self row in MyFamily.
        insertFamilyRow(person.id, person.name, "Self");
        return person.id;
    }

    /**
     * Adds a person on the server with a verified Son link to customerId, plus the matching local
     * MyFamily row, and returns the new person's id.
     */
    public static int familyMember(Store store, int customerId, String name) {
        Store.Person person = new Store.Person();
        person.id = store.newPersonId();
        person.name = name;
        store.persons.put(person.id, person);
        Store.FamilyLink link = new Store.FamilyLink();
        link.customerId = customerId;
        link.memberId = person.id;
        link.relation = "Son";
        link.verified = true;
        store.family.add(link);
        insertFamilyRow(person.id, name, "Son");
        return person.id;
    }

    /**
     * The local family row is written with Verified, Active and IsSync all set to 1.
     */
    private static void insertFamilyRow(int memberId, String name, String relation) {
        ContentValues member = new ContentValues();
        member.put("MemberId", memberId);
        member.put("MemberName", name);
        member.put("Relation", relation);
        member.put("Verified", 1);
        member.put("Active", 1);
        member.put("IsSync", 1);
        insert("MyFamily", member);
    }

    /**
     * Puts a record straight into the stub store and returns it, so tests can change it
     * (paymentType) or read its fields after a save. The name fills the test name, doctor, disease
     * and dietitian alike, so whichever field a tab shows, it shows the name.
     */
    private Store.Record serverRecord(int ownerId, int memberId, String type, String date, String name) {
        Store store = server.store();
        Store.Record record = new Store.Record();
        record.id = store.newRecordId();
        record.ownerId = ownerId;
        record.memberId = memberId;
        record.type = type;
        // An empty date makes an undated record.
        record.date = date;
        record.testName = name;
        record.labName = "City Lab";
        record.doctor = name;
        record.disease = name;
        record.dietitian = name;
        store.records.put(record.id, record);
        return record;
    }

    /** A record made on the phone and not yet synced (7-digit local id, no server id). */
    private void localRecord(String recordId, int memberId, String type, String date, String name) {
        ContentValues record = new ContentValues();
        record.put("RecordId", recordId);
        // DataBaseId 0 here, with SyncStatus "0" below, marks a row that exists only on the phone.
        record.put("DataBaseId", 0);
        record.put("MemberId", memberId);
        record.put("RecordType", type);
        record.put("RecordDate", date);
        record.put("RecordTestName", name);
        record.put("RecordLabName", "Home");
        record.put("DoctorName", name);
        record.put("DietitianName", name);
        record.put("RecordDisease", name);
        record.put("SyncStatus", "0");
        insert("RecordDetails", record);
    }

    /**
     * Opens and closes a database for each insert, so no connection stays open between steps.
     */
    public static void insert(String table, ContentValues values) {
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    // endregion
}
