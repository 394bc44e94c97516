/*
 * Runs the server request and database access for the personal-details screen and reports back
 * through PersonalDetailsPresenterListener. getMemberInfo builds a ServerTask with the member and
 * customer ids read from the listener and executes it under the given method name. The task's
 * reply arrives in onAsyncTaskComplete, which sorts it into success or failure before it reaches
 * the listener.
 */
package com.hw.health.OrderBook.PersonalDetails;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

public class PersonalDetailsInteractorImpl implements PersonalDetailsInteractor, IAsyncTaskCompleteListener {
    PersonalDetailsPresenterListener personalDetailsPresenterListener;
    String className = "PersonalDetailsInteractorImpl";
    ServerTask serverTask;

    public PersonalDetailsInteractorImpl(PersonalDetailsPresenterListener personalDetailsPresenterListener) {
        this.personalDetailsPresenterListener = personalDetailsPresenterListener;
    }

    public void getMemberInfo(String methodName) {

        try {
            // A new ServerTask is built for each call, so every request carries its own
            // parameters; the presenter matches the reply's item1 against the GetMemberInfo name
            // it passes here.
            this.serverTask = new ServerTask(this);
            this.serverTask.serverRequest.requestParams.put("memberId", this.personalDetailsPresenterListener.getMemberId());
            this.serverTask.serverRequest.requestParams.put("customerId", this.personalDetailsPresenterListener.getCustomerId());
            this.serverTask.execute(methodName);
        } catch (Exception ex) {
            personalDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            throw ex;
        }
    }


    public void onAsyncTaskComplete(Tuple<String, Object> serverResponse) {
        sendResultToPresenter(serverResponse);
    }

    public void sendResultToPresenter(Tuple<String, Object> serverResponse) {
        try {
            String response = serverResponse.item2.toString();
            // A reply containing the error marker, or any exception such as a null item2, takes
            // the failure path: log the event, let onRequestFail hide progress, then show the
            // alert. Exceptions thrown out of onSuccess, including those from populateInfo, land
            // in the same catch.
            if (response.contains("@@__!!Error")) {
                personalDetailsPresenterListener.logEvent("WebServiceCallError " + response, Logger.LogType.Exception, className, "sendResultToPresenter");
                personalDetailsPresenterListener.onRequestFail();
                personalDetailsPresenterListener.showErrorAlert();
            } else {
                personalDetailsPresenterListener.onSuccess(serverResponse);
            }
        } catch (Exception ex) {
            personalDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            personalDetailsPresenterListener.onRequestFail();
            personalDetailsPresenterListener.showErrorAlert();
        }
    }

    public void saveMemberDetails() {
        SQLiteOpenHelper sqlhelper = personalDetailsPresenterListener.getSQLHelperObject();
        sqlhelper.getWritableDatabase();
    }
}
