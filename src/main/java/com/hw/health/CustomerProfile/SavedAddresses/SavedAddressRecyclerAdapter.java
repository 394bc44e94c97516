/*
 * Shows the customer's saved addresses in a RecyclerView, one row per AddressListItem, and passes
 * taps on a row's delete or edit icon to the SavedAddressesView together with that row's address
 * id. The adapter keeps the caller's list by reference, so addItem and deleteItem change that list
 * and then notify the RecyclerView about the one position that changed. The name and phone on
 * every row come from the customer record through Common, not from the address item.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;

import Utility.Common;
import Utility.Logger;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.health.R;

import java.util.ArrayList;

public class SavedAddressRecyclerAdapter extends RecyclerView.Adapter<SavedAddressRecyclerAdapter.DataObjectHolder> {
    /**
     * This is the same list object given to the constructor, and both binding and getItemCount
     * read it. If it is changed elsewhere without a notify call, the rows no longer match the
     * list.
     */
    public ArrayList<AddressListItem> mDataset;
    SavedAddressesView savedAddressesView;
    String className = "SavedAddressRecyclerAdapter";
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtMemberName;
        TextView txtMemberAddress;
        TextView txtMemberPhone;
        ImageView imgDeleteAddress;
        ImageView imgEditAddress;


        public DataObjectHolder(View itemView) {
            super(itemView);
            setLayoutControls();
        }

        /**
         * Looks up the five child views once per holder, so binding a recycled row does not call
         * findViewById again.
         */
        private void setLayoutControls() {
            txtMemberName = (TextView) itemView.findViewById(R.id.MemberName);
            txtMemberAddress = (TextView) itemView.findViewById(R.id.Address);
            txtMemberPhone = (TextView) itemView.findViewById(R.id.PhoneNo);
            imgDeleteAddress = (ImageView)itemView.findViewById(R.id.iv_DeleteAddress);
            imgEditAddress = (ImageView)itemView.findViewById(R.id.iv_EditAddress);
        }

    }
    public SavedAddressRecyclerAdapter(ArrayList<AddressListItem> myDataset,SavedAddressesView savedAddressesView) {
        this.mDataset = myDataset;
        this.savedAddressesView = savedAddressesView;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder = null;
        try {
            // Passing attachToRoot false lets the parent supply layout params while RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_address_item, parent, false);

            dataObjectHolder = new DataObjectHolder(view);
        }catch (Exception ex)
        {
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        try {
            // The name and phone are the same on every row because they come from the customer,
            // not from the address at this position.
            holder.txtMemberName.setText(Common.GetCustomerName(savedAddressesView.getViewContext()).toUpperCase());
            holder.txtMemberPhone.setText(Common.GetCustomerMobileNumber(savedAddressesView.getViewContext()));
            holder.txtMemberAddress.setText(mDataset.get(position).getAddress() + " " + mDataset.get(position).getAddressLine2() + "\n" + mDataset.get(position).getLandMark() + "\n" + mDataset.get(position).getCity() + " " + mDataset.get(position).getPincode());
            // The address id is stored as each icon's tag so the click handler reads it at click
            // time. A captured position could be stale after inserts or removals.
            holder.imgDeleteAddress.setTag(mDataset.get(position).getAddressId());
            holder.imgEditAddress.setTag(mDataset.get(position).getAddressId());
            holder.imgDeleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedAddressesView.confirmDeleteAddress(v.getTag().toString());
                }
            });

            holder.imgEditAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savedAddressesView.showAddressDetails(v.getTag().toString());
                }
            });

        }catch (Exception ex)
        {
            // Clears the text, tags and listeners so a recycled holder does not keep showing, or
            // acting on, the address of an earlier row.
            savedAddressesView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBindViewHolder");
            holder.txtMemberName.setText("");
            holder.txtMemberAddress.setText("");
            holder.txtMemberPhone.setText("");
            holder.imgDeleteAddress.setTag(null);
            holder.imgEditAddress.setTag(null);
            holder.imgDeleteAddress.setOnClickListener(null);
            holder.imgEditAddress.setOnClickListener(null);
        }
    }

    /**
     * The index must be in 0..size, or ArrayList throws before any notification is sent.
     */
    public void addItem(AddressListItem dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * The index must be in 0..size-1. The item is removed from the list first, so the RecyclerView
     * already sees the smaller count when notified.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
