/*
 * Drives the notifications screen end to end against the stub server kept by the base test. Each
 * test first builds server state with memberRequest, accessRequest or addNotification, then copies
 * each notification into the phone's local Notifications table with onPhone, and only then opens
 * NewNotificationsActivity, which lists what it finds locally. The helpers must run in that order:
 * memberRequest and accessRequest set fromId, relation and recordId on the notification after
 * adding it, and onPhone reads those fields. Assertions then check the server store, the local
 * database through Common, and toasts.
 */
package com.hw.health.NewNotifications;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.NewMemberNotification.NewMemberNotificationFragment;
import com.hw.health.NotificationPanel;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.hw.health.SimpleNotification.SimpleNotificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import Utility.Common;
import stubserver.Store;

import static com.hw.health.Reports.RecordTabsJobsTest.insert;
import static com.hw.health.Reports.RecordTabsJobsTest.list;
import static com.hw.health.Reports.RecordTabsJobsTest.rowTexts;
import static com.hw.health.Reports.RecordTabsJobsTest.signedInCustomer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen: member requests, other notifications and record-access requests. */
@Config(qualifiers = "h1200dp")
public class NotificationJobsTest extends AppTest {

    @Test
    public void bellAndDrawerOpenTheNotificationsWhichListRequestsAndMessages() {
        // Member requests go to the first tab and plain "T" notifications share its list, so one
        // of each gives that tab two rows.
        int me = signedInCustomer(server.store());
        onPhone(memberRequest(me, "Ravi"));
        onPhone(server.store().addNotification(me, "T", "Your lab report is ready", "", ""));

        RecordsActivity records = Robolectric.setupActivity(RecordsActivity.class);
        records.findViewById(R.id.Notification).performClick();
        // getNextStartedActivity removes the intent it returns, so this reads the bell's intent
        // and the later call reads only the drawer's intent.
        Intent fromBell = shadowOf(records).getNextStartedActivity();
        assertEquals(NewNotificationsActivity.class.getName(), fromBell.getComponent().getClassName());
        DrawerLayout drawer = records.findViewById(R.id.drawer_layout);
        // Opening and closing without animation keeps the drawer's state settled at once, with no
        // animation left running between the steps.
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) records.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        drawer.closeDrawer(Gravity.START, false);
        assertEquals(NewNotificationsActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());

