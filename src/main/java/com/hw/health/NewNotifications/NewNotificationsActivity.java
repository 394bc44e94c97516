/*
 * Shows the notifications screen, made of a toolbar with a back arrow and a tabbed ViewPager whose
 * pages come from NewNotificationsFragmentAdapter. onCreate sets up analytics, crash reporting,
 * the toolbar and the pager. It then labels the first tab with the count of "M" notifications and
 * hides the tab strip, and onResume refreshes that label. Exceptions are logged through the
 * analytics tracker and shown as an error alert.
 */
package com.hw.health.NewNotifications;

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

public class NewNotificationsActivity extends AppCompatActivity {
	TabLayout tabLayout;
	ViewPager viewPager;
	NewNotificationsFragmentAdapter adapter;
	HealthApplication application;
	Tracker analyticsTracker;
	final String className = "NewNotificationsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The tracker must be fetched before the first viewLogEvent call, since logging goes
			// through analyticsTracker; this screen log runs even before super.onCreate.
			application = (HealthApplication) getApplication();
			analyticsTracker = application.getDefaultTracker();
			viewLogEvent("Notifications", Logger.LogType.Screen, className, "onCreate");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_new_notification);
			// Starts Crashlytics through Fabric in debuggable mode.
			Fabric fabric = new Fabric.Builder(this)
					.debuggable(true)
					.kits(new Crashlytics())
					.build();
			Fabric.with(fabric);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
			setSupportActionBar(toolbar);
			customizeActionBar();
			tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			// Keeps one page on each side of the current page alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.clearOnPageChangeListeners();
			adapter = new NewNotificationsFragmentAdapter(getSupportFragmentManager(), NewNotificationsActivity.this);
			viewPager.setAdapter(adapter);
			tabLayout.setupWithViewPager(viewPager);
			// The first tab is labeled with the count from Common.GetNotificationCount for type
			// "M", for example "Request (3)", before the strip is hidden.
			tabLayout.getTabAt(0).setText("Request (" + Common.GetNotificationCount(NewNotificationsActivity.this, "M") + ")");//If TabLayout required, make its visibilty visible
			tabLayout.setVisibility(View.GONE);
		}
		catch (Exception ex){
			viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onCreate");
			Common.showErrorMessageAlert(NewNotificationsActivity.this);
		}
	}

	@Override
	protected void onResume() {
		// Relabels the first tab each time the screen comes back so the count is current; this
		// relies on onCreate having found tabLayout.
		tabLayout.getTabAt(0).setText("Request (" + Common.GetNotificationCount(NewNotificationsActivity.this, "M") + ")");
		super.onResume();
	}

	public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName){
		Logger.logMessage(analyticsTracker, message, logType, className, functionName);
	}
	/**
	 * Any exception is logged and rethrown, so onCreate's catch shows the error alert.
	 */
	private void customizeActionBar() {
		try{
			//Customize toolbar's textview
			TextView toolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
			toolbarText.setText("Notifications");
			//Back arrow
			View back = findViewById(R.id.img_ToolbarBackButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same exit animation as onBackPressed.
					finish();
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				}
			});
		}
		catch (Exception ex){
			viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"customizeActionBar");
			throw ex;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		catch (Exception ex){
			viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onBackPressed");
			viewShowErrorAlert();
		}
	}

	public void viewShowErrorAlert(){
		Common.showErrorMessageAlert(NewNotificationsActivity.this);
	}
}
