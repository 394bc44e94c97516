/*
 * Binds report entries to list rows and runs a selection mode on top of them. The checks list
 * holds one ticked flag per entry. The constructor, addItem and deleteItem keep checks the same
 * length as mDataset, and onBindViewHolder restores each flag to whichever holder shows that
 * position. A long press calls showChecks, which sets checksShowing, widens every row's edit area
 * and turns taps into checkbox toggles. hideChecks clears all flags and puts the normal tap
 * handlers back. Rows are rewired through the layouts list rather than through binding, and the
 * code relies on each row keeping its checkbox container at child index 2.
 */
package com.hw.health.Reports;

import Utility.Logger;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.health.R;
import com.hw.health.Records.RecordsView;

import java.util.ArrayList;
import java.util.List;

public class ReportsRecyclerAdapter extends RecyclerView.Adapter<ReportsRecyclerAdapter.DataObjectHolder> {
    String className = "ReportsRecyclerAdapter";
    /**
     * Public, but any change made outside addItem and deleteItem must also be made to checks,
     * since onBindViewHolder indexes both by the same position.
     */
    public ArrayList<ReportsDataObject> mDataset;
    RecordsView recordsView;
    ReportsView reportsView;
    /**
     * True between showChecks and hideChecks. Holders created in that window are wired for
     * selection as soon as they are built.
     */
    Boolean checksShowing = false;
    List<Boolean> checks = null;
    /**
     * Holds the edit area of every holder created so far, added once per holder and never removed
     * here. showChecks and hideChecks walk it to rewire every row, bound or not.
     */
    List<LinearLayout> layouts;

