/*
 * Shows a member's prescription records in a list, merging records fetched from the server with
 * records kept on the device, and lets the user sort them by date, filter them by member and edit
 * one record's doctor, disease and date. onCreateView wires up the views and a presenter, which
 * either fetches from the server and calls back into setReports or, when offline, leads straight
 * to addUnSynchedRecords. Both paths build the shared records list, then setDataAdapter and
 * sortRecords display it. The host activity must implement RecordsView, and onAttach must run
 * before any data arrives, because setDataAdapter and every adapter use that reference.
 */
package com.hw.health.Prescriptions;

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

public class PrescriptionsFragment extends Fragment implements PrescriptionsView,DatePickerDialog.OnDateSetListener {

    /**
     * Set true once any load has finished (setReports or addUnSynchedRecords); until then
     * filterRecords does nothing and an empty list keeps the loading view instead of the message
     * view.
     */
    Boolean serverProcessed = false;
    /**
     * Lets onStart skip the refresh on the first start, since onCreateView already loads the list.
     */
    Boolean firstTime = true;
    private ProgressBar pbHeaderProgress;
    private RelativeLayout tapToRetryViewContainer;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter currently shown; filterRecords replaces it with one over a filtered copy, and
     * sorting, saving and member lookup all work on it.
     */
    private PrescriptionsRecyclerAdapter mAdapter;
    /**
     * Adapter over the full unfiltered records list, set only by setDataAdapter; filterRecords
     * uses its item count as the number of records to scan.
     */
    private PrescriptionsRecyclerAdapter mainAdapter;
    final String className = "PrescriptionsFragment";


    private View myFragmentView;

    HealthApplication application;
    Tracker analyticsTracker;
    /**
     * Full list of PrescriptionsDataObject items from the server plus local unsynced records;
     * refreshRecords sets it to null so the next load starts from an empty list.
     */
    ArrayList records;
    RecordsView recordsView;
    /**
     * The order the next sortRecords call applies; each call flips it, so repeated taps alternate
     * between descending and ascending.
     */
    Common.SortOrder sortOrder = Common.SortOrder.Desc;
    private DatePickerDialog recordDate;
    Calendar calendarRecordDate;
    AlertDialog.Builder builder;
    AlertDialog alert;
    EditText etxtPrescriptionDate;
    EditText etxtDoctor;
    EditText etxtDisease;

    //Presenter
    PrescriptionsPresenter prescriptionsPresenter;

    /**
     * Record id of the row open in the details dialog, taken from the first field of the details
     * string; the presenter reads it through getViewSelectedRecordId.
     */
    String selectedRecordId = "0";
    String selectedMemberId = "0";
    /**
     * Format written back into the date field by onDateSet, giving a year-month-day string such as
     * four digits, two digits and two digits joined by dashes.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static PrescriptionsFragment newInstance() {

        PrescriptionsFragment fragment = new PrescriptionsFragment();
        return fragment;
    }

    public PrescriptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // The application object supplies the analytics tracker that viewLogEvent needs, so
            // this must run before any logging.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Prescriptions", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_records, container, false);
            // The presenter is built before the first render because renderPrescriptionsFragmentUI
            // calls it straight away when online.
            prescriptionsPresenter = new PrescriptionsPresenterImpl(PrescriptionsFragment.this);
            // Looks up the views and shows the loading layout; it must run before rendering, since
            // the data callbacks use the recycler view and layout containers found here.
            setLayoutControls();
            renderPrescriptionsFragmentUI();
            // Tapping the retry container repeats the same online/offline choice as the first
            // load.
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderPrescriptionsFragmentUI();
                }
            });
            setDateSortingListener();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }

        return myFragmentView;
    }

    /**
     * Online, the presenter fetches from the server and its callbacks later call setReports or
     * showRetryOption; offline, only the records stored on the device are shown.
     */
    private void renderPrescriptionsFragmentUI() {
        if (Common.IsInternetConnected(getContext())) {
            prescriptionsPresenter.getRecords();
        } else {
            addUnSynchedRecords();
        }
    }

