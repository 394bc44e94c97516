/*
 * Hosts a reminder editor fragment and a time picker fragment in two separate frame layouts, and
 * switches between them by toggling visibility instead of replacing fragments. currentFragment
 * records which pane is visible, and every action branches on it. showChangeReminderTimeDialog
 * moves to the picker. The save button, the save menu item, the toolbar back button and the system
 * back button each copy the picked times into the editor and return to it. From the editor pane, a
 * reminderId of 0 means adding a new reminder and any other value means editing. Leaving from the
 * editor opens the summary screen only when reminders exist.
 */
package com.hw.health.Reminder;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.Reminder.ChangeReminderTime.ChangeReminderTimeFragment;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.Reminder.SetReminder.SetReminderFragment;

public class ReminderActivity extends AppCompatActivity implements ReminderView {

    /**
     * Tracks which pane is visible; save and back both act differently depending on its value.
     */
    public enum CurrentFragment {
        SetReminderFragment,
        ChangeReminderTimeFragment
    }

    private final String className = "ReminderActivity";
    private int reminderId;
    private SetReminderFragment setReminderFragment;
    private ChangeReminderTimeFragment changeReminderTimeFragment;
    private TextView saveRemiderButton;
    private CurrentFragment currentFragment = CurrentFragment.SetReminderFragment;
    private FrameLayout setReminderFragmentView;
    private FrameLayout changeReminderTimeFragmentView;
    private HealthApplication application;
    private Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_activity_lyt);
        application = (HealthApplication) getApplication();
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("View Reminder Activity", Logger.LogType.Screen, className, "onCreate");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        // Defaults to 0 when the extra is missing, which puts the screen in add mode.
        reminderId = this.getIntent().getIntExtra("reminderId", 0);
        customizeActionBar();

        saveRemiderButton = (TextView) findViewById(R.id.Save_Remider_Button);

        setReminderFragmentView = (FrameLayout) findViewById(R.id.SetReminderFragment);
        changeReminderTimeFragmentView = (FrameLayout) findViewById(R.id.ChangeReminderTimeFragment);
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and they are looked up by container id so no duplicates are stacked.
        if (savedInstanceState == null) {
        setReminderFragment = new SetReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("reminderId", reminderId);
        setReminderFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.SetReminderFragment, setReminderFragment).commit();

        changeReminderTimeFragment = new ChangeReminderTimeFragment();
        // The time picker receives all of the launch extras, while the editor receives only
        // reminderId.
        changeReminderTimeFragment.setArguments(this.getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ChangeReminderTimeFragment, changeReminderTimeFragment).commit();
        } else {
            setReminderFragment = (SetReminderFragment) getSupportFragmentManager().findFragmentById(R.id.SetReminderFragment);
            changeReminderTimeFragment = (ChangeReminderTimeFragment) getSupportFragmentManager().findFragmentById(R.id.ChangeReminderTimeFragment);
        }
        saveRemiderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picker mode the button acts as "OK": the picked times go to the editor, the
                // panes swap back, and the title and button text are restored.
                if (currentFragment == CurrentFragment.ChangeReminderTimeFragment) {
                    String[] timeArray = changeReminderTimeFragment.getReminderTimeFromCustomTimePicker();
                    setReminderFragment.updateReminderTimes(timeArray);
                    currentFragment = CurrentFragment.SetReminderFragment;
                    setReminderFragmentView.setVisibility(View.VISIBLE);
                    changeReminderTimeFragmentView.setVisibility(View.GONE);
                    if (reminderId == 0)
                        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Add Reminder");
                    else
                        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Edit Reminder");
                    saveRemiderButton.setText("SAVE");
                } else if (currentFragment == CurrentFragment.SetReminderFragment) {
                    // Add mode stays open after pushing to the database; edit mode finishes only
                    // when updateReminderDetail returns true.
                    if (reminderId == 0) {
                        setReminderFragment.pushReminderDetailToDB();
                    } else {
                        if (setReminderFragment.updateReminderDetail()) {
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the add or edit title and wires the toolbar back arrow to the same two-way logic as
     * onBackPressed.
     */
    private void customizeActionBar() {
        try {
            if (reminderId == 0)
                ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Add Reminder");
            else
                ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Edit Reminder");
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFragment == CurrentFragment.ChangeReminderTimeFragment) {
                        String[] timeArray = changeReminderTimeFragment.getReminderTimeFromCustomTimePicker();
                        setReminderFragment.updateReminderTimes(timeArray);
                        currentFragment = CurrentFragment.SetReminderFragment;
                        setReminderFragmentView.setVisibility(View.VISIBLE);
                        if (reminderId == 0)
                            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Add Reminder");
                        else
                            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Edit Reminder");
                        changeReminderTimeFragmentView.setVisibility(View.GONE);
                        saveRemiderButton.setText("SAVE");
                    } else {
                        // Finishes first and then, if at least one reminder exists, opens the
                        // summary; with zero reminders it simply returns to the previous screen.
                        finish();
                        if(Common.GetReminderCount(getBaseContext()) !=0)
                        {
                            startActivity(new Intent(getBaseContext(), ReminderSummaryActivity.class));
                        }

                        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true only allows the options menu to be shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same as the save button, except that edit mode never finishes here, whatever
            // updateReminderDetail returns.
            case R.id.menu_save_reminder:
                if (currentFragment == CurrentFragment.ChangeReminderTimeFragment) {
                    String[] timeArray = changeReminderTimeFragment.getReminderTimeFromCustomTimePicker();
                    setReminderFragment.updateReminderTimes(timeArray);
                    currentFragment = CurrentFragment.SetReminderFragment;
                    setReminderFragmentView.setVisibility(View.VISIBLE);
                    changeReminderTimeFragmentView.setVisibility(View.GONE);
                    if (reminderId == 0)
                        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Add Reminder");
                    else
                        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Edit Reminder");
                    saveRemiderButton.setText("SAVE");
                } else if (currentFragment == CurrentFragment.SetReminderFragment) {
                    if (reminderId == 0) {
                        setReminderFragment.pushReminderDetailToDB();
                    } else {
                        setReminderFragment.updateReminderDetail();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void onBackPressed() {
        // In picker mode, back keeps the times picked so far instead of discarding them, then
        // returns to the editor pane.
        if (currentFragment == CurrentFragment.ChangeReminderTimeFragment) {
            String[] timeArray = changeReminderTimeFragment.getReminderTimeFromCustomTimePicker();
            setReminderFragment.updateReminderTimes(timeArray);
            currentFragment = CurrentFragment.SetReminderFragment;
            setReminderFragmentView.setVisibility(View.VISIBLE);
            if (reminderId == 0)
                ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Add Reminder");
            else
                ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Edit Reminder");
            changeReminderTimeFragmentView.setVisibility(View.GONE);
            saveRemiderButton.setText("SAVE");
        } else {
            finish();
            if(Common.GetReminderCount(getBaseContext()) !=0)
            {
                startActivity(new Intent(getBaseContext(), ReminderSummaryActivity.class));
            }

            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

        }
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Called through ReminderView; it shows the picker pane, and the four save and back handlers
     * reverse each of these changes.
     */
    @Override
    public void showChangeReminderTimeDialog() {
        currentFragment = CurrentFragment.ChangeReminderTimeFragment;
        setReminderFragmentView.setVisibility(View.GONE);
        changeReminderTimeFragmentView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Set Time");
        saveRemiderButton.setText("OK");
    }
}
