/*
 * Screen operations used by the presenter and adapter: showing progress, messages and error
 * alerts, logging, and supplying the customer id, context and address being edited. The screen
 * also applies results by filling the list, removing the deleted entry or setting a new pickup id.
 * It handles row actions by confirming a delete or showing the details for an address id.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;

import Utility.Logger;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public interface SavedAddressesView {
    void showProgress();

    void hideProgress();

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    int getViewCustomerId();

    String getViewCurrentAddressId();

    void populateAddresses(JSONArray addressesArray) throws JSONException;

    void showMainLayout();

    void showMessage(String message);

    void removeDeletedAddress();

    AddressListItem getViewCurrentAddress();

    void confirmDeleteAddress(String addressId);

    Context getViewContext();

    void updatePickupId(String pickupId);

    void showAddressDetails(String addressId);
}
