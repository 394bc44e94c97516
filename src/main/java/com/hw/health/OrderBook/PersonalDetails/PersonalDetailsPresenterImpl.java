/*
 * Sits between the personal-details view and its interactor. The view's requests go to
 * PersonalDetailsInteractorImpl, and the interactor's replies and data lookups come back through
 * the PersonalDetailsPresenterListener methods, which here mostly read values off the view. It
 * also holds the input rules that are checked before the order flow moves on.
 */
package com.hw.health.OrderBook.PersonalDetails;

import Utility.Common;
import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalDetailsPresenterImpl implements PersonalDetailsPresenter, PersonalDetailsPresenterListener {

    //Self class name.
    final String className = "PersonalDetailsPresenterImpl";

    //Global Intialization.
    PersonalDetailsView personalDetailsView;
    /**
     * Built in the constructor with this presenter as its listener, so the two refer to each other
     * for as long as they live.
     */
    PersonalDetailsInteractor personalDetailsInteractor;

    //Webservices
    final String GetMemberInfo = "GetMemberInfo";

    //Constructor
    public PersonalDetailsPresenterImpl(PersonalDetailsView personalDetailsView) {
        this.personalDetailsView = personalDetailsView;
        this.personalDetailsInteractor = new PersonalDetailsInteractorImpl(this);
    }

    //Interactor Line Starts Here.
    public void onSuccess(Tuple<String, Object> serverResponse) throws JSONException {
        this.personalDetailsView.hideProgress();

        // Only replies tagged GetMemberInfo are handled; any other item1 only hides progress. An
        // empty body skips parsing and leaves the view's loading state as it is. A non-empty body
        // must be a JSON array, or the JSONArray constructor throws and the error is logged and
        // rethrown.
        switch (serverResponse.item1) {
            case GetMemberInfo:
                try {
                    if (!serverResponse.item2.toString().equals("")) {
                        JSONArray membInfo = new JSONArray(serverResponse.item2.toString());
                        personalDetailsView.populateInfo(membInfo);
                    }
                } catch (Exception ex) {
                    personalDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetMemberInfo);
                    throw ex;
                }
                break;
        }
    }

    public void onRequestFail() {
        this.personalDetailsView.hideProgress();
    }

    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        this.personalDetailsView.viewLogEvent(message, logType, className, functionName);
    }

    public void showErrorAlert() {
        this.personalDetailsView.viewShowErrorAlert();
    }

    public void getMemberInfo() {
        this.personalDetailsInteractor.getMemberInfo(GetMemberInfo);
    }

    /**
     * Both ids are read from the view when the request is built; the member id comes from the host
     * activity.
     */
    public int getCustomerId() {
        return personalDetailsView.getViewCustomerId();
    }

    public String getMemberId() {
        return personalDetailsView.getViewMemberInfo();
    }

    //Interactor Line Ends Here.
    public void saveMemberDetails() {
        try {
            personalDetailsInteractor.saveMemberDetails();
        } catch (Exception ex) {
            this.personalDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, this.className, "saveMemberDetails");
            throw ex;
        }
    }

    public SQLiteOpenHelper getSQLHelperObject() {
        return this.personalDetailsView.getViewSQLHelperObject();
    }

    public String getOrderId() {
        return this.personalDetailsView.getViewOrderId();
    }

    public String getDOB() {
        return this.personalDetailsView.getViewDOB();
    }

    public String getGender() {
        return this.personalDetailsView.getViewGender();
    }

    public String getMemberEmail() {
        return this.personalDetailsView.getViewMemberEmail();
    }

    public String getMemberFirstName() {
        return this.personalDetailsView.getViewMemberFirstName();
    }

    public String getMemberLastName() {
        return this.personalDetailsView.getViewMemberLastName();
    }

    public String getMemberPhone() {
        return this.personalDetailsView.getViewMemberPhone();
    }

    /**
     * The checks run in order, first name, DOB, gender, mobile and then email, and only the first
     * failure is shown. The mobile must be exactly 10 characters, not "0000000000", and start with
     * 7, 8 or 9: "9876543210" passes, while "6876543210" and "987654321" fail. The email may be
     * empty; otherwise it must match Common.EMAIL_ADDRESS. Only when all of them pass does
     * inputValidated advance the host.
     */
    public void validateInput() {
        try {
            if (this.personalDetailsView.getViewMemberFirstName().trim().equals("")) {
                this.personalDetailsView.showMessage("Please provide first name.");
            } else if (this.personalDetailsView.getViewDOB().equals("")) {
                this.personalDetailsView.showMessage("Please provide Date of Birth.");
            } else if (!this.personalDetailsView.isGenderPopulated()) {
                this.personalDetailsView.showMessage("Please populate Gender.");
            } else if (this.personalDetailsView.getViewMemberPhone().length() != 10
                    || (this.personalDetailsView.getViewMemberPhone().equals("0000000000"))
                    || ((!this.personalDetailsView.getViewMemberPhone().startsWith("7")
                    && (!this.personalDetailsView.getViewMemberPhone().startsWith("8")
                    && !this.personalDetailsView.getViewMemberPhone().startsWith("9"))))) {
                this.personalDetailsView.showMessage("Invalid mobile number");
            } else {
                if (!this.personalDetailsView.getViewMemberEmail().equals("")
                        && !Common.EMAIL_ADDRESS.matcher(this.personalDetailsView.getViewMemberEmail()).matches()) {
                    this.personalDetailsView.showMessage("Invalid email");
                } else {
                    this.personalDetailsView.inputValidated();
                }
            }
        } catch (Exception ex) {
            this.personalDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, this.className, "validateInput");
            throw ex;
        }
    }
}
