/*
 * Shows prescription records in a RecyclerView and manages a multi-select mode. Each row shows
 * doctor, disease and date and keeps record details in view tags, which the tap handlers pass to
 * the view. A tap on the details opens the prescription, and a tap on the report view opens the
 * report. A long press calls showChecks, which widens the details area, turns taps into checkbox
 * toggles and tells RecordsView; hideChecks reverses this. The checks list keeps one selection
 * flag per dataset item so reused rows show the right state, and layouts gathers every row's
 * details layout so a mode change reaches rows already created.
 */
package com.hw.health.Prescriptions;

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

public class PrescriptionsRecyclerAdapter extends RecyclerView.Adapter<PrescriptionsRecyclerAdapter.DataObjectHolder>
{
    /**
     * Backing list. addItem and deleteItem keep it the same length as checks, which
     * onBindViewHolder relies on when it reads checks by position.
     */
    public ArrayList<PrescriptionsDataObject> mDataset;
    RecordsView recordsView;
    PrescriptionsView prescriptionsView;
    String className = "PrescriptionsRecyclerAdapter";
    /**
     * True while multi-select mode is on; a holder created in that mode gets the wider layout and
     * the toggle handlers at once.
     */
    Boolean checksShowing = false;
    /**
     * Selection flag per dataset position, all false after construction.
     */
    List<Boolean> checks = null;
    /**
     * Details layout of every holder created so far, used by showChecks and hideChecks to restyle
     * existing rows. The first holder creates it, and entries are only ever added.
     */
    List<LinearLayout> layouts;

    /**
     * Holds one row's controls. It is built in onCreateViewHolder, so checksShowing at that moment
     * decides whether the row starts in multi-select form.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
    {
        TextView txtDoctorName, txtPrescriptionDate, txtDisease;
        LinearLayout mainLayout;
        View imgViewReport;
        LinearLayout layoutEditRecord;
        CheckBox chkRecords;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            if(layouts == null)
            {
                try
                {
                    layouts = new ArrayList<LinearLayout>();
                }
                catch (Exception ex)
                {
                    prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DataObjectHolder");
                    prescriptionsView.viewShowErrorAlert();
                }
            }
            setLayoutControls();
        }

        /**
         * Finds the row's controls and installs the normal listeners. When multi-select mode is
         * already on, it replaces them with toggle handlers before recording the layout in
         * layouts.
         */
        public void setLayoutControls()
        {
            try
            {
                txtDoctorName = (TextView) itemView.findViewById(R.id.DoctorName);
                txtDisease = (TextView) itemView.findViewById(R.id.Disease);
                txtPrescriptionDate = (TextView) itemView.findViewById(R.id.PrescriptionDate);
                mainLayout = (LinearLayout) itemView.findViewById(R.id.MainLayout);
                imgViewReport = itemView.findViewById(R.id.ViewReport);
                layoutEditRecord = (LinearLayout) itemView.findViewById(R.id.EditRecordDetails);
                chkRecords = (CheckBox) itemView.findViewById(R.id.CheckRecord);
                setListeners();
                if(checksShowing)
                {
                    // Takes the params of the second child of the details layout's parent and sets
                    // weight 3 on them. The details layout then gets that same params object.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) layoutEditRecord.getParent()).getChildAt(1).getLayoutParams();
                    layoutParams.weight = 3;
                    layoutEditRecord.setLayoutParams(layoutParams);
                    layoutEditRecord.setOnClickListener(new checkBoxSelect());
                    // The checkbox keeps no click listener; ticking it still reaches the
                    // checked-change listener set in onBindViewHolder.
                    chkRecords.setOnClickListener(null);
                    imgViewReport.setOnClickListener(new checkBoxSelect());
                }
                layouts.add(layoutEditRecord);
            }
            catch (Exception ex)
            {
                prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
                prescriptionsView.viewShowErrorAlert();
            }
        }

