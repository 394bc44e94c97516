/*
 * Shows the invoice list in a RecyclerView and lets the user filter it by member, flip the date
 * sort and edit one invoice's disease and date. A load calls InvoicesPresenter.getRecords when
 * online, and the server JSON arrives in setReports. That method, or the offline path directly,
 * then calls addUnSynchedRecords, which appends locally stored records, rebuilds the adapter and
 * sorts newest first. The shared state is records (the full list), mainAdapter and mAdapter (the
 * full list and the shown, possibly filtered, one), sortOrder, serverProcessed and
 * selectedRecordId. The details dialog writes back through the presenter, which reads the edited
 * values from the getViewX methods.
 */
package com.hw.health.Invoices;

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

public class InvoicesFragment extends Fragment implements InvoicesView, DatePickerDialog.OnDateSetListener {

    final String className = "Invoice Fragment";
    private View myFragmentView;
    private RelativeLayout tapToRetryViewContainer;
    private ProgressBar pbHeaderProgress;
    private RecyclerView mRecyclerView;
    private InvoicesRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Adapter over the full records list, kept so filterRecords can rebuild from it while mAdapter
     * holds only one member's rows.
     */
    private InvoicesRecyclerAdapter mainAdapter;
    /**
     * Direction the next sort will use, not the current one. sortRecords flips it after every
     * sort.
     */
    Common.SortOrder sortOrder = Common.SortOrder.Desc;
    /**
     * Set once a load has finished, from the server or from local storage. filterRecords does
     * nothing and the empty-message layout is not shown until it is true.
     */
    Boolean serverProcessed = false;
    /**
     * Id of the record open in the details dialog, taken from field 0 of the details string.
     */
    String selectedRecordId = "0";
    String selectedMemberId = "0";
    /**
     * Lets onStart skip the refresh on the first start, because onCreateView has already begun a
     * load.
     */
    Boolean firstTime = true;
    Calendar calendarRecordDate;
    EditText etxtInvoiceDate;
    EditText etxtDisease;
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    RecordsView recordsView;
    /**
     * Raw list of InvoicesDataObject. It is null after refreshRecords, replaced by setReports and
     * appended to by addUnSynchedRecords.
     */
    ArrayList records;
    HealthApplication application;
    Tracker analyticsTracker;
    InvoicesPresenter invoicesPresenter;
    private DatePickerDialog recordDate;
    AlertDialog.Builder builder;
    AlertDialog alert;
    public InvoicesFragment() {

    }