    /**
     * Inner, non-static holder, so it reads and extends the adapter's layouts, checksShowing and
     * reportsView.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder{
        TextView txtTestName;
        TextView txtLabName;
        TextView txtTestDate;
        View imgViewReport;
        TextView ViewReportTV;
        LinearLayout layoutEditRecord;
        CheckBox chkRecords;
        LinearLayout mainLayout;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // The first holder created makes the shared list.
            if(layouts == null)
            {
                try {
                    layouts = new ArrayList<LinearLayout>();
                } catch (Exception ex)
                {
                    reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DataObjectHolder");
                    reportsView.viewShowErrorAlert();
                }
            }
            setLayoutControls();
        }

        private void setLayoutControls()
        {
            try {
                txtTestName = (TextView) itemView.findViewById(R.id.TestName);
                txtLabName = (TextView) itemView.findViewById(R.id.LabName);
                txtTestDate = (TextView) itemView.findViewById(R.id.TestDate);
                imgViewReport = (View) itemView.findViewById(R.id.ViewReport);
                layoutEditRecord = (LinearLayout) itemView.findViewById(R.id.EditRecordDetails);
                chkRecords = (CheckBox) itemView.findViewById(R.id.CheckRecord);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.MainLayout);
                ViewReportTV = (TextView) itemView.findViewById(R.id.ViewReportTV);
                // Default listeners are set first so that the selection-mode block below can
                // replace the click handlers of the edit area and the report image.
                setListeners();

                if(checksShowing)
                {
                    // Selection mode is already on, so this new row gets the weight 3 and toggle
                    // handlers that showChecks gave the existing rows.
                    LinearLayout row = (LinearLayout) layoutEditRecord.getParent();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
                    layoutParams.weight = 3;
                    layoutEditRecord.setLayoutParams(layoutParams);
                    layoutEditRecord.setOnClickListener(new checkBoxSelect());
                    // Ticking the box still fires the checked-change listener set in
                    // onBindViewHolder; only a plain click listener is removed.
                    chkRecords.setOnClickListener(null);
                    imgViewReport.setOnClickListener(new checkBoxSelect());
                }
                // Registered so that later calls to showChecks and hideChecks reach this row too.
                layouts.add(layoutEditRecord);
            }catch (Exception ex){
                reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
                reportsView.viewShowErrorAlert();
            }
        }

        private void setListeners()
        {
            imgViewReport.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try
                    {
                        // The tag is the record id, member id and report type joined by "and". A
                        // row never bound has no tag, and the resulting exception ends in an error
                        // alert.
                        reportsView.viewReport(v.getTag().toString());

                    }catch (Exception ex){
                        reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "imgViewReport.Click");
                        reportsView.viewShowErrorAlert();
                    }

                }
            });

            ViewReportTV.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try
                    {
                        reportsView.viewReport(v.getTag().toString());

                    }catch (Exception ex){
                        reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "imgViewReport.Click");
                        reportsView.viewShowErrorAlert();
                    }

                }
            });

            layoutEditRecord.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try
                    {
                        reportsView.showReportDetails(v.getTag().toString());

                    }catch (Exception ex){
                        reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.Click");
                        reportsView.viewShowErrorAlert();
                    }
                }
            });

            // Enters selection mode with the pressed edit area as the view. Returning true
            // consumes the press, so no click follows it.
            layoutEditRecord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try
                    {
                        showChecks(v);

                    }catch (Exception ex){
                        reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.LongClick");
                        reportsView.viewShowErrorAlert();
                    }
                    return true;
                }
            });
        }
    }

    public ReportsRecyclerAdapter(ArrayList<ReportsDataObject> myDataset, RecordsView recordsView, ReportsView reportsView) {
        try
        {
            // Keeps a reference to the caller's list, so changes the caller makes to it show up
            // here.
            mDataset = myDataset;
            checks = new ArrayList<Boolean>();
            // One false flag per entry, so every row starts unticked.
            for(int i=0;i<mDataset.size();i++) {
                checks.add(false);
            }
            this.recordsView = recordsView;
            this.reportsView = reportsView;
        }
        catch (Exception ex)
        {
            this.reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ReportsRecyclerAdapter");
            throw ex;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder = null;
        try
        {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_view_row, parent, false);
            dataObjectHolder  = new DataObjectHolder(view);
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateViewHolder");
            reportsView.viewShowErrorAlert();
        }
        // Null if inflation or holder setup threw.
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        try {
            holder.txtTestName.setText("Test : " + mDataset.get(position).getTestName());
            holder.txtLabName.setText("Lab : " + mDataset.get(position).getLabName());
            holder.txtTestDate.setText("Date : " + mDataset.get(position).getTestDate());
            // For example, record 12 with member 3 gives a tag starting "12and3and" and then the
            // report type. Both view-report controls carry the same tag.
            holder.imgViewReport.setTag(mDataset.get(position).getRecordId() + "and" + mDataset.get(position).getMemberId() + "and" + mDataset.get(position).getReportType());
            holder.ViewReportTV.setTag(mDataset.get(position).getRecordId() + "and" + mDataset.get(position).getMemberId() + "and" + mDataset.get(position).getReportType());


        // Record id, test name, lab name and date are joined with a fixed separator string, and
        // showReportDetails receives the whole tag.
        holder.layoutEditRecord.setTag(mDataset.get(position).getRecordId()
                + "abc123"
                + mDataset.get(position).getTestName()
                + "abc123"
                + mDataset.get(position).getLabName()
                + "abc123"
                + mDataset.get(position).getTestDate());

        // For example, "12break4" means record 12 at position 4. The listener splits on "break"
        // and reads the record id at index 0.
        holder.chkRecords.setTag(mDataset.get(position).getRecordId() + "break" + position);
        // The old listener is removed before the stored flag is restored, so restoring it is not
        // taken as a user tick and reported to recordsView.
        holder.chkRecords.setOnCheckedChangeListener(null);
        holder.chkRecords.setChecked(checks.get(position));
        holder.chkRecords.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try
                {
                    // The flag index comes from the holder's current adapter position. A holder
                    // waiting in the recycled pool has none, and its flag is already cleared.
                    int position = holder.getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                        checks.set(position, isChecked);
                    // An unsynced record cannot be selected. The setChecked(false) below fires
                    // this listener again with isChecked false, which clears the flag and sends
                    // updateSelectedRecordList(id, false) through the else branch.
                    if(isChecked && !recordsView.isRecordSynched(buttonView.getTag().toString().split("break")[0])){
                        recordsView.showMessage("The record is not yet synced to the server. Please try again in some time.");
                        buttonView.setChecked(false);
                        if(position != RecyclerView.NO_POSITION)
                            checks.set(position, false);
                    }
                    else
                        recordsView.updateSelectedRecordList(buttonView.getTag().toString().split("break")[0],isChecked);
                }catch (Exception ex){
                    reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "chkRecords.CheckChanged");
                    reportsView.viewShowErrorAlert();
                }

            }
        });
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            reportsView.viewShowErrorAlert();
        }
    }

    /**
     * index may run from 0 to the current size. The flag is inserted at the same index, so later
     * flags shift along with their entries.
     */
    public void addItem(ReportsDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        checks.add(index, false);
        notifyItemInserted(index);
    }

