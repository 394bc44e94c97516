/*
 * Shows the diet chart records as a list that can be sorted and filtered, by merging records from
 * the server with records kept on the device. onCreateView inflates the layout, creates the
 * presenter and calls renderDietChartsFragmentUI. When online that asks the presenter for records,
 * whose JSON goes through setReports; when offline it goes straight to addUnSynchedRecords. Either
 * way addUnSynchedRecords appends the local rows, builds the adapter and sorts it. The records
 * list, the two adapter fields, the serverProcessed flag and selectedRecordId are shared by those
 * steps. They are also shared by the details dialog, whose edited fields the presenter reads back
 * through the getView methods.
 */
package com.hw.health.DietCharts;

import Utility.Common;
import Utility.Logger;
import Utility.RecordDetails;
import Utility.SQLiteHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.Records.RecordsView;
import com.hw.health.ViewReport.ViewReportActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view the presenter drives and as the date picker's listener, so onDateSet writes
 * straight into the chart date field of the open details dialog.
 */
public class DietChartsFragment extends Fragment
        implements DietChartsView, DatePickerDialog.OnDateSetListener {

    private View myFragmentView;
    final String className = "DietChartFragment";

    HealthApplication application;
    Tracker analyticsTracker;
    /**
     * Adapter built from the full records list in setDataAdapter; filterRecords uses its item
     * count as the loop bound while filtering a copy.
     */
    private DietChartsRecyclerAdapter mainAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Adapter currently attached to the list; it is the same object as mainAdapter until
     * filterRecords replaces it with a filtered one.
     */
    private DietChartsRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Order that the next sortRecords call applies; each call flips it, so the sort icon
     * alternates between descending and ascending.
     */
    Common.SortOrder sortOrder = Common.SortOrder.Desc;
    private ProgressBar pbHeaderProgress;
    private RelativeLayout tapToRetryViewContainer;
    RecordsView recordsView;
    /**
     * Raw list of DietChartsDataObject rows; refreshRecords sets it to null until setReports or
     * addUnSynchedRecords fills it again.
     */
    ArrayList records;
    private DatePickerDialog recordDate;
    Calendar calendarRecordDate;

    AlertDialog.Builder builder;
    AlertDialog alert;
    EditText etxtDietitian, etxtChartDate;
    /**
     * True once a load has finished; it gates filterRecords and the empty message in
     * setDataAdapter, and refreshRecords sets it back to false.
     */
    Boolean serverProcessed = false;
    /**
     * selectedRecordId is the record open in the details dialog; selectedMemberId is the last
     * member filter, used as a fallback in getViewMemberId.
     */
    String selectedRecordId = "0", selectedMemberId = "0";
    DietChartsPresenter dietChartsPresenter;
    /**
     * Lets onStart skip a refresh on the first start, because onCreateView has already loaded the
     * records.
     */
    Boolean firstTime = true;
    /**
     * Format written into the chart date field after a date is picked: four-digit year, then
     * two-digit month and day, joined by hyphens.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DietChartsFragment() {
        // Required empty public constructor
    }

    public static DietChartsFragment newInstance() {
        DietChartsFragment fragment = new DietChartsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        try {

            this.application = ((HealthApplication) getActivity().getApplication());
            this.analyticsTracker = application.getDefaultTracker();
            // Must come after the tracker is fetched, because viewLogEvent passes analyticsTracker
            // to the Logger.
            viewLogEvent("Diet Chart", Logger.LogType.Screen, this.className, "onCreate");

            // Crashlytics is set up through Fabric each time the view is created.
            Fabric fabric = new Fabric.Builder(getContext())
                    .debuggable(true) // Enables Crashlytics debugger
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_records, container, false);
            // The presenter has to exist before renderDietChartsFragmentUI, which calls
            // dietChartsPresenter.getRecords when online.
            dietChartsPresenter = new DietChartsPresenterImpl(this);
            // Finds the views and shows the loading layout; this must run before any step that
            // switches layouts or attaches an adapter.
            setLayoutControls();
            renderDietChartsFragmentUI();
            // Tapping the retry area runs the same online-or-offline load again.
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderDietChartsFragmentUI();
                }
            });
            setDateSortingListener();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, this.className, "onCreate");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    /**
     * With a connection the presenter fetches server records; without one only the device's
     * unsynced records are shown.
     */
    private void renderDietChartsFragmentUI() {
        if (Common.IsInternetConnected(getContext())) {
            dietChartsPresenter.getRecords();
        } else {
            addUnSynchedRecords();
        }
    }

    /**
     * Falls back to the local type "D" records when there are any, so the retry prompt appears
     * only when nothing can be shown.
     */
    @Override
    public void showRetryOption() {
        ArrayList localRecords = Common.getUnSyncedRecords(getContext(), "D");
        if (localRecords != null && localRecords.size() > 0) {
            addUnSynchedRecords();
        } else {
            tapToRetryViewContainer.setVisibility(View.VISIBLE);
            pbHeaderProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(this.getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(this.analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this.getContext());
    }

    /**
     * Rebuilds records from the server array. Each object must have the keys dietitianname,
     * chartdate, recordid and memberid, or getString throws a JSONException. Entries whose record
     * id Common.RecordExists reports for type "D" are skipped. Entries with an empty memberid are
     * dropped. An entry with an empty recordid is kept without a record id.
     */
    @Override
    public void setReports(JSONArray response) throws JSONException {
        try {
            this.serverProcessed = true;
            // A fresh list on each call, so repeated server responses do not pile up.
            records = new ArrayList();
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                DietChartsDataObject dataObject = new DietChartsDataObject();
                dataObject.setIsReportSynched(1);
                if (!jsonObject.getString("dietitianname").equals("")) {
                    dataObject.setDietitianName(jsonObject.getString("dietitianname"));
                } else {
                    dataObject.setDietitianName("");
                }

                if (!jsonObject.getString("chartdate").equals("")) {
                    dataObject.setChartDate(jsonObject.getString("chartdate"));
                } else {
                    dataObject.setChartDate("");
                }

                if (!jsonObject.getString("recordid").equals("")) {
                    if (Common.RecordExists(getContext(), jsonObject.getString("recordid"), "D")) {
                        continue;
                    } else {
                        dataObject.setRecordId(jsonObject.getString("recordid"));
                    }
                }

                if (!jsonObject.getString("memberid").equals("")) {
                    dataObject.setMemberId(jsonObject.getString("memberid"));
                    // Only entries with a member id are added, because filterRecords matches rows
                    // by member id.
                    records.add(dataObject);
                }
            }
            // Appends the local rows, then builds the adapter and sorts, so both sources end up in
            // one list.
            addUnSynchedRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setReports");
            // Logged, then rethrown so the caller sees the failure.
            throw ex;
        }
    }

    /**
     * Appends the device's type "D" records to records, creating the list when it is null (the
     * offline path or right after refreshRecords). Rows whose record id or member id is "-" are
     * skipped.
     */
    @Override
    public void addUnSynchedRecords() {
        try {
            this.serverProcessed = true;
            ArrayList unSyncedRecords = Common.getUnSyncedRecords(getContext(), "D");
            RecordDetails recordDetails;
            if (records == null)
                records = new ArrayList();

            for (int i = 0; i < unSyncedRecords.size(); i++) {
                recordDetails = (RecordDetails) unSyncedRecords.get(i);
                if (!recordDetails.getRecordId().equals("-") && !recordDetails.getMemberId().equals("-")) {
                    DietChartsDataObject dataObject = new DietChartsDataObject();
                    dataObject.setRecordId(recordDetails.getRecordId());
                    dataObject.setMemberId(recordDetails.getMemberId());

                    if (recordDetails.getDietitianName() != null)
                        dataObject.setDietitianName(recordDetails.getDietitianName());
                    else
                        dataObject.setDietitianName("");
                    if (recordDetails.getRecordDate() != null) {
                        dataObject.setChartDate(recordDetails.getRecordDate());
                    } else {
                        dataObject.setChartDate("");
                    }


                    // The sync flag is 0 when Common.GetDatabaseId returns the record's own id,
                    // and 1 otherwise. For example, id "15" mapping back to "15" gives 0.
                    int t = recordDetails.getRecordId().equals(Common.GetDatabaseId(getContext(), recordDetails.getRecordId())) ? 0 : 1;
                    dataObject.setIsReportSynched(t);

                    records.add(dataObject);
                }
            }

            setDataAdapter();
            // Forces descending, so this sortRecords call sorts newest-first by the descending
            // comparator and leaves sortOrder at Asc for the next tap.
            sortOrder = Common.SortOrder.Desc;
            sortRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addUnSynchedRecords");
            throw ex;
        }
    }

    @Override
    public void hideChecks() {
        try {
            if (mAdapter != null)
                mAdapter.hideChecks();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }

    /**
     * Attaches a new adapter over records, or shows the message layout when there are none. The
     * message appears only after a finished load; otherwise the current layout, such as Loading,
     * stays.
     */
    private void setDataAdapter() {
        try {
            if (records.size() > 0) {
                switchToLayout(Common.LayoutType.Data);
                mAdapter = new DietChartsRecyclerAdapter(records, recordsView, this);
                // Both adapter fields point at the unfiltered adapter until filterRecords creates
                // a filtered one.
                mainAdapter = mAdapter;
                // When the host has type "D" selected, the host is asked to filter by member
                // instead of the full list being attached here.
                if (recordsView.getViewSelectedRecordType().equals("D")) {
                    recordsView.filterSelectedMemberRecords();
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                if (serverProcessed)
                    switchToLayout(Common.LayoutType.Message);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDataAdapter");
            throw ex;
        }
    }

    /**
     * Copies the dialog's chart date and dietitian into each row of the shown list whose id
     * matches selectedRecordId, then reattaches the adapter to redraw. The filtered list in
     * filterRecords is a shallow copy of records, so the same row objects are updated there too.
     */
    @Override
    public void detailsSaved() {
        try {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.mDataset.get(i).getRecordId().equals(selectedRecordId)) {
                    mAdapter.mDataset.get(i).setChartDate(getViewChartDate());
                    mAdapter.mDataset.get(i).setDietitianName(getViewDietitianName());
                }
            }
            mRecyclerView.setAdapter(mAdapter);
            showMessage("Record updated.");
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "detailsSaved");
            throw ex;
        }
    }

    /**
     * The host activity must implement RecordsView; if the cast fails the error is logged and
     * alerted, and recordsView stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            recordsView = (RecordsView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    /**
     * Ignored until a load has finished. Copies records and removes rows of other members, keeping
     * counter as the index because each removal shifts the next row into place. For example,
     * members [A, B, A] filtered by A: keep at 0, remove B at 1, keep the A that moved to 1,
     * giving [A, A]. The loop count comes from mainAdapter, so mainAdapter must have been built
     * from this same records list.
     */
    @Override
    public void filterRecords(String memberId) {
        try {
            if (this.serverProcessed) {
                selectedMemberId = memberId;
                if (records != null && records.size() > 0) {
                    ArrayList<DietChartsDataObject> newRecords = new ArrayList<DietChartsDataObject>(records);
                    mAdapter = new DietChartsRecyclerAdapter(newRecords, recordsView, this);
                    int counter = 0;
                    for (int t = 0; t < mainAdapter.getItemCount(); t++) {
                        if (!(mAdapter.mDataset.get(counter).getMemberId().equals(memberId))) {
                            mAdapter.mDataset.remove(counter);
                        } else {
                            counter++;
                        }
                    }
                    if (mAdapter.getItemCount() > 0) {
                        switchToLayout(Common.LayoutType.Data);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        switchToLayout(Common.LayoutType.Message);
                    }
                } else {
                    switchToLayout(Common.LayoutType.Message);
                }
                // The order is reset without sorting, so the next tap on the sort icon sorts
                // descending.
                sortOrder = Common.SortOrder.Desc;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "filterRecords");
            throw ex;
        }
    }

    /**
     * On later starts, such as returning from another screen, the list is reloaded when
     * Common.AllRecordsSynced reports unsynced records.
     */
    @Override
    public void onStart() {
        try {
            if (firstTime == false && !Common.AllRecordsSynced(getContext())) {
                refreshRecords();
            }
            firstTime = false;
            super.onStart();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onStart");
            viewShowErrorAlert();
        }

    }

    /**
     * Shows the loading layout and clears the flag and the list so the next load rebuilds
     * everything from scratch; filterRecords does nothing until that load finishes.
     */
    @Override
    public void refreshRecords() {


        try {
            switchToLayout(Common.LayoutType.Loading);
            this.serverProcessed = false;
            this.records = null;

            if (Common.IsInternetConnected(getContext())) {
                dietChartsPresenter.getRecords();
            } else {
                addUnSynchedRecords();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "refreshRecords");
            throw ex;
        }
    }

    /**
     * Returns 0 when the customer id lookup throws.
     */
    @Override
    public int getViewCustomerId() {
        int customerId = 0;
        try {
            customerId = Common.getCustomerId(getContext());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");
        }
        return customerId;
    }

    /**
     * The tag has the form "<recordId>and<memberId>", so "12and7" gives RecordId "12" and MemberId
     * "7". A tag without "and" throws an index error, which is logged and rethrown. The context
     * must be an Activity for the transition call.
     */
    @Override
    public void viewReport(String tag) {
        try {
            Intent newActivity = new Intent(this.getContext(), ViewReportActivity.class);
            newActivity.putExtra("RecordId", tag.toString().split("and")[0]);
            newActivity.putExtra("MemberId", tag.toString().split("and")[1]);
            newActivity.putExtra("RecordType", "D");
            startActivity(newActivity);
            ((Activity) this.getContext()).overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "viewReport");
            throw ex;
        }
    }

    /**
     * Opens an edit dialog from a string of the form
     * "<recordId>abc123<dietitian>abc123<chartDate>". The limit -1 keeps trailing empty parts, so
     * "5abc123abc123" gives ["5", "", ""] instead of a shorter array and an index error.
     */
    @Override
    public void showDietChartDetails(final String details) {
        try {

            this.builder = new AlertDialog.Builder(this.getContext());
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            View convertView = inflater.inflate(R.layout.report_details_edit, null);

            convertView.findViewById(R.id.DietChartDetails).setVisibility(View.VISIBLE);

            etxtDietitian = (EditText) convertView.findViewById(R.id.DietitianName);
            etxtDietitian.setText(details.split("abc123", -1)[1]);

            etxtChartDate = (EditText) convertView.findViewById(R.id.ChartDate);
            etxtChartDate.setText(details.split("abc123", -1)[2]);

            selectedRecordId = details.split("abc123")[0];

            // Opens the date picker on finger-up, starting at the last picked date (or now). It
            // returns true so the listener consumes the touch instead of passing it to the text
            // field.
            etxtChartDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (calendarRecordDate == null) {
                                calendarRecordDate = Calendar.getInstance();
                            }
                            recordDate = DatePickerDialog.newInstance(DietChartsFragment.this, calendarRecordDate.get(Calendar.YEAR), calendarRecordDate.get(Calendar.MONTH), calendarRecordDate.get(Calendar.DAY_OF_MONTH));
                            recordDate.vibrate(false);
                            recordDate.show(((Activity) DietChartsFragment.this.getContext()).getFragmentManager(), "Datepickerdialog");
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DateOnTouchListener");
                        viewShowErrorAlert();
                    }
                    return true;
                }
            });

            // Saves the dialog's fields. For a record that Common.RecordExists finds locally, the
            // presenter saves it and the list is updated at once through detailsSaved; otherwise
            // the presenter sends it to the server and the list is not touched here. The keyboard
            // is hidden first, while the dialog still holds focus.
            convertView.findViewById(R.id.SaveRecordDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveRecordDetails.Click", Logger.LogType.Event, className, "SaveRecordDetails.Click");
                        hideKeyBoard();
                        if (Common.RecordExists(getContext(), selectedRecordId, "D")) {
                            dietChartsPresenter.saveRecordDetails();
                            detailsSaved();
                        } else {
                            dietChartsPresenter.saveRecordDetailsToServer();
                        }
                        alert.cancel();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveRecordDetails.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            this.builder.setView(convertView);
            this.alert = this.builder.create();
            this.alert.show();
            // Applied after show, so the dialog can be dismissed by back or an outside tap.
            this.alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showDietChartDetails");
            throw ex;
        }
    }

    @Override
    public String getViewChartDate() {
        // Returns an empty string when the dialog has never been opened.
        return (etxtChartDate != null && etxtChartDate.getText() != null) ? etxtChartDate.getText().toString() : "";
    }

    @Override
    public String getViewDietitianName() {
        // Returns an empty string when the dialog has never been opened.
        return (etxtDietitian != null && etxtDietitian.getText() != null) ? etxtDietitian.getText().toString() : "";
    }

    @Override
    public String getViewSelectedRecordId() {
        return selectedRecordId;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // A new helper is created on each call.
        return new SQLiteHelper(this.getContext());
    }

    @Override
    public String getViewMemberId() {
        // The member of the record open in the details dialog, not the member the list is filtered by.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Searches only the shown list, so mAdapter must be non-null; when the record isn't
            // found, the member filter is returned instead.
            if (selectedRecordId.equals(mAdapter.mDataset.get(i).getRecordId()))
                return mAdapter.mDataset.get(i).getMemberId();
        }
        return selectedMemberId;
    }

    /**
     * Must run after the layout is inflated. It wires the list to a vertical linear layout
     * manager, starts in the loading state and seeds the picker calendar with the current date.
     */
    public void setLayoutControls() {
        try {
            this.pbHeaderProgress = (ProgressBar) this.myFragmentView.findViewById(R.id.pbHeaderProgress);
            this.tapToRetryViewContainer = (RelativeLayout) this.myFragmentView.findViewById(R.id.TapToRetryViewContainer);

            this.mRecyclerView = (RecyclerView) this.myFragmentView.findViewById(R.id.my_recycler_view);
            this.mRecyclerView.setHasFixedSize(true);

            this.mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            this.mRecyclerView.setLayoutManager(mLayoutManager);
            this.switchToLayout(Common.LayoutType.Loading);

            calendarRecordDate = Calendar.getInstance();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Hides all three layouts and then shows the requested one, so exactly one of data, loading or
     * message is visible.
     */
    private void switchToLayout(Common.LayoutType layoutToSwitch) {
        try {
            this.myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.GONE);
            this.myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            this.myFragmentView.findViewById(R.id.Message).setVisibility(View.GONE);

            switch (layoutToSwitch) {
                case Loading:
                    this.myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
                    break;
                case Data:
                    this.myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.VISIBLE);
                    break;
                case Message:
                    this.myFragmentView.findViewById(R.id.Message).setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "switchToLayout");
            throw ex;
        }
    }

    /**
     * Each tap on the sort icon flips the list between the two date orders.
     */
    public void setDateSortingListener() {
        myFragmentView.findViewById(R.id.ImageSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecords();
            }
        });
    }

    /**
     * Sorts the shown dataset in place with the comparator for sortOrder, then flips sortOrder and
     * reattaches the adapter to redraw. It does nothing when there is no adapter or no rows.
     */
    private void sortRecords() {
        try {
            viewLogEvent("sortRecords", Logger.LogType.Event, className, "SaveRecordDetails");
            if (mAdapter != null
                    && mAdapter.mDataset != null
                    && mAdapter.mDataset.size() > 0) {
                switch (sortOrder) {
                    case Asc:
                        Collections.sort(mAdapter.mDataset, DietChartsDataObject.recordDateComparatorAsc);
                        sortOrder = Common.SortOrder.Desc;
                        break;
                    case Desc:
                        Collections.sort(mAdapter.mDataset, DietChartsDataObject.recordDateComparatorDesc);
                        sortOrder = Common.SortOrder.Asc;
                        break;
                }
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sortRecords");
            throw ex;
        }
    }

    /**
     * Checks the activity's focus first and then the dialog's, because the dialog's fields sit in
     * a separate window.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView == null && alert != null)
                focusedView = alert.getCurrentFocus();
            if (focusedView != null)
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideKeyBoard");
            throw ex;
        }
    }

    /**
     * The picked year, month (zero-based, as in Calendar) and day are set on a calendar that keeps
     * the current time of day. Picking today therefore comes out no later than the "now" read just
     * after, and is accepted. A future date shows a message and leaves the field unchanged, but
     * calendarRecordDate keeps the pick for the next time the picker opens.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        calendarRecordDate = Calendar.getInstance();
        try {
            calendarRecordDate.set(Calendar.YEAR, year);
            calendarRecordDate.set(Calendar.MONTH, monthOfYear);
            calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            long todayDateTime = Calendar.getInstance().getTimeInMillis();
            long setDate = calendarRecordDate.getTimeInMillis();
            if (todayDateTime < setDate) {
                showMessage("Please check the selected date. ");
            } else {
                calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                etxtChartDate.setText(returnDateFormat.format(calendarRecordDate.getTime()));
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }
}
