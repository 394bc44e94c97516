/*
 * Sends this page's server requests and hands the replies back to the presenter. getMemberProfile
 * asks for page 3 of the member's profile. saveProfile posts the customer id, the member id and
 * eight 0/1 disease flags read from the view through the presenter listener. Each call builds a
 * fresh ServerTask with this object as its completion listener and executes it with the request id
 * string. onAsyncTaskComplete then passes the result to sendResultToPresenter, which separates
 * error replies from successful ones.
 */
package com.hw.health.ProfilePage3;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class ProfilePage3InteractorImpl implements ProfilePage3Interactor,IAsyncTaskCompleteListener {

    /**
     * Presenter callback, used both to read field values and to report results.
     */
    ProfilePage3PresenterListener profilePage3PresenterListener;
    /**
     * Replaced on every request, so only the latest task is referenced.
     */
    ServerTask serverTask;
    String className ="ProfilePage3InteractorImpl";

    public ProfilePage3InteractorImpl(ProfilePage3PresenterListener profilePage3PresenterListener)
    {
        this.profilePage3PresenterListener =profilePage3PresenterListener;
    }

    @Override
    public void getMemberProfile(String requesId) {
        try {
            serverTask = new ServerTask(this);
            // profilePage is sent as the string "3", matching this page.
            serverTask.serverRequest.requestParams.put("memberId", profilePage3PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("profilePage", "3");
            // The presenter passes GetMemberProfile here and matches result.item1 against that
            // same constant in onSuccess.
            serverTask.execute(requesId);
        } catch (Exception ex) {
            profilePage3PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw  ex;
        }
    }

    @Override
    public void saveProfile(String reuqesId) {
        try {
            serverTask = new ServerTask(this);
            // Every value is read from the view at the moment of saving. Each status is the 1 or 0
            // returned by the fragment's getters.
            serverTask.serverRequest.requestParams.put("customerId", profilePage3PresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("memberId", profilePage3PresenterListener.getMemberId());
            serverTask.serverRequest.requestParams.put("fatherHypertensionStatus", profilePage3PresenterListener.getFatherDiseaseStatus("Hypertension"));
            serverTask.serverRequest.requestParams.put("fatherCancerStatus", profilePage3PresenterListener.getFatherDiseaseStatus("Cancer"));
            serverTask.serverRequest.requestParams.put("fatherCardioStatus", profilePage3PresenterListener.getFatherDiseaseStatus("Cardio"));
            serverTask.serverRequest.requestParams.put("fatherDiabetesStatus", profilePage3PresenterListener.getFatherDiseaseStatus("Diabetes"));
            serverTask.serverRequest.requestParams.put("motherHypertensionStatus", profilePage3PresenterListener.getMotherDiseaseStatus("Hypertension"));
            serverTask.serverRequest.requestParams.put("motherCancerStatus", profilePage3PresenterListener.getMotherDiseaseStatus("Cancer"));
            serverTask.serverRequest.requestParams.put("motherCardioStatus", profilePage3PresenterListener.getMotherDiseaseStatus("Cardio"));
            serverTask.serverRequest.requestParams.put("motherDiabetesStatus", profilePage3PresenterListener.getMotherDiseaseStatus("Diabetes"));
            serverTask.execute(reuqesId);
        } catch (Exception ex) {
            profilePage3PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw  ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply whose text contains the "@@__!!Error" marker counts as a failed call: the
            // presenter hides progress, an alert is shown, and onSuccess is not called.
            if (result.item2.toString().contains("@@__!!Error")) {
                profilePage3PresenterListener.logEvent("WebServiceCallError "+result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                profilePage3PresenterListener.onRequestFail();
                profilePage3PresenterListener.showErrorAlert();
            } else {
                profilePage3PresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            profilePage3PresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            profilePage3PresenterListener.showErrorAlert();
        }
    }

}
