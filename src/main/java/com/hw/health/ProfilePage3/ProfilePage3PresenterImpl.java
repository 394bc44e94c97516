/*
 * Connects the fragment and the interactor. Requests from the view show progress and go to the
 * interactor tagged with GetMemberProfile or SaveProfilePage3. Replies come back through onSuccess
 * or onRequestFail, which hide progress first. The listener methods that the interactor uses to
 * read ids and disease statuses forward to the view.
 */
package com.hw.health.ProfilePage3;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfilePage3PresenterImpl  implements ProfilePage3Presenter,ProfilePage3PresenterListener {

    ProfilePage3View profilePage3View;
    ProfilePage3Interactor profilePage3Interactor;
    /**
     * These are constant variables (final, with literal values), which lets them serve as case
     * labels in onSuccess. Removing final would stop the switch from compiling.
     */
    final String GetMemberProfile = "GetMemberProfile";
    final String SaveProfilePage3 ="SaveProfilePage3";
    String className ="ProfilePage3PresenterImpl";

    public ProfilePage3PresenterImpl(ProfilePage3View profilePage3View)
    {
        this.profilePage3View = profilePage3View;
        // The interactor gets this object as its listener, so its replies come back to onSuccess
        // here.
        profilePage3Interactor = new ProfilePage3InteractorImpl(this);
    }
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden for every reply before dispatch, including a reply whose item1
        // matches neither case.
        profilePage3View.hideProgress();
      switch (result.item1) {
            case GetMemberProfile:
                try {
                    // An empty body skips parsing and leaves the boxes unchanged.
                    if(!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        profilePage3View.populateProfile(jsonArray);
                    }
                }
                catch (Exception ex)
                {
                    profilePage3View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : "+GetMemberProfile);
                    // Rethrown to the interactor, which logs it again and shows the error alert.
                    throw ex;
                }
                break;
            case SaveProfilePage3:
                try {
                    // A reply of "0" keeps the user on this page with no message; any other text
                    // moves on to page 4.
                    if(!result.item2.toString().equals("0")) {
                        profilePage3View.moveToNext();
                    }
                }
                catch (Exception ex)
                {
                    profilePage3View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : "+SaveProfilePage3);
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        profilePage3View.hideProgress();
    }

    @Override
    public void logEvent(String eventMessage, Logger.LogType logType, String className, String functionName) {
       profilePage3View.viewLogEvent(eventMessage,logType,className,functionName);
    }

    @Override
    public void showErrorAlert() {
        profilePage3View.viewShowErrorAlert();
    }

    @Override
    public void getMemberProfile() {
        try {
            // Shown first so the dialog is up before the request starts.
            profilePage3View.showProgress();
            profilePage3Interactor.getMemberProfile(GetMemberProfile);
        }
        catch (Exception ex)
        {
            profilePage3View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw ex;
        }
    }

    @Override
    public int getMemberId() {
        return profilePage3View.getViewMemberId();
    }

    @Override
    public void saveProfile() {
        try {
            profilePage3View.showProgress();
            profilePage3Interactor.saveProfile(SaveProfilePage3);
        }
        catch (Exception ex)
        {
            profilePage3View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw ex;
        }
    }

    @Override
    public int getFatherDiseaseStatus(String diseaseName) {
       return profilePage3View.getViewFatherDiseaseStatus(diseaseName);
    }

    @Override
    public int getMotherDiseaseStatus(String diseaseName) {
         return profilePage3View.getViewMotherDiseaseStatus(diseaseName);
    }

    @Override
    public int getCustomerId() { return profilePage3View.getViewCustomerId(); }
}
