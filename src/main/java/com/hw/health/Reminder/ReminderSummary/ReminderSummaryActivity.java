package com.hw.health.Reminder.ReminderSummary;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.Reminder.ReminderActivity;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * Launches when user clicks on MY Reminders Option in Navigation Drawer.
 * It Displays all users reminder list.
 */
public class ReminderSummaryActivity extends AppCompatActivity implements ReminderSummaryView {

    //1. View Objects Defined
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton floatingActionButton;

    private ReminderSummaryPresenter setReminderPresenter;
    /**
     * This reference is replaced with a fresh list on every reload.
     */
    public List<ReminderDetail> reminderDetailList;

    //1. Members Defined
    private String className = "ReminderSummaryActivity";
    private HealthApplication application;
    /**
     * onCreate already loads the list, so this flag makes the first onResume skip a second load.
     * Later resumes reload to show changes.
     */
    private boolean isFirstTime = true;
    private Tracker analyticsTracker;

    /**
     * This Method Is called when Activity's state is created.
     * 1. It will initialize components.
     * 2. Creates Fabric Crashlytics and Google Analytics.
     * 3. Load Default Layout and Custom Action Bar.
     * 4. Creates setReminderPresenter to initialize MVP Design Pattern.
     * 5. Render Reminder Summary View.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 1. Initialize Components
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_summery_layout);
        application = (HealthApplication) getApplication();
        analyticsTracker = application.getDefaultTracker();
        viewLogEvent("Reminder Summery", Logger.LogType.Screen, className, "onCreate");

        // 2. Creates Fabric
        Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
        // Crashlytics is set up after the screen-view event has already been logged.
        Fabric.with(fabric);

        // 3. Load Default Layout and Custom Action Bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);
        // This must run after setContentView, because it looks up toolbar views in the inflated
        // layout.
        customizeActionBar();

        // 4. Creates setReminderPresenter to initialize MVP Design Pattern.
        setReminderPresenter = new ReminderSummaryPresenterImpl(this);

        // 5. Render Reminder Summary View.
        renderReminderSummaryVIew();
    }

    /**
     * This Method is called to Render The Summary View.
     * 1. This method will set the RecyclerView.
     * 2. Then it will create RecyclerView Adapter.
     * 3.Load Member Reminders from DB.
     */
    private void renderReminderSummaryVIew() {

        // 1. Initialize the RecyclerView.
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        mRecyclerView = (RecyclerView) findViewById(R.id.reminder_summery_recycler_view);
        // setHasFixedSize tells RecyclerView that changes to the items never change its own size.
        mRecyclerView.setHasFixedSize(true);

        //2. Create mLayoutManager and attach it to RecyclerView.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 3. Load Reminder List from DB.
        loadReminderSummaryList();

        // 4. Start ReminderActivity to add Reminder.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The summary is finished, so Back from ReminderActivity does not return to this
                // instance.
                Intent intent = new Intent(getBaseContext(), ReminderActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

    /**
     * This Method will get list of summary reminders from DB.
     * It will set the list to the adapter and attach the adapter to the Recycler View
     */
    private void loadReminderSummaryList() {
        // This is a synchronous database read on the UI thread. A new adapter is built each time
        // instead of updating the old one.
        reminderDetailList = setReminderPresenter.loadAllRemindersFromDB();
        mAdapter = new ReminderSummaryAdapter(this,reminderDetailList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * This method is used to Initialize Custom Action Bar.
     */
    private void customizeActionBar() {
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_ToolbarText);
        toolbarTitle.setText("My Reminders");
        findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    /**
     * This Method Is called when Activity's state is resumed.
     * It will update the Reminder Summary View.
     */
    @Override
    protected void onResume() {
        // 1. Check If it is First time And then update the view.
        if (!isFirstTime) {
            // Reloads so that reminders added or edited on another screen appear on return.
            loadReminderSummaryList();
        }
        isFirstTime = false;
        super.onResume();
    }

    // Callback for clicks on list items.
    public interface ClickListener {
        void onClick(View view, int position);
    }

    /**
     * This method is called when back button is Pressed
     * It will finish the current activity.
     */
    @Override
    public void onBackPressed() {
        // This uses the same exit animation as the toolbar back button.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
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

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // The interactor reaches the database through this view method via the presenter.
        return  Common.getSQLiteOpenHelper(this);
    }
}
