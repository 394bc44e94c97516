/*
 * Shows the intro slides in a ViewPager with a circle page indicator and sends the user on to
 * login or, when a session already exists, to the splash screen. onCreate sets up analytics and
 * Crashlytics, wires the pager and indicator, clears folders through Common and then calls
 * checkActiveSession, which starts SplashActivity and finishes this activity if a customer ID is
 * stored. Login is reached either through StartApp or by a drag that ends on page index 3, both by
 * way of goToLoginPage.
 */
package com.hw.health.HomeScreens;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.MyHome.SplashActivity;
import com.hw.health.NewLogin.NewLoginActivity;
import com.hw.health.R;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

public class HomeScreensActivity extends AppCompatActivity {

    final String className = "HomeScreensActivity";

    int currentPosition;
    int draggingPosition;

    CustomPagerAdapter slideScreenAdapter = null;

    HealthApplication application;
    Tracker analyticsTracker;

    ViewPager slidePager;

    CirclePageIndicator circlePageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            //To initialize Application
            application = (HealthApplication) this.getApplication();
            // The tracker must be set before the first viewLogEvent call, since every log goes
            // through it.
            analyticsTracker = application.getDefaultTracker();

            //To add event analytics
            viewLogEvent("Slide Screens", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);

            setContentView(R.layout.home_screens);

            Fabric fabric = new Fabric.Builder(this)
                    .kits(new Crashlytics())
                    .debuggable(true)
                    .build();
            Fabric.with(fabric);

            slideScreenAdapter = new CustomPagerAdapter(this);
            slidePager = (ViewPager) findViewById(R.id.pager);
            slidePager.setAdapter(slideScreenAdapter);

            // Keeps up to four pages on each side of the current one alive, so swiping between
            // slides does not rebuild them.
            slidePager.setOffscreenPageLimit(4);

            slidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                }

                // Detects a drag that ends on the page it started from. On page 3 a swipe that
                // selects no other page records 3 at drag start, and on idle both positions equal
                // 3, so login opens. Dragging from 2 to 3 records 2, onPageSelected then sets 3,
                // and idle does nothing.
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        draggingPosition = currentPosition;
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE && currentPosition == draggingPosition) {
                        if (currentPosition == 3) {
                            goToLoginPage();
                        }
                    }
                }
            });

            circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            circlePageIndicator.setViewPager(slidePager);

            Common.clearFolders(HomeScreensActivity.this);

            // Runs after the pager is set up; with a stored session it replaces this screen with
            // SplashActivity.
            checkActiveSession();
        } catch (Exception ex) {
            // Any failure during setup is logged with its message, and the user sees the common
            // error alert.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    public void viewLogEvent(String name, Logger.LogType logType, String className, String methodName) {
        //Log all events with screen name, class name and its method name
        Logger.logMessage(analyticsTracker, name, logType, className, methodName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(HomeScreensActivity.this);
    }

    /**
     * Has the public void (View) shape that a layout's android:onClick attribute needs; an error
     * from goToLoginPage is logged here and not rethrown.
     */
    public void StartApp(View view) {
        try {
            //To Go to Login screen
            viewLogEvent("StartApp", Logger.LogType.Event, className, "StartApp");
            goToLoginPage();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "StartApp");
        }
    }

    public void goToLoginPage() {
        try {
            Intent intent = new Intent(HomeScreensActivity.this, NewLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            // finish removes the slides from the back stack, so Back from login does not return
            // here.
            finish();
        } catch (Exception e) {
            // The exception is logged and rethrown; the rethrow compiles without a throws clause
            // because the try body can throw only unchecked exceptions.
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "goToLoginPage");
            //If any error occurs, will raise it to its caller
            throw e;
        }
    }

    private void checkActiveSession() {
        try {
            int customerID = Common.getCustomerId(HomeScreensActivity.this);

            // Any nonzero customer ID is treated as an active session; 0 leaves the slides on
            // screen.
            if (customerID != 0) {
                Intent intent = new Intent(HomeScreensActivity.this, SplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        } catch (Exception e) {
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "checkActiveSession");
            //If any error occurs, will raise it to its caller
            throw e;
        }
    }
}