        /**
         * Normal-mode handlers. Each reads the tag set in onBindViewHolder; a tap on a row not yet
         * bound finds a null tag and ends in the catch block with an error alert.
         */
        public void setListeners()
        {
            imgViewReport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        prescriptionsView.viewReport(v.getTag().toString());
                    }
                    catch(Exception ex)
                    {
                        prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "imgViewReport.Click");
                        prescriptionsView.viewShowErrorAlert();
                    }
                }
            });

            layoutEditRecord.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        prescriptionsView.showPrescriptionDetails(v.getTag().toString());
                    }
                    catch(Exception ex)
                    {
                        prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.Click");
                        prescriptionsView.viewShowErrorAlert();
                    }
                }
            });

            // A long press enters multi-select mode; returning true consumes the event, so no
            // click follows it.
            layoutEditRecord.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    try
                    {
                        showChecks(v);
                    }
                    catch(Exception ex)
                    {
                        prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutEditRecord.LongClick");
                        prescriptionsView.viewShowErrorAlert();
                    }
                    return true;
                }
            });
        }
    }

    public PrescriptionsRecyclerAdapter(ArrayList<PrescriptionsDataObject> myDataset, RecordsView recordsView, PrescriptionsView prescriptionsView)
    {
        try
        {
            // The given list is kept by reference, so addItem and deleteItem also change the
            // caller's list.
            this.mDataset = myDataset;
            // One false flag per record, e.g. three records give [false, false, false]. A null
            // dataset throws here and is logged and rethrown.
            this.checks = new ArrayList<Boolean>();
            for (int i=0;i<this.mDataset.size();i++)
            {
                checks.add(false);
            }
            this.recordsView = recordsView;
            this.prescriptionsView = prescriptionsView;
        }
        catch (Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PrescriptionsRecyclerAdapter");
            throw ex;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        try
        {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescription_view_row, parent, false);
            DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
            return dataObjectHolder;
        }
        catch (Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateViewHolder");
            throw ex;
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position)
    {
        try
        {
            holder.txtDoctorName.setText("Doctor : " + mDataset.get(position).getDoctorName());
            holder.txtDisease.setText("Disease : " + mDataset.get(position).getDisease());
            holder.txtPrescriptionDate.setText("Date : " + mDataset.get(position).getPrescriptionDate());
            // Report tag joins record id and member id with "and", e.g. "12and5" for record 12 of
            // member 5.
            holder.imgViewReport.setTag(mDataset.get(position).getRecordId() + "and" + mDataset.get(position).getMemberId());
            // Details tag joins record id, doctor, disease and date with "abc123" between them;
            // showPrescriptionDetails receives this whole string.
            holder.layoutEditRecord.setTag(mDataset.get(position).getRecordId() + "abc123" + mDataset.get(position).getDoctorName() + "abc123" + mDataset.get(position).getDisease() + "abc123" + mDataset.get(position).getPrescriptionDate());
            // Tag holds the record id and the adapter position, separated by "break"
            holder.chkRecords.setTag(mDataset.get(position).getRecordId() + "break" + position);
            // The old listener is removed before setChecked, so restoring a reused row's state
            // does not fire the previous binding's listener and change the selection.
            holder.chkRecords.setOnCheckedChangeListener(null);
            holder.chkRecords.setChecked(checks.get(position));
            holder.chkRecords.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    try
                    {
                        // The flag index comes from the holder's current adapter position. A holder
                        // waiting in the recycled pool has none, and its flag is already cleared.
                        int position = holder.getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION)
                            checks.set(position, isChecked);
                        // Only the part of the tag before "break" is used, e.g. "12break3" gives
                        // record "12". A record RecordsView reports as unsynced can't be selected.
                        // Unticking its box fires this listener again with isChecked false, and
                        // the else branch then reports it deselected.
                        if(isChecked == true && recordsView.isRecordSynched(buttonView.getTag().toString().split("break")[0]) == false)
                        {
                            recordsView.showMessage("The record is not yet synced to the server. Please try again in some time.");
                            buttonView.setChecked(false);
                            if(position != RecyclerView.NO_POSITION)
                                checks.set(position, false);
                        }
                        else
                        {
                            recordsView.updateSelectedRecordList(buttonView.getTag().toString().split("break")[0], isChecked);
                        }
                    }
                    catch(Exception ex)
                    {
                        prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "chkRecords.CheckChanged");
                        prescriptionsView.viewShowErrorAlert();
                    }
                }
            });
        }
        catch(Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            throw ex;
        }
    }

    /**
     * Inserts into both lists before notifying, so the new row binds with an unchecked flag. index
     * must lie between 0 and the current size.
     */
    public void addItem(PrescriptionsDataObject dataObj, int index)
    {
        mDataset.add(index, dataObj);
        checks.add(index, false);
        notifyItemInserted(index);
    }

    /**
     * Removes from both lists; an index outside the list throws IndexOutOfBoundsException before
     * any notification.
     */
    public void deleteItem(int index)
    {
        mDataset.remove(index);
        checks.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    /**
     * Enters multi-select mode from the long-pressed details layout. Each known row gets one
     * shared weight-3 params object and toggle handlers on its details layout and on its parent's
     * first child. Then the pressed row's checkbox is ticked, which goes through the
     * checked-change listener and its sync check.
     */
    public void showChecks(View view)
    {
        try
        {
            checksShowing = true;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)((LinearLayout)view.getParent()).getChildAt(1).getLayoutParams();
            layoutParams.weight = 3;
            // Rows created later pick up the mode in setLayoutControls through checksShowing.
            for (int i=0;i<layouts.size();i++)
            {
                layouts.get(i).setLayoutParams(layoutParams);
                layouts.get(i).setOnClickListener(new checkBoxSelect());
                ((LinearLayout)layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new checkBoxSelect());
            }
            ((CheckBox)(((LinearLayout)((LinearLayout)view.getParent()).getChildAt(2)).getChildAt(0))).setChecked(true);
            recordsView.showOptions();
        }
        catch(Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showChecks");
            throw ex;
        }
    }

    /**
     * Leaves multi-select mode and restores the normal row width and tap handlers.
     */
    public void hideChecks()
    {
        try
        {
            // Every selected record is reported deselected, including records whose rows are not
            // bound, and checks is cleared before the boxes are unticked.
            for (int i=0;i<checks.size();i++)
            {
                if(checks.get(i))
                    recordsView.updateSelectedRecordList(String.valueOf(mDataset.get(i).getRecordId()), false);
                checks.set(i, false);
            }
            checksShowing = false;
            if(layouts.size() > 0)
            {
                // Sets weight 4 (showChecks uses 3) on one params object that every row then
                // shares.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) layouts.get(0).getParent()).getChildAt(1).getLayoutParams();
                layoutParams.weight = 4;
                for (int i = 0; i < layouts.size(); i++) {
                    // Unticking a box that was ticked fires its checked-change listener, which
                    // reports that record deselected once more.
                    layouts.get(i).setLayoutParams(layoutParams);
                    ((CheckBox) (((LinearLayout) ((LinearLayout) layouts.get(i).getParent()).getChildAt(2)).getChildAt(0))).setChecked(false);
                    // Handlers matching setListeners are installed again, because showChecks
                    // replaced them with checkBoxSelect.
                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                prescriptionsView.showPrescriptionDetails(v.getTag().toString());
                            } catch (Exception ex) {
                                prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Layouts.Click");
                                prescriptionsView.viewShowErrorAlert();
                            }
                        }
                    });
                    ((LinearLayout) layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                prescriptionsView.viewReport(v.getTag().toString());
                            } catch (Exception ex) {
                                prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Layouts.Child[0].Click");
                                prescriptionsView.viewShowErrorAlert();
                            }
                        }
                    });
                }
            }
        }
        catch(Exception ex)
        {
            prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "hideChecks");
            throw ex;
        }
    }

    /**
     * Tap handler for multi-select mode. From the tapped view's parent it takes the checkbox
     * inside the third child and flips it, so the selection still passes through the
     * checked-change listener and its sync check.
     */
    class checkBoxSelect implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                CheckBox chk = ((CheckBox) (((LinearLayout) ((LinearLayout)v.getParent()).getChildAt(2)).getChildAt(0)));
                if(chk.isChecked())
                {
                    chk.setChecked(false);
                }
                else
                {
                    chk.setChecked(true);
                }
            }
            catch(Exception ex)
            {
                prescriptionsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkBoxSelect.OnClick");
                prescriptionsView.viewShowErrorAlert();
            }
        }
    }
}
