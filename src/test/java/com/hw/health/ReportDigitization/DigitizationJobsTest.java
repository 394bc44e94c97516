/*
 * Sets up a customer with one family member on the stub server, holding two dated results of one
 * test for the member, and mirrors both people in the phone database. It then walks from the
 * health trends screen to the digitization screen. There the member is picked through a searched
 * dialog, which leads to a second dialog listing tests. Picking the first entry draws the chart
 * once the dashboard update toast appears.
 */
package com.hw.health.ReportDigitization;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.MyHome.MyHomeActivity;
import com.hw.health.R;
import com.hw.health.Records.RecordJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Report digitization: from the health trends screen, a member's test values drawn as a trend chart. */
public class DigitizationJobsTest extends AppTest {

    @Test
    public void aMembersTestValuesAreChartedFromHealthTrends() {
        Application app = RuntimeEnvironment.getApplication();
        int customer, member;
        Store store = server.store();
        // Store changes are made while holding its lock, as elsewhere in these tests.
        synchronized (store) {
            customer = RecordJobsTest.person(store, "Asha Rao", "1234");
            member = RecordJobsTest.person(store, "Ravi Rao", null);
            Store.FamilyLink link = new Store.FamilyLink();
            link.customerId = customer;
            link.memberId = member;
            // The server-side family link ties the member to the customer.
            store.family.add(link);
            // Two values of the same test code on different dates, both for the member.
            store.addTestResult(member, "101", 12.5, "2025-11-02");
            store.addTestResult(member, "101", 13.8, "2026-01-05");
        }
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put("DatabaseId", customer);
        user.put("FullName", "Asha Rao");
        // Marks the customer as the signed-in user on the phone.
        user.put("IsUserActive", 1);
        db.insert("UserDetails", null, user);
        db.insert("MyFamily", null, RecordJobsTest.familyRow(customer, "Asha Rao"));
        db.insert("MyFamily", null, RecordJobsTest.familyRow(member, "Ravi Rao"));
        db.close();

        MyHomeActivity trends = Robolectric.setupActivity(MyHomeActivity.class);
        trends.findViewById(R.id.memberName).performClick();
        // The click on the member name starts the digitization screen, which is built from the
        // intent it sent.
        Intent open = shadowOf(trends).getNextStartedActivity();
        ReportDigitizationActivity activity = Robolectric.buildActivity(ReportDigitizationActivity.class, open).setup().get();

        // The member is picked from the searched list: the customer comes first in the full list.
        activity.findViewById(R.id.MemberName).performClick();
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) members.findViewById(R.id.SearchText)).setText("ravi");
        ListView list = members.findViewById(R.id.list);
        // Only the member matches "ravi"; the customer would come first in the unfiltered list.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Ravi Rao", ((TextView) activity.findViewById(R.id.MemberName)).getText().toString());

        // The test list appears in a new AlertDialog some time after the pick, so the wait holds
        // until the latest dialog is an AlertDialog other than the member picker.
        waitFor(() -> ShadowDialog.getLatestDialog() != members && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView tests = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("Haemoglobin", ((ListItem) tests.getAdapter().getItem(0)).getName());
        tests.performItemClick(null, 0, 0);
        // The toast marks the end of loading the chosen test's values.
        waitFor(() -> "Dashboard updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The chart container then holds one child view, and the test's name is shown above it.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.DigitizationChart)).getChildCount());
        assertEquals("Haemoglobin", ((TextView) activity.findViewById(R.id.TestName)).getText().toString());
    }
}
