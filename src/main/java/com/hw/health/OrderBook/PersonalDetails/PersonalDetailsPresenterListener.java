/*
 * Callbacks the interactor uses to reach the presenter: delivering a reply or a failure, logging
 * and alerts, plus getters for the ids, a database helper and each form value, which the presenter
 * reads off the view.
 */
package com.hw.health.OrderBook.PersonalDetails;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public interface PersonalDetailsPresenterListener {
    void onSuccess(Tuple<String, Object> serverResponse) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

    int getCustomerId();

    String getMemberId();

    SQLiteOpenHelper getSQLHelperObject();

    String getOrderId();

    String getDOB();

    String getGender();

    String getMemberEmail();

    String getMemberFirstName();

    String getMemberLastName();

    String getMemberPhone();
}
