/*
 * Builds and sends the server requests for this profile step and routes each reply back to the
 * presenter. Each call creates a new ServerTask with this object as its completion listener, fills
 * the request parameters by asking the presenter, which in turn reads the fragment, and executes
 * it with the caller's tag. The reply arrives in onAsyncTaskComplete, where an error marker in the
 * payload sends it down the failure path and anything else goes to onSuccess.
 */
package com.hw.health.ProfilePage2;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class ProfilePage2InteractorImpl implements ProfilePage2Interactor, IAsyncTaskCompleteListener {
    /**
     * Replaced on every request; only the most recently started task is held.
     */
    ServerTask serverTask;
    ProfilePage2PresenterListener profilePage2PresenterListener;
    String className = "ProfilePage2InteractorImpl";

    public ProfilePage2InteractorImpl(ProfilePage2PresenterListener profilePage2PresenterListener) {
        this.profilePage2PresenterListener = profilePage2PresenterListener;
    }

    @Override
    public void saveProfile(String tag) {
        try {
            serverTask = new ServerTask(this);
            // Values are read at send time, so the save carries whichever radio buttons are
            // checked when Save is pressed.
            serverTask.serverRequest.requestParams.put("customerId", profilePage2PresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId", profilePage2PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("alcoholFrequency", profilePage2PresenterListener.getAlcoholFrequency());
            serverTask.serverRequest.requestParams.put("smokeFrequency", profilePage2PresenterListener.getSmokeFrequency());
            serverTask.serverRequest.requestParams.put("exerciseFrequency", profilePage2PresenterListener.getExerciseFrequency());
            serverTask.execute(tag);
        } catch (Exception ex) {
            profilePage2PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className , "saveProfile");
            throw ex;
        }
    }

    @Override
    public void getMemberProfile(String tag) {
        try{
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("memberId", profilePage2PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("profilePage", "2");
            serverTask.execute(tag);
        } catch (Exception ex) {
            profilePage2PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className , "getMemberProfile");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply whose text contains the error marker hides the progress dialog through
            // onRequestFail and then shows the alert; onSuccess is not called for it.
            if (result.item2.toString().contains("@@__!!Error")) {
                profilePage2PresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                profilePage2PresenterListener.onRequestFail();
                profilePage2PresenterListener.showErrorAlert();
            } else
                profilePage2PresenterListener.onSuccess(result);
        } catch (Exception ex) {
            // Exceptions thrown by onSuccess, such as a JSONException from parsing or populating,
            // land here and end as an error alert instead of propagating.
            profilePage2PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            profilePage2PresenterListener.showErrorAlert();
        }
    }

}
