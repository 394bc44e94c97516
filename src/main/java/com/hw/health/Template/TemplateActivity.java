/*
 * Sets up a screen with the shared toolbar, crash and analytics reporting, and a navigation drawer
 * whose header shows the customer's first name and mobile number. The TemplateView methods
 * delegate to Common helpers, a Toast and Logger, so a presenter can show progress, messages and
 * alerts. Choosing a drawer item only closes the drawer.
 */
package com.hw.health.Template;

import Utility.Common;
import Utility.Logger;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class TemplateActivity extends AppCompatActivity   implements  TemplateView, NavigationView.OnNavigationItemSelectedListener{
    final String className = "TemplateActivity";
    HealthApplication application;
    Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Fabric with Crashlytics is started here, and the analytics tracker must be fetched
        // before viewLogEvent, which passes it to Logger.
        Fabric fabric = new Fabric.Builder(this)
                .debuggable(true)
                .kits(new Crashlytics())
                .build();
        Fabric.with(fabric);
        application = (HealthApplication) getApplication();
        // Obtain the shared Tracker instance.
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("Template", Logger.LogType.Screen, className, "onCreate");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        customizeActionBar();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState sets the
        // indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        TextView userName = (TextView) header.findViewById(R.id.UserName);
        // Only the text before the first space is shown, so "First Last" becomes "First"; a name
        // without spaces is shown whole.
        userName.setText(Common.GetCustomerName(this).split(" ")[0]);
        TextView customerMobileNum = (TextView) header.findViewById(R.id.UserMobileNo);
        customerMobileNum.setText(Common.GetCustomerMobileNumber(this));
        // A null tint list keeps the menu icons in their own colours instead of a uniform tint.
        navigationView.setItemIconTintList(null);
    }

    private void customizeActionBar() {
        TextView tvToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
        tvToolbarText.setText("My Family");
        View backbutton = findViewById(R.id.img_ToolbarBackButton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateActivity.this.finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        // Every selection, whatever its id, closes the drawer from the start edge and returns true
        // so the item is marked as handled.
        DrawerLayout cl = (DrawerLayout) findViewById(R.id.drawer_layout);
        cl.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }
}
