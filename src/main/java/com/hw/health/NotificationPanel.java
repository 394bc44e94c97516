/*
 * Hosts the report view for a notification. It reads NotificationId and NotificationType from the
 * launching intent. For type "A" it adds NotificationViewReportFragment to the fragment container
 * and sets the action bar title from the record type looked up for that notification id. Through
 * NotificationPanelView it exposes the id, the type and a way to close the activity. Any setup
 * exception is logged through the analytics tracker and shown as an error alert.
 */
package com.hw.health;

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

import com.google.android.gms.analytics.Tracker;
import com.hw.health.NotificationViewReport.NotificationViewReportFragment;

public class NotificationPanel extends AppCompatActivity implements NotificationPanelView {

    FragmentTransaction transaction;
    Fragment fragment;
    final String className = "NotificationPanel";
    String notificationId;
    String notificationType;
    Tracker analyticsTracker;
    HealthApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            //Application Settings
            application = (HealthApplication) getApplication();
            // The tracker must be set before the first viewLogEvent, which hands it to Logger.
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Nofification Panel", Logger.LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_notificationpanel);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );

            // Set up toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            TextView txtToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
            txtToolbarText.setText("Report");
            View btnToolbarBackButton = findViewById(R.id.img_ToolbarBackButton);
            btnToolbarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The toolbar back button closes with a slide animation; system back at
                    // onBackPressed closes without one.
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });

            notificationId = this.getIntent().getStringExtra("NotificationId");
            notificationType = this.getIntent().getStringExtra("NotificationType");

            // A missing NotificationType extra is null, so equals throws and the catch shows the
            // error alert. Any type other than "A" leaves the container empty.
            if (notificationType.equals("A")) {
                fragment = new NotificationViewReportFragment();

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                switch (Common.GetRecordTypeFromNotificationId(this, notificationId)){
                    case "R":
                        getSupportActionBar().setTitle("Report");
                        break;
                    case "P":
                        getSupportActionBar().setTitle("Prescription");
                        break;
                    case "I":
                        getSupportActionBar().setTitle("Invoice");
                        break;
                    case "D":
                        getSupportActionBar().setTitle("Diet Chart");
                        break;
                }

            }
        }catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public String getNotificationId() {
        return notificationId;
    }

    @Override
    public String getNotificationType() {
        return notificationType;
    }


    @Override
    public void finishActivity() {
        finish();
    }
}
