/*
 * Exercises the family screens against the stub web server. Each test first builds server data
 * with the static helpers customer and member. It then signs in through NewLoginInteractorImpl,
 * which writes the session row and copies the family from GetMyFamily into SQLite. Next it drives
 * MyFamilyActivity or AddFamilyMemberActivity through their list, confirm and OTP dialogs. Results
 * are checked in three places: the view tree, the phone database read through Common, and the
 * Store. Network work runs asynchronously, so waitFor polls for a toast, a dialog or a started
 * activity. Private helpers walk the view tree and fake the system's drag events and contacts
 * provider.
 */
package com.hw.health.MyFamily;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hw.health.AddFamilyMember.AddFamilyMemberActivity;
import com.hw.health.AppTest;
import com.hw.health.NewLogin.NewLoginInteractorImpl;
import com.hw.health.NewLogin.NewLoginPresenterListener;
import com.hw.health.ProfileSetup.ProfileSetupActivity;
import com.hw.health.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import HelperClasses.CircularImageView;
import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;
import Utility.Tuple;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The family screen's jobs, against the web-server stand-in, for a customer signed in through the login's own code. */
public class FamilyJobsTest extends AppTest {

    @Test
    public void showsTheFamilyAsAGrid() {
        // One verified member with a number and one unverified member without a number. The grid
        // must list the customer first as "(You)", then the members in the order they were
        // created.
        int me = customer(server, "9876543210", "ASHA RAO");
        member(server, me, "RAVI RAO", "9123456780", "Father", true);
        member(server, me, "MEERA RAO", "", "Child", false);
        signIn(server, me);

        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        assertEquals(List.of("ASHA RAO", "(You)", "Verified", "RAVI RAO", "(Father)", "Verified",
                "MEERA RAO", "(Child)", "Not Verified"), texts(activity.findViewById(R.id.LayoutContainer)));
        // Each person has one CircularImageView avatar, so three people give three avatars.
        assertEquals(3, avatars(activity).size());
    }

    @Test
    public void addsAMemberByForm() {
        int me = customer(server, "9876543210", "ASHA RAO");
        signIn(server, me);
        MyFamilyActivity family = Robolectric.setupActivity(MyFamilyActivity.class);
        // Position 0 of the add dialog opens the form; position 1 opens the contact picker, as
        // used in addsAMemberFromContacts.
        family.OnAddMember(null);
        pick(latestDialog(), 0);
        // The form is built from the intent the family screen started, so it receives the same
        // extras the real navigation would pass.
        AddFamilyMemberActivity form = Robolectric.buildActivity(AddFamilyMemberActivity.class,
                shadowOf(family).getNextStartedActivity()).setup().get();

        ((EditText) form.findViewById(R.id.FullName)).setText("kiran rao");
        tap(form.findViewById(R.id.DOB));
        // Months are zero-based, so 1990, 0, 5 is stored as "1990-01-05".
        pickDate(form, 1990, 0, 5);
        ((EditText) form.findViewById(R.id.MobileNumber)).setText("9988776655");
        ((RadioButton) form.findViewById(R.id.Female)).setChecked(true);
        form.openRelationDialog(form.findViewById(R.id.Relation));
        // In the relation list, position 1 is Father, 2 is Mother, 3 is Sibling and 4 is Child, as
        // the tests in this class confirm.
        pick(latestDialog(), 4);
        form.OnSaveInfo(null);

        // Saving goes through the server asynchronously, so the test polls until the next activity
        // has been queued before reading it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ProfileSetupActivity.class.getName(), next.getComponent().getClassName());
        int memberId = next.getIntExtra("memberId", 0);
        Store.Person added = server.store().person(memberId);
        // The name was typed as "kiran rao" but is stored upper-cased, and the Female radio button
        // is stored as "F".
        assertEquals("KIRAN RAO", added.name);
        assertEquals("1990-01-05", added.dob);
        assertEquals("F", added.gender);
        assertEquals("Child", server.store().link(me, memberId).relation);
        // The new member is also written to the phone's MyFamily table under the id the server
        // assigned.
        assertEquals("KIRAN RAO", Common.getFamilyMemberNameFromId(form, String.valueOf(memberId)));
    }

