/*
 * Drives the About us call button through Robolectric. It checks that the call is held back until
 * CALL_PHONE is granted, and is then placed both from the permission result and from later clicks.
 */
package com.hw.health.AboutUs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hw.health.AppTest;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** About us: the support number places a call, once the phone permission is granted. */
public class AboutUsJobsTest extends AppTest {

    @Test
    public void supportNumberPlacesACallOnceAllowed() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);

        activity.findViewById(R.id.CallSupportNumber).performClick();
        // Without the permission, the click requests it with code 17 instead of starting a call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is recorded on the shadow application first, so permission checks made inside
        // the callback see it; the callback is then invoked by hand as the system would.
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());

        // Once granted, a plain click starts the call directly with no new request.
        activity.findViewById(R.id.CallSupportNumber).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