    /**
     * Removes the entry and its flag together. An index outside the list throws from ArrayList
     * before notifyItemRemoved runs.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        checks.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * view is the long-pressed edit area; its parent is the row whose child 1 supplies the layout
     * params.
     */
    public void showChecks(View view)
    {
        try
        {
            checksShowing = true;

            LinearLayout pressedRow = (LinearLayout) view.getParent();
            View childOne = pressedRow.getChildAt(1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childOne.getLayoutParams();
            // This single LayoutParams object, with weight 3, is then set on every row's edit
            // area.
            layoutParams.weight = 3;

            for(int i=0;i<layouts.size();i++){
                layouts.get(i).setLayoutParams(layoutParams);
                layouts.get(i).setOnClickListener(new checkBoxSelect());
                LinearLayout row = (LinearLayout) layouts.get(i).getParent();
                // Child 0 of each row gets the toggle handler too, replacing its earlier click
                // listener.
                row.getChildAt(0).setOnClickListener(new checkBoxSelect());
            }

            LinearLayout parent = (LinearLayout) view.getParent();
            LinearLayout childTwo = (LinearLayout) parent.getChildAt(2);
            CheckBox checkBox = (CheckBox) childTwo.getChildAt(0);
            // Ticking the pressed row fires its checked-change listener, so the long-pressed
            // record goes through the same sync check and selection update as a tap.
            checkBox.setChecked(true);

            recordsView.showOptions();
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showChecks");
            throw ex;
        }
    }

    public void hideChecks()
    {
        try
        {
            // All flags are cleared, and every selected record is deselected in recordsView,
            // including records whose rows are not bound.
            for(int i=0;i<checks.size();i++)
            {
                if(checks.get(i))
                    recordsView.updateSelectedRecordList(String.valueOf(mDataset.get(i).getRecordId()), false);
                checks.set(i,false);
            }
            // Cleared before the rows are rewired, so holders created from now on get the normal
            // handlers.
            checksShowing = false;
            if(layouts.size()>0) {
                LinearLayout firstRow = (LinearLayout) layouts.get(0).getParent();
                View childOne = firstRow.getChildAt(1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childOne.getLayoutParams();
                // Weight 4 restores the edit area's width from the selection-mode value of 3,
                // again with one shared params object for every row.
                layoutParams.weight = 4;

                for (int i = 0; i < layouts.size(); i++) {
                    layouts.get(i).setLayoutParams(layoutParams);
                    LinearLayout parent = (LinearLayout) layouts.get(i).getParent();
                    LinearLayout childTwo = (LinearLayout) parent.getChildAt(2);
                    CheckBox checkBox = (CheckBox) childTwo.getChildAt(0);
                    // If the box was ticked, unticking it fires its listener, which clears the
                    // flag at that holder's position again and reports false to recordsView.
                    checkBox.setChecked(false);

                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                reportsView.showReportDetails(v.getTag().toString());
                            }
                            catch (Exception ex) {
                                reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Layouts.Click");
                                reportsView.viewShowErrorAlert();
                            }
                        }
                    });
                    LinearLayout row = (LinearLayout) layouts.get(i).getParent();
                    // Child 0 again opens the report, using its own tag.
                    row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                reportsView.viewReport(v.getTag().toString());
                            }
                            catch (Exception ex) {
                                reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Layouts.Child[0].Click");
                                reportsView.viewShowErrorAlert();
                            }
                        }
                    });
                }
            }
        }
        catch (Exception ex)
        {
            reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }

    /**
     * Toggles the checkbox in the clicked view's row, which must be the first child of the row's
     * child 2, so the view must be a direct child of the row. Toggling fires the checked-change
     * listener, so a tap goes through the same sync check as ticking the box directly.
     */
    class checkBoxSelect implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            try
            {
                LinearLayout row = (LinearLayout) v.getParent();
                LinearLayout checkBoxHolder = (LinearLayout) row.getChildAt(2);
                CheckBox chk = (CheckBox) checkBoxHolder.getChildAt(0);
                if(chk.isChecked())
                    chk.setChecked(false);
                else
                    chk.setChecked(true);
            }catch (Exception ex){
                reportsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkBoxSelect.OnClick");
                reportsView.viewShowErrorAlert();
            }
        }
    }
}