        // The screen is built from the bell's own intent, so it opens as a tap on the bell would
        // open it.
        Activity activity = Robolectric.buildActivity(NewNotificationsActivity.class, fromBell).setup().get();
        assertEquals("Notifications", ((TextView) activity.findViewById(R.id.tv_ToolbarText)).getText().toString());
        // The tab label counts member requests only: one "M" request gives "(1)", while the "T"
        // notification is not counted.
        assertEquals("Request (1)", ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(0).getText().toString());
        // Rows come newest first: the lab report was stored after the member request, so it heads
        // the list.
        assertEquals(List.of("Your lab report is ready", "Ravi wants to add you to the family."),
                rowTexts(list(activity, NewMemberNotificationFragment.class, 2), R.id.Notification));
    }

    @Test
    public void acceptedMemberRequestAddsTheMemberToTheFamily() {
        int me = signedInCustomer(server.store());
        Store.Notification request = memberRequest(me, "Ravi");
        onPhone(request);

        Activity activity = Robolectric.setupActivity(NewNotificationsActivity.class);
        RecyclerView list = list(activity, NewMemberNotificationFragment.class, 1);
        // Row 0 is the only row, the member request, so its Accept button answers it.
        list.getChildAt(0).findViewById(R.id.AcceptRequest).performClick();

        // Accepting finishes later than the click, so the test waits for the confirming toast
        // before it reads any state.
        waitFor(() -> "Relation has been added.".equals(ShadowToast.getTextOfLatestToast()));
        // memberRequest left the requester's family link on the server, and accepting must mark
        // that link verified.
        assertTrue(server.store().link(me, request.fromId).verified);
        assertTrue(Common.GetMyFamilyMemberIds(activity).contains(String.valueOf(request.fromId)));
        assertEquals(0, Common.GetNotificationCount(activity, "M"));
        // With its single request answered, the list is left with no adapter at all, not an empty
        // one.
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void rejectedMemberRequestAddsNoMember() {
        int me = signedInCustomer(server.store());
        Store.Notification request = memberRequest(me, "Ravi");
        onPhone(request);

        Activity activity = Robolectric.setupActivity(NewNotificationsActivity.class);
        // Row 0 is the only row, the member request, so its Reject button answers it.
        list(activity, NewMemberNotificationFragment.class, 1).getChildAt(0).findViewById(R.id.RejectRequest).performClick();

        waitFor(() -> "Request has been rejected.".equals(ShadowToast.getTextOfLatestToast()));
        // Rejecting removes the link memberRequest had stored, so the lookup finds nothing.
        assertEquals(null, server.store().link(me, request.fromId));
        assertFalse(Common.GetMyFamilyMemberIds(activity).contains(String.valueOf(request.fromId)));
        assertEquals(0, Common.GetNotificationCount(activity, "M"));
    }

    @Test
    public void deletedNotificationLeavesTheList() {
        int me = signedInCustomer(server.store());
        onPhone(server.store().addNotification(me, "T", "Your lab report is ready", "", ""));
        onPhone(server.store().addNotification(me, "T", "Welcome", "", ""));

        Activity activity = Robolectric.setupActivity(NewNotificationsActivity.class);
        RecyclerView list = list(activity, NewMemberNotificationFragment.class, 2);
        // Row 0 is the newer "Welcome", since the lab report is the row left afterwards.
        list.getChildAt(0).findViewById(R.id.DeleteNotification).performClick();

        // Deleting is checked with no wait, so its toast is already shown when the click returns.
        assertEquals("Notification deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Your lab report is ready"), rowTexts(list(activity, NewMemberNotificationFragment.class, 1), R.id.Notification));
        // One "T" notification is left in the local count once the other is deleted.
        assertEquals(1, Common.GetNotificationCount(activity, "T"));
    }

    @Test
    public void recordAccessRequestShowsTheRecordAndIsAccepted() {
        int me = signedInCustomer(server.store());
        Store.Notification request = accessRequest(me);
        onPhone(request);

        Activity activity = Robolectric.setupActivity(NewNotificationsActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = list(activity, SimpleNotificationFragment.class, 1);
        assertEquals(List.of("Sara has shared a report with you."), rowTexts(list, R.id.Notification));
        list.getChildAt(0).findViewById(R.id.SimpleNotification).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationPanel.class.getName(), opened.getComponent().getClassName());

        NotificationPanel panel = Robolectric.buildActivity(NotificationPanel.class, opened).setup().get();
        WebView report = panel.findViewById(R.id.WebViewReport);
        // The report view loads an address ending in a "url=" parameter that carries the record
        // file's server address, percent-encoded with Uri.encode.
        assertTrue(shadowOf(report).getLastLoadedUrl().endsWith("url=" + Uri.encode(server.store().fileUrl(server.store().records.get(request.recordId).fileName))));
        panel.findViewById(R.id.AcceptRequest).performClick();

        // On acceptance the panel closes itself, and the test waits for that before it checks the
        // grant.
        waitFor(panel::isFinishing);
        assertTrue(server.store().records.get(request.recordId).grantedTo.contains(me));
        // The accepted request's row, keyed by its notification id, must be gone from the phone.
        assertFalse(Common.CheckIfNotificationExists(panel, String.valueOf(request.id)));
    }

    // region Helpers

    /** Another customer has added this customer's number to their family: an "M" request on the server. */
    private Store.Notification memberRequest(int customerId, String name) {
        // The requester is a new person with their own id, and the family link names them as the
        // customer and the signed-in user as the member, so the request comes from them.
        Store store = server.store();
        Store.Person requester = new Store.Person();
        requester.id = store.newPersonId();
        requester.name = name;
        requester.mobile = "9000000002";
        requester.password = "1234";
        store.persons.put(requester.id, requester);
        Store.FamilyLink link = new Store.FamilyLink();
        link.customerId = requester.id;
        link.memberId = customerId;
        link.relation = "Brother";
        store.family.add(link);
        // fromId and relation are set after addNotification returns, so onPhone must be called
        // with this object only after this method returns.
        Store.Notification request = store.addNotification(customerId, "M", name + " wants to add you to the family.", "", "");
        request.fromId = requester.id;
        request.relation = "Brother";
        return request;
    }

    /** Another customer asks this one to accept access to a report of theirs: an "A" request on the server. */
    private Store.Notification accessRequest(int customerId) {
        // Sara owns the record and is also its member, so the report is hers and only access to it
        // is asked for.
        Store store = server.store();
        Store.Person owner = new Store.Person();
        owner.id = store.newPersonId();
        owner.name = "Sara";
        owner.password = "1234";
        store.persons.put(owner.id, owner);
        Store.Record record = new Store.Record();
        record.id = store.newRecordId();
        record.ownerId = owner.id;
        record.memberId = owner.id;
        record.type = "R";
        // The file name comes from the record id: id 7 gives "record_7.pdf", and the same name
        // keys the stored bytes and the address that fileUrl builds.
        record.fileName = "record_" + record.id + ".pdf";
        store.records.put(record.id, record);
        store.files.put(record.fileName, "%PDF-1.4".getBytes());
        // Type "A" marks a record-access request, and recordId links it to the record just stored.
        Store.Notification request = store.addNotification(customerId, "A", "Sara has shared a report with you.", "", "");
        request.fromId = owner.id;
        request.recordId = record.id;
        return request;
    }

    /** The notification as the background poll stores it on the phone (GetNotifications keys to Notifications columns). */
    private void onPhone(Store.Notification notification) {
        Store store = server.store();
        // Plain notifications never get fromId or recordId set, so these lookups are what decide
        // which optional columns the row receives.
        Store.Person from = store.person(notification.fromId);
        Store.Record record = store.records.get(notification.recordId);
        ContentValues row = new ContentValues();
        row.put("NotificationId", notification.id);
        row.put("NotificationText", notification.text);
        row.put("NotificationType", notification.type);
        row.put("NotificationTime", Common.getCurrentTime());
        // Member columns are written only when a sender person is found, which is how the member
        // and access requests get the requester's id, name, number and relation.
        if (from != null) {
            row.put("MemberId", String.valueOf(from.id));
            row.put("MemberName", from.name);
            row.put("MemberNumber", from.mobile);
            row.put("Relation", notification.relation);
        }
        // Record columns are written only when a record is found; RecordLink holds the server
        // address of the file.
        if (record != null) {
            row.put("RecordLink", store.fileUrl(record.fileName));
            row.put("RecordType", record.type);
        }
        insert("Notifications", row);
    }

    // endregion
}
