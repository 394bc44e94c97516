/*
 * Lets the user pick a family member, then one of that member's tests, and shows that test's
 * history as a line chart. Choosing a member stores memberId and, because familyMemberSelected is
 * set, asks the presenter for that member's tests. showTestList turns the returned JSON into
 * listItems and opens the test dialog. A click there stores selectedTestId and asks the presenter
 * for the report, which arrives through setChart. Both dialogs share the builder, search box, list
 * view, adapter and alert fields, so opening one replaces the other's references.
 */
package com.hw.health.ReportDigitization;

import HelperClasses.MemberItem;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDigitizationActivity extends AppCompatActivity implements ReportDigitizationView {

    HealthApplication application;
    final String className = "ReportDigitizationActivity";
    ReportDigitizationPresenter reportDigitizationPresenter;
    /**
     * "0" means nothing has been chosen yet; getTestList compares memberId against it before any
     * request is made.
     */
    String selectedTestId = "0", memberId = "0";
    Toolbar toolbar;
    LinearLayout chartContainer;
    Tracker analyticsTracker;
    AlertDialog.Builder builder;
    /**
     * Holds whatever the open dialog shows: members while a member is being picked, tests
     * afterwards. The search filter reads it too.
     */
    ArrayList<ListItem> listItems;
    AlertDialog alert;
    EditText etxtSearch;
    ListView listView;
    CustomTestListViewAdapter adapter;
    /**
     * When true, the next getTestList call fetches tests from the server instead of reopening the
     * current listItems. OnShowMembersList and clearList set it, and it is reset once a fetch
     * starts.
     */
    Boolean familyMemberSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // The tracker is fetched before the first log call because viewLogEvent passes it to
            // the logger.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            String action = "onCreate";
            viewLogEvent("Report Digitization", Logger.LogType.Screen, className, action);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_report_digitization);

            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();

            Fabric.with(fabric);

            // Keeps the soft keyboard hidden when the screen opens, even though the layout holds
            // text fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            reportDigitizationPresenter = new ReportDigitizationPresenterImpl(this);

            chartContainer = (LinearLayout) findViewById(R.id.DigitizationChart);
            customizeActionBar();
        } catch (Exception ex) {
            // Any failure during setup is logged and reported with the error alert instead of
            // ending the activity.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    private void customizeActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_ToolbarText = (TextView) findViewById(R.id.tv_ToolbarText);
        tv_ToolbarText.setText("Health Trend");

        Drawable arrow = BitmapUtils.checkResources(getBaseContext(), R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow red; SRC_ATOP keeps the arrow's shape and replaces only its colour.
        arrow.setColorFilter(Color.parseColor("#d62d20"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen with a slide animation, and the item is still
        // passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }

        return super.onOptionsItemSelected(item);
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

    public void OnShowTestList(View view) {
        getTestList();
    }

    /**
     * There are three cases. A freshly chosen member (flag set and id set) starts a server fetch
     * and clears the flag. No member yet only shows a prompt. Otherwise the test list already
     * loaded is shown again. For example, choosing a member and then tapping the test button a
     * second time reopens the same tests without a new request.
     */
    public void getTestList() {
        if (familyMemberSelected && !memberId.equals("0")) {
            Common.showProgressDialogWithCustomMessage(this, "Getting all tests. Please wait..");
            reportDigitizationPresenter.getAllTests();
            familyMemberSelected = false;
        } else {
            if (memberId.equals("0"))
                showMessage("Please select a family member.");
            else
                openTestListDialog();
        }

    }

    public void OnShowMembersList(View view) {
        // Setting the flag before the dialog opens means the member click's call to getTestList
        // will fetch that member's tests.
        familyMemberSelected = true;
        ArrayList<MemberItem> memberItems = Common.GetAllMembers(this, "all");
        listItems = new ArrayList<ListItem>();
        for (int i = 0; i < memberItems.size(); i++) {
            listItems.add(new ListItem(memberItems.get(i).getMemberName(), memberItems.get(i).getMemberId()));
        }

        openMemberListDialog();
    }

    @Override
    public void showTestList(JSONArray testList) throws JSONException {
        // A null or empty response leaves listItems empty. The dialog is still opened.
        listItems = new ArrayList<ListItem>();
        if (testList != null && testList.length() > 0) {

            listItems = new ArrayList<ListItem>();
            for (int i = 0; i < testList.length(); i++) {
                JSONObject object = testList.getJSONObject(i);

                // Entries with an empty id or name are skipped. A missing key makes getString
                // throw JSONException, which this method passes on to its caller.
                if (!object.getString("test_id").equals("") && !object.getString("test_name").equals("")) {
                    listItems.add(new ListItem(object.getString("test_name"), object.getString("test_id")));
                }
            }
        }
        openTestListDialog();
    }

    /**
     * The dialog and the search filter read the shared listItems field; the click handler reads
     * the adapter shown, which the search replaces with a filtered one.
     */
    public void openTestListDialog() {
        builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.list_all_items, null);
        etxtSearch = (EditText) convertView.findViewById(R.id.SearchText);
        listView = (ListView) convertView.findViewById(R.id.list);
        etxtSearch.addTextChangedListener(new TextChangeListener());
        adapter = new CustomTestListViewAdapter(getBaseContext(), R.layout.list_item, listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before the report request so it can be read back through
                // getViewSelectedTestId.
                selectedTestId = adapter.getItem(position).getId();
                ((TextView) findViewById(R.id.TestName)).setText(adapter.getItem(position).getName());
                alert.cancel();
                reportDigitizationPresenter.getDigitizedReport();
            }
        });
        builder.setView(convertView);
        alert = builder.create();
        alert.show();
        // Back dismisses the dialog without a choice, leaving the earlier selections as they were.
        alert.setCancelable(true);
    }

    public void openMemberListDialog() {
        builder = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.list_all_items, null);
        etxtSearch = (EditText) convertView.findViewById(R.id.SearchText);
        // Only the member dialog sets a hint; the test dialog keeps whatever the layout gives.
        etxtSearch.setHint("Name");
        listView = (ListView) convertView.findViewById(R.id.list);
        etxtSearch.addTextChangedListener(new TextChangeListener());
        adapter = new CustomTestListViewAdapter(getBaseContext(), R.layout.list_item, listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the id first lets getTestList see a chosen member and, with the flag
                // already set, fetch that member's tests.
                memberId = adapter.getItem(position).getId();
                ((TextView) findViewById(R.id.MemberName)).setText(adapter.getItem(position).getName());
                alert.cancel();
                getTestList();
            }
        });
        builder.setView(convertView);
        alert = builder.create();
        alert.show();
        alert.setCancelable(true);
    }

    @Override
    public String getViewSelectedTestId() {
        return selectedTestId;
    }

    @Override
    public String getViewMemberId() {
        return memberId;
    }

    @Override
    public void setChart(XYMultipleSeriesDataset multipleSeriesDataset, XYMultipleSeriesRenderer multipleSeriesRenderer) {
        try {
            View lineChart = ChartFactory.getLineChartView(this, multipleSeriesDataset, multipleSeriesRenderer);

            // Any earlier chart is removed so the container only ever holds the latest report.
            chartContainer.removeAllViews();
            chartContainer.addView(lineChart);
            findViewById(R.id.TrendText).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setChart");
            // The failure is logged here and then rethrown so the caller still sees it.
            throw ex;
        }
    }

    @Override
    public void clearList() {
        // Dropping the list and setting the flag makes the next getTestList call fetch again
        // instead of reopening the old tests.
        listItems = null;
        familyMemberSelected = true;
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or all-space query restores the full list.
            if (s.toString().trim().equals("")) {
                adapter = new CustomTestListViewAdapter(getBaseContext(), R.layout.list_item, listItems);
                listView.setAdapter(adapter);
            } else {
                // The code copies the list and removes non-matches from the copy. removeIndex
                // counts removals, so index keeps pointing at the item that was at position i in
                // the full list. For example, with names A, B, C and query "b": A is removed at
                // index 0, B is kept at index 0, and C is removed at index 1, leaving only B.
                // Matching ignores case because both sides are upper-cased.
                ArrayList<ListItem> tempList = new ArrayList<>(listItems);
                int removeIndex = 0;
                for (int i = 0; i < listItems.size(); i++) {
                    int index = i - removeIndex;
                    ListItem item = tempList.get(index);
                    if (!item.getName().toUpperCase().contains(s.toString().toUpperCase())) {
                        tempList.remove(index);
                        removeIndex++;
                    }

                }
                // The field is replaced too, so item clicks read their positions from the filtered
                // list.
                adapter = new CustomTestListViewAdapter(getBaseContext(), R.layout.list_item, tempList);
                listView.setAdapter(adapter);
            }
        }
    }
}
