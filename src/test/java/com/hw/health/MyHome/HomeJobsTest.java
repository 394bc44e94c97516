/*
 * Drives the home screen and the screens it opens, starting from a real sign-in on the login
 * activity, against a server whose in-memory store each test seeds and then inspects. Before every
 * test, a customer with a password and two linked family members are put in the store under its
 * lock, and SMS and call permissions are granted. Each test signs in, builds the home activity
 * from the intent that login starts, and waits for the member card to be enabled. It then acts on
 * views and checks which activity is queued next, which dialogs show, and what the store or the
 * local preferences hold. The helpers search dialog view trees, fire drawer items and advance the
 * main looper's clock.
 */
package com.hw.health.MyHome;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.CameraRecordActivity;
import com.hw.health.HomeScreens.HomeScreensActivity;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyAccount.MyAccountActivity;
import com.hw.health.MyFamily.MyFamilyActivity;
import com.hw.health.NewLogin.NewLoginActivity;
import com.hw.health.NewNotifications.NewNotificationsActivity;
import com.hw.health.OrderBook.OrderBooking.OrderBookingActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import Utility.Common;
import Utility.TinyDB;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and what the start leads to, for a customer signed in through the real login screen. */
public class HomeJobsTest extends AppTest {

    /**
     * customer is the account that logs in and owns the family links; wife is kept so tests can
     * give her results and find her in the member picker.
     */
    private Store.Person customer, wife;

    @Before
    public void seedFamily() {
        Store store = server.store();
        // People and links are added inside the store's own monitor, so any reader that locks the
        // same object sees them complete.
        synchronized (store) {
            customer = person(store, "9876511111", "RAVI KUMAR", "1234");
            // Members get a null password; only the customer can log in with a password here.
            wife = person(store, "9876522222", "MEERA KUMAR", null);
            Store.Person son = person(store, "9876533333", "ARJUN KUMAR", null);
            // Each link points a member at the customer with the relation "Family"; the members
            // are not linked to each other.
            for (Store.Person member : new Store.Person[]{wife, son}) {
                Store.FamilyLink link = new Store.FamilyLink();
                link.customerId = customer.id;
                link.memberId = member.id;
                link.relation = "Family";
                store.family.add(link);
            }
        }
        // Granted on the application shadow before any screen in the tests is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void signedInCustomerGoesThroughTheSplashToHome() {
        // The intent signIn returns is ignored here; only the completed login is needed before the
        // intro screen is built.
        signIn();
        HomeScreensActivity intro = Robolectric.setupActivity(HomeScreensActivity.class);
        Intent splash = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The main looper's clock is moved 1600 ms before the test expects home to be queued; a
        // splash delay longer than that would leave no next activity and fail the lookup.
        idle(1600);
        assertEquals(MyHomeFamilyListActivity.class.getName(),
                shadowOf(splashScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splashScreen.isFinishing());
    }

    @Test
    public void openingHomeRegistersAndShowsWalletReferralFeedbackAndUpdatePrompts() {
        synchronized (server.store()) {
            // Wallet 250 should appear in the drawer title, the non-zero pending feedback "9"
            // should bring up the rating dialog, and market version 15 should be saved and raise
            // the update prompt.
            customer.wallet = 250;
            customer.pendingFeedback = "9";
            server.store().settings.put("marketVersion", "15");
        }
        MyHomeFamilyListActivity home = openHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The title is polled because the wallet figure arrives after setup; the expected text
        // includes the rupee sign.
        waitFor(() -> nav.getMenu().findItem(R.id.nav_wallet).getTitle().toString().equals("WALLET ( \u20B9250 )"));
        // The referral code is "HW" followed by the customer's id, so id 7 would give "HW7".
        assertEquals("HW" + customer.id, TinyDB.getInstance().getString("ReferralCode"));
        // The version is read back with getInt, so it has to have been stored as the number 15,
        // not as text.
        assertEquals("15", String.valueOf(TinyDB.getInstance().getInt("MarketVersion")));

        assertTrue(dialogShows("Please update your app to the latest version."));
        assertTrue(dialogShows("How do you feel about our diet consultation services you just received ?"));

        // Both dialogs are open at once, so the feedback dialog is found by its rating bar rather
        // than taken as the latest dialog; if several match, the last one wins.
        Dialog feedback = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.ratingBar) != null)
                feedback = dialog;
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        feedback.findViewById(R.id.SubmitFeedbackButton).performClick();
        waitFor(() -> "FeedBack Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // The rating is stored as the text of a float, so 4 becomes "4.0", and the customer's
        // pending flag is reset to "0".
        assertEquals("4.0", server.store().feedback.get(0).rating);
        assertEquals("0", customer.pendingFeedback);
    }

