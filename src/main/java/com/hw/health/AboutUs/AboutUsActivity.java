/*
 * Shows the About Us screen. On create it takes the analytics tracker from the application and
 * logs a screen view, then inflates the layout and starts Crashlytics through Fabric. It also
 * keeps the soft keyboard hidden and wires a toolbar whose back arrow closes the screen like the
 * system back key. A support view places a phone call straight away when CALL_PHONE is already
 * held; otherwise it asks for the permission, and the permission callback places the same call
 * once it is granted.
 */
package com.hw.health.AboutUs;

import Utility.Common;
import Utility.Logger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Passed as the class tag on every log call from this screen.
     */
    final String className = "AboutUsActivity";
    Tracker analyticsTracker;
    HealthApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            // The tracker must be assigned first, because viewLogEvent hands analyticsTracker to
            // Logger.
            viewLogEvent("About Us", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about_us_lyt);
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(mToolbar);
            TextView toolbartext = (TextView) findViewById(R.id.tv_ToolbarText);
            toolbartext.setText("About Us");
            // Uses the same finish-and-slide step as onBackPressed, so both ways out animate
            // alike.
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                        }
                    });
            TextView tvCallSupportBtn = (TextView) findViewById(R.id.CallSupportNumber);
            tvCallSupportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (Common.HasPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE)) {
                            // ACTION_CALL dials at once rather than opening the dialer, which is
                            // why CALL_PHONE is checked first.
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+910000000000"));
                            startActivity(callIntent);
                        }
                        else {
                            // Request code 17 must match the case in onRequestPermissionsResult,
                            // or the call is not placed after the grant.
                            AboutUsActivity.this.requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    17);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex) {
            // Any setup failure, such as a view id missing from the layout, is logged here and not
            // rethrown.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /*Log event for analytics*/
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the first result is read because exactly one permission is requested; a denial
            // or an empty result array leaves the screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 17:
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+910000000000"));
                        startActivity(callIntent);
                        break;
                }
            }
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
        }
    }
}
