/*
 * Shows health trends through a chain of replies that fill two horizontal lists and a chart.
 * onCreate wires the views and calls callTestService. The GetAllTests reply reaches parseTests,
 * which selects the first test and asks for GetAllTestsByFamily. parseTestValues keeps those
 * latest readings and calls onMethodCallback, which sends GetDigitizedReport. onAsyncTaskComplete
 * then fills selectedTestValues, copying min and max from the matching latest reading, and
 * showChart builds the chart. The three lists are shared between these steps, and each step clears
 * and refills its list in place before notifying the adapter.
 */
package com.hw.health.MyHome;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.ServerTask;
import Utility.TinyDB;
import Utility.Tuple;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.HomeScreens.AChartFragment;
import com.hw.health.HomeScreens.TestAdapter;
import com.hw.health.HomeScreens.TestReportAdapter;
import com.hw.health.HomeScreens.TestSetter;
import com.hw.health.R;
import com.hw.health.Reminder.SetReminder.MemberDetail;
import com.hw.health.ReportDigitization.ReportDigitizationActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Health trends: the customer's tests (GetAllTests) in a strip, and the chosen test's values over
 * time (GetDigitizedReport) in a second strip and a chart.
 */
public class MyHomeActivity extends AppCompatActivity implements MyHomeView, MyConstants, IAsyncTaskCompleteListener {
    String TAG = MyHomeActivity.class.getSimpleName();
    MyHomePresenter myHomePresenter;
    AppCompatActivity activity;
    HealthApplication application;
    Tracker analyticsTracker;
    TinyDB db = TinyDB.getInstance();
    Toolbar toolbar;
    TextView displayNoData;
    ImageView memberPhoto;
    /**
     * Set by setDrawerUserImage from the master account lookup and 0 until then. It is what
     * getViewLoggedInUserId and getViewLoggerInUserPhoto use.
     */
    int loggerInUserId = 0;
    /**
     * Sent as the memberId parameter of GetDigitizedReport and returned by getViewMemberId.
     * onCreate replaces the "0" default with the customer id.
     */
    private String memberId = "0";
    /**
     * Name of the test being shown. It is matched, ignoring case, against testList to find the
     * test id and against allTestValues to find the latest reading.
     */
    private String selectedTestName = "";

    RecyclerView rvTests, rvTestValues;
    TestAdapter mTestAdapter;
    TestReportAdapter mTestReportAdapter;
    /**
     * Handed to TestAdapter in setLayoutControls. parseTests clears and refills this same list,
     * then notifies the adapter.
     */
    List<MemberDetail> testList = new ArrayList<MemberDetail>();
    /**
     * Latest reading of each test from GetAllTestsByFamily. It is only used to look up the min and
     * max of the selected test.
     */
    List<TestSetter> allTestValues = new ArrayList<TestSetter>();
    /**
     * Readings of the selected test shown in rvTestValues and the chart. The list is rebuilt on
     * each GetDigitizedReport reply, and taps change its isSelected flags.
     */
    List<TestSetter> selectedTestValues = new ArrayList<TestSetter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            activity = this;

