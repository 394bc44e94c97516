/*
 * Robolectric tests of the query screen, SubmitQueryActivity. Each test first signs in against the
 * test server's store. In the photo test, a fake media provider records the path the app hands it,
 * and the test writes a real JPEG there before returning the camera result. The test then checks
 * that the remark and a non-empty image reach the server and that the remark field is cleared. The
 * empty-query test expects a refusal toast, an open screen and no stored query.
 */
package com.hw.health.SubmitQuery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.hw.health.AppTest;
import com.hw.health.MyAccount.AccountJobsTest;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support query: a remark and a photo go to the server; an empty query is refused. */
public class QueryJobsTest extends AppTest {

    /** The phone's media provider as far as the camera intent uses it: a file:// output is scanned to a content uri. */
    public static class MediaScan extends ContentProvider {
        /**
         * Holds the path from the last call(); it stays null until something calls the provider,
         * so the photo click must have done so before the test opens a stream on it.
         */
        String scannedPath;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Kept so the test can write the photo where the app expects it; every call, whatever
            // the method, answers with the same content uri under EXTRA_STREAM.
            scannedPath = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void remarkAndPhotoAreSent() throws Exception {
        AccountJobsTest.signIn(server.store());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered under "media", MediaStore's authority, so the app's media-store calls reach
        // this provider and not the platform's.
        MediaScan media = Robolectric.buildContentProvider(MediaScan.class).create("media").get();
        SubmitQueryActivity activity = Robolectric.setupActivity(SubmitQueryActivity.class);
        EditText remark = activity.findViewById(R.id.et_Remark);
        remark.setText("My report is missing");

        activity.findViewById(R.id.iv_QueryImage).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file must hold image bytes before the result is delivered; a 64x64 JPEG at quality
        // 90 is enough for a non-empty encoded image on the server.
        try (FileOutputStream out = new FileOutputStream(media.scannedPath)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is given, so the only photo is the file written above.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.OnSubmitQuery(null);

        // Submitting completes later, so the test waits for the success toast before reading the
        // store.
        waitFor(() -> "Query submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        Store.Query sent = server.store().queries.get(0);
        assertEquals("My report is missing", sent.remark);
        assertTrue(Store.decodeBase64(sent.image).length > 0);
        // A successful submit clears the remark field.
        assertEquals("", remark.getText().toString());
    }

    @Test
    public void emptyQueryIsRefused() {
        AccountJobsTest.signIn(server.store());
        SubmitQueryActivity activity = Robolectric.setupActivity(SubmitQueryActivity.class);

        activity.OnSubmitQuery(null);

        assertEquals("Please submit query with Remark/QueryPhoto or both.", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the screen open.
        assertFalse(activity.isFinishing());
        assertTrue(server.store().queries.isEmpty());
    }
}
