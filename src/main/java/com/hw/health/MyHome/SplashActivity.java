/*
 * Shows the splash layout, starts crash reporting, and after 1.5 seconds opens the family list
 * screen and finishes itself. Setup errors are printed and passed to Logger along with the
 * application's default analytics tracker.
 */
package com.hw.health.MyHome;

import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.TinyDB;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity implements MyConstants
{
    TinyDB db;
    String TAG = SplashActivity.class.getSimpleName();
    Tracker analyticsTracker;
    AppCompatActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {

            activity = this;

            db = TinyDB.getInstance();
            analyticsTracker = ((HealthApplication) getApplication()).getDefaultTracker();

            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_splash);

            // Crash reporting is started with debuggable enabled, before the delayed navigation is
            // scheduled.
            final Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // Open the family list after a short splash delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        // Runs on the main thread's looper, because the Handler was created in
                        // onCreate; it runs after the 1500 millisecond delay.
                        Intent myIntent = new Intent(SplashActivity.this, MyHomeFamilyListActivity.class);
                        SplashActivity.this.startActivity(myIntent);
                        SplashActivity.this.overridePendingTransition(R.anim.enter,R.anim.exit);
                        // Finishing removes the splash from the back stack, so pressing back on
                        // the family list does not return here.
                        SplashActivity.this.finish();

                }
            }, 1500);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onCreate");
        }
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        // Forwards to Logger together with the tracker obtained in onCreate.
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }


    public void viewShowErrorAlert()
    {
        // Shows the shared error alert with this activity as its context.
        Common.showErrorMessageAlert(SplashActivity.this );
    }

}
