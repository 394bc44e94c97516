/*
 * Shows diet chart records as RecyclerView rows and runs a multi-select mode over them. Each bound
 * row carries tags that its click handlers pass to the view (report, chart details), and a
 * checkbox tag whose record id is reported to RecordsView when selection changes. A parallel
 * checks list keeps each item's checked state, so recycled rows show it again. A long press enters
 * selection mode through showChecks, which reweights every created row and turns row clicks into
 * checkbox toggles. hideChecks clears all selections and restores normal clicks, and unsynced
 * records cannot be selected.
 */
package com.hw.health.DietCharts;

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

public class DietChartsRecyclerAdapter extends RecyclerView.Adapter<DietChartsRecyclerAdapter.DataObjectHolder> {
    String className = "DietChartsRecyclerAdapter";
    public ArrayList<DietChartsDataObject> mDataset;
    DietChartsView dietChartsView;
    RecordsView recordsView;
    /**
     * True while selection mode is on. A holder created in that state starts with the selection
     * layout and toggle clicks.
     */
    Boolean checksShowing = false;

    /**
     * One entry per dataset item, indexed by adapter position.
     */
    List<Boolean> checks = null;
    /**
     * The edit layout of every holder created so far. Entries are added in setLayoutControls and
     * never removed here, so the list follows holders rather than dataset items. showChecks and
     * hideChecks walk it to restyle all rows, whether bound or waiting for reuse.
     */
    List<LinearLayout> layouts;

