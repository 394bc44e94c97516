/*
 * Builds and sends the page's two server requests and routes each result back to the presenter.
 * Parameters are pulled from the presenter listener at call time, so a save sends whatever the
 * widgets show when it runs. Each request runs with the event name the presenter uses to tell
 * results apart. This object is the ServerTask's completion listener, and sendResultToPresenter
 * chooses between the failure path and onSuccess.
 */
package com.hw.health.ProfilePage4;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class ProfilePage4InteractorImpl implements ProfilePage4Interactor, IAsyncTaskCompleteListener {
    /**
     * Replaced by a new ServerTask on every request; only the latest is kept.
     */
    ServerTask serverTask;
    String className;
    ProfilePage4PresenterListener profilePage4PresenterListener;

    public ProfilePage4InteractorImpl(ProfilePage4PresenterListener profilePage4PresenterListener) {
        className = "ProfilePage4InteractorImpl";
        this.profilePage4PresenterListener = profilePage4PresenterListener;
    }

    @Override
    public void getMemberProfile(String eventName) {
        try {
            serverTask = new ServerTask(this);
            // The load request carries only the member id and the page number "4".
            serverTask.serverRequest.requestParams.put("memberId", profilePage4PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("profilePage", "4");
            serverTask.execute(eventName);
        } catch (Exception ex) {
            profilePage4PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            // Logged, then rethrown to the presenter, which logs again and rethrows to the
            // fragment.
            throw ex;
        }
    }

    @Override
    public void saveProfile(String eventName) {
        try {
            serverTask = new ServerTask(this);
            // Each value is read through the presenter from the fragment's widgets right now.
            // Glucose and the diseases are 0 or 1; blood pressure is the checked radio button's
            // tag, or 0.
            serverTask.serverRequest.requestParams.put("customerId", profilePage4PresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId", profilePage4PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("bloodPressureStatus", profilePage4PresenterListener.getBloodPressureStatus());
            serverTask.serverRequest.requestParams.put("bloodGlucoseStatus", profilePage4PresenterListener.getBloodGlucoseStatus());

            serverTask.serverRequest.requestParams.put("hypertensionStatus", profilePage4PresenterListener.getDiseaseStatus("Hypertension"));
            serverTask.serverRequest.requestParams.put("cancerStatus", profilePage4PresenterListener.getDiseaseStatus("Cancer"));
            serverTask.serverRequest.requestParams.put("cardioStatus", profilePage4PresenterListener.getDiseaseStatus("Cardio"));


            serverTask.execute(eventName);
        } catch (Exception ex) {
            profilePage4PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A payload containing the error marker is a failed call: progress is hidden through
            // onRequestFail and the alert is shown. Any other payload, even an empty one, goes to
            // onSuccess.
            if (result.item2.toString().contains("@@__!!Error")) {
                profilePage4PresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                profilePage4PresenterListener.onRequestFail();
                profilePage4PresenterListener.showErrorAlert();
            } else {
                profilePage4PresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            // JSONExceptions and other errors rethrown by onSuccess or populateProfile end here,
            // so a bad payload shows the alert.
            profilePage4PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            profilePage4PresenterListener.showErrorAlert();
        }
    }
}
