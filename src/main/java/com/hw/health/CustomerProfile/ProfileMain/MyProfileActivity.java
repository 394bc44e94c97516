/*
 * Hosts the profile screen as tabbed pages. onCreate sets up the toolbar, a ViewPager fed by
 * MyProfileFragmentAdapter and a TabLayout bound to it, then opens the tab whose index arrives in
 * the AccountPage intent extra. The analytics tracker is fetched before anything else, so even the
 * first log call can use it. Failures during setup or back navigation are logged and shown as an
 * error alert instead of escaping. The toolbar back button and the system back key both leave with
 * the same slide animation.
 */
package com.hw.health.CustomerProfile.ProfileMain;

import Utility.Common;
import Utility.Logger;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

public class MyProfileActivity extends AppCompatActivity {

    HealthApplication application;
    Tracker analyticsTracker;
    final String className = "MyProfileActivity";
    MyProfileFragmentAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try
        {
            application = (HealthApplication)getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("My Profile", Logger.LogType.Screen, className,"onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_customer_profile);

            // Crash reporting is started, with debuggable output, each time this screen is
            // created.
            final Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            this.setSupportActionBar(toolbar);
            customizeActionBar();

            tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // Keeps up to two pages on each side of the current one alive, so switching tabs does
            // not rebuild their fragments.
            viewPager.setOffscreenPageLimit(2);
            // Removes any page listeners before the adapter and tabs are attached.
            viewPager.clearOnPageChangeListeners();

            adapter = new MyProfileFragmentAdapter(getSupportFragmentManager(), this);

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            // Defaults to the first tab when AccountPage is absent. An index with no matching tab
            // makes getTabAt return null, and the resulting exception is caught below and shown as
            // an error alert.
            tabLayout.getTabAt(getIntent().getIntExtra("AccountPage",0)).select();
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"onCreate");
            Common.showErrorMessageAlert(this);
        }
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className,String functionName)
    {
        Logger.logMessage(analyticsTracker,message,logType,className,functionName);
    }

    private void customizeActionBar()
    {
        try
        {
            TextView txt_ToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
            txt_ToolbarText.setText("Profile");

            View img_BackButton = findViewById(R.id.img_ToolbarBackButton);

            img_BackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same exit as onBackPressed: finish, then the left_to_right and right_to_left
                    // transition.
                    MyProfileActivity.this.finish();
                    MyProfileActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"customizeActionBar");
            // Rethrown so that onCreate's catch logs it again and shows the error alert.
            throw ex;
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            super.onBackPressed();
            // Called after super.onBackPressed, so the custom animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"onBackPressed");
            viewShowErrorAlert();
        }
    }

    public void viewShowErrorAlert()
    {
        Common.showErrorMessageAlert(this);
    }

}
