/*
 * Shows the list of reports (record type "R") in a RecyclerView and merges records from the server
 * with reports stored locally that have not yet synced. onCreateView sets up the views and loads
 * the list. With a connection it asks ReportsPresenterImpl for records, and the JSON array arrives
 * in setReports. Without one, addUnSynchedRecords builds the list from local rows alone. Both
 * paths end in addUnSynchedRecords, which builds the adapter and sorts by date. The records list,
 * the two adapters, serverProcessed and selectedRecordId are shared between loading, member
 * filtering, sorting and the edit dialog, whose fields the presenter reads back through the
 * getView* methods.
 */
package com.hw.health.Reports;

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

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.Records.RecordsView;
import com.hw.health.ViewReport.ViewReportActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for the presenter and as the listener for the record-date picker, which reports
 * the chosen date through onDateSet.
 */
public class ReportsFragment extends Fragment implements ReportsView, DatePickerDialog.OnDateSetListener {

    final String className = ReportsFragment.class.getSimpleName();
    ReportsPresenter reportsPresenter;
    /**
     * Adapter over the full records list, set in setDataAdapter; filterRecords reads its item
     * count as the number of entries to check.
     */
    private ReportsRecyclerAdapter mainAdapter;
    /**
     * Adapter currently on screen: the same object as mainAdapter after a load, or a filtered copy
     * after filterRecords. detailsSaved, getViewMemberId, sortRecords and hideChecks all act on
     * this one.
     */
    private ReportsRecyclerAdapter mAdapter;
    /**
     * Holds ReportsDataObject entries; null means the list must be rebuilt, which refreshRecords
     * uses so that addUnSynchedRecords starts from an empty list.
     */
    ArrayList records;
    HealthApplication application;
    Tracker analyticsTracker;
    private View myFragmentView;
    private ProgressBar pbHeaderProgress;
    private RelativeLayout tapToRetryViewContainer;
    // Record Details Save
    AlertDialog.Builder builder;
    AlertDialog alert;
    EditText etxtTestName;
    EditText etxtLabName;
    EditText etxtTestDate;
    /**
     * Host activity, cast in onAttach; it is handed to each adapter and asked for the selected
     * record type and the member filter.
     */
    RecordsView recordsView;
    // Date Picker for Record Date
    private DatePickerDialog recordDate;
    Calendar calendarRecordDate;
    /**
     * Order the next sortRecords call will apply, not the order now on screen, because each call
     * flips it after sorting.
     */
    Common.SortOrder sortOrder = Common.SortOrder.Desc;
    /**
     * Set true once setReports or addUnSynchedRecords has run; filterRecords does nothing while it
     * is false, so a filter request during a reload is ignored.
     */
    Boolean serverProcessed = false;
    /**
     * Record id of the entry open in the details dialog, taken from the first field of the details
     * string; "0" until a dialog has been opened.
     */
    String selectedRecordId = "0";
    /**
     * Last member id passed to filterRecords; getViewMemberId returns it when the selected record
     * is not in the current list.
     */
    String selectedMemberId = "0";
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Lets onStart skip the sync check on the first start, because onCreateView has just loaded
     * the list.
     */
    Boolean firstTime = true;

    //Formated Date
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    // Required empty public constructor
    public ReportsFragment() {

    }