    public DietChartsRecyclerAdapter(ArrayList<DietChartsDataObject> myDataset, RecordsView recordsView, DietChartsView dietChartsView) {
        try {
            // The list is kept as given, so addItem and deleteItem also change the caller's list.
            mDataset = myDataset;
            checks = new ArrayList<>();
            // One false per item, so checks.get(position) in onBindViewHolder exists for every
            // position.
            for (int i = 0; i < mDataset.size(); i++) {
                checks.add(false);
            }
            this.dietChartsView = dietChartsView;
            this.recordsView = recordsView;
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DietChartsRecyclerAdapter");
            throw ex;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dietchart_view_row, parent, false);
            DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
            return dataObjectHolder;
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateViewHolder");
            throw ex;
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        try {
            holder.txtDietitianName.setText("Dietitian : " + mDataset.get(position).getDietitianName());
            holder.txtChartDate.setText("Date : " + mDataset.get(position).getChartDate());
            // Tag read by viewReport: record id, "and", member id; for example, record 12 of
            // member 5 gives "12and5".
            holder.imgViewReport.setTag(mDataset.get(position).getRecordId() + "and" + mDataset.get(position).getMemberId());
            // Tag read by showDietChartDetails: record id, dietitian name and chart date joined by
            // "abc123".
            holder.layoutEditRecord.setTag(mDataset.get(position).getRecordId() + "abc123" + mDataset.get(position).getDietitianName() + "abc123" + mDataset.get(position).getChartDate());
            // Tag holds "<recordId>break<position>"; the listener reads the record id from it
            holder.chkRecords.setTag(mDataset.get(position).getRecordId() + "break" + position);
            // The listener from the previous binding is detached first. Otherwise restoring the
            // stored state below would run it and report a selection change, or show the
            // not-synced message, that the user never made.
            holder.chkRecords.setOnCheckedChangeListener(null);
            holder.chkRecords.setChecked(checks.get(position));
            holder.chkRecords.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // The flag index comes from the holder's current adapter position. A holder
                        // waiting in the recycled pool has none, and its flag is already cleared.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION)
                            checks.set(position, isChecked);
                        // Only checking is checked against sync. A tag of "12break3" splits to
                        // record id "12", which RecordsView must confirm as synced.
                        if (isChecked && !recordsView.isRecordSynched(buttonView.getTag().toString().split("break")[0])) {
                            recordsView.showMessage("The record is not yet synced to the server. Please try again in some time.");
                            // Unchecking here runs this listener again with isChecked false. That
                            // call takes the else branch and reports the record as deselected.
                            buttonView.setChecked(false);
                            if (position != RecyclerView.NO_POSITION)
                                checks.set(position, false);
                        } else {
                            recordsView.updateSelectedRecordList(buttonView.getTag().toString().split("break")[0], isChecked);
                        }
                    } catch (Exception ex) {
                        dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "chkRecords.CheckChanged");
                        dietChartsView.viewShowErrorAlert();
                    }
                }
            });
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            throw ex;
        }
    }

    /**
     * Keeps checks aligned with mDataset by inserting an unchecked flag at the same index, so
     * later items shift up by one in both lists. An index outside 0..size throws from the first
     * add, before either list changes.
     */
    public void addItem(DietChartsDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        checks.add(index, false);
        notifyItemInserted(index);
    }

    /**
     * Removes the item and its flag together. The row's edit layout stays in layouts, which tracks
     * holders.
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
     * Holds one row's views. Creating one registers its edit layout in the adapter's layouts list
     * and, in selection mode, applies selection styling at once.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtDietitianName, txtChartDate;
        View imgViewReport;
        LinearLayout layoutEditRecord;
        LinearLayout mainLayout;
        CheckBox chkRecords;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // The first holder created makes the shared list.
            if (layouts == null) {
                try {
                    layouts = new ArrayList<>();
                } catch (Exception ex) {
                    dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DataObjectHolder");
                    dietChartsView.viewShowErrorAlert();
                }
            }
            setLayoutControls();
        }

        private void setLayoutControls() {
            try {
                txtDietitianName = (TextView) itemView.findViewById(R.id.DietitianName);
                txtChartDate = (TextView) itemView.findViewById(R.id.ChartDate);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.MainLayout);
                imgViewReport = itemView.findViewById(R.id.ViewReport);
                layoutEditRecord = (LinearLayout) itemView.findViewById(R.id.EditRecordDetails);
                chkRecords = (CheckBox) itemView.findViewById(R.id.CheckRecord);
                setListeners();
                // A holder created during selection mode gets the same weight 3 and toggle clicks
                // that showChecks gives existing rows. The checkbox's click listener is cleared;
                // its checked-change listener still comes from onBindViewHolder.
                if (checksShowing) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) layoutEditRecord.getParent()).getChildAt(1).getLayoutParams();
                    layoutParams.weight = 3;
                    layoutEditRecord.setLayoutParams(layoutParams);
                    layoutEditRecord.setOnClickListener(new checkBoxSelect());
                    chkRecords.setOnClickListener(null);
                    imgViewReport.setOnClickListener(new checkBoxSelect());
                }
                // Reached only when every lookup above succeeds. A holder that fails earlier is
                // missing from layouts, so showChecks and hideChecks never restyle it.
                layouts.add(layoutEditRecord);
            } catch (Exception ex) {
                dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
                dietChartsView.viewShowErrorAlert();
            }
        }

        private void setListeners() {
            imgViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dietChartsView.viewReport(v.getTag().toString());
                    } catch (Exception ex) {
                        dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "imgViewReport.Click");
                        dietChartsView.viewShowErrorAlert();
                    }
                }
            });
            layoutEditRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dietChartsView.showDietChartDetails(v.getTag().toString());
                    } catch (Exception ex) {
                        dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.Click");
                        dietChartsView.viewShowErrorAlert();
                    }
                }
            });
            // Returning true consumes the long press, so no click follows it.
            layoutEditRecord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        showChecks(v);
                    } catch (Exception ex) {
                        dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.LongClick");
                        dietChartsView.viewShowErrorAlert();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Called from a row's long press, with that row's edit layout as view. The edit layout's
     * parent must be a LinearLayout whose third child is a LinearLayout holding the checkbox
     * first. Any other shape throws, and the exception is logged and rethrown.
     */
    public void showChecks(View view) {
        try {
            checksShowing = true;
            // One params object, taken from the pressed row and set to weight 3, is applied to
            // every created row. hideChecks later sets weight 4 the same way.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) view.getParent()).getChildAt(1).getLayoutParams();
            layoutParams.weight = 3;
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).setLayoutParams(layoutParams);
                // Clicks on the edit layout, and on child 0 of its parent, now toggle the checkbox
                // instead of opening details or the report.
                layouts.get(i).setOnClickListener(new checkBoxSelect());
                ((LinearLayout) layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new checkBoxSelect());
            }
            CheckBox chkRecord = (CheckBox) ((LinearLayout) ((LinearLayout) view.getParent()).getChildAt(2)).getChildAt(0);
            // Checking the pressed row goes through its checked-change listener. The record is
            // selected, or refused with the not-synced message.
            chkRecord.setChecked(true);
            // Options are shown even when the pressed record was refused.
            recordsView.showOptions();
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showChecks");
            throw ex;
        }
    }

    public void hideChecks() {
        try {
            // checks is cleared first, and every selected record is reported as deselected,
            // including records whose rows are not bound.
            for (int i = 0; i < checks.size(); i++) {
                if (checks.get(i))
                    recordsView.updateSelectedRecordList(String.valueOf(mDataset.get(i).getRecordId()), false);
                checks.set(i, false);
            }
            checksShowing = false;
            // With no holder created there is no row to restyle; the flags above are still
            // cleared.
            if (layouts.size() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) layouts.get(0).getParent()).getChildAt(1).getLayoutParams();
                // Weight 4 replaces the 3 set by showChecks.
                layoutParams.weight = 4;
                for (int i = 0; i < layouts.size(); i++) {
                    layouts.get(i).setLayoutParams(layoutParams);
                    CheckBox chkRecord = (CheckBox) ((LinearLayout) ((LinearLayout) layouts.get(i).getParent()).getChildAt(2)).getChildAt(0);
                    // Unchecking a checked box fires its row listener, which reports the record as
                    // deselected a second time. checks is already all false, so the flags do not
                    // change.
                    chkRecord.setChecked(false);
                    // The handlers from setListeners are put back: chart details for the edit
                    // layout, and the report for child 0 of its parent.
                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dietChartsView.showDietChartDetails(v.getTag().toString());
                            } catch (Exception ex) {
                                dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layouts.Click");
                                dietChartsView.viewShowErrorAlert();

                            }
                        }
                    });
                    ((LinearLayout) layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dietChartsView.viewReport(v.getTag().toString());
                            } catch (Exception ex) {
                                dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layouts.child[0].Click");
                                dietChartsView.viewShowErrorAlert();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }

    /**
     * Selection-mode click. It flips the row's checkbox, found as the first child of the third
     * child of the clicked view's parent. The flip passes through the checked-change listener, so
     * the sync rule and the selected-record list apply.
     */
    class checkBoxSelect implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                CheckBox chk = (CheckBox) ((LinearLayout) ((LinearLayout) v.getParent()).getChildAt(2)).getChildAt(0);
                if (chk.isChecked()) {
                    chk.setChecked(false);
                } else {
                    chk.setChecked(true);
                }
            } catch (Exception ex) {
                dietChartsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkBoxSelect.OnClick");
                dietChartsView.viewShowErrorAlert();
            }
        }
    }
}