            this.application = (HealthApplication) getApplication();
            analyticsTracker = this.application.getDefaultTracker();
            // Logged before super.onCreate. This works because analyticsTracker is assigned on the
            // line above.
            viewLogEvent("Health Trends", Logger.LogType.Screen, TAG, "onCreate");
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_my_home);
            final Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            customizeActionBar();
            // Must run before setDrawerUserImage and callTestService, which use memberPhoto and
            // displayNoData that it looks up.
            setLayoutControls();

            // Created before callTestService, which calls into it.
            myHomePresenter = new MyHomePresenterImpl(this);

            // GetAllTests always asks for the customer, so the values are the customer's too.
            memberId = getViewCustomerId() + "";
            ((TextView) findViewById(R.id.memberName)).setText(Common.getFamilyMemberNameFromId(this, memberId).toUpperCase());
            setDrawerUserImage();
            callTestService();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onCreate");
            viewShowErrorAlert();
        }
    }

    private void customizeActionBar() {
        ((TextView) findViewById(R.id.tv_ToolbarText)).setText("HEALTH TRENDS");
        findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as onBackPressed: the screen closes with the slide-out animation.
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    public void setLayoutControls() {
        memberPhoto = (ImageView) findViewById(R.id.memberPhoto);
        // Other members' tests and their trends are on the report digitization screen.
        findViewById(R.id.memberName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyHomeActivity.this, ReportDigitizationActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        displayNoData = (TextView) findViewById(R.id.displayNoData);
        // Tapping the status text restarts the whole chain from the test list, for example after
        // the no-connection or not-found message.
        displayNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callTestService();
            }
        });

        rvTests = (RecyclerView) findViewById(R.id.rv_tests);
        rvTests.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTests.setItemAnimator(new DefaultItemAnimator());
        mTestAdapter = new TestAdapter(activity, testList);
        rvTests.setAdapter(mTestAdapter);

        rvTestValues = (RecyclerView) findViewById(R.id.rv_testValues);
        rvTestValues.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTestValues.setItemAnimator(new DefaultItemAnimator());
        // Taps are read by RecyclerTouchListener rather than by views inside the rows. position is
        // the adapter position of the row under the finger.
        rvTestValues.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rvTestValues, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Marks only the tapped reading, as the home screen does with its test rows.
                for (int i = 0; i < selectedTestValues.size(); i++) {
                    // With four readings and a tap on position 2, the flags become false, false,
                    // true, false. A position of RecyclerView.NO_POSITION (-1) matches no index,
                    // so every flag is cleared.
                    selectedTestValues.get(i).setIsSelected(i == position);
                }
                mTestReportAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Receives selectedTestValues itself, so onAsyncTaskComplete refills that list and only
        // needs to notify.
        mTestReportAdapter = new TestReportAdapter(activity, selectedTestValues);
        rvTestValues.setAdapter(mTestReportAdapter);
    }

    /**
     * Asks for the test list; its reply then asks for the values (see addTestReportList).
     */
    protected void callTestService() {
        // With no connection nothing is requested. The message stays until the user taps it to
        // retry.
        if (Common.IsInternetConnected(activity)) {
            // Stays as "Please wait..." until a later step replaces the text, or until
            // onAsyncTaskComplete hides it once values are found.
            displayNoData.setVisibility(View.VISIBLE);
            displayNoData.setText("Please wait...");
            showProgress();
            myHomePresenter.getTestReportFromServer();
        } else {
            displayNoData.setVisibility(View.VISIBLE);
            displayNoData.setText("Please check internet connection \nand try again!");
        }
    }

    @Override
    public void addTestReportList(Tuple<String, Object> result) {
        // item1 names the web method the reply belongs to. Any name other than these two is
        // ignored.
        switch (result.item1) {
            case GetAllTests:
                parseTests(result.item2.toString());
                break;
            case GetAllTestsByFamily:
                parseTestValues(result.item2.toString());
                break;
        }
    }

    /**
     * The test list: a JSON array of {test_id, test_name}; "" means no tests. The first test is
     * selected and the values of all tests are requested next.
     */
    private void parseTests(String jsonString) {
        try {
            testList.clear();
            // An empty reply skips parsing and leaves testList empty, so the not-found branch
            // below runs.
            if (jsonString.length() != 0) {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    // Entries with an empty id or name are skipped. getString throws on a missing
                    // key, which stops the parse at that entry and goes to the catch.
                    if (o.getString("test_id").equals("") || o.getString("test_name").equals("")) {
                        continue;
                    }
                    MemberDetail test = new MemberDetail();
                    test.setId(o.getString("test_id"));
                    test.setName(o.getString("test_name"));
                    // Only the first kept entry is selected, because testList is empty only at
                    // that moment. For example, if entry 0 is skipped, entry 1 becomes the
                    // selected one.
                    test.setIsSelected(testList.size() == 0);
                    testList.add(test);
                }
            }
            // Notified before the empty check, so an earlier list disappears even when no tests
            // come back.
            mTestAdapter.notifyDataSetChanged();

            if (testList.size() == 0) {
                displayNoData.setVisibility(View.VISIBLE);
                displayNoData.setText("Test records not found !");
                return;
            }
            // The first test is preselected both in the list and here, so the values requested
            // next belong to it.
            selectedTestName = testList.get(0).getName();
            myHomePresenter.getTestReportByFamily();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "parseTests");
            viewShowErrorAlert();
        }
    }

    /**
     * The latest reading of each test, with the same keys as on the home screen: the range limits
     * of the chart.
     */
    private void parseTestValues(String jsonString) {
        try {
            // Cleared first so the list holds only the latest reply. Entries are kept even when
            // their name matches no test in testList.
            allTestValues.clear();
            if (jsonString.length() != 0) {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    TestSetter m = new TestSetter();
                    // Every key must be present. getString throws on a missing one, and the
                    // entries after it are not read.
                    m.setName(o.getString("test_name"));
                    m.setMin(o.getString("minvalue"));
                    m.setMax(o.getString("maxvalue"));
                    m.setRange(o.getString("general_range"));
                    m.setUnit(o.getString("t_meas"));
                    m.setDate(o.getString("o_date1"));
                    m.setValue(o.getString("value"));
                    m.setIntensity(o.getString("intensity"));
                    allTestValues.add(m);
                }
            }
            // Called even after an empty reply. No latest reading is then found, and the chart
            // gets empty min and max.
            onMethodCallback(selectedTestName);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "parseTestValues");
            viewShowErrorAlert();
        }
    }

    /**
     * Called by TestAdapter with the name of the tapped test: asks for that test's values over
     * time (GetDigitizedReport), which onAsyncTaskComplete shows in the list and the chart.
     */
    @Override
    public void onMethodCallback(String testName) {
        try {
            // Stored before the lookup, so onAsyncTaskComplete matches and labels the reply with
            // this name.
            selectedTestName = testName;
            for (int i = 0; i < testList.size(); i++) {
                // Each test whose name equals testName, ignoring case, sends its own request. When
                // none matches, nothing is sent and no progress dialog appears.
                if (testList.get(i).getName().equalsIgnoreCase(testName)) {
                    showProgress();
                    ServerTask serverTask = new ServerTask(this);
                    // The test id and member id travel as request parameters, and the web method
                    // name goes to execute.
                    serverTask.serverRequest.requestParams.put("testId", testList.get(i).getId());
                    serverTask.serverRequest.requestParams.put("memberId", memberId);
                    serverTask.execute("GetDigitizedReport");
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onMethodCallback");
            viewShowErrorAlert();
        }
    }

    /**
     * The chosen test's values, oldest first: a JSON array of {value, date, range, unit}; ""
     * means none. The range limits come from the test's latest reading.
     */
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        try {
            // Hidden first, so the error return and the no-values return below both close the
            // dialog.
            hideProgress();
            // A reply containing the "@@__!!Error" marker is treated as a failed call. It is
            // logged with the reply text and the error alert shows, while the previous readings
            // stay on screen.
            if (result.item2.toString().contains("@@__!!Error")) {
                viewLogEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, TAG, "onAsyncTaskComplete");
                viewShowErrorAlert();
                return;
            }
            TestSetter latest = null;
            // If several latest readings share the name, the loop keeps the last one. With none,
            // latest stays null, and the new readings get no min or max, which their getters
            // return as "".
            for (int i = 0; i < allTestValues.size(); i++) {
                if (allTestValues.get(i).getName().equalsIgnoreCase(selectedTestName)) {
                    latest = allTestValues.get(i);
                }
            }
            selectedTestValues.clear();
            // An empty reply leaves the list empty and leads to the no-values branch below.
            if (result.item2.toString().length() != 0) {
                JSONArray jsonArray = new JSONArray(result.item2.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    TestSetter m = new TestSetter();
                    // The name comes from the selection, because the reply's objects carry only
                    // value, date, range and unit.
                    m.setName(selectedTestName);
                    if (latest != null) {
                        m.setMin(latest.getMin());
                        m.setMax(latest.getMax());
                    }
                    m.setRange(o.getString("range"));
                    m.setUnit(o.getString("unit"));
                    m.setDate(o.getString("date"));
                    m.setValue(o.getString("value"));
                    selectedTestValues.add(m);
                }
            }
            // Notified before the empty check, so readings of a previous test vanish from the list
            // as well.
            mTestReportAdapter.notifyDataSetChanged();

            if (selectedTestValues.size() == 0) {
                displayNoData.setVisibility(View.VISIBLE);
                displayNoData.setText("No values found for " + selectedTestName);
                // Hidden so a chart of the previous test does not stay next to the no-values
                // message.
                findViewById(R.id.fl_TrendChart).setVisibility(View.GONE);
                return;
            }
            displayNoData.setVisibility(View.GONE);
            showChart();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onAsyncTaskComplete");
            viewShowErrorAlert();
        }
    }

    /**
     * Hands the selected values to AChartFragment; the range and unit come from the first one.
     */
    private void showChart() {
        // Values and dates are copied in list order, so index i of both lists describes the same
        // reading.
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> dates = new ArrayList<String>();
        for (int i = 0; i < selectedTestValues.size(); i++) {
            values.add(selectedTestValues.get(i).getValue());
            dates.add(selectedTestValues.get(i).getDate());
        }
        // Index 0 exists here because onAsyncTaskComplete returns before calling this when the
        // list is empty.
        TestSetter first = selectedTestValues.get(0);

        Bundle bundle = new Bundle();
        // The bundle keys are MyConstants fields. The count matches the size of both lists below.
        bundle.putInt(ItemCount, selectedTestValues.size());
        bundle.putString(TestName, first.getName());
        bundle.putString(UnitName, first.getUnit());
        bundle.putString(MinValue, first.getMin());
        bundle.putString(MaxValue, first.getMax());
        bundle.putStringArrayList(TestValueArr, values);
        bundle.putStringArrayList(DateValueArr, dates);

        AChartFragment chartFragment = new AChartFragment();
        chartFragment.setArguments(bundle);
        // Made visible again in case an earlier empty reply hid the frame.
        findViewById(R.id.fl_TrendChart).setVisibility(View.VISIBLE);
        // The replies arrive asynchronously, possibly after the state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_TrendChart, chartFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void setDrawerUserImage() {
        try {
            // item1 is the master account's member id and item2 its encoded photo. An id of 0 or
            // an empty photo shows the default avatar.
            Tuple<Integer, String> masterAccount = Common.GetMasterAccountMemberPhoto(this);
            loggerInUserId = masterAccount.item1;
            if (masterAccount.item1 != 0 && !masterAccount.item2.toString().equals("")) {
                memberPhoto.setImageBitmap(BitmapUtils.GetBitmapFromEncodedImage(masterAccount.item2.toString()));
            } else {
                memberPhoto.setImageResource(R.drawable.avatar1);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "setDrawerUserImage");
            // Rethrown after logging, so onCreate's handler shows the error alert.
            throw ex;
        }
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String TAG, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, TAG, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(this);
    }

    @Override
    public Integer getViewLoggedInUserId() {
        return loggerInUserId;
    }

    /**
     * No photo is chosen on this screen, so the stored one is handed back unchanged.
     */
    @Override
    public String getViewLoggerInUserPhoto() {
        return Common.getFamilyMemberPhotoFromId(this, loggerInUserId + "");
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    @Override
    public String getViewMemberId() {
        return memberId;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        Common.showCancellableProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public String getViewGCMToken() {
        return db.getString("PREF_GCM_TOKEN");
    }

    // This screen sends no GCMRegisteration and no feedback, so these are never reached.
    @Override
    public void showFeedbackDialog(JSONArray jsonArray) {
    }

    @Override
    public void showVersionDialog(JSONArray jsonArray) {
    }

    @Override
    public String getFeedbackType() {
        return "0";
    }

    @Override
    public String getFeedbackrating() {
        return "";
    }

    @Override
    public String getFeedbackComments() {
        return "";
    }

    /**
     * Receives row gestures from RecyclerTouchListener, with the row's adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the
     * row's adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Fed every intercepted event. Its listener decides which events count as a tap and
         * handles long presses on its own.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // finishing event of a single tap, which onInterceptTouchEvent treats as a
                    // click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up at the point of the long press. A press between rows
                    // finds no child and is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A child is found for each event, but only a completed tap passes the detector check.
            // Scrolls and flings, for which the listener returns false, do not count as clicks.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returns false so the RecyclerView keeps scrolling and its rows still receive the
            // events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
