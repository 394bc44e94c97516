/*
 * Shows invoice rows in a RecyclerView and runs a multi-select mode over them. Each row shows its
 * disease and date, and a tap opens the report or the invoice details. A long press on a row's
 * edit area enters selection mode. Selection state lives in checks, one flag per dataset item. The
 * layouts list collects every holder's edit area, so showChecks and hideChecks can switch all rows
 * between weight 3 with checkbox-toggling clicks and weight 4 with the normal clicks. Checkbox
 * changes are forwarded to recordsView, which keeps the selected-record list and says whether a
 * record is synced.
 */
package com.hw.health.Invoices;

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

public class InvoicesRecyclerAdapter extends RecyclerView.Adapter<InvoicesRecyclerAdapter.DataObjectHolder> {
    /**
     * Item i of mDataset and item i of checks describe the same record. addItem and deleteItem
     * keep the two lists the same length.
     */
    public ArrayList<InvoicesDataObject> mDataset;
    InvoicesView invoicesView;
    RecordsView recordsView;
    String className = "InvoicesRecyclerAdapter";
    /**
     * Holders created while this is true start in selection mode, so rows inflated after a long
     * press match the ones already showing.
     */
    Boolean checksShowing = false;
    List<Boolean> checks = null;
    /**
     * Collects the edit area of every holder created. Entries are only ever added, so showChecks
     * and hideChecks walk all of them, including holders not currently bound.
     */
    List<LinearLayout> layouts;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtDisease;
        TextView txtInvoiceDate;
        LinearLayout mainLayout;
        View imgViewReport;
        LinearLayout layoutEditRecord;
        CheckBox chkRecords;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // The first holder creates the list because the field has no initializer and the
            // adapter constructor never sets it.
            if(InvoicesRecyclerAdapter.this.layouts == null)
            {
                try
                {
                    InvoicesRecyclerAdapter.this.layouts = new ArrayList<>();
                }
                catch (Exception eX)
                {
                    invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "DataObjectHolder");
                    invoicesView.viewShowErrorAlert();
                }
            }

            this.setLayoutControls();
        }

        public void setLayoutControls() {
            try {
                txtDisease = (TextView) itemView.findViewById(R.id.Disease);
                txtInvoiceDate = (TextView) itemView.findViewById(R.id.InvoiceDate);
                mainLayout = (LinearLayout)itemView.findViewById(R.id.MainLayout);
                imgViewReport = itemView.findViewById(R.id.ViewReport);
                layoutEditRecord = (LinearLayout) itemView.findViewById(R.id.EditRecordDetails);
                chkRecords = (CheckBox)itemView.findViewById(R.id.CheckRecord);

                this.setListeners();

                // The code expects the edit area's parent to hold the report control at child 0, a
                // child at index 1 whose LayoutParams are reused, and a layout wrapping the
                // checkbox at child 2. That params object gets weight 3 and is applied here just
                // as in showChecks.
                if(checksShowing)
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)((LinearLayout)layoutEditRecord.getParent()).getChildAt(1).getLayoutParams();
                    params.weight = 3;

                    layoutEditRecord.setLayoutParams(params);
                    layoutEditRecord.setOnClickListener(new checkBoxSelect());
                    chkRecords.setOnClickListener(null);
                    imgViewReport.setOnClickListener(new checkBoxSelect());
                }

                layouts.add(layoutEditRecord);
            } catch (Exception ex) {
                invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "setLayoutControls");
                invoicesView.viewShowErrorAlert();
            }
        }

        public void setListeners() {
            imgViewReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The tag from onBindViewHolder is passed as is: record id and member id
                        // joined by "and".
                        invoicesView.viewReport(view.getTag().toString());
                    } catch (Exception ex) {
                        invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "imgViewReport.Click");
                        invoicesView.viewShowErrorAlert();
                    }
                }
            });

            layoutEditRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        invoicesView.showInvoiceDetails(view.getTag().toString());
                    } catch (Exception ex) {
                        invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "layoutEditRecord.Click");
                        invoicesView.viewShowErrorAlert();
                    }
                }
            });

            layoutEditRecord.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        // A long press on any row enters selection mode and checks that row.
                        // Returning true consumes the press, so no click follows it.
                        showChecks(view);
                    } catch (Exception ex) {
                        invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "layoutEditRecord.LongClick");
                        invoicesView.viewShowErrorAlert();
                    }
                    return true;
                }
            });

        }
    }

    public InvoicesRecyclerAdapter(ArrayList<InvoicesDataObject> myDataset, RecordsView recordsView, InvoicesView invoicesView) {
        try {
            mDataset = myDataset;

            // Every record starts unselected. The catch below logs through the constructor
            // parameter, since the field of the same name is not yet assigned at this point.
            checks = new ArrayList<>();
            for(int i = 0; i < mDataset.size(); i++)
                checks.add(false);

            this.recordsView = recordsView;
            this.invoicesView = invoicesView;
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "InvoicesRecyclerAdapter");
            throw eX;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invoice_view_row, parent, false);

            DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
            return dataObjectHolder;
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "onCreateViewHolder");
            throw eX;
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        try {
            holder.txtDisease.setText("Disease : " + mDataset.get(position).getDisease());
            holder.txtInvoiceDate.setText("Date : " + mDataset.get(position).getInvoiceDate());

            // Tags carry the record data to the click handlers, joined by fixed separators
            holder.imgViewReport.setTag(mDataset.get(position).getRecordId() + "and" + mDataset.get(position).getMemberId());
            holder.layoutEditRecord.setTag(mDataset.get(position).getRecordId() + "abc123" + mDataset.get(position).getDisease() + "abc123" + mDataset.get(position).getInvoiceDate());
            // Example: record id 42 at position 3 gives the tag "42break3". The checkbox handlers
            // split on "break" and use part 0, which is "42".
            holder.chkRecords.setTag(mDataset.get(position).getRecordId() + "break" + position);

            // Detaching the listener before restoring the stored flag keeps a recycled holder's
            // previous listener from firing and writing this row's state into another position or
            // into the selected-record list.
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

                        // For an unsynced record, setChecked(false) below runs this listener again
                        // with isChecked false. That second run clears the flag and calls
                        // updateSelectedRecordList with false for that id.
                        if (isChecked) {
                            if (!recordsView.isRecordSynched(buttonView.getTag().toString().split("break")[0])) {
                                recordsView.showMessage("The record is not yet synced to the server. Please try again in some time.");
                                buttonView.setChecked(false);
                                if (position != RecyclerView.NO_POSITION)
                                    checks.set(position, false);
                            } else {
                                // Only synced records are passed on as selected.
                                recordsView.updateSelectedRecordList(buttonView.getTag().toString().split("break")[0], isChecked);
                            }
                        } else {
                            recordsView.updateSelectedRecordList(buttonView.getTag().toString().split("break")[0], isChecked);
                        }
                    } catch (Exception ex) {
                        invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "chkRecords.CheckChanged");
                        invoicesView.viewShowErrorAlert();
                    }
                }
            });
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "onBindViewHolder");
            throw eX;
        }
    }

    /**
     * Inserting at index shifts later flags along with their items. An index outside 0..size
     * throws from ArrayList before the adapter is notified.
     */
    public void addItem(InvoicesDataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        checks.add(index, false);
        notifyItemInserted(index);
    }

    /**
     * Removing the flag along with the item keeps later flags aligned. An index outside 0..size-1
     * throws before notifyItemRemoved.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        checks.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // The count comes from mDataset alone, so checks must be at least as long for
        // checks.get(position) in binding to succeed.
        return mDataset.size();
    }

    /**
     * Every tracked layout receives the same LayoutParams object, taken from the long-pressed row
     * and set to weight 3. Checking the pressed row's checkbox at the end fires its change
     * listener, so the sync check and updateSelectedRecordList run before showOptions.
     */
    public void showChecks(View row)
    {
        try {
            this.checksShowing = true;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) row.getParent()).getChildAt(1).getLayoutParams();
            params.weight = 3;

            // Both the edit area and the parent's child 0 now toggle the row's checkbox instead of
            // opening details or the report.
            for (int i = 0; i < this.layouts.size(); i++) {
                layouts.get(i).setLayoutParams(params);
                layouts.get(i).setOnClickListener(new checkBoxSelect());
                ((LinearLayout) layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new checkBoxSelect());
            }

            ((CheckBox) ((LinearLayout) ((LinearLayout) row.getParent()).getChildAt(2)).getChildAt(0)).setChecked(true);
            this.recordsView.showOptions();
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "showChecks");
            throw eX;
        }
    }

    /**
     * Clears every flag and restores weight 4 and the normal click handlers. Every selected record
     * is removed through updateSelectedRecordList, including records whose rows are not bound.
     */
    public void hideChecks()
    {
        try {
            for (int i = 0; i < checks.size(); i++) {
                if (checks.get(i))
                    recordsView.updateSelectedRecordList(String.valueOf(mDataset.get(i).getRecordId()), false);
                checks.set(i, false);
            }

            this.checksShowing = false;

            // Weight 4 is set on the params of the first tracked row's child 1, and that one
            // object is applied to all rows, as showChecks does with weight 3.
            if (layouts.size() > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) layouts.get(0).getParent()).getChildAt(1).getLayoutParams();
                params.weight = 4;

                for (int i = 0; i < layouts.size(); i++) {
                    // Unchecking a box that was still checked fires its listener, which sets the
                    // already-cleared flag to false and calls updateSelectedRecordList with false
                    // for that id a second time.
                    layouts.get(i).setLayoutParams(params);
                    ((CheckBox) ((LinearLayout) ((LinearLayout) layouts.get(i).getParent()).getChildAt(2)).getChildAt(0)).setChecked(false);

                    // Fresh listeners replace the checkBoxSelect toggles with the same detail and
                    // report handlers that setListeners installs.
                    layouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                invoicesView.showInvoiceDetails(view.getTag().toString());
                            } catch (Exception ex) {
                                invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "layouts.Click");
                                invoicesView.viewShowErrorAlert();
                            }
                        }
                    });

                    ((LinearLayout) layouts.get(i).getParent()).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                invoicesView.viewReport(view.getTag().toString());
                            } catch (Exception ex) {
                                invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "layouts.child[0].Click");
                                invoicesView.viewShowErrorAlert();
                            }
                        }
                    });
                }
            }
        }
        catch (Exception eX)
        {
            invoicesView.viewLogEvent(eX.getMessage(), Utility.Logger.LogType.Exception, className, "hideChecks");
            throw eX;
        }
    }

    /**
     * Serves both the edit area and child 0, because both sit under the same row layout whose
     * child 2 wraps the checkbox. Toggling the box runs its change listener, which does the
     * selection bookkeeping.
     */
    class checkBoxSelect implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            try {
                CheckBox chk = (CheckBox) ((LinearLayout) ((LinearLayout) view.getParent()).getChildAt(2)).getChildAt(0);

                if (chk.isChecked()) {
                    chk.setChecked(false);
                } else {
                    chk.setChecked(true);
                }
            }
            catch (Exception ex)
            {
                invoicesView.viewLogEvent(ex.getMessage(), Utility.Logger.LogType.Exception, className, "checkBoxSelect.OnClick");
                invoicesView.viewShowErrorAlert();
            }
        }
    }
}
