/*
 * Callbacks the interactor uses to read request data (customer id, current address) and to report
 * outcomes (success result, failure, log entry, error alert) to the presenter.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public interface SavedAddressesPresenterListener {
    void onSuccess(Tuple<String,Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    int getCustomerId();

    String getCurrentAddressId();

    AddressListItem getCurrentAddress();
}