    public static InvoicesFragment newInstance() {
        InvoicesFragment fragment = new InvoicesFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any failure during setup is caught below and shown as an error alert, and the partly
            // built view is still returned.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Invoice", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_records, container, false);
            invoicesPresenter = new InvoicesPresenterImpl(this);
            setLayoutControls();
            renderInvoicesFragmentUI();
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderInvoicesFragmentUI();
                }
            });
            setDateSortingListener();
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }


    /**
     * Offline, the server call is skipped and only locally stored unsynced records are shown.
     */
    private void renderInvoicesFragmentUI() {
        if (Common.IsInternetConnected(getContext()))
            invoicesPresenter.getRecords();
        else
            addUnSynchedRecords();
    }

    @Override
    public void showRetryOption() {

        // The "I" argument selects invoice records, the same type code used with RecordExists and
        // in viewReport.
        ArrayList localRecords = Common.getUnSyncedRecords(getContext(),"I");
        // If local records exist, they are shown instead of the retry view, so a failed server
        // load still shows offline data.
        if (localRecords != null && localRecords.size() > 0) {
            addUnSynchedRecords();
        } else {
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
    public void viewLogEvent(String message, Logger.LogType logtype, String className, String function) {
        Logger.logMessage(analyticsTracker, message, logtype, className, function);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public void setReports(JSONArray jsonArray) throws JSONException {
        try {
            // Set before parsing, so a list that ends up empty can still switch to the message
            // layout.
            serverProcessed = true;

            // Replaces any earlier list, so repeated server loads do not pile up rows.
            records = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);
                InvoicesDataObject dataObject = new InvoicesDataObject();

                // Rows built from the server are marked synced. Local rows added later get their
                // flag from the database id check.
                dataObject.setIsReportSynched(1);
                if (!jsonobject.getString("disease").equals("")) {
                    dataObject.setDisease(jsonobject.getString("disease"));
                } else {
                    dataObject.setDisease("");
                }

                if (!jsonobject.getString("invoicedate").equals("")) {
                    dataObject.setInvoiceDate(jsonobject.getString("invoicedate"));
                } else {
                    dataObject.setInvoiceDate("");
                }

                // A record id already held locally is skipped here, so only the local pass in
                // addUnSynchedRecords can add it. A row with an empty record id is kept, with
                // recordId left null (read back as "").
                if (!jsonobject.getString("recordid").equals("")) {
                    if (!Common.RecordExists(getContext(),jsonobject.getString("recordid"),"I"))
                        dataObject.setRecordId(jsonobject.getString("recordid"));
                    else
                        continue;
                }

                // Only rows with a member id are added. A row without one is built and then
                // dropped.
                if (!jsonobject.getString("memberid").equals("")) {
                    dataObject.setMemberId(jsonobject.getString("memberid"));
                    records.add(dataObject);
                }
            }

            // Always continues into the local merge, which builds the adapter and sorts. The
            // server path therefore shows server rows and local unsynced rows together.
            addUnSynchedRecords();
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setReports");
            throw ex;
        }

    }
    @Override
    public void addUnSynchedRecords() {

        try {
            serverProcessed = true;
            ArrayList<RecordDetails> unSyncedRecords = Common.getUnSyncedRecords(getContext(),"I");

            // Null after refreshRecords or on an offline first load. Otherwise local rows are
            // appended after the server rows from setReports.
            if (records == null)
                records = new ArrayList();

            for (int k = 0; k < unSyncedRecords.size(); k++) {
                RecordDetails details = unSyncedRecords.get(k);
                // Local entries whose record id or member id is "-" are left out.
                if (!details.getRecordId().equals("-") && !details.getMemberId().equals("-")) {
                    InvoicesDataObject dataObject = new InvoicesDataObject();
                    dataObject.setRecordId(details.getRecordId());
                    dataObject.setMemberId(details.getMemberId());
                    if (details.getDisease() != null)
                        dataObject.setDisease(details.getDisease());
                    else
                        dataObject.setDisease("");

                    if (details.getRecordDate() != null)
                        dataObject.setInvoiceDate(details.getRecordDate());
                    else
                        dataObject.setInvoiceDate("");

                    // A row gets flag 0 when GetDatabaseId returns the record id itself, and 1
                    // when it returns anything else.
                    dataObject.setIsReportSynched((details.getRecordId().equals(Common.GetDatabaseId(getContext(), details.getRecordId()))) ?
                            0 : 1);

                    records.add(dataObject);
                }
            }
            setDataAdapter();
            // Forces Desc just before sortRecords, so each load shows newest first and leaves
            // sortOrder at Asc for the next tap.
            sortOrder = Common.SortOrder.Desc;
            sortRecords();

        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addUnSynchedRecords");
            throw ex;
        }
    }
    @Override
    public void hideChecks() {

        try {
            // The adapter does not exist until the first load finishes, so the call is skipped
            // before then.
            if (mAdapter != null)
                mAdapter.hideChecks();
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }
    private void setDataAdapter() {

        try {

            // An empty list while serverProcessed is still false leaves the layout unchanged,
            // normally still on Loading.
            if (records.size() > 0) {
                switchToLayout(Common.LayoutType.Data);
                mAdapter = new InvoicesRecyclerAdapter(records, recordsView, this);
                mainAdapter = mAdapter;
                // When the host reports "I" as the selected type, it decides what to show through
                // filterSelectedMemberRecords, and the adapter is not attached here.
                if (recordsView.getViewSelectedRecordType().equals("I"))
                    recordsView.filterSelectedMemberRecords();
                else
                    mRecyclerView.setAdapter(mAdapter);
            } else if (serverProcessed)
                switchToLayout(Common.LayoutType.Message);
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDataAdapter");
            throw ex;
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement RecordsView. If it does not, the error is logged
            // and an alert shown, and recordsView stays null, so a later setDataAdapter would fail
            // on it.
            recordsView = (RecordsView) context;
        } catch (ClassCastException e) {
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }
    @Override
    public void viewReport(String recordIdAndMemberId) {
        try {
            Intent i = new Intent(getContext(), ViewReportActivity.class);
            // The argument joins record id and member id with "and". For example "45and7" gives
            // RecordId "45" and MemberId "7".
            i.putExtra("RecordId", recordIdAndMemberId.toString().split("and")[0]);
            i.putExtra("MemberId", recordIdAndMemberId.toString().split("and")[1]);
            i.putExtra("RecordType", "I");
            startActivity(i);
            ((Activity) getContext()).overridePendingTransition(R.anim.enter, R.anim.exit);

        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "viewReport");
            throw ex;
        }
    }

    @Override
    public void filterRecords(String memberId) {
        try {
            // Ignored until a load has finished, so an early call from the host is dropped and
            // selectedMemberId keeps its old value.
            if (serverProcessed) {
                selectedMemberId = memberId;
                if (records != null && records.size() > 0) {

                    // Filtering works on a copy, so records and mainAdapter keep every row.
                    ArrayList newRecords = new ArrayList(records);
                    mAdapter = new InvoicesRecyclerAdapter(newRecords, recordsView, this);
                    // index moves forward only when a row is kept, because a removal shifts the
                    // next row into the same slot. With members A, B, A and filter A: keep (index
                    // 1), remove B, keep (index 2), leaving A, A.
                    int index = 0;
                    for (int k = 0; k < mainAdapter.getItemCount(); k++) {
                        if (!mAdapter.mDataset.get(index).getMemberId().equals(memberId))
                            mAdapter.mDataset.remove(index);
                        else
                            index++;
                    }

                    if (mAdapter.getItemCount() > 0) {
                        switchToLayout(Common.LayoutType.Data);
                        mRecyclerView.setAdapter(mAdapter);
                    } else
                        switchToLayout(Common.LayoutType.Message);
                } else {
                    switchToLayout(Common.LayoutType.Message);
                }
                // The filtered list is not sorted here. Setting Desc makes the next sort tap order
                // it newest first.
                sortOrder = Common.SortOrder.Desc;
            }
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "filterRecords");
            throw ex;
        }
    }

    @Override
    public int getViewCustomerId() {
        // Returns 0 when the lookup throws. The error is logged and not passed on.
        int customerId = 0;
        try {
            customerId = Common.getCustomerId(getContext());
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");
        }

        return customerId;
    }

    @Override
    public void showInvoiceDetails(String invoiceDetails) {

        try {

            builder = new AlertDialog.Builder(getContext());

            View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.report_details_edit, null);
            view.findViewById(R.id.InvoiceDetails).setVisibility(View.VISIBLE);
            etxtDisease = (EditText) view.findViewById(R.id.InvoiceDisease);
            // The details string holds record id, disease and date separated by "abc123". The -1
            // limit keeps trailing empty fields: "12abc123Flu abc123" gives ["12", "Flu ", ""], so
            // index 2 exists even with no date.
            etxtDisease.setText(invoiceDetails.split("abc123", -1)[1]);
            etxtInvoiceDate = (EditText) view.findViewById(R.id.InvoiceDate);
            etxtInvoiceDate.setText(invoiceDetails.split("abc123", -1)[2]);
            selectedRecordId = invoiceDetails.split("abc123", -1)[0];


            etxtInvoiceDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            // onDateSet keeps the last picked date here, so the picker reopens on
                            // it. That holds even for a future date it rejected.
                            if (calendarRecordDate == null)
                                calendarRecordDate = Calendar.getInstance();

                            recordDate = DatePickerDialog.newInstance(
                                    InvoicesFragment.this,
                                    calendarRecordDate.get(Calendar.YEAR),
                                    calendarRecordDate.get(Calendar.MONTH),
                                    calendarRecordDate.get(Calendar.DAY_OF_MONTH)
                            );
                            recordDate.vibrate(false);
                            recordDate.show(((Activity) getContext()).getFragmentManager(), "Datepickerdialog");

                        }
                    }
                    catch(Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DateOnTouchListener");
                        viewShowErrorAlert();
                    }
                    // Returning true consumes the touch, so the date field never takes focus or
                    // opens the keyboard. It can only be set through the picker.
                    return true;
                }

            });
            view.findViewById(R.id.SaveRecordDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveRecordDetails.Click", Logger.LogType.Event, className, "SaveRecordDetails.Click");
                        hideKeyBoard();
                             // A record found locally is saved through the local path, and the
                             // shown row is updated at once through detailsSaved. Any other record
                             // goes to the server, and the list is not updated here.
                             if (Common.RecordExists(getContext(), selectedRecordId, "I")) {
                                invoicesPresenter.saveRecordDetails();
                                detailsSaved();
                            } else
                                invoicesPresenter.saveRecordDetailsToServer();

                            // The dialog closes after either save path, but not when the save
                            // throws, because the catch below only logs and shows an alert.
                            alert.cancel();

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveRecordDetails.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.setView(view);
            alert = builder.create();
            alert.show();
            // Must run after onCreateView has inflated myFragmentView, because every lookup goes
            // through it.
            alert.setCancelable(true);
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showDietChartDetails");
            throw ex;
        }

    }


    public void setLayoutControls() {
        try {
            pbHeaderProgress = (ProgressBar) myFragmentView.findViewById(R.id.pbHeaderProgress);
            tapToRetryViewContainer = (RelativeLayout) myFragmentView.findViewById(R.id.TapToRetryViewContainer);
            mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);
            // Starts on the Loading layout until one of the load paths switches it.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            mRecyclerView.setLayoutManager(mLayoutManager);

            switchToLayout(Common.LayoutType.Loading);
            calendarRecordDate = Calendar.getInstance();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }
    /**
     * Hides all three containers before showing the chosen one, so exactly one of Data, Loading
     * and Message is visible.
     */
    private void switchToLayout(Common.LayoutType status) {
        try {
            myFragmentView.findViewById(R.id.DataLayout).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Message).setVisibility(View.GONE);


            switch (status) {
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
            public void onClick(View view) {
                sortRecords();
            }
        });
    }
    /**
     * Sorts the shown adapter's list in place using the direction in sortOrder, then flips
     * sortOrder, so each tap reverses the order. An empty or missing list is left alone and the
     * direction is not flipped. Reattaching the adapter redraws the rows.
     */
    private void sortRecords() {
        try {
            viewLogEvent("sortRecords", Logger.LogType.Event, className, "sortRecords");
            if (mAdapter != null && mAdapter.mDataset != null && mAdapter.mDataset.size() > 0) {

                switch (sortOrder) {
                    case Asc:
                        Collections.sort(mAdapter.mDataset, InvoicesDataObject.recordDateComparatorAsc);
                        sortOrder = Common.SortOrder.Desc;
                        break;
                    case Desc:
                        Collections.sort(mAdapter.mDataset, InvoicesDataObject.recordDateComparatorDesc);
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

    @Override
    public void onStart() {
        try {

            // On later starts, such as returning from the report screen, the list reloads only
            // when some record is still unsynced.
            if (!firstTime) {
                if (!Common.AllRecordsSynced(getContext()))
                    refreshRecords();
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

        try {
            switchToLayout(Common.LayoutType.Loading);

            // Clearing records stops addUnSynchedRecords from appending local rows to the old list
            // a second time. The false flag keeps filterRecords idle until this load finishes.
            serverProcessed = false;
            records = null;

            if (Common.IsInternetConnected(getContext()))
                invoicesPresenter.getRecords();
            else
                addUnSynchedRecords();
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "refreshRecords");
            throw ex;
        }
    }

    @Override
    public void detailsSaved() {
        try {
            // Copies the dialog's values into every row of the shown list whose id matches
            // selectedRecordId. records and mainAdapter hold the same objects only if the row
            // objects are shared with the filtered copy.
            for (int k = 0; k < mAdapter.getItemCount(); k++) {
                if (mAdapter.mDataset.get(k).getRecordId().equals(selectedRecordId)) {
                    mAdapter.mDataset.get(k).setInvoiceDate(getViewInvoiceDate());
                    mAdapter.mDataset.get(k).setDisease(getViewDisease());

                }
            }

            mRecyclerView.setAdapter(mAdapter);
            showMessage("Record updated.");
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "detailsSaved");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // A new helper is created on each call, and the caller decides when to close it.
        return new SQLiteHelper(getContext());
    }

    @Override
    public String getViewSelectedRecordId() {
        return selectedRecordId;
    }

    @Override
    public String getViewDisease() {
        // Returns "" when the dialog has not been opened yet.
        return etxtDisease != null && etxtDisease.getText() != null ? etxtDisease.getText().toString() : "";
    }

    @Override
    public String getViewInvoiceDate() {
        return etxtInvoiceDate != null && etxtInvoiceDate.getText() != null ? etxtInvoiceDate.getText().toString() : "";
    }

    @Override
    public String getViewMemberId() {
        // The member of the record open in the details dialog, not the member the list is filtered by.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (selectedRecordId.equals(mAdapter.mDataset.get(i).getRecordId()))
                return mAdapter.mDataset.get(i).getMemberId();
        }
        // If no shown row matches, this falls back to the member the list was last filtered by, or
        // "0" before any filter.
        return selectedMemberId;
    }

    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null)
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideKeyBoard");
            throw ex;
        }
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from now and overwrites only year, month and day, so the time of day stays
        // current. monthOfYear is zero-based, like Calendar.MONTH.
        calendarRecordDate = Calendar.getInstance();

        try {
            calendarRecordDate.set(Calendar.YEAR, year);
            calendarRecordDate.set(Calendar.MONTH, monthOfYear);
            calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

             {
                // A date later than the current moment is refused with a message, and the date
                // field keeps its old text. Today's date passes because its time of day equals
                // now.
                if(Calendar.getInstance().getTimeInMillis() < calendarRecordDate.getTimeInMillis()) {
                    showMessage("Please check the selected date. ");
                }
                else {
                    calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Writes yyyy-MM-dd, the format the date comparators rely on for correct
                    // ordering.
                    etxtInvoiceDate.setText(returnDateFormat.format(calendarRecordDate.getTime()));
                }
            }

        } catch (Exception ex) {

            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();

        }
    }
}