    public static ReportsFragment newInstance() {
        ReportsFragment fragment = new ReportsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: the tracker must exist before viewLogEvent logs through it, and
        // setLayoutControls must find the views before renderReportsFragmentUI switches layouts.
        // Any failure is logged and shown as the generic error alert, and the view is still
        // returned.
        try {
            // Get Analytics Tracker
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Reports", Logger.LogType.Screen, className, "onCreateView");

            //Setting up Layout File
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_records, container, false);
            //Creating Instance to Presenter
            reportsPresenter = new ReportsPresenterImpl(this);
            //Initialize UI Controls
            setLayoutControls();
            renderReportsFragmentUI();

            // Tapping the retry area runs the same load path as the first display.
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderReportsFragmentUI();
                }
            });

            setDateSortingListener();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }

        return myFragmentView;
    }

    /**
     * Unlike refreshRecords, this neither clears records nor shows the loading layout, so it
     * relies on the state left by setLayoutControls.
     */
    private void renderReportsFragmentUI() {

        // Check if Internet connection is available or not
        //Call presenter to get records
        if (Common.IsInternetConnected(getContext())) {
            reportsPresenter.getRecords();
        }
        else {
            addUnSynchedRecords();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // If the host does not implement RecordsView, the ClassCastException is logged, the
            // error alert is shown and recordsView stays null.
            recordsView = (RecordsView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();

        }
    }

    @Override
    public void onStart() {
        try {
            
            // On later starts, such as a return from ViewReportActivity, the list is reloaded only
            // when Common.AllRecordsSynced reports false.
            if (!firstTime) {
                // Check if all records are synced
                // If all records are not synced then refresh record list
                // If all records are synced then there is no need to refresh records

                if (!Common.AllRecordsSynced(getContext())) {
                    refreshRecords();
                }
            }
            firstTime = false;
            
            super.onStart();


        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onStart");
            viewShowErrorAlert();
        }
    }

    @Override
    public void refreshRecords() {
        // Shows the loading layout and clears serverProcessed so filterRecords waits until the
        // reload finishes. It drops records so entries loaded earlier are not appended a second
        // time. Exceptions are logged and rethrown to the caller.
        try {
            //Show loading layout
            switchToLayout(Common.LayoutType.Loading);
            //Set server processed to false, so that we can load records to adapter
            serverProcessed = false;
            //Blank adapter
            records = null;
            //Call presenter to reload records from server
            if (Common.IsInternetConnected(getContext())) {
                reportsPresenter.getRecords();
            }
            else {
                addUnSynchedRecords();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "refreshRecords");
            throw ex;
        }
    }

    @Override
    public void showRetryOption() {
        // Falls back to the locally stored unsynced reports if there are any. Only when there are
        // none does it show the tap-to-retry area and hide the header progress bar.
        ArrayList unSyncedRecords = null;
        unSyncedRecords = Common.getUnSyncedRecords(getContext(), "R");


        //If there are any unsynced records then show records and hide message
        if (unSyncedRecords != null && unSyncedRecords.size() > 0) {
            addUnSynchedRecords();
        }
        // If there are no unsynced records then show message
        else {
            tapToRetryViewContainer.setVisibility(View.VISIBLE);
            pbHeaderProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());

    }

    @Override
    public void setReports(JSONArray reports) throws JSONException {
        try {

            // Set server processed to true, will indicate that it was processed and refresh to load records from local database
            serverProcessed = true;

            records = new ArrayList();

            // Each field is read with getString, which throws JSONException when a key is missing.
            // That aborts the whole loop, and the exception is logged and rethrown, except for
            // PaymentType, which has its own catch.
            for (int i = 0; i < reports.length(); i++) {
                JSONObject report = reports.getJSONObject(i);
                ReportsDataObject reportsObject = new ReportsDataObject();
                // Records that come from the server are marked as synced (1).
                reportsObject.setIsReportSynched(1);
                if (!report.getString("test_name").equals("")) {
                    reportsObject.setTestName(report.getString("test_name"));
                } else {
                    reportsObject.setTestName("");
                }

                if (!report.getString("lab_name").equals("")) {
                    reportsObject.setLabName(report.getString("lab_name"));
                } else {
                    reportsObject.setLabName("");
                }

                if (!report.getString("report_date").equals("")) {
                    reportsObject.setTestDate(report.getString("report_date"));
                } else {
                    reportsObject.setTestDate("");
                }

                // A server record whose id already exists locally is skipped, because
                // addUnSynchedRecords adds the local copy; this keeps the same report from showing
                // twice. An empty recordid keeps the record but leaves its id unset.
                if (!report.getString("recordid").equals("")) {
                    // Check if record already exists in local database, then ignore that record
                    if (Common.RecordExists(getContext(), report.getString("recordid"), "R")) {
                        continue;
                    }


                    reportsObject.setRecordId(report.getString("recordid"));
                }
                //  the below try catch is to avoid JSON exception

                try {
                    if (!report.getString("PaymentType").equals(""))
                        reportsObject.setReportType(report.getString("PaymentType"));

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only records with a non-empty memberid reach the list; the others are dropped
                // even though their fields were parsed.
                if (!report.getString("memberid").equals("")) {
                    reportsObject.setMemberId(report.getString("memberid"));

                    records.add(reportsObject);
                }
            }
            //Ensure that records are not same, also insert data which is not yet synced with server
            addUnSynchedRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setReports");
            throw ex;
        }
    }

    @Override
    public void addUnSynchedRecords() {
        try {
            // Set here as well so that the offline path, which never calls setReports, still
            // enables filterRecords.
            serverProcessed = true;

            ArrayList unSyncedRecords = Common.getUnSyncedRecords(getContext(), "R");
            // records is null after refreshRecords or on an offline first load. After setReports
            // it already holds the server entries, and local ones are appended to them.
            if (records == null) {
                records = new ArrayList();
            }

            for (int i = 0; i < unSyncedRecords.size(); i++) {
                RecordDetails record = (RecordDetails) unSyncedRecords.get(i);
                // Check Record id and Member id are not blank or invalid, if they are blank or invalid then ignore this record
                if (record.getRecordId().equals("-") || record.getMemberId().equals("-")) {
                    continue;
                }
                ReportsDataObject reportsObject = new ReportsDataObject();
                reportsObject.setRecordId(record.getRecordId());
                reportsObject.setMemberId(record.getMemberId());
                if (record.getTestName() != null) {
                    reportsObject.setTestName(record.getTestName());
                } else {
                    reportsObject.setTestName("");
                }

                if (record.getRecordDate() != null) {
                    reportsObject.setTestDate(record.getRecordDate());
                } else {
                    reportsObject.setTestDate("");
                }

                if (record.getLabName() != null) {
                    reportsObject.setLabName(record.getLabName());
                } else {
                    reportsObject.setLabName("");
                }

                try {
                    if (record.getReportType() != null) {
                        reportsObject.setReportType(record.getReportType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The flag is 0 when GetDatabaseId returns the record's own id and 1 otherwise.
                // For example, record "15" with GetDatabaseId returning "15" is flagged 0, and any
                // other return value gives 1.
                reportsObject.setIsReportSynched(record.getRecordId().equals(Common.GetDatabaseId(getContext(), record.getRecordId())) ? 0 : 1);

                records.add(reportsObject);
            }
            setDataAdapter();
            // Forcing Desc makes this sort apply recordDateComparatorDesc and flip sortOrder to
            // Asc, so the first tap on the sort icon applies the ascending comparator.
            sortOrder = Common.SortOrder.Desc;
            sortRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addUnSynchedRecords");
            throw ex;
        }
    }

    @Override
    public void filterRecords(String memberId) {
        try {
            // Calls that arrive before a load has finished are ignored, but selectedMemberId is
            // then not updated either.
            if (serverProcessed) {
                //Store the selected Member ID in class variable so that it can be used when records are refreshed
                selectedMemberId = memberId;

                //If Records are available
                if (records != null && records.size() > 0) {
                    // Filters a copy of records (new ArrayList), so removing entries leaves
                    // records itself untouched.
                    ArrayList filteredRecords = new ArrayList(records);
                    //Recreate Adapter with all records, then remove unrequired records from adapter
                    mAdapter = new ReportsRecyclerAdapter(filteredRecords, recordsView, this);
                    // counter points at the next unchecked position in the shrinking list. A match
                    // moves it forward; a removal lets the next item slide into the same index.
                    // Members [A,B,A] filtered by A: i=0 keeps A (counter 1), i=1 removes B giving
                    // [A,A], i=2 keeps A (counter 2).
                    int counter = 0;
                    //Loop through all records
                    for (int i = 0; i < mainAdapter.getItemCount(); i++) {
                        //If record belong to selected Member Id then go to next record
                        if (mAdapter.mDataset.get(counter).getMemberId().equals(memberId)) {
                            counter++;
                        }
                        // If Record does not belong to selected member then remove it from adapter
                        else {
                            mAdapter.mDataset.remove(counter);
                        }

                    }
                    //If Records are available
                    if (mAdapter.getItemCount() > 0) {
                        //Show Data Layout
                        switchToLayout(Common.LayoutType.Data);

                        //Refresh Data Adapter
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    // If no records are available
                    else {
                        switchToLayout(Common.LayoutType.Message);
                    }
                }
                // If no records are available in class.
                else {
                    switchToLayout(Common.LayoutType.Message);
                }
                // The filtered list is re-sorted newest-order first, which also resets the toggle
                // for the sort icon.
                sortOrder = Common.SortOrder.Desc;
                sortRecords();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "filterRecords");
            throw ex;
        }
    }

    @Override
    public void detailsSaved() {
        // Get Element And Update Variables
        try {
            // Loop through all records to find out which record has been updated
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.mDataset.get(i).getRecordId().equals(selectedRecordId)) {
                    mAdapter.mDataset.get(i).setTestDate(getViewTestDate());
                    mAdapter.mDataset.get(i).setTestName(getViewTestName());
                    mAdapter.mDataset.get(i).setLabName(getViewLabName());
                }
            }
            mRecyclerView.setAdapter(mAdapter);
            showMessage("Record updated.");
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "detailsSaved");
            throw ex;
        }

    }

    @Override
    public int getViewCustomerId() {
        int customerId = 0;
        try {
            // Returns 0 when the customer id lookup throws; the exception is only logged.
            customerId = Common.getCustomerId(getContext());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");

        }
        return customerId;
    }

    @Override
    public String getViewTestName() {
        // Before any details dialog has been opened the EditText is null, so this and the two
        // getters below return "".
        if (etxtTestName != null && etxtTestName.getText() != null)
            return etxtTestName.getText().toString();
        else
            return "";
    }

    @Override
    public String getViewLabName() {
        if (etxtLabName != null && etxtLabName.getText() != null)
            return etxtLabName.getText().toString();
        else
            return "";
    }

    @Override
    public String getViewTestDate() {
        if (etxtTestDate != null && etxtTestDate.getText() != null)
            return etxtTestDate.getText().toString();
        else
            return "";
    }

    @Override
    public String getViewSelectedRecordId() {
        return selectedRecordId;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call constructs a new SQLiteHelper over the fragment's context.
        return new SQLiteHelper(getContext());
    }

    @Override
    public String getViewMemberId() {
        // The member of the record open in the details dialog, not the member the list is filtered by.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (selectedRecordId.equals(mAdapter.mDataset.get(i).getRecordId()))
                return mAdapter.mDataset.get(i).getMemberId();
        }
        return selectedMemberId;
    }

    @Override
    public void hideChecks() {
        try {
            // mAdapter is null until a non-empty list has been loaded, so the call is skipped
            // until then.
            if (mAdapter != null) {
                mAdapter.hideChecks();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }

    @Override
    public void viewReport(String tag) {
        // The tag holds record id, member id and a flag joined by the literal "and"; a flag of "0"
        // blocks viewing. "12and7and1" opens record "12" for member "7". A tag with fewer than
        // three parts throws ArrayIndexOutOfBoundsException here, outside the try.
        if (tag.toString().split("and")[2].equals("0")) {
            showMessage("You should be paid customer to view this report");
        }
        else {
            try {
                Intent intent = new Intent(getContext(), ViewReportActivity.class);
                intent.putExtra("RecordId", tag.toString().split("and")[0]);
                intent.putExtra("MemberId", tag.toString().split("and")[1]);
                intent.putExtra("RecordType", "R");
                // The custom enter and exit animations are applied right after startActivity,
                // which requires the context to be an Activity.
                startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.enter, R.anim.exit);
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "viewReport");
                throw ex;
            }
        }
    }

    public void setLayoutControls() {
        // Find View Elements

        try {
            pbHeaderProgress = (ProgressBar) myFragmentView.findViewById(R.id.pbHeaderProgress);
            tapToRetryViewContainer = (RelativeLayout) myFragmentView.findViewById(R.id.TapToRetryViewContainer);

            mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);

            // The list stays in the loading layout until a load switches it to Data or Message.
            mRecyclerView.setHasFixedSize(true);

            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            mRecyclerView.setLayoutManager(mLayoutManager);

            //Default Layout
            switchToLayout(Common.LayoutType.Loading);

            // Default date for the record-date picker until a date is chosen in onDateSet.
            calendarRecordDate = Calendar.getInstance();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }

    }

    private void setDataAdapter() {
        try {
            // For a non-empty list, mAdapter and mainAdapter become the same adapter. When reports
            // are the selected type, the host is asked to apply its member filter instead of
            // showing the full list directly. An empty list shows the message layout.
            if (records.size() > 0) {
                //Switch Layout
                switchToLayout(Common.LayoutType.Data);

                mAdapter = new ReportsRecyclerAdapter(records, recordsView, this);

                mainAdapter = mAdapter;

                //If reports are the selected record type then records are filtered by the selected member
                if (recordsView.getViewSelectedRecordType().equals("R")) {
                    recordsView.filterSelectedMemberRecords();
                }
                //Else all records will be displayed
                else {
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else if (serverProcessed) {
                switchToLayout(Common.LayoutType.Message);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDataAdapter");
            throw ex;
        }
    }

    private void switchToLayout(Common.LayoutType layout) {
        try {

            // All three containers are hidden first, so exactly one of them is visible afterwards
            // for each layout type handled below.
            myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Message).setVisibility(View.GONE);

            switch (layout) {
                case Loading:
                    myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
                    break;
                case Data:
                    myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.VISIBLE);
                    break;
                case Message:
                    myFragmentView.findViewById(R.id.Message).setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "switchToLayout");
            throw ex;
        }
    }

    @Override
    public void showReportDetails(String details) {
        try {

            //Setting Layout File
            builder = new AlertDialog.Builder(getContext());
            View inflateLayout = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.report_details_edit, null);
            inflateLayout.findViewById(R.id.ReportDetails).setVisibility(View.VISIBLE);

            etxtTestName = (EditText) inflateLayout.findViewById(R.id.TestName);
            etxtTestName.setText(details.split("abc123", -1)[1]);
            etxtLabName = (EditText) inflateLayout.findViewById(R.id.LabName);
            etxtLabName.setText(details.split("abc123", -1)[2]);
            etxtTestDate = (EditText) inflateLayout.findViewById(R.id.TestDate);
            etxtTestDate.setText(details.split("abc123", -1)[3]);
            selectedRecordId = details.split("abc123")[0];

            // Set On Click Listener for Record Date
            etxtTestDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (calendarRecordDate == null)
                                calendarRecordDate = Calendar.getInstance();

                            recordDate = DatePickerDialog.newInstance(
                                    ReportsFragment.this,
                                    calendarRecordDate.get(Calendar.YEAR),
                                    calendarRecordDate.get(Calendar.MONTH),
                                    calendarRecordDate.get(Calendar.DAY_OF_MONTH)
                            );
                            recordDate.vibrate(false);
                            recordDate.show(((Activity) getContext()).getFragmentManager(), "Datepickerdialog");

                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DateOnTouchListener");
                        viewShowErrorAlert();
                    }

                    return true;
                }
            });

            // Set On Click Listener to SaveRecordDetails
            inflateLayout.findViewById(R.id.SaveRecordDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveRecordDetails.Click", Logger.LogType.Event, className, "SaveRecordDetails.Click");
                        hideKeyBoard();
                        //Save changes to Local Storage
                        if (Common.RecordExists(getContext(), selectedRecordId, "R")) {
                            reportsPresenter.saveRecordDetails();
                            //Call to update local records array list
                            detailsSaved();
                        }
                        // If record does not exists in database then save details to server
                        else {
                            reportsPresenter.saveRecordDetailsToServer();
                        }

                        //Close Alert
                        alert.cancel();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveRecordDetails.Click");
                        viewShowErrorAlert();
                    }

                }
            });

            //Showing Alert Dialog
            builder.setView(inflateLayout);
            // alert is assigned before show so the save listener above can cancel it.
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showReportDetails");
            throw ex;

        }

    }

    //Functions to sort records
    public void setDateSortingListener() {
        // Each tap sorts once and flips sortOrder, so taps alternate between the two date orders.
        myFragmentView.findViewById(R.id.ImageSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecords();
            }
        });
    }

    /**
     * Sorts mAdapter's list in place with the comparator chosen by sortOrder, then stores the
     * opposite order for the next call. An empty or missing list is left alone and sortOrder is
     * not flipped.
     */
    private void sortRecords() {
        try {
            viewLogEvent("sortRecords", Logger.LogType.Event, className, "sortRecords");
            if (mAdapter != null) {
                if (mAdapter.mDataset != null && mAdapter.mDataset.size() > 0) {
                    switch (sortOrder) {
                        case Asc:
                            //Sorting Data
                            Collections.sort(mAdapter.mDataset, ReportsDataObject.recordDateComparatorAsc);
                            sortOrder = Common.SortOrder.Desc;
                            break;

                        case Desc:
                            //Sorting Data
                            Collections.sort(mAdapter.mDataset, ReportsDataObject.recordDateComparatorDesc);
                            sortOrder = Common.SortOrder.Asc;
                            break;
                    }
                    //Refresh Adapter
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sortRecords");
            throw ex;
        }
    }

    // Additional Functions
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the test name field's window token, so the details dialog must have been opened
            // first.
            imm.hideSoftInputFromWindow(etxtTestName.getWindowToken(), 0);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideKeyBoard");
            throw ex;
        }

    }

    // Set Record Date Value Listener

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time and replaces only year, month and day, so the picked date
        // keeps today's time of day. monthOfYear is on the same zero-based scale as the
        // Calendar.MONTH value given to the picker.
        calendarRecordDate = Calendar.getInstance();

        try {
            calendarRecordDate.set(Calendar.YEAR, year);
            calendarRecordDate.set(Calendar.MONTH, monthOfYear);
            calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A date after now is rejected, for example tomorrow at the current time, and the
            // field keeps its old text. Today passes, because the fresh now read here is taken
            // later. calendarRecordDate keeps even a rejected date, so the picker reopens on it.
            if (Calendar.getInstance().getTimeInMillis() < calendarRecordDate.getTimeInMillis()) {


                showMessage("Please check the selected date. ");
            } else {
                // An accepted date is written into the field as yyyy-MM-dd via returnDateFormat.
                calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Set SelectedDate

                etxtTestDate.setText(returnDateFormat.format(calendarRecordDate.getTime()));
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }

    }


}
