/*
 * Opens the feedback screen the way a push does and checks what its submit button sends.
 * openFromPush passes a message through MyFcmListenerService and takes the content intent of the
 * first posted notification. It then launches FeedBackActivity with that intent, so the screen
 * gets the push's data. The tests then rate, type a remark and submit.
 */
package com.hw.health.FeedBack;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.messaging.RemoteMessage;
import com.hw.health.AppTest;
import com.hw.health.GCM.MyFcmListenerService;
import com.hw.health.MyAccount.AccountJobsTest;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: a feedback push opens the screen, and the rating and remark go to the server. */
public class FeedbackJobsTest extends AppTest {

    private Activity openFromPush(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "Feedback");
        data.put("body", "How was your visit?");
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Unwraps the notification's pending intent to the Intent it was built from.
        Intent intent = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    @Test
    public void ratingAndRemarkAreSent() {
        AccountJobsTest.signIn(server.store());
        Activity activity = openFromPush("28");

        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) activity.findViewById(R.id.FeedbackTextET)).setText("Very polite doctor");
        activity.findViewById(R.id.SubmitFeedbackButton).performClick();

        // The screen finishes once the server accepts the feedback, which happens off the main
        // thread.
        waitFor(activity::isFinishing);
        assertEquals("FeedBack Submitted", ShadowToast.getTextOfLatestToast());
        Store.Feedback sent = server.store().feedback.get(0);
        // The push type 28 travels through the notification intent into the sent feedback. The
        // rating arrives as the float text 4.0.
        assertEquals("28", sent.type);
        assertEquals("4.0", sent.rating);
        assertEquals("Very polite doctor", sent.remark);
    }

    @Test
    public void noRatingIsRefused() {
        AccountJobsTest.signIn(server.store());
        Activity activity = openFromPush("30");

        // With no rating set, the screen refuses before sending anything.
        activity.findViewById(R.id.SubmitFeedbackButton).performClick();

        assertEquals("Please provide rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().feedback.isEmpty());
    }
}
