/*
 * Hosts the wallet screen. onCreate sets up analytics logging, the crash reporter and the toolbar,
 * then places a WalletFragment in frameContainer through a back-stack transaction. An exception
 * during setup is logged through Logger and reported with the shared error alert instead of
 * propagating. Back presses pop fragments as usual and close the activity once fewer than two
 * back-stack entries remain.
 */
package com.hw.health.InviteWallet;

import Utility.Common;
import Utility.Logger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.NewNotifications.NewNotificationsFragmentAdapter;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class ContainerActivity extends AppCompatActivity {
    String TAG= ContainerActivity.class.getSimpleName();
    HealthApplication application;
    Tracker analyticsTracker;
    NewNotificationsFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The tracker is fetched before anything is logged because viewLogEvent passes
            // analyticsTracker to Logger; this also happens before super.onCreate, so the screen
            // event is recorded first.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("ContainerActivity", Logger.LogType.Screen, TAG, "onCreate");

            super.onCreate(savedInstanceState);
            setContentView(R.layout.container_layout);
            // Fabric crashlytics
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true) // Enables Crashlytics debugger
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // Keeps the soft keyboard hidden whenever the window gains focus.
            ContainerActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            customizeActionBar();
            replaceFragment(new WalletFragment());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onCreate");
            viewShowErrorAlert();
        }
    }
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Recording the transaction means the stack holds one entry while the wallet fragment is
        // shown.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    private void customizeActionBar() {
        try {
            TextView actionBarTitle;
            //set custom toolbar
            actionBarTitle = (TextView) findViewById(R.id.tv_ToolbarText);
            actionBarTitle.setText("Wallet");
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "customizeActionBar");
            // Rethrown after logging, so onCreate's catch logs the exception again and shows the
            // error alert; a missing title view therefore produces two log entries.
            throw ex;
        }
    }
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Checked after the default pop. With only the wallet fragment's transaction recorded,
            // one back press leaves fewer than two entries, so the activity finishes and plays the
            // left_to_right and right_to_left transition.
            if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onBackPressed");
            viewShowErrorAlert();
        }
    }
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }
}
