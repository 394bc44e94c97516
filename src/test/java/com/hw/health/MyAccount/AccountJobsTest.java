/*
 * Tests the account areas reached from the home drawer and the account menu. The shared static
 * signIn creates a customer in the stub server's Store and writes the matching rows to the phone's
 * SQLite database. Other test classes call it as well. Each test then builds the screen under
 * test, clicks a view and reads the activity that the click started. The logout test also checks
 * that the session values read through Common are empty afterwards.
 */
package com.hw.health.MyAccount;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.hw.health.AppTest;
import com.hw.health.CustomerProfile.ProfileMain.MyProfileActivity;
import com.hw.health.InviteWallet.ContainerActivity;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.NewLogin.NewLoginActivity;
import com.hw.health.R;
import com.hw.health.SubmitQuery.SubmitQueryActivity;
import com.hw.health.TermsAndCondition.TermsAndCondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import Utility.Common;
import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account menu (from the home drawer): its rows open the profile tabs and the terms; log out ends the session. */
public class AccountJobsTest extends AppTest {

    /** A customer known to the server and signed in on the phone (UserDetails + their own MyFamily row). */
    public static Store.Person signIn(Store store) {
        Store.Person customer = new Store.Person();
        // The store is locked while the id is drawn and the person is filled in and added. Other
        // code holding the same lock therefore never sees a half-built person.
        synchronized (store) {
            customer.id = store.newPersonId();
            customer.name = "Ravi Kumar";
            customer.mobile = "9812345678";
            customer.email = "ravi@example.com";
            customer.dob = "1985-02-10";
            customer.gender = "M";
            customer.password = "1234";
            store.persons.put(customer.id, customer);
        }
        // The phone is made to look signed in with two rows: a UserDetails row marked active, and
        // a MyFamily row for the customer with relation "You" and IsSync "1".
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put("DatabaseId", customer.id);
        user.put("FullName", customer.name);
        user.put("MobileNumber", customer.mobile);
        user.put("IsUserActive", 1);
        db.insert("UserDetails", null, user);
        ContentValues member = new ContentValues();
        member.put("MemberId", customer.id);
        member.put("MemberName", customer.name);
        member.put("Relation", "You");
        member.put("Number", customer.mobile);
        member.put("Email", customer.email);
        member.put("DOB", customer.dob);
        member.put("Gender", customer.gender);
        member.put("Active", 1);
        member.put("IsSync", "1");
        db.insert("MyFamily", null, member);
        // Closing here releases the helper's connection before any activity opens its own.
        db.close();
        return customer;
    }

    /** The home screen's drawer: its header opens the account menu, its items the wallet and the support query. */
    @Test
    public void homeDrawerOpensTheAccountAreas() {
        signIn(server.store());
        MyHomeFamilyListActivity home = Robolectric.buildActivity(MyHomeFamilyListActivity.class).setup().get();
        // Anything the home screen started during setup is discarded, so the next read returns
        // only what the header click started.
        shadowOf(home).clearNextStartedActivities();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getHeaderView(0).findViewById(R.id.DrawerHeaderLayout).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The two arrays are parallel: index i pairs a drawer item with the activity it is
        // expected to start, so nav_wallet goes with ContainerActivity.
        int[] items = {R.id.nav_wallet, R.id.nav_query};
        Class<?>[] screens = {ContainerActivity.class, SubmitQueryActivity.class};
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation, and the main looper is idled so that the
            // open state settles before the item is selected.
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            home.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            // The host draws no frames, so the close animation is ended at once.
            drawer.closeDrawer(GravityCompat.START, false);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rowsOpenTheProfileTabsAndTheTerms() {
        signIn(server.store());
        Activity menu = Robolectric.setupActivity(MyAccountActivity.class);
        // The row's index in this array is the page the profile screen must receive: MyProfile
        // gives AccountPage 0, SavedAddresses gives 1 and SavedCards gives 2. The default of -1
        // makes a missing extra fail the check.
        int[] rows = {R.id.MyProfile, R.id.SavedAddresses, R.id.SavedCards};
        for (int page = 0; page < rows.length; page++) {
            menu.findViewById(rows[page]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(page, next.getIntExtra("AccountPage", -1));
        }
        menu.findViewById(R.id.TermsAndCondition).performClick();
        assertEquals(TermsAndCondActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        signIn(server.store());
        Activity menu = Robolectric.setupActivity(MyAccountActivity.class);

        // Logging out must start the login screen, finish the menu, reset the customer id to 0 and
        // leave no family member ids.
        menu.findViewById(R.id.Logout).performClick();

        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals(0, Common.getCustomerId(menu));
        assertEquals("", Common.GetMyFamilyMemberIds(menu));
    }
}
