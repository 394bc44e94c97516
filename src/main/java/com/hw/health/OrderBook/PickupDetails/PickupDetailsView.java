/*
 * Contract the pickup-details screen fulfils for its presenter: progress, messages, layout and
 * error display, filling the address list from a JSON array, and returning each form field, the
 * coordinates, the ids and the SQLite helper. isAddressNotSaved is called when the server returns
 * no addresses, and getAddressNotSaved is read when saving.
 */
package com.hw.health.OrderBook.PickupDetails;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public interface PickupDetailsView {

    void hideProgress();

    void populateAddresses(JSONArray addresses) throws JSONException;

    String getViewOrderId();

    int getViewCustomerId();

    SQLiteOpenHelper getViewSQLHelperObject();

    String getViewAddressLine1();

    String getViewAddressLine2();

    String getViewCity();

    void showMessage(String message);

    void inputValidated();

    String getViewLandmark();

    String getViewOrderDate();

    String getViewOrderTime();

    String getViewPincode();

    void viewShowErrorAlert();

    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void savePickupDetails();

    void isAddressNotSaved();

    boolean getAddressNotSaved();

    void showLayout();

    void showProgress();

    String getViewLongitude();

    String getViewLatitude();

    String getViewOrderDay();

    String getViewLocality();
}