    /**
     * Called when a server load cannot be shown; local unsynced records are displayed if any
     * exist, and the retry view appears only when there are none.
     */
    public void showRetryOption() {
        ArrayList localRecords = Common.getUnSyncedRecords(getContext(), "P");
        if (localRecords != null && localRecords.size() > 0) {
            addUnSynchedRecords();
        } else {
            tapToRetryViewContainer.setVisibility(View.VISIBLE);
            pbHeaderProgress.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    public void hideProgress() {
        Common.hideProgressDialog();
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    public void viewLogEvent(String message, Logger.LogType type, String className, String funtionName) {
        Logger.logMessage(analyticsTracker, message, type, className, funtionName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    public void hideChecks() {
        try {
            if(mAdapter!=null) {
                mAdapter.hideChecks();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }


    /**
     * Turns the server's JSON array into list items marked as synced, then appends the device's
     * unsynced records and displays the merged list.
     */
    public void setReports(JSONArray recordsReponse) throws JSONException {

        try {
            serverProcessed = true;
            PrescriptionsDataObject dataObject;
            // A new list on each call, so a repeated load replaces earlier server results instead
            // of adding to them.
            records = new ArrayList();

            for (int i = 0; i < recordsReponse.length(); i++) {
                JSONObject dataItem = recordsReponse.getJSONObject(i);
                dataObject = new PrescriptionsDataObject();
                dataObject.setIsReportSynched(1);

                if (!dataItem.getString("doctor_name").equals("")) {
                    dataObject.setDoctorName(dataItem.getString("doctor_name"));
                } else {
                    dataObject.setDoctorName("");
                }
                if (!dataItem.getString("disease").equals("")) {
                    dataObject.setDisease(dataItem.getString("disease"));
                } else {
                    dataObject.setDisease("");
                }

                if (!dataItem.getString("prescriptiondate").equals("")) {
                    dataObject.setPrescriptionDate(dataItem.getString("prescriptiondate"));
                } else {
                    dataObject.setPrescriptionDate("");
                }

                // A server record whose id also exists in the local store is skipped here, so the
                // local copy added by addUnSynchedRecords is the only one listed.
                if (!dataItem.getString("recordid").equals("")) {
                    if(Common.RecordExists(getContext()
                            ,dataItem.getString("recordid")
                            ,"P")){
                        continue;
                    }
                    dataObject.setRecordId(dataItem.getString("recordid"));
                }

                // Items are added only when the member id is not empty; a record with an empty
                // record id but a member id is still added, with no record id set.
                if (!dataItem.getString("memberid").equals("")) {
                    dataObject.setMemberId(dataItem.getString("memberid"));
                    records.add(dataObject);
                }

            }

            // Local records are always appended after the server ones, and this call also builds
            // the adapter and applies the first sort.
            addUnSynchedRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setReports");
            throw ex;
        }
    }

    /**
     * Appends each stored prescription record ("P" type) to records, then shows and sorts the
     * list; it also serves as the offline load path and leaves serverProcessed true.
     */
    public void addUnSynchedRecords() {
        try {
            serverProcessed = true;
            ArrayList localRecords = Common.getUnSyncedRecords(getContext(), "P");

            if(records==null){
                records = new ArrayList();
            }

            for (int i = 0; i < localRecords.size(); i++) {
                RecordDetails record = (RecordDetails) localRecords.get(i);
                // Entries whose record id or member id is "-" are left out of the list.
                if(!record.getRecordId().equals("-") && !record.getMemberId().equals("-")){
                    PrescriptionsDataObject dataObject = new PrescriptionsDataObject();
                    dataObject.setRecordId(record.getRecordId());
                    dataObject.setMemberId(record.getMemberId());

                    // Null text fields become empty strings, so the adapter and the date
                    // comparators get strings rather than nulls.
                    if(record.getDisease()!=null){
                        dataObject.setDisease(record.getDisease());
                    }else{
                        dataObject.setDisease("");
                    }

                    if(record.getRecordDate()!=null){
                        dataObject.setPrescriptionDate(record.getRecordDate());
                    }else{
                        dataObject.setPrescriptionDate("");
                    }

                    if(record.getDoctorName()!=null){
                        dataObject.setDoctorName(record.getDoctorName());
                    }else{
                        dataObject.setDoctorName("");
                    }

                    // A record counts as unsynced (0) when the database id lookup returns the same
                    // id it was given; any other result marks it as synced (1).
                    if(record.getRecordId().equals(Common.GetDatabaseId(getContext(),record.getRecordId()))){
                        dataObject.setIsReportSynched(0);
                    }else{
                        dataObject.setIsReportSynched(1);
                    }

                    records.add(dataObject);
                }
            }

            setDataAdapter();
            // Resetting to Desc before sortRecords means the first display is newest-first, and
            // sortRecords then flips sortOrder to Asc for the next tap.
            sortOrder = Common.SortOrder.Desc;
            sortRecords();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addUnSynchedRecords");
            throw ex;
        }
    }

    public void setLayoutControls() {
        try {

            pbHeaderProgress = (ProgressBar)myFragmentView.findViewById(R.id.pbHeaderProgress);
            tapToRetryViewContainer = (RelativeLayout) myFragmentView.findViewById(R.id.TapToRetryViewContainer);
            mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            // A vertical LinearLayoutManager gives the single-column list; the fixed-size flag
            // above lets the RecyclerView skip re-measuring itself when items change.
            mLayoutManager = new LinearLayoutManager(this.getActivity().getBaseContext());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // The loading view stays visible until setDataAdapter or filterRecords switches to
            // data or message.
            switchToLayout(Common.LayoutType.Loading);
            calendarRecordDate = Calendar.getInstance();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }

    }

    /**
     * With records present, builds the main adapter and either hands display to the activity's
     * member filter (when "P" is the selected record type) or attaches the adapter directly.
     */
    private void setDataAdapter() {
        try {
            if (records.size() > 0) {
                switchToLayout(Common.LayoutType.Data);
                mAdapter = new PrescriptionsRecyclerAdapter(records, recordsView,PrescriptionsFragment.this);
                mainAdapter  = mAdapter;
                if (recordsView.getViewSelectedRecordType().equals("P")) {
                    // In this branch the recycler view is left without this adapter, and the list
                    // appears only once filtering attaches a filtered one.
                    recordsView.filterSelectedMemberRecords();
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                // An empty list shows the "no records" message only after a load has finished;
                // otherwise the loading view stays.
                if (serverProcessed) {
                    switchToLayout(Common.LayoutType.Message);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDataAdapter");
            throw ex;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is kept as the RecordsView for the adapters and filtering, so it
            // must implement that interface.
            recordsView = (RecordsView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDataAdapter");
            viewShowErrorAlert();
        }
    }

    /**
     * recordId carries the record id and member id joined by "and"; the part before the first
     * "and" goes out as RecordId and the part after it as MemberId.
     */
    public void viewReport(String recordId) {
        try {
            Intent viewReport = new Intent(getContext(), ViewReportActivity.class);
            viewReport.putExtra("RecordId", recordId.toString().split("and")[0]);
            viewReport.putExtra("MemberId", recordId.toString().split("and")[1]);
            viewReport.putExtra("RecordType", "P");
            startActivity(viewReport);
            ((Activity) getContext()).overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "viewReport");
            throw ex;
        }
    }


    /**
     * Shows only the rows whose member id matches memberId, working on a copy of records so the
     * full list stays whole for later filters.
     */
    public void filterRecords(String memberId) {
        try {
            if (serverProcessed) {
                selectedMemberId = memberId;
                if (records != null && records.size() > 0) {
                    ArrayList<PrescriptionsDataObject> cloneRecords = new ArrayList<>(records);
                    mAdapter = new PrescriptionsRecyclerAdapter(cloneRecords, recordsView,PrescriptionsFragment.this);

                    // counter is the index into the shrinking copy: a mismatch is removed and the
                    // index stays put, a match moves it on. For example, with members A,B,A and
                    // memberId A, the first A is kept (counter becomes 1), B is removed at index
                    // 1, then the second A, now at index 1, is kept, leaving two rows.
                    int counter = 0;
                    // The loop runs once per row of the main adapter, which is the original length
                    // of the copy, so every original row is checked exactly once.
                    for (int i = 0; i < mainAdapter.getItemCount(); i++) {
                        if (!mAdapter.mDataset.get(counter).getMemberId().equals(memberId)) {
                            mAdapter.mDataset.remove(counter);
                        }else{
                            counter+=1;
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
                // Resetting to Desc makes the next sort tap give newest-first; the filtered list
                // itself is not sorted here.
                sortOrder = Common.SortOrder.Desc;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "filterRecords");
            throw ex;
        }
    }

    public int getViewCustomerId(){
        // Returns 0 when the lookup throws, after logging the error.
        int customerId = 0;
        try {
           customerId =  Common.getCustomerId(getContext());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");
        }
        return customerId;
    }

    /**
     * recordDetails holds fields separated by "abc123" in the order record id, doctor, disease and
     * date; the -1 limit keeps trailing empty fields, so an empty date still gives index 3.
     */
    public void showPrescriptionDetails(String recordDetails) {
        try {
            builder = new AlertDialog.Builder(getContext());
            View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.report_details_edit, null);

            // The shared edit layout holds several sections, and only the prescription one is made
            // visible here.
            view.findViewById(R.id.PrescriptionDetails).setVisibility(View.VISIBLE);

            etxtDoctor = (EditText) view.findViewById(R.id.DoctorName);
            etxtDoctor.setText(recordDetails.split("abc123", -1)[1]);

            etxtDisease = (EditText) view.findViewById(R.id.PrescriptionDisease);
            etxtDisease.setText(recordDetails.split("abc123", -1)[2]);

            etxtPrescriptionDate = (EditText) view.findViewById(R.id.PrescriptionDate);
            etxtPrescriptionDate.setText(recordDetails.split("abc123", -1)[3]);
            selectedRecordId = recordDetails.split("abc123")[0];

            // The date field opens a picker instead of taking typed input; the picker starts on
            // the last date chosen, or today if none has been.
            etxtPrescriptionDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (calendarRecordDate == null) {
                                calendarRecordDate = Calendar.getInstance();
                            }
                            recordDate = DatePickerDialog.newInstance(PrescriptionsFragment.this, calendarRecordDate.get(Calendar.YEAR), calendarRecordDate.get(Calendar.MONTH), calendarRecordDate.get(Calendar.DAY_OF_MONTH));
                            recordDate.vibrate(false);
                            recordDate.show(((Activity) getContext()).getFragmentManager(), "Datepickerdialog");
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DateOnTouchListener");
                        viewShowErrorAlert();
                    }
                    // Returning true consumes every touch on the field, so the field's own touch
                    // handling does not run.
                    return true;
                }
            });

            view.findViewById(R.id.SaveRecordDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveRecordDetails.Click", Logger.LogType.Event, className, "SaveRecordDetails.Click");
                        hideKeyBoard();

                        // A record found in the local store is saved through the presenter's local
                        // save, and the shown row is updated at once; any other record goes to the
                        // server save instead.
                        if(Common.RecordExists(getContext(),selectedRecordId,"P")){
                            prescriptionsPresenter.saveRecordDetails();
                            detailsSaved();
                        }else{
                            prescriptionsPresenter.saveRecordDetailsToServer();
                        }

                        alert.cancel();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveRecordDetails.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            // The dialog is stored in alert so that the save handler can close it and hideKeyBoard
            // can read its focus.
            builder.setView(view);
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showPrescriptionDetails");
            throw ex;
        }
    }

    /**
     * Hides all three containers and then shows only the one asked for, so exactly one of data,
     * loading or message is visible after each call.
     */
    private void switchToLayout(Common.LayoutType layout) {
        try {
            myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Message).setVisibility(View.GONE);

            switch (layout) {
                case Data:
                    myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.VISIBLE);
                    break;
                case Loading:
                    myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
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

    public void setDateSortingListener() {
        myFragmentView.findViewById(R.id.ImageSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRecords();
            }
        });
    }

    /**
     * Sorts the shown adapter's rows by prescription date in the direction held by sortOrder, then
     * flips sortOrder so the next call sorts the other way.
     */
    private void sortRecords() {
        try {
            viewLogEvent("sortRecords", Logger.LogType.Event, className, "sortRecords");

            if (mAdapter != null &&
                    mAdapter.mDataset != null &&
                    mAdapter.mDataset.size() > 0
                    ) {

                switch (sortOrder) {
                    case Asc:
                        Collections.sort(mAdapter.mDataset,PrescriptionsDataObject.recordDateComparatorAsc);
                        sortOrder = Common.SortOrder.Desc;
                        break;
                    case Desc:
                        Collections.sort(mAdapter.mDataset, PrescriptionsDataObject.recordDateComparatorDesc);
                        sortOrder = Common.SortOrder.Asc;
                        break;
                }

                // The adapter is attached again so the list redraws in its new order.
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sortRecords");
            throw ex;
        }
    }

    @Override
    public void onStart() {

        try {
            // Only later starts refresh the list, and only when the local store reports that not
            // every record is synced.
            if(firstTime == false) {
                if(!Common.AllRecordsSynced(getContext())) {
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

    /**
     * Reloads from scratch: shows loading, clears the finished flag and the records list, then
     * uses the same online/offline choice as the first load.
     */
    public void refreshRecords() {
        try {

            switchToLayout(Common.LayoutType.Loading);
            serverProcessed = false;
            records=null;

            if (Common.IsInternetConnected(getContext())) {
                prescriptionsPresenter.getRecords();
            } else {
                addUnSynchedRecords();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "refreshRecords");
            throw ex;
        }

    }

    /**
     * Copies the dialog's date, disease and doctor into every row whose id equals
     * selectedRecordId, then re-attaches the adapter to redraw and shows a toast.
     */
    public void detailsSaved() {

        try {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if(mAdapter.mDataset.get(i).getRecordId().equals(selectedRecordId)){
                    mAdapter.mDataset.get(i).setPrescriptionDate(getViewDate());
                    mAdapter.mDataset.get(i).setDisease(getViewDisease());
                    mAdapter.mDataset.get(i).setDoctorName(getViewDoctor());
                }
            }

            mRecyclerView.setAdapter(mAdapter);
            showMessage("Record updated.");

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "detailsSaved");
            throw ex;
        }

    }

    public String getViewDisease(){
        // Returns an empty string when the dialog has not been opened yet or the field has no
        // text.
        return etxtDisease!=null && etxtDisease.getText()!=null?etxtDisease.getText().toString():"";
    }

    public String getViewSelectedRecordId(){
        return  selectedRecordId;
    }

    /**
     * Each call builds a new helper over the fragment's context.
     */
    public SQLiteOpenHelper getViewSQLHelperObject(){
         return new SQLiteHelper(getContext());
    }

    public String getViewDoctor(){
        return etxtDoctor!=null && etxtDoctor.getText()!=null?etxtDoctor.getText().toString():"";
    }

    public String getViewDate(){
        return etxtPrescriptionDate!=null && etxtPrescriptionDate.getText()!=null?etxtPrescriptionDate.getText().toString():"";
    }

    public String getViewMemberId(){
        // The member of the record open in the details dialog, not the member the list is filtered by.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // When no shown row has the selected id, the member the list was last filtered by is
            // returned instead.
            if (selectedRecordId.equals(mAdapter.mDataset.get(i).getRecordId()))
                return mAdapter.mDataset.get(i).getMemberId();
        }
        return selectedMemberId;
    }

    /**
     * Hides the soft keyboard from whichever window has focus; when the activity has no focused
     * view, the details dialog's focused view is used, since the edit fields live in the dialog's
     * window.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView == null && alert != null) {
                focusedView = alert.getCurrentFocus();
            }
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideKeyBoard");
            throw ex;
        }
    }

    /**
     * Takes the date chosen in the picker, rejects a date in the future with a toast, and
     * otherwise writes it into the date field in returnDateFormat form.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A fresh Calendar keeps the current time of day, so a date chosen for today is still not
        // later than the system time read below and is accepted.
        calendarRecordDate = Calendar.getInstance();
        try {
            calendarRecordDate.set(Calendar.YEAR, year);
            calendarRecordDate.set(Calendar.MONTH, monthOfYear);
            calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            long systemTime = Calendar.getInstance().getTimeInMillis();
            // Even when the date is rejected, calendarRecordDate keeps it, so the next picker
            // opens on that date while the field text stays unchanged.
            if (systemTime < calendarRecordDate.getTimeInMillis()) {
                showMessage("Please check the selected date. ");
            }else{
                calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                etxtPrescriptionDate.setText(returnDateFormat.format(calendarRecordDate.getTime()));
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }
}
