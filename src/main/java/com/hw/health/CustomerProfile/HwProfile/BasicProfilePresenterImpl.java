/*
 * Mediates between the basic profile view and BasicProfileInteractorImpl. It is both the presenter
 * the view calls and the listener the interactor calls back. Profile values, the customer id and
 * the database helper are read from the view on demand. Server results arrive in onSuccess, which
 * dispatches on the operation name in result.item1. validateInput checks the form, reports only
 * the first failing rule, and calls inputValidated on the view only when every rule passes.
 */
package com.hw.health.CustomerProfile.HwProfile;

import Utility.Common;
import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class BasicProfilePresenterImpl implements BasicProfilePresenter, BasicProfilePresenterListener {

    BasicProfileView basicProfileView;
    BasicProfileInteractor basicProfileInteractor;
    /**
     * These must match the name that comes back in result.item1 for onSuccess to handle the
     * response; any other name falls through the switch with no effect.
     */
    final String GetMemberInfo = "GetMemberInfo";
    final String UpdateMemberInfo = "UpdateMemberInfo";
    String className = "BasicProfilePresenterImpl";

    public BasicProfilePresenterImpl(BasicProfileView basicProfileView) {
        this.basicProfileView = basicProfileView;
        // The interactor gets this presenter as its listener, so every interactor callback and
        // data lookup comes back here.
        basicProfileInteractor = new BasicProfileInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden first, so it clears even if the handling below throws.
        basicProfileView.hideProgress();

        switch (result.item1)
        {
            case GetMemberInfo: {
                try
                {
                    // A non-empty body is parsed as a JSON array. Malformed JSON throws, is logged
                    // and is rethrown to sendResultToPresenter, which shows an error alert.
                    if (!result.item2.toString().equals("")) {
                        JSONArray orderArray = new JSONArray(result.item2.toString());
                    }
                }
                catch (Exception ex)
                {
                    basicProfileView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : GetMemberInfo");

                    throw ex;
                }
                break;
            }
            case UpdateMemberInfo: {
                try
                {
                    // Only a response of exactly 1 counts as success: the customer's local row
                    // then gets the new name and photo, and a confirmation is shown. Any other
                    // value does nothing here.
                    if (!result.item2.toString().equals("") && result.item2.toString().equals("1")) {
                        basicProfileInteractor.updateInfoLocally();
                        basicProfileView.showMessage("Profile updated.");
                    }
                }
                catch (Exception ex)
                {
                    basicProfileView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : UpdateMemberInfo");

                    throw ex;
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFail() {
        basicProfileView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        basicProfileView.viewLogEvent(message,logType,className,functionName);
    }

    @Override
    public void showErrorAlert()
    {
        basicProfileView.viewShowErrorAlert();
    }

    @Override
    public void getMemberInfo() {
        // populateInfo receives null when the local table has no row for the customer.
        basicProfileView.populateInfo(basicProfileInteractor.getMemberInfo());
    }

    @Override
    public int getCustomerId() {
        return basicProfileView.getViewCustomerId();
    }

    @Override
    public void updateMemberInfo() {
        // This path writes the local row directly and confirms, without any server call.
        basicProfileInteractor.updateMemberInfo();
        basicProfileView.showMessage("Profile updated.");
    }

    @Override
    public String getFullName() {
        return basicProfileView.getViewFullName();
    }

    @Override
    public String getDOB() {
        return basicProfileView.getViewDOB();
    }

    @Override
    public String getEmail() {
        return basicProfileView.getViewEmail();
    }

    @Override
    public String getGender() {
        return basicProfileView.getViewGender();
    }

    @Override
    public String getMobileNumber() {
        return basicProfileView.getViewMobileNumber();
    }

    @Override
    public String getPhoto() {
        return basicProfileView.getViewPhoto();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return basicProfileView.getViewSQLHelperObject();
    }

    @Override
    public void validateInput(){

        // Rules run in order and the first failure ends the check, so the user sees one message at
        // a time.
        if(basicProfileView.getViewFirstName().trim().equals(""))
        {
            basicProfileView.showMessage("Please provide first name.");
        }
        else if (basicProfileView.getViewDOB().equals(""))
        {
            // DOB is compared untrimmed, unlike the first name, so a value made only of spaces
            // passes this rule.
            basicProfileView.showMessage("Please provide Date of Birth.");
        }
        else if (!basicProfileView.isGenderPopulated())
        {
            basicProfileView.showMessage("Please populate Gender.");
        }
        else if (basicProfileView.getViewMobileNumber().length()!=10 ||basicProfileView.getViewMobileNumber().equals("0000000000") || (!basicProfileView.getViewMobileNumber().startsWith("7") && !basicProfileView.getViewMobileNumber().startsWith("8") && !basicProfileView.getViewMobileNumber().startsWith("9")))
        {
            // Reached when the number is not 10 characters long, is ten zeros, or does not start
            // with 7, 8 or 9. For example, 9876543210 passes, while 6123456789 and 987654321 fail.
            basicProfileView.showMessage("Invalid mobile number");
        }
        else if (!basicProfileView.getViewEmail().equals("") && !Common.EMAIL_ADDRESS.matcher(basicProfileView.getViewEmail()).matches())
        {
            // Email is optional: an empty value skips the pattern check, while any non-empty value
            // must match Common.EMAIL_ADDRESS.
            basicProfileView.showMessage("Invalid email");
        }
        else
        {
            basicProfileView.inputValidated();
        }
    }

}
