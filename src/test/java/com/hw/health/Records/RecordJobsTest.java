/*
 * Exercises the records feature across its screens: the tabbed list, capture by camera, gallery or
 * picked PDF, the record details screen, access, share, delete and the drawer photo. Before each
 * test the server's store gets a customer, a member and a verified family link, and the phone
 * database gets an active user and both MyFamily rows. Intents captured from one screen start the
 * next, and results are checked both in the store and in the RecordDetails and MyFamily tables.
 * Two nested classes replace host services: CameraWithPicture hands back a prepared JPEG, and
 * Pictures serves picture paths to MediaStore queries.
 */
package com.hw.health.Records;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.health.AddRecord.AddRecordActivity;
import com.hw.health.AppTest;
import com.hw.health.CameraRecordActivity;
import com.hw.health.GalleryPickActivity;
import com.hw.health.OrderBook.BookingJobsTest;
import com.hw.health.R;
import com.hw.health.ViewReport.ViewReportActivity;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records: the lists, adding by camera, gallery or PDF, viewing, access, share, delete and the drawer photo. */
public class RecordJobsTest extends AppTest {

    private Application app;
    /**
     * Store ids created in signIn: customer is the signed-in user, member the linked relative.
     */
    private int customer, member;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        Store store = server.store();
        // Store writes are locked because the server's own threads read the store.
        synchronized (store) {
            // Only the customer gets a password; the member has none.
            customer = person(store, "Asha Rao", "1234");
            member = person(store, "Ravi Rao", null);
            Store.FamilyLink link = new Store.FamilyLink();
            link.customerId = customer;
            link.memberId = member;
            link.verified = true;
            store.family.add(link);
        }
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        ContentValues user = new ContentValues();
        user.put("DatabaseId", customer);
        user.put("FullName", "Asha Rao");
        user.put("MobileNumber", "+91 9876500001");
        user.put("IsUserActive", 1);
        db.insert("UserDetails", null, user);
        // Both people get verified, active, synced MyFamily rows, so the member strip lists the
        // customer and the member.
        db.insert("MyFamily", null, familyRow(customer, "Asha Rao"));
        db.insert("MyFamily", null, familyRow(member, "Ravi Rao"));
        db.close();
    }

    @Test
    public void myRecordsShowsTheTabsAndTheMemberStripFilters() throws Exception {
        serverRecord(customer, "R", "Haemoglobin");
        serverRecord(member, "R", "Lipid profile");
        serverRecord(member, "R", "Thyroid");
        serverRecord(customer, "P", "");
        serverRecord(member, "P", "");
        RecordsActivity activity = Robolectric.setupActivity(RecordsActivity.class);
        // Tab 0 first shows the customer's single type "R" record; the member's records are
        // filtered out.
        waitFor(() -> listed(activity, 0) == 1);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());

        ((LinearLayout) activity.findViewById(R.id.LayoutMembers)).getChildAt(1).performClick();
        assertEquals(2, listed(activity, 0));
        assertEquals("RAVI'S RECORDS", ((TextView) activity.findViewById(R.id.tv_ToolbarText)).getText().toString());
        tabs.getTabAt(1).select();
        // Tab 1 lists "P" records for the selected member, here one.
        waitFor(() -> listed(activity, 1) == 1);
    }

    @Test
    @Config(shadows = CameraWithPicture.class)
    public void cameraPagesBecomeAPdfRecordSavedUnsyncedAndListed() throws Exception {
        CameraWithPicture.jpeg = jpegBytes();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the screen a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        Intent start = new Intent(app, CameraRecordActivity.class).putExtra("MemberId", member + "").putExtra("RecordType", "P");
        CameraRecordActivity asking = Robolectric.buildActivity(CameraRecordActivity.class, start).setup().get();
        // The permissions are granted; the screen restarts itself for the member and type it was opened with.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        asking.onRequestPermissionsResult(15, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent restart = shadowOf(asking).getNextStartedActivity();
        assertEquals(member + "", restart.getStringExtra("MemberId"));
        while (shadowOf(asking).getNextStartedActivity() != null) {
            // drops the permission requests the first screen made
        }

        CameraRecordActivity camera = Robolectric.buildActivity(CameraRecordActivity.class, restart).setup().get();
        // surfaceCreated is called by hand so the screen has its preview holder before capturing.
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        camera.findViewById(R.id.captureImage).performClick();
        // Two captures become two pages of the PDF whose file path comes back in the "data" extra.
        camera.findViewById(R.id.captureImage).performClick();
        camera.findViewById(R.id.ReportDone).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent add = shadowOf(camera).getNextStartedActivity();
        assertEquals(2, new PdfReader(add.getStringExtra("data")).getNumberOfPages());

        AddRecordActivity addRecord = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
        // The page preview cannot render here: the screen says so once the renderer gives up, and saving still works.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        addRecord.findViewById(R.id.RecordDate).performClick();
        // Month is zero-based here: (2026, 0, 5) is stored as 2026-01-05.
        pickDate(addRecord, 2026, 0, 5);
        // A refused date leaves the record's date as it was.
        addRecord.findViewById(R.id.RecordDate).performClick();
        pickDate(addRecord, 2099, 0, 1);
        assertEquals("Please check the selected date. ", ShadowToast.getTextOfLatestToast());
        // The row is saved locally with SyncStatus 0 and the record text in RecordString.
        addRecord.OnSaveRecord(null);

        assertEquals(member + " P 2026-01-05 0", value("SELECT MemberId || ' ' || RecordType || ' ' || RecordDate || ' ' || SyncStatus FROM RecordDetails"));
        assertTrue(value("SELECT RecordString FROM RecordDetails").startsWith("JVBER"));
        Intent records = shadowOf(addRecord).getNextStartedActivity();
        RecordsActivity list = Robolectric.buildActivity(RecordsActivity.class, records).setup().get();
        waitFor(() -> listed(list, 1) == 1);
        // After saving a "P" record the list opens on tab 1.
        assertEquals(1, ((TabLayout) list.findViewById(R.id.sliding_tabs)).getSelectedTabPosition());
    }

    @Test
    public void galleryPicksAtMostSixPicturesIntoOnePdf() throws Exception {
        // One JPEG file listed seven times gives the picker seven cells, one more than it allows.
        File picture = picture("page.jpg");
        Pictures.paths.clear();
        for (int i = 0; i < 7; i++)
            Pictures.paths.add(picture.getPath());
        // Pictures answers MediaStore queries, so the gallery picker lists these paths.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        CameraRecordActivity camera = cameraScreen();
        camera.OpenGallery(null);
        // Option 0 of the gallery menu opens the in-app picture picker; option 1 opens a file
        // chooser for a PDF.
        clickItem(0);
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), pick.getComponent().getClassName());

        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.grdImages);
        for (int i = 0; i < 7; i++)
            ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0).performClick();
        assertEquals("Can't select more than 6 images.", ShadowToast.getTextOfLatestToast());
        assertEquals("6 selected", ((TextView) gallery.findViewById(R.id.tv_ToolbarText)).getText().toString());
        gallery.findViewById(R.id.SaveImages).performClick();
        waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent add = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(member + "", add.getStringExtra("MemberId"));
        assertEquals("R", add.getStringExtra("RecordType"));
        // The six picked pictures become one six-page PDF passed by file path.
        assertEquals(6, new PdfReader(add.getStringExtra("data")).getNumberOfPages());
    }

    @Test
    public void aPickedPdfGoesToTheRecordDetails() throws Exception {
        File pdf = new File(app.getCacheDir(), "lab.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(pdf());
        }
        CameraRecordActivity camera = cameraScreen();
        camera.OpenGallery(null);
        clickItem(1);
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        // The chooser's result is the picked file's URI; its path is handed to the record details
        // screen unchanged.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        Intent add = shadowOf(camera).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(pdf.getPath(), add.getStringExtra("data"));
        assertEquals(member + "", add.getStringExtra("MemberId"));
    }

    @Test
    public void aServerRecordIsFetchedShownSharedAndItsDetailsSaved() throws Exception {
        Store.Record record = serverRecord(member, "R", "Haemoglobin");
        ViewReportActivity view = Robolectric.buildActivity(ViewReportActivity.class, viewIntent(record.id + "")).setup().get();
        waitFor(() -> ((TextView) view.findViewById(R.id.TestName)).getText().toString().equals("Haemoglobin"));
        // The server file is shown through the Google Docs viewer with its URL encoded as a query
        // parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(server.store().fileUrl(record.fileName)),
                shadowOf((WebView) view.findViewById(R.id.WebViewPDF)).getLastLoadedUrl());
        view.findViewById(R.id.FloatShare).performClick();
        // Share option 0 sends the record's file URL as text inside a chooser intent.
        clickItem(0);
        Intent link = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.store().fileUrl(record.fileName), link.getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.FloatEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.LabName)).setText("Metro Lab");
        edit.findViewById(R.id.SaveRecordDetails).performClick();
        // Saving edits for a server record posts them and waits for the confirmation toast.
        waitFor(() -> "Details Saved.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            assertEquals("Metro Lab", record.labName);
        }
    }

    @Test
    public void aLocalRecordShowsItsDetailsSavesEditsLocallyAndArchives() throws Exception {
        localRecord("1234567", 0, member);
        ViewReportActivity view = Robolectric.buildActivity(ViewReportActivity.class, viewIntent("1234567")).setup().get();
        assertEquals("2026-01-05", ((TextView) view.findViewById(R.id.TestDate)).getText().toString());
        view.findViewById(R.id.FloatEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.TestName)).setText("Vitamin D");
        tap(edit.findViewById(R.id.TestDate));
        pickDate(view, 2026, 1, 2);
        edit.findViewById(R.id.SaveRecordDetails).performClick();
        // For an unsynced local record the edit is written to RecordDetails at once, with no
        // server round trip; (2026, 1, 2) becomes 2026-02-02.
        assertEquals("Vitamin D 2026-02-02", value("SELECT RecordTestName || ' ' || RecordDate FROM RecordDetails WHERE RecordId = '1234567'"));

        // Only a synced record is archived (its PDF leaves the phone): one the server can't take stays.
        server.stop();
        view.findViewById(R.id.FloatArchive).performClick();
        waitFor(BookingJobsTest::errorAlertShown);
        // value returns "" for an empty or NULL column, so a non-empty RecordString means the PDF
        // stayed.
        assertNotEquals("", value("SELECT RecordString FROM RecordDetails WHERE RecordId = '1234567'"));
        // A non-zero server id marks this row as synced.
        localRecord("1234568", 520, member);
        ViewReportActivity synced = Robolectric.buildActivity(ViewReportActivity.class, viewIntent("1234568")).setup().get();
        synced.findViewById(R.id.FloatArchive).performClick();
        // The server is still stopped, yet the synced record archives straight away and its
        // RecordString is emptied.
        assertEquals("The record has been archived.", ShadowToast.getTextOfLatestToast());
        assertEquals("", value("SELECT RecordString FROM RecordDetails WHERE RecordId = '1234568'"));
    }

    @Test
    public void selectedRecordsGetAccessForAMember() throws Exception {
        Store.Record record = serverRecord(customer, "R", "Haemoglobin");
        RecordsActivity activity = recordsWithSelection(1);
        activity.findViewById(R.id.ProvideAccessRecord).performClick();
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = members.findViewById(R.id.list);
        // Row 0 of the member dialog is checked, and the store then shows the notification going
        // to the member.
        CheckBox check = list.getAdapter().getView(0, null, list).findViewById(R.id.CheckMember);
        check.performClick();
        members.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Access has been provided to the selected members.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            // One notification is expected, for the member and the selected record.
            Store.Notification sent = server.store().notifications.values().iterator().next();
            assertEquals(member, sent.customerId);
            assertEquals(record.id, sent.recordId);
        }
    }

    @Test
    public void severalRecordsAreSharedAsPdfAttachments() throws Exception {
        serverRecord(customer, "R", "Haemoglobin");
        serverRecord(customer, "R", "Thyroid");
        RecordsActivity activity = recordsWithSelection(2);
        activity.findViewById(R.id.FloatShareRecord).performClick();
        // Share option 1 sends the selected records as PDF attachments, one stream per record.
        clickItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aDeletedRecordIsMarkedForSyncAndLeavesTheList() throws Exception {
        Store.Record record = serverRecord(customer, "R", "Haemoglobin");
        // The local row carries the server record's id, so it counts as synced.
        localRecord("1234567", record.id, customer);
        RecordsActivity activity = recordsWithSelection(1);
        activity.findViewById(R.id.FloatDeleteRecord).performClick();
        assertEquals("Records have been deleted.", ShadowToast.getTextOfLatestToast());
        // The row stays with IsDeleted 1 rather than being removed.
        assertEquals("1", value("SELECT IsDeleted FROM RecordDetails WHERE RecordId = '1234567'"));
        // The list's Message view shows once the deleted record leaves the list.
        waitFor(() -> activity.adapter.getFragment(0).getView().findViewById(R.id.Message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDrawerPhotoIsTakenCroppedAndStored() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecordsActivity activity = Robolectric.setupActivity(RecordsActivity.class);
        activity.loggedInUserImage.performClick();
        // Option 0 of the photo menu starts the system camera.
        clickItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A camera result with no data still leads on to a crop request.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(value("SELECT MemberPhoto FROM MyFamily WHERE MemberId = " + customer).length() > 0);
        // The cropped bitmap is stored in the customer's MyFamily row and IsSync drops from 1 to
        // 0.
        assertEquals("0", value("SELECT IsSync FROM MyFamily WHERE MemberId = " + customer));
    }

    /** The camera is the host's: its picture is the JPEG the test made. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * Must be set before a capture; every takePicture call returns these bytes.
         */
        static byte[] jpeg;
        @RealObject
        Camera self;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            // The shutter and raw callbacks are skipped; the JPEG goes straight to the picture
            // callback with the real Camera.
            picture.onPictureTaken(jpeg, self);
        }
    }

    /** The host's picture library: rows of _data (file path) and _id. */
    public static class Pictures extends ContentProvider {
        /**
         * Shared across tests, so each test clears it before filling it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < paths.size(); i++)
                cursor.addRow(new Object[]{paths.get(i), i + 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CameraRecordActivity cameraScreen() {
        // Both permissions are granted beforehand so the screen opens ready to capture, for type
        // "R".
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app, CameraRecordActivity.class).putExtra("MemberId", member + "").putExtra("RecordType", "R");
        return Robolectric.buildActivity(CameraRecordActivity.class, start).setup().get();
    }

    /** The records screen with the first n reports of the list selected (long press, then check boxes). */
    private RecordsActivity recordsWithSelection(int n) {
        RecordsActivity activity = Robolectric.setupActivity(RecordsActivity.class);
        waitFor(() -> listed(activity, 0) == n);
        RecyclerView list = activity.adapter.getFragment(0).getView().findViewById(R.id.my_recycler_view);
        // Measuring and laying out the list at 480x800 binds its view holders; until then
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.EditRecordDetails).performLongClick();
        for (int i = 1; i < n; i++)
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.EditRecordDetails).performClick();
        return activity;
    }

    private static void clickItem(int position) {
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the row at position, using the position as the row id, in the latest list dialog.
        options.getListView().performItemClick(null, position, position);
    }

    private static int listed(RecordsActivity activity, int tab) {
        // -1 means the tab isn't ready yet, unlike 0, which is a loaded but empty list, so waitFor
        // keeps polling.
        if (activity.adapter.getFragment(tab) == null || activity.adapter.getFragment(tab).getView() == null)
            return -1;
        RecyclerView list = activity.adapter.getFragment(tab).getView().findViewById(R.id.my_recycler_view);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private Intent viewIntent(String recordId) {
        // Always opens the member's "R" record with the given local or server record id.
        return new Intent(app, ViewReportActivity.class).putExtra("RecordId", recordId)
                .putExtra("MemberId", member + "").putExtra("RecordType", "R");
    }

    public static int person(Store store, String name, String password) {
        Store.Person person = new Store.Person();
        // The store assigns the id; the person is indexed by it.
        person.id = store.newPersonId();
        person.name = name;
        person.password = password;
        store.persons.put(person.id, person);
        return person.id;
    }

    public static ContentValues familyRow(int memberId, String name) {
        ContentValues row = new ContentValues();
        row.put("MemberId", memberId);
        row.put("MemberName", name);
        row.put("Verified", 1);
        row.put("Active", 1);
        // Verified, active and synced, so the row needs no sync.
        row.put("IsSync", 1);
        return row;
    }

    private Store.Record serverRecord(int memberId, String type, String testName) throws Exception {
        Store store = server.store();
        synchronized (store) {
            Store.Record record = new Store.Record();
            record.id = store.newRecordId();
            // The owner is always the signed-in customer; only the member varies.
            record.ownerId = customer;
            record.memberId = memberId;
            record.type = type;
            record.date = "2026-01-05";
            record.testName = testName;
            // The file name follows the id, e.g. id 7 gives "record_7.pdf", and the store keeps a
            // fresh PDF under that name.
            record.fileName = "record_" + record.id + ".pdf";
            store.files.put(record.fileName, pdf());
            store.records.put(record.id, record);
            return record;
        }
    }

    /** A record on the phone: unsynced (server id 0) or synced to the given server id. */
    private void localRecord(String recordId, int databaseId, int memberId) throws Exception {
        ContentValues row = new ContentValues();
        row.put("RecordId", recordId);
        row.put("DataBaseId", databaseId);
        row.put("MemberId", memberId);
        row.put("RecordDate", "2026-01-05");
        row.put("RecordType", "R");
        // The PDF bytes are stored as Base64 text.
        row.put("RecordString", android.util.Base64.encodeToString(pdf(), android.util.Base64.DEFAULT));
        // A server id of 0 stores SyncStatus "0"; any other, e.g. 520, stores "1".
        row.put("SyncStatus", databaseId == 0 ? "0" : "1");
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        db.insert("RecordDetails", null, row);
        db.close();
    }

    private String value(String query) {
        SQLiteDatabase db = new SQLiteHelper(app).getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // Reads column 0 of the first row as text; no rows or a NULL give "".
        String value = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return value;
    }

    /**
     * Builds a one-page PDF with a single paragraph; each call makes new bytes.
     */
    private static byte[] pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Haemoglobin 13.5 g/dL"));
        document.close();
        return out.toByteArray();
    }

    private static byte[] jpegBytes() {
        // A 60x80 solid blue bitmap compressed to JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File picture(String name) throws Exception {
        // Writes the JPEG into the cache directory, replacing any file of that name.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpegBytes());
        }
        return file;
    }
}
