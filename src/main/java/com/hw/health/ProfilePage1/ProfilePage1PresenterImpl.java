/*
 * Links the first profile page's view to its interactor in both directions. saveProfile and
 * getMemberProfile show progress and start the matching request with its request-type name. While
 * the interactor builds a request, it calls back the getters here, and each getter simply asks the
 * view. When a response arrives, onSuccess hides progress and uses the request-type name in item1
 * to choose between filling the form and moving to the next page.
 */
package com.hw.health.ProfilePage1;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfilePage1PresenterImpl implements ProfilePage1Presenter, ProfilePage1PresenterListener {

    String className = "ProfilePage1PresenterImpl";
    ProfilePage1View profilePage1View;
    ProfilePage1Interactor profilePage1Interactor;

    /**
     * Because these are final fields set to literals, they are constant expressions: the same
     * names serve as request types for the server and as case labels in onSuccess.
     */
    final String GetMemberProfile = "GetMemberProfile";
    final String SaveProfilePage1  ="SaveProfilePage1";

    public ProfilePage1PresenterImpl(ProfilePage1View profilePage1View) {
        this.profilePage1View = profilePage1View;
        profilePage1Interactor = new ProfilePage1InteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        profilePage1View.hideProgress();
        // An item1 matching neither name does nothing beyond hiding progress.
        switch (result.item1) {
            case GetMemberProfile:
                try {
                    // An empty response skips population and leaves the form blank.
                    if (!(result.item2.toString().equals(""))) {

                        JSONArray jarray = new JSONArray(result.item2.toString());
                        profilePage1View.populateProfile(jarray);

                    }
                } catch (Exception ex) {
                    profilePage1View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : "+GetMemberProfile);
                    throw ex;
                }
                break;
            case SaveProfilePage1:
                try {
                    // A response of "0" keeps the user on this page; any other text, such as "12",
                    // moves on.
                    if (!(result.item2.toString().equals("" + 0))) {
                       profilePage1View.moveToNext();
                    }
                } catch (Exception ex) {
                    profilePage1View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : "+SaveProfilePage1);
                    throw ex;
                }
                break;
        }
    }

    @Override
    public int getMemberId() {
        return profilePage1View.getViewMemberId();
    }

    @Override
    public String getHeightft() {
        return profilePage1View.getViewHeightft();
    }

    @Override
    public String getHeightin() {
        return profilePage1View.getViewHeightin();
    }

    @Override
    public String getWeight() {
        return profilePage1View.getViewWeight();
    }

    @Override
    public String getWaist() {
        return profilePage1View.getViewWaist();
    }

    @Override
    public String getBloodGroup() {
        return profilePage1View.getViewBloodGroup();
    }

    @Override
    public int getCustomerId() {
        return profilePage1View.getViewCustomerId();
    }

    @Override
    public void onRequestFail() {
        profilePage1View.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        profilePage1View.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        profilePage1View.viewShowErrorAlert();
    }

    @Override
    public void saveProfile() {
        try {
            profilePage1View.showProgress();
            profilePage1Interactor.saveProfile(SaveProfilePage1);
        } catch (Exception ex) {
            profilePage1View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw ex;
        }
    }

    @Override
    public void getMemberProfile() {
        try {
            profilePage1View.showProgress();
            profilePage1Interactor.getMemberProfile(GetMemberProfile);
        } catch (Exception ex) {
            profilePage1View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw ex;
        }
    }
}
