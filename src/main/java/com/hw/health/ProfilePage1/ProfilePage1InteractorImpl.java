/*
 * Sends the first profile page's load and save requests to the server and passes the asynchronous
 * result back to the presenter. Every call creates a new ServerTask, fills in its request
 * parameters and runs it with the request-type name. The values are read at call time through the
 * presenter listener, which reads them from the view. The completion callback routes through
 * sendResultToPresenter, which separates error responses from successful ones.
 */
package com.hw.health.ProfilePage1;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class ProfilePage1InteractorImpl implements ProfilePage1Interactor, IAsyncTaskCompleteListener {

    String className = "ProfilePage1InteractorImpl";
    ServerTask serverTask;
    ProfilePage1PresenterListener profilePage1PresenterListener;

    public ProfilePage1InteractorImpl(ProfilePage1PresenterListener profilePage1PresenterListener) {
        this.profilePage1PresenterListener = profilePage1PresenterListener;
    }

    @Override
    public void saveProfile(String requestType) {
        try {
            serverTask = new ServerTask(this);
            // All seven values are read as the request is built, so a save sends what is on screen
            // when Save is pressed.
            serverTask.serverRequest.requestParams.put("customerId", profilePage1PresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId", profilePage1PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("heightft", profilePage1PresenterListener.getHeightft());
            serverTask.serverRequest.requestParams.put("heightin", profilePage1PresenterListener.getHeightin());
            serverTask.serverRequest.requestParams.put("weight", profilePage1PresenterListener.getWeight());
            serverTask.serverRequest.requestParams.put("waist", profilePage1PresenterListener.getWaist());
            serverTask.serverRequest.requestParams.put("bloodGroup", profilePage1PresenterListener.getBloodGroup());
            serverTask.execute(requestType);
        } catch (Exception ex) {
            profilePage1PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            // Rethrown after logging so the presenter logs the failure as well.
            throw ex;
        }
    }

    @Override
    public void getMemberProfile(String requestType) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", profilePage1PresenterListener.getMemberId());
            // The load request names the member and the page number "1", with no customer id.
            serverTask.serverRequest.requestParams.put("profilePage", "1");
            serverTask.execute(requestType);
        } catch (Exception ex) {
            profilePage1PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A server error arrives as response text containing this marker, not as an exception.
            // onRequestFail hides progress before the alert is shown. A null item2 is handled the
            // same way.
            if (result.item2 == null || result.item2.toString().contains("@@__!!Error")) {
                profilePage1PresenterListener.logEvent("WebServiceCallError " + result.item2, Logger.LogType.Exception, className, "sendResultToPresenter");
                profilePage1PresenterListener.onRequestFail();
                profilePage1PresenterListener.showErrorAlert();
            } else {
                profilePage1PresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            // Exceptions thrown by onSuccess end here, such as a JSON parse failure rethrown by
            // the presenter. They are logged and an alert is shown; progress was already hidden by
            // onSuccess's first step.
            profilePage1PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            profilePage1PresenterListener.showErrorAlert();
        }
    }

}
