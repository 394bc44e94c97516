package com.hw.health.CustomerProfile.BasicProfile;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

/**
 * Listener to handle operations for communication between Presenter and Interactor.
 */
public interface BasicProfilePresenterListener
{

    /**
     * execute when operation successfully perform
     * @param result Tuple holding the result of the async operation
     */
    void onSuccess(Tuple<String, Object> result) throws JSONException;

    /**
     * return actions after request fails from server
     */
    void onRequestFail();

    /**
     * to log the activities
     * @param message String
     * @param logType Enum
     * @param className String
     * @param functionName String
     */
    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    /**
     * in case of the exception, an error message should be shown as an alert or popup
     */
    void showErrorAlert();

    /**
     * @return customerId as an Integer type
     */
    int getCustomerId();

    /**
     * @return full name of the member as String type
     */
    String getFullName();

    /**
     * @return Date of birth as String
     */
    String getDOB();

    /**
     * @return email address in String type
     */
    String getEmail();

    /**
     * @return gender of member as String
     */
    String getGender();

    /**
     * @return mobile number as String type
     */
    String getMobileNumber();

    /**
     * @return member image path as a string type
     */
    String getPhoto();

    /**
     * @return SQLiteOpenHelper object
     */
    SQLiteOpenHelper getSQLHelperObject();
}
