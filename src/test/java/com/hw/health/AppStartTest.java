/*
 * Opens the intro screen as a first-time user and checks its slide count and the hand-off to
 * login. Along the way it prints the visible texts and renders the screen to an image for
 * inspection.
 */
package com.hw.health;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.health.HomeScreens.HomeScreensActivity;
import com.hw.health.NewLogin.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher under Robolectric, with the web-server stand-in running. Prints the texts on the
 * screen and writes a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void newUserSeesTheIntroSlidesThenLogin() throws Exception {
        Activity activity = Robolectric.setupActivity(HomeScreensActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The intro pager has four slides, indexes 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(!activity.isFinishing());
        show(activity);

        // Jumps straight to the last slide without animation before the start button is clicked.
        pager.setCurrentItem(3, false);
        activity.findViewById(R.id.intro_slide_start).performClick();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Measures and lays out the decor view at a fixed 480 by 800 pixels with EXACTLY specs before
     * drawing, so the image has a known size whatever the test display is. Each call overwrites
     * the same file.
     */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        // try-with-resources closes the stream even if compress throws. The quality value 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden texts
        // never appear in the list.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Children are walked depth-first in child order, so texts come out in view-tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
