/*
 * Connects BasicProfileView to a BasicProfileInteractorImpl. It creates the interactor in its
 * constructor and passes itself as the interactor's listener. Calls from the view (load, save,
 * validate) go to the interactor or run locally. The interactor calls back through onSuccess,
 * onRequestFail, logEvent and showErrorAlert, and each getter simply forwards to the matching view
 * getter, so the interactor always reads the current screen values. Validation only shows messages
 * or signals inputValidated; it never saves anything itself.
 */
package com.hw.health.CustomerProfile.BasicProfile;

import Utility.Common;
import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Presenter to handle view operations with For Basic Profile
 *
 */
public class BasicProfilePresenterImpl implements BasicProfilePresenter,BasicProfilePresenterListener
{
    String className="BasicProfilePresenterImpl";
    /**
     * These are final fields with literal values, which makes them constants that can be used as
     * case labels in onSuccess; without final that switch would not compile.
     */
    final String UpdateMemberInfo="UpdateMemberInfo";
    final String GetMemberInfo="GetMemberInfo";
    BasicProfileView basicProfileView;
    BasicProfileInteractor basicProfileInteractor;

    public BasicProfilePresenterImpl(BasicProfileView basicProfileView) {
        this.basicProfileView=basicProfileView;
        this.basicProfileInteractor=new BasicProfileInteractorImpl(this);
    }

    /**
     * Handle all the web service responses with respect to Basic Profile.
     * @param result Tuple holding the method name and the response
     * @throws JSONException
     */
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException
    {
        // Progress is hidden before dispatch, whichever method produced the result.
        basicProfileView.hideProgress();

        // A result whose item1 matches neither name passes through the switch with no action.
        switch (result.item1)
        {
            case GetMemberInfo :
                try
                {
                    // A non-empty response must parse as a JSON array. A parse error is logged and
                    // rethrown to the interactor, which shows the error alert.
                    if (!result.item2.toString().equals("")) {
                        final JSONArray jsonArray = new JSONArray(result.item2.toString());
                    }
                }
                catch (Exception ex)
                {
                    basicProfileView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onSuccess : GetMemberInfo");
                    throw ex;
                }
                break;
            case UpdateMemberInfo:
                try
                {
                    if (!result.item2.toString().equals(""))
                    {
                        // Only the exact text "1" saves locally and shows the message. Any other
                        // value, for example "0", ends with no feedback.
                        if(result.item2.toString().equals("1"))
                        {
                            this.basicProfileInteractor.updateInfoLocally();
                            basicProfileView.showMessage("Profile updated.");
                        }
                    }
                }
                catch (Exception ex)
                {
                    basicProfileView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onSuccess : UpdateMemberInfo");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail()
    {
        basicProfileView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className,String functionName)
    {
        basicProfileView.viewLogEvent(message,logType,className,functionName);
    }

    @Override
    public void showErrorAlert() {
        basicProfileView.viewShowErrorAlert();
    }

    @Override
    public void getMemberInfo()
    {
        // When no local row exists, the interactor returns null and the view receives null.
        basicProfileView.populateInfo(this.basicProfileInteractor.getMemberInfo());
    }

    @Override
    public int getCustomerId()
    {
        return this.basicProfileView.getViewCustomerId();
    }

    @Override
    public void updateMemberInfo()
    {
        // If the local update throws, the exception propagates and the success message is not
        // shown.
        this.basicProfileInteractor.updateMemberInfo();
        this.basicProfileView.showMessage("Profile updated.");
    }

    @Override
    public String getFullName() {
        return this.basicProfileView.getViewFullName();
    }

    @Override
    public String getDOB()
    {
        return this.basicProfileView.getViewDOB();
    }

    @Override
    public String getEmail()
    {
        return this.basicProfileView.getViewEmail();
    }

    @Override
    public String getGender() {
        return this.basicProfileView.getViewGender();
    }

    @Override
    public String getMobileNumber() {
        return this.basicProfileView.getViewMobileNumber();
    }

    @Override
    public String getPhoto() {
        return this.basicProfileView.getViewPhoto();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return this.basicProfileView.getViewSQLHelperObject();
    }

    @Override
    public void validateInput()
    {
        // Checks run in a fixed order: first name (trimmed), DOB (not trimmed), gender, mobile
        // number, then email. The first failing check shows its message and stops.
        if(this.basicProfileView.getViewFirstName().trim().equals(""))
        {
            this.basicProfileView.showMessage("Please provide first name.");
        }
        else if(this.basicProfileView.getViewDOB().equals(""))
        {
            this.basicProfileView.showMessage("Please provide Date of Birth.");
        }
        else if(!this.basicProfileView.isGenderPopulated())
        {
            this.basicProfileView.showMessage("Please populate Gender.");
        }
        else if((this.basicProfileView.getViewMobileNumber().length()==10) && !this.basicProfileView.getViewMobileNumber().equals("0000000000") && (this.basicProfileView.getViewMobileNumber().startsWith("7") || this.basicProfileView.getViewMobileNumber().startsWith("8") || this.basicProfileView.getViewMobileNumber().startsWith("9")))
        {
            // Reached only when the number is exactly 10 characters, is not "0000000000" and
            // starts with 7, 8 or 9. For example, "9876543210" passes, while "6876543210" or
            // "987654321" get "Invalid mobile number". The later characters are not checked.
            if(!this.basicProfileView.getViewEmail().equals(""))
            {
                // Email is optional. An empty value skips the pattern, and otherwise the value
                // must fully match Common.EMAIL_ADDRESS.
                if(!Common.EMAIL_ADDRESS.matcher(this.basicProfileView.getViewEmail()).matches())
                    this.basicProfileView.showMessage("Invalid email");
                else
                    this.basicProfileView.inputValidated();
            }
            else
                this.basicProfileView.inputValidated();
        }
        else
            this.basicProfileView.showMessage("Invalid mobile number");
    }
}
