package com.hw.health.CustomerProfile.BasicProfile;

import HelperClasses.MemberInfo;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * BasicProfileView Interface for handling all the operation with respect to
 * Basic Profile view
 *
 */
public interface BasicProfileView
{
    /**
     * populate all member information on the screen
     * @param memberInfo object holding all the related information of the family member
     */
    void populateInfo(MemberInfo memberInfo);

    /**
     * show progress dialog
     */
    void showProgress();

    /**
     * hide progress dialog
     */
    void hideProgress();

    /**
     * log an event
     * @param message String
     * @param logType Enum
     * @param className String
     * @param functionName String
     */
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    /**
     * show error message when exception occurs
     */
    void viewShowErrorAlert();

    /**
     * @return customerId as a numeric value
     */
    int getViewCustomerId();

    /**
     * @return first name of member as a string type
     */
    String getViewFirstName();

    /**
     * @return full name of the member as String type
     */
    String getViewFullName();

    /**
     * @return Date of birth as String
     */
    String getViewDOB();

    /**
     * @return email address in String type
     */
    String getViewEmail();

    /**
     * @return gender of member as String
     */
    String getViewGender();

    /**
     * @return mobile number as String type
     */
    String getViewMobileNumber();

    /**
     * @return member image path as a string type
     */
    String getViewPhoto();

    /**
     * @return SQLiteOpenHelper object
     */
    SQLiteOpenHelper getViewSQLHelperObject();

    /**
     * @return true when gender is populated otherwise false
     */
    Boolean isGenderPopulated();

    /**
     * show a message on the screen
     * @param message to be passed as String type
     */
    void showMessage(String message);

    /**
     * Once the validation is passed successfully, some action can be done
     */
    void inputValidated();

}
