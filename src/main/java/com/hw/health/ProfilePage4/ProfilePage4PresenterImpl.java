/*
 * Sits between the fragment and the interactor: it starts each request with a progress dialog and
 * turns results into view updates. It answers the interactor's questions about ids and widget
 * states by asking the view, so the interactor never touches the fragment. Results are told apart
 * by the two event-name constants, which are also the names handed to the interactor.
 */
package com.hw.health.ProfilePage4;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfilePage4PresenterImpl implements ProfilePage4Presenter, ProfilePage4PresenterListener {

    ProfilePage4View profilePage4View;
    ProfilePage4Interactor profilePage4Interactor;
    String className;
    /**
     * Passed to the interactor as the event name and matched against result.item1 in onSuccess;
     * renaming one side alone breaks the match.
     */
    final String GetMemberProfile = "GetMemberProfile";
    final String SaveProfilePage4 = "SaveProfilePage4";


    public ProfilePage4PresenterImpl(ProfilePage4View profilePage4View) {
        className = "ProfilePage4PresenterImpl";
        this.profilePage4View = profilePage4View;
        // The interactor gets this object as its listener, which is how results come back to
        // onSuccess.
        this.profilePage4Interactor = new ProfilePage4InteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Hidden before the switch, so the dialog closes even for an unknown event name or a
        // payload that fails to parse.
        profilePage4View.hideProgress();

        switch (result.item1) {
            case GetMemberProfile:
                try {
                    // An empty payload leaves the form as it is. Otherwise the payload must parse
                    // as a JSON array, or the JSONException goes up to the interactor.
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        profilePage4View.populateProfile(jsonArray);
                    }
                } catch (Exception ex) {
                    profilePage4View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetMemberProfile);
                    throw ex;
                }
                break;

            case SaveProfilePage4:
                try {
                    // Any payload except "0" finishes the activity through the view; "0" leaves
                    // the page open with no message.
                    if (!result.item2.toString().equals("0")) {
                        profilePage4View.profileComplete();
                    }
                } catch (Exception ex) {
                    profilePage4View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + SaveProfilePage4);
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only closes the dialog; the interactor shows the alert itself right after this.
        profilePage4View.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        profilePage4View.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        profilePage4View.viewShowErrorAlert();
    }

    @Override
    public void getMemberProfile() {
        try {
            // Shown first; the matching hide happens in onSuccess or onRequestFail.
            profilePage4View.showProgress();
            profilePage4Interactor.getMemberProfile(GetMemberProfile);

        } catch (Exception ex) {
            profilePage4View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw ex;
        }
    }

    @Override
    public int getMemberId() {
        return profilePage4View.getViewMemberId();
    }

    @Override
    public void saveProfile() {
        try {
            profilePage4View.showProgress();
            profilePage4Interactor.saveProfile(SaveProfilePage4);
        } catch (Exception ex) {
            profilePage4View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw ex;
        }
    }

    @Override
    public int getBloodPressureStatus() {
        return profilePage4View.getViewBloodPressureStatus();
    }

    @Override
    public int getBloodGlucoseStatus() {
        return profilePage4View.getViewBloodGlucoseStatus();
    }

    @Override
    public int getDiseaseStatus(String diseaseName) {
        return profilePage4View.getViewDiseaseStatus(diseaseName);
    }

    @Override
    public int getCustomerId() {
        return profilePage4View.getViewCustomerId();
    }
}