    @Test
    public void memberPickerShowsTheSearchedMembersResults() {
        // The customer has one result and the wife has two, so the list size shows whose results
        // are on screen: 1 before picking, 2 after.
        server.store().addTestResult(customer.id, "101", 14.5, "2026-01-10");
        server.store().addTestResult(wife.id, "102", 130, "2026-02-01");
        server.store().addTestResult(wife.id, "103", 180, "2026-02-01");
        MyHomeFamilyListActivity home = openHome();
        RecyclerView results = home.findViewById(R.id.rv_testReports);
        // The test waits for both the single result and the enabled card, so nothing is read
        // before home has finished loading.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && home.findViewById(R.id.openFamilyMember).isEnabled());
        assertEquals("RAVI KUMAR", text(home, R.id.memberName));

        home.OnCardClick(home.findViewById(R.id.openFamilyMember));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.SearchText)).setText("mee");
        ListView list = picker.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking position 0 picks that only match, and the results list then reloads to the
        // wife's two entries.
        shadowOf(list).performItemClick(0);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("MEERA KUMAR", text(home, R.id.memberName));
    }

    @Test
    public void drawerAndCardsOpenTheirScreens() {
        MyHomeFamilyListActivity home = openHome();
        // items and screens are parallel arrays, pairing entry i of one with entry i of the other;
        // reordering one without the other breaks the test.
        int[] items = {R.id.nav_family, R.id.nav_records, R.id.nav_orders, R.id.nav_notifications, R.id.nav_healthTrends,
                R.id.nav_wallet, R.id.nav_reminders, R.id.nav_about, R.id.nav_query};
        Class<?>[] screens = {MyFamilyActivity.class, RecordsActivity.class, TrackOrdersActivity.class, NewNotificationsActivity.class,
                MyHomeActivity.class, ContainerActivity.class, ReminderActivity.class, ZopimChatActivity.class, SubmitQueryActivity.class};
        for (int i = 0; i < items.length; i++)
            assertEquals(screens[i].getName(), fromDrawer(home, items[i]).getComponent().getClassName());
        // The call item is checked by its action rather than by a component class.
        assertEquals(Intent.ACTION_CALL, fromDrawer(home, R.id.nav_call).getAction());

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The account screen opens from the header layout inside the drawer's first header view.
        nav.getHeaderView(0).findViewById(R.id.DrawerHeaderLayout).performClick();
        assertEquals(MyAccountActivity.class.getName(), started(home));
        // cards and cardScreens are parallel in the same way as the drawer arrays.
        int[] cards = {R.id.lnr_bookOrders, R.id.lnr_addRecords, R.id.lnr_reminders};
        Class<?>[] cardScreens = {OrderBookingActivity.class, CameraRecordActivity.class, ReminderActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.OnCardClick(home.findViewById(cards[i]));
            assertEquals(cardScreens[i].getName(), started(home));
        }
    }

    @Test
    public void anAvatarBecomesTheCustomersPhoto() {
        MyHomeFamilyListActivity home = openHome();
        // No photo is recorded for the customer before an avatar is chosen.
        assertEquals("", Common.getFamilyMemberPhotoFromId(home, customer.id + ""));
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.LoginUserImage).performClick();
        android.support.v7.app.AlertDialog choices = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the choice list opens the avatar dialog; the item is clicked with a null
        // view.
        choices.getListView().performItemClick(null, 2, 2);
        Dialog avatars = ShadowDialog.getLatestDialog();
        // Choosing an avatar records a photo for the customer's id; the test checks only that one
        // is now stored.
        avatars.findViewById(R.id.Avatar3).performClick();
        assertNotEquals("", Common.getFamilyMemberPhotoFromId(home, customer.id + ""));
    }

    @Test
    public void backTwiceLeavesTheHomeScreen() {
        MyHomeFamilyListActivity home = openHome();
        // The first back press leaves home open and the second finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void healthTrendsShowATestsValuesOverTimeInTheListAndTheChart() {
        // Test "101" has two values at different times and "102" has one, so the test list holds 2
        // entries and the first test's values list holds 2.
        server.store().addTestResult(customer.id, "101", 12.5, "2025-11-02");
        server.store().addTestResult(customer.id, "101", 14, "2026-01-10");
        server.store().addTestResult(customer.id, "102", 95, "2026-01-10");
        Intent intent = fromDrawer(openHome(), R.id.nav_healthTrends);
        MyHomeActivity trends = Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
        RecyclerView tests = trends.findViewById(R.id.rv_tests);
        RecyclerView values = trends.findViewById(R.id.rv_testValues);
        // The values list and the chart fragment fill in separately, so the test waits for both.
        waitFor(() -> values.getAdapter().getItemCount() == 2 && trends.getSupportFragmentManager().findFragmentById(R.id.fl_TrendChart) != null);
        assertEquals(2, tests.getAdapter().getItemCount());
        Bundle chart = trends.getSupportFragmentManager().findFragmentById(R.id.fl_TrendChart).getArguments();
        // Test "101" is shown as Haemoglobin with its values in time order; 14 comes back as "14",
        // not "14.0", and dates are formatted as day, short month name and year.
        assertEquals("Haemoglobin", chart.getString("TestName"));
        assertEquals(Arrays.asList("12.5", "14"), chart.getStringArrayList("TestValueArr"));
        assertEquals(Arrays.asList("02 Nov 2025", "10 Jan 2026"), chart.getStringArrayList("DateValueArr"));
        ViewGroup chartContainer = trends.findViewById(R.id.chart_container);
        assertTrue(chartContainer.getChildAt(0) instanceof GraphicalView);

        // A row holder is created and bound by hand at position 1, the second test; clicking it
        // switches the values and the chart to that test's single value.
        RecyclerView.ViewHolder second = tests.getAdapter().createViewHolder(tests, 0);
        tests.getAdapter().bindViewHolder(second, 1);
        second.itemView.performClick();
        waitFor(() -> values.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("95"), trends.getSupportFragmentManager().findFragmentById(R.id.fl_TrendChart).getArguments().getStringArrayList("TestValueArr"));
    }

    /**
     * Looks through every dialog shown so far, skips any that has been dismissed, and searches its
     * decor view tree for the text.
     */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text))
                return true;
        return false;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; partial matches
     * don't count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * Takes a fresh id from the store and files the person under it; the caller holds the store's
     * lock.
     */
    private static Store.Person person(Store store, String mobile, String name, String password) {
        Store.Person person = new Store.Person();
        person.id = store.newPersonId();
        person.mobile = mobile;
        person.name = name;
        person.password = password;
        store.persons.put(person.id, person);
        return person;
    }

    /** Signs the customer in through the login screen; returns the intent that opens home. */
    private Intent signIn() {
        // Goes number, Proceed, wait for the password layout, password, Login, then wait until an
        // activity is queued.
        NewLoginActivity login = Robolectric.setupActivity(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.MobileNo)).setText(customer.mobile);
        login.OnProceed(null);
        waitFor(() -> login.findViewById(R.id.LayoutPassword).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.Password)).setText(customer.password);
        login.OnLogin(null);
        // The check uses peek, so the intent stays queued for the getNextStartedActivity call
        // below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private MyHomeFamilyListActivity openHome() {
        MyHomeFamilyListActivity home = Robolectric.buildActivity(MyHomeFamilyListActivity.class, signIn()).setup().get();
        // An enabled member card is the sign that home has finished loading.
        waitFor(() -> home.findViewById(R.id.openFamilyMember).isEnabled());
        return home;
    }

    private static Intent fromDrawer(MyHomeFamilyListActivity home, int itemId) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened and closed without animation around the selection; the returned
        // intent is taken off the queue.
        drawer.openDrawer(GravityCompat.START, false);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        drawer.closeDrawer(GravityCompat.START, false);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String started(Activity activity) {
        // Takes the queued intent off the queue, so the next call sees the activity started after
        // it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs the tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