    @Test
    public void theFormInvitesAnExistingCustomerFoundByTheirNumber() {
        int me = customer(server, "9876543210", "ASHA RAO");
        int ravi = customer(server, "9123456780", "RAVI RAO");
        signIn(server, me);
        AddFamilyMemberActivity form = Robolectric.setupActivity(AddFamilyMemberActivity.class);

        ((EditText) form.findViewById(R.id.MobileNumber)).setText("9123456780");
        // Typing a number that belongs to an existing customer raises a dialog, and picking 0
        // accepts that customer. The name is then filled in from the server and the field is
        // locked against editing.
        waitFor(() -> latestDialog() != null);
        pick(latestDialog(), 0);
        EditText name = form.findViewById(R.id.FullName);
        waitFor(() -> name.getText().toString().equals("RAVI RAO"));
        assertFalse(name.isFocusable());
        form.openRelationDialog(form.findViewById(R.id.Relation));
        pick(latestDialog(), 1);
        form.OnSaveInfo(null);

        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ravi, shadowOf(form).getNextStartedActivity().getIntExtra("memberId", 0));
        assertEquals("Father", server.store().link(me, ravi).relation);
        // No new person is created: the store still holds only the two customers, and the link
        // points at Ravi's existing id.
        assertEquals(2, server.store().persons.size());
    }

    @Test
    public void theFormRefusesAMissingNameAnInvalidMobileAndAFutureDate() {
        signIn(server, customer(server, "9876543210", "ASHA RAO"));
        AddFamilyMemberActivity form = Robolectric.setupActivity(AddFamilyMemberActivity.class);

        // With everything empty the name is checked first. Once a name and date are filled in, the
        // five-digit number "12345" is the next thing rejected.
        form.OnSaveInfo(null);
        assertEquals("Please provide full name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.FullName)).setText("KIRAN RAO");
        tap(form.findViewById(R.id.DOB));
        pickDate(form, 1990, 0, 5);
        ((EditText) form.findViewById(R.id.MobileNumber)).setText("12345");
        form.OnSaveInfo(null);
        assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.DOB));
        // A date in the future is refused with a toast, and the field keeps its earlier value of
        // "1990-01-05".
        pickDate(form, 2099, 0, 1);
        assertEquals("Please check the selected date. ", ShadowToast.getTextOfLatestToast());
        assertEquals("1990-01-05", ((EditText) form.findViewById(R.id.DOB)).getText().toString());
        // Only the signed-in customer exists on the server, so none of the refused saves reached
        // it.
        assertEquals(1, server.store().persons.size());
    }

    @Test
    public void addsAMemberFromContacts() {
        int me = customer(server, "9876543210", "ASHA RAO");
        signIn(server, me);
        // The stub contacts provider is registered under the real contacts authority, and the read
        // permission is granted, so the screen's contact queries reach the Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        activity.OnAddMember(null);
        pick(latestDialog(), 1);
        // The pick result is delivered by hand. Its data URI ends in "1", but the stub returns its
        // single contact for any URI that is not a photo query.
        Intent pickContact = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickContact.getAction());
        shadowOf(activity).receiveResult(pickContact, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
        // The relation dialog appears only after the contact has been read, so the test waits for
        // a list dialog before picking 3 (Sibling) and confirming.
        waitFor(() -> latestDialog() != null && latestDialog().getListView() != null);
        pick(latestDialog(), 3);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Member added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(activity.findViewById(R.id.LayoutContainer)).containsAll(List.of("DEV RAO", "(Sibling)", "Not Verified")));
        // The contact's number "+91 98111 22233" is stored as "9811122233", with the country code
        // and spaces removed.
        Store.Person added = server.store().personsByMobile("9811122233").get(0);
        assertEquals("Sibling", server.store().link(me, added.id).relation);
        // The dialog left showing after the add contains an OTP field, so a freshly added member
        // is offered verification.
        assertNotNull(latestDialog().findViewById(R.id.EnteredOTP));
        noErrorAlert();
    }

    @Test
    public void verifiesAMemberByOtp() {
        int me = customer(server, "9876543210", "ASHA RAO");
        // An unverified member with a number gets an OTP from member(), so the badge offers
        // verification.
        int ravi = member(server, me, "RAVI RAO", "9123456780", "Father", false);
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        badge(activity, ravi).performClick();
        latestDialog().findViewById(R.id.ResendOTP).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // lastOtp returns the code the server most recently issued for that number, which is the
        // code the resend produced.
        String otp = server.lastOtp("9123456780");
        ((EditText) latestDialog().findViewById(R.id.EnteredOTP)).setText(otp.equals("111111") ? "222222" : "111111");
        waitFor(() -> "Incorrect OTP.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed attempt the local verification status stays "0".
        assertEquals("0", Common.getMemberVerificationStatus(activity, String.valueOf(ravi)));

        // The badge is clicked again to reopen the dialog, and this time the real code is entered.
        badge(activity, ravi).performClick();
        ((EditText) latestDialog().findViewById(R.id.EnteredOTP)).setText(otp);
        waitFor(() -> "Member has been successfully verified.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Common.getMemberVerificationStatus(activity, String.valueOf(ravi)));
        assertEquals("Verified", ((TextView) badge(activity, ravi).findViewById(R.id.VerificationText)).getText().toString());
        assertTrue(server.store().link(me, ravi).verified);
    }

    @Test
    public void changesAMembersRelation() {
        int me = customer(server, "9876543210", "ASHA RAO");
        int ravi = member(server, me, "RAVI RAO", "9123456780", "Father", true);
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        // The relation label is shown in parentheses, as "(Father)". After the change the same
        // view reads plain "Mother".
        TextView label = textView(activity, "(Father)");
        label.performClick();
        ListView relations = latestDialog().getListView();
        // Row 1 of the relation list is the member's current relation, Father, and it is drawn
        // with white text.
        View current = relations.getAdapter().getView(1, null, relations);
        assertEquals(Color.WHITE, ((TextView) current.findViewById(R.id.txtTitle)).getCurrentTextColor());
        pick(latestDialog(), 2);

        waitFor(() -> label.getText().toString().equals("Mother"));
        assertEquals("Mother", Common.getFamilyMemberRelationFromId(activity, String.valueOf(ravi)));
        assertEquals("Mother", server.store().link(me, ravi).relation);
    }

    @Test
    public void editsAMembersDetailsOnThePhone() {
        int me = customer(server, "9876543210", "ASHA RAO");
        int ravi = member(server, me, "RAVI RAO", "9123456780", "Father", true);
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        // Avatar 0 is the customer, so avatar 1 is the first member, Ravi. The edit intent marks
        // update mode with UpdateInfo "1".
        avatars(activity).get(1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("UpdateInfo"));
        AddFamilyMemberActivity form = Robolectric.buildActivity(AddFamilyMemberActivity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.FullName);
        assertEquals("RAVI RAO", name.getText().toString());
        name.setText("RAVI K RAO");
        // Unlike adding a member, the edit starts the next screen without waiting for the server,
        // so no waitFor is needed.
        form.OnSaveInfo(null);

        assertEquals(ProfileSetupActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("RAVI K RAO", Common.getFamilyMemberNameFromId(form, String.valueOf(ravi)));
        // The MyFamily row's IsSync falls from the "1" that sign-in wrote to "0" after the local
        // edit. The try-with-resources closes both the cursor and the database.
        try (SQLiteDatabase db = new SQLiteHelper(form).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT IsSync FROM MyFamily WHERE MemberId = ?", new String[]{String.valueOf(ravi)})) {
            assertTrue(row.moveToFirst());
            assertEquals("0", row.getString(0));
        }
    }

    @Test
    public void mergesTwoMembersByDragAndDrop() {
        int me = customer(server, "9876543210", "ASHA RAO");
        int ravi = member(server, me, "RAVI RAO", "9123456780", "Father", true);
        int raviOld = member(server, me, "RAVI", "", "Others", false);
        // A record owned by the customer is attached to the duplicate member. After the merge,
        // this same Store object must point at the surviving member.
        Store.Record record = new Store.Record();
        record.id = server.store().newRecordId();
        record.ownerId = me;
        record.memberId = raviOld;
        server.store().records.put(record.id, record);
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        // Avatar 2 is the duplicate "RAVI" and avatar 1 is "RAVI RAO". Dropping the duplicate onto
        // Ravi and confirming merges the duplicate into Ravi.
        drag(activity, avatars(activity).get(2), avatars(activity).get(1));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Accounts have been merged.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the customer and Ravi remain: two avatars, no "RAVI" label, and no family link left
        // for the duplicate.
        assertEquals(2, avatars(activity).size());
        assertFalse(texts(activity.findViewById(R.id.LayoutContainer)).contains("RAVI"));
        assertEquals(ravi, record.memberId);
        assertEquals(null, server.store().link(me, raviOld));
        noErrorAlert();
    }

    @Test
    public void removesAMemberByDraggingOntoDelete() {
        int me = customer(server, "9876543210", "ASHA RAO");
        int ravi = member(server, me, "RAVI RAO", "9123456780", "Father", true);
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);

        // Dropping a member onto the DeleteMember view and confirming removes that member.
        drag(activity, avatars(activity).get(1), activity.findViewById(R.id.DeleteMember));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Acccount deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the customer's three labels remain on the screen.
        assertEquals(List.of("ASHA RAO", "(You)", "Verified"), texts(activity.findViewById(R.id.LayoutContainer)));
        // The local name lookup returns "" for a member who is no longer stored.
        assertEquals("", Common.getFamilyMemberNameFromId(activity, String.valueOf(ravi)));
        assertEquals(null, server.store().link(me, ravi));
        noErrorAlert();
    }

    @Test
    public void opensSupportChatWithTheCustomersVisitorInfo() {
        int me = customer(server, "9876543210", "ASHA RAO");
        signIn(server, me);
        MyFamilyActivity activity = Robolectric.setupActivity(MyFamilyActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, the about item is triggered through the menu,
        // and then the drawer is closed at once.
        drawer.openDrawer(GravityCompat.START, false);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        drawer.closeDrawer(GravityCompat.START, false);

        assertEquals(ZopimChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The chat visitor name is the customer's name followed by the id in padded parentheses,
        // so customer 5 is "ASHA RAO ( 5 )".
        assertEquals("ASHA RAO ( " + me + " )", ZopimChat.getVisitorInfo().getName());
    }

    // ---- helpers ----

    /** A customer (an account with a password) on the server. */
    public static int customer(StubServer server, String mobile, String name) {
        Store store = server.store();
        synchronized (store) {
            Store.Person person = new Store.Person();
            person.id = store.newPersonId();
            person.mobile = mobile;
            person.name = name;
            person.email = name.split(" ")[0].toLowerCase() + "@example.com";
            person.password = "1234";
            store.persons.put(person.id, person);
            return person.id;
        }
    }

    /** A member of the customer's family on the server; an unverified one with a number has an OTP pending. */
    public static int member(StubServer server, int customerId, String name, String mobile, String relation, boolean verified) {
        // Every member gets a fixed date of birth and gender. The link records the relation and
        // verification flag, and an OTP is issued only when a number is given.
        Store store = server.store();
        synchronized (store) {
            Store.Person person = new Store.Person();
            person.id = store.newPersonId();
            person.name = name;
            person.mobile = mobile;
            person.dob = "1960-02-01";
            person.gender = "M";
            store.persons.put(person.id, person);
            Store.FamilyLink link = new Store.FamilyLink();
            link.customerId = customerId;
            link.memberId = person.id;
            link.relation = relation;
            link.verified = verified;
            if (!mobile.isEmpty())
                link.otp = store.newOtp(mobile);
            store.family.add(link);
            return person.id;
        }
    }

    /** Signs the server's customer in on the phone as the login does: the session row, then the family from GetMyFamily. */
    public static void signIn(StubServer server, int customerId) {
        Store.Person customer = server.store().person(customerId);
        // Array holders let the anonymous listener set the done flag and reach the interactor that
        // is still being assigned. onSuccess only runs after that assignment has completed.
        final boolean[] done = {false};
        final NewLoginInteractorImpl[] login = new NewLoginInteractorImpl[1];
        login[0] = new NewLoginInteractorImpl(new NewLoginPresenterListener() {
            public void onSuccess(Tuple<String, Object> result) throws JSONException {
                // The family reply in item2 is parsed as a JSON array and written locally through
                // the interactor's own addFamily.
                login[0].addFamily(new JSONArray(result.item2.toString()));
                done[0] = true;
            }
            public void onRequestFail() { }
            public void logEvent(String msg, Logger.LogType type, String className, String methodName) { }
            // Any error alert from the login code fails the test immediately rather than leaving
            // waitFor to spin.
            public void showErrorAlert() { fail("sign-in failed"); }
            public String getMobileNo() { return customer.mobile; }
            public String getNewMobileNo() { return ""; }
            public String getFullName() { return customer.name; }
            public String getNewPassword() { return ""; }
            public SQLiteOpenHelper getSQLHelperObject() { return new SQLiteHelper(RuntimeEnvironment.getApplication()); }
            public int getCustomerId() { return customerId; }
        });
        // The session row is written first, then GetMyFamily is requested. The method returns only
        // after onSuccess has stored the family.
        login[0].addUserToLocalDB(String.valueOf(customerId), customer.name);
        login[0].getMyFamily("GetMyFamily");
        waitFor(() -> done[0]);
    }

    static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown or when the latest dialog is not a support
        // AlertDialog, such as a progress dialog. Callers can therefore poll this method.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    /** Taps a row of a list dialog. */
    static void pick(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The row view is built from the adapter so that item-click handlers receive a real view.
        // The position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void noErrorAlert() {
        // Fails on any framework AlertDialog that has been shown. ProgressDialog is a subclass of
        // it and is skipped. The support-library list and confirm dialogs are a different class
        // and are not counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof android.app.AlertDialog && !(dialog instanceof ProgressDialog))
                fail("alert shown: " + shadowOf((android.app.AlertDialog) dialog).getMessage());
    }

    private static List<CircularImageView> avatars(Activity activity) {
        // Avatars are returned in tree order, parent before children, so index 0 is the customer
        // and later indexes follow the grid.
        List<CircularImageView> found = new ArrayList<>();
        collect(activity.findViewById(R.id.LayoutContainer), CircularImageView.class, found);
        return found;
    }

    private static View badge(Activity activity, int memberId) {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(R.id.LayoutContainer), View.class, found);
        for (View view : found)
            if (view.getTag() != null && view.getTag().toString().startsWith(memberId + ","))
                return view;
        // An AssertionError fails the test when no such badge exists, rather than returning null.
        throw new AssertionError("no badge for " + memberId);
    }

    private static TextView textView(Activity activity, String text) {
        List<TextView> found = new ArrayList<>();
        collect(activity.findViewById(R.id.LayoutContainer), TextView.class, found);
        // Returns the first TextView whose text equals the argument exactly, in tree order.
        for (TextView view : found)
            if (view.getText().toString().equals(text))
                return view;
        throw new AssertionError("no " + text);
    }

    static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            if (view.getText().length() > 0)
                texts.add(view.getText().toString());
        return texts;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        // Pre-order walk: the view is tested before its children, which gives the top-to-bottom
        // order the other helpers rely on.
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** A drag as the system delivers it: a long press, then started/drop/ended to the views with a drag listener. */
    private static void drag(MyFamilyActivity activity, View from, View onto) {
        // The long press must be handled, since it is what starts the drag on the screen. The
        // views listening for the drag are every avatar plus the delete target. The started and
        // ended events go to all of them, while the drop goes only to the target.
        assertTrue(from.performLongClick());
        List<View> listening = new ArrayList<View>(avatars(activity));
        listening.add(activity.findViewById(R.id.DeleteMember));
        // The clip label carries the dragged avatar's tag, so the drop can tell which member is
        // being moved.
        ClipDescription description = new ClipDescription(from.getTag().toString(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        for (View view : listening)
            view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, description));
        onto.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, description));
        for (View view : listening)
            view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, description));
    }

    private static DragEvent dragEvent(int action, ClipDescription description) {
        // All coordinates are zero, and no clip data or local state is attached. The closing
        // boolean is true for every action except ACTION_DRAG_ENDED.
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, null, description, null, null, null, action != DragEvent.ACTION_DRAG_ENDED);
    }

    /** The phone's contacts: one contact with a number and no photo. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Photo queries return an empty cursor, so the contact has no picture.
            if (uri.getPath().contains("photo"))
                return new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO});
            // Any other query returns the same single row: contact id 7, "DEV RAO", with a spaced
            // number that includes the country code.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"7", "DEV RAO", "+91 98111 22233"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type methods are never needed by the screens under test, so they
            // return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
