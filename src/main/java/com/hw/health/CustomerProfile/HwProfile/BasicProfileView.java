/*
 * Contract the basic profile screen fulfils for its presenter. It covers progress and message
 * display, filling the form from a MemberInfo, and logging. Getters return the form's current
 * field values, the customer id and the database helper. inputValidated is called only after every
 * validation rule passes.
 */
package com.hw.health.CustomerProfile.HwProfile;

import HelperClasses.MemberInfo;

import Utility.Logger;

import android.database.sqlite.SQLiteOpenHelper;

public interface BasicProfileView {

    public void showProgress();

    public void hideProgress();

    public int getViewCustomerId();

    public void populateInfo(MemberInfo memberInfo);

    public void viewLogEvent(String message, Logger.LogType logType, String className,String functionName);

    public void viewShowErrorAlert();

    public String getViewFullName();

    public String getViewDOB();

    public String getViewEmail();

    public String getViewGender();

    public String getViewMobileNumber();

    public String getViewPhoto();

    public SQLiteOpenHelper getViewSQLHelperObject();

    public void showMessage(String message);

    public Boolean isGenderPopulated();

    public void inputValidated();

    public String getViewFirstName();
}
