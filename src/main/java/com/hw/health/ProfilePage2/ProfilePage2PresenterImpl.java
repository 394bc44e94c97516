/*
 * Sits between the fragment and ProfilePage2InteractorImpl: it starts the load and save requests
 * after showing progress, answers the interactor's questions by reading the fragment, and handles
 * each reply by its tag. Every successful reply first hides the progress dialog; a load reply is
 * parsed into the fragment's radio buttons, and a save reply advances to the next step unless the
 * server answered "0".
 */
package com.hw.health.ProfilePage2;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfilePage2PresenterImpl implements ProfilePage2Presenter, ProfilePage2PresenterListener {
    ProfilePage2View profilePage2View;
    ProfilePage2Interactor profilePage2Interactor;
    String className = "ProfilePage2PresenterImpl";

    /**
     * Each tag is sent with its request and comes back as result.item1; being final String fields
     * with constant values, they can serve as the case labels in onSuccess, which would not
     * compile without final.
     */
    final String GetMemberProfile = "GetMemberProfile";
    final String SaveProfilePage2 = "SaveProfilePage2";

    public ProfilePage2PresenterImpl(ProfilePage2View profilePage2View) {
        this.profilePage2View = profilePage2View;
        profilePage2Interactor = new ProfilePage2InteractorImpl(this);
    }

    //region implementation of ProfilePage2PresenterListener
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        profilePage2View.hideProgress();
        // A tag matching neither case does nothing beyond hiding the progress dialog.
        switch (result.item1) {
            case GetMemberProfile:
                try {
                    // An empty reply leaves the form untouched; otherwise the text must parse as a
                    // JSON array, or the JSONException goes up to the interactor, which shows the
                    // error alert.
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        profilePage2View.populateProfile(jsonArray);
                    }
                } catch (Exception ex) {
                    profilePage2View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetMemberProfile);
                    throw ex;
                }
                break;
            case SaveProfilePage2:
                try {
                    // Any reply other than "0" counts as saved, so for example "1" moves on while
                    // "0" keeps the user on this page.
                    if (!result.item2.toString().equals("0")) {
                        profilePage2View.moveToNext();
                    }
                } catch (Exception ex) {
                    profilePage2View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + SaveProfilePage2);
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only hides progress; the interactor shows the error alert right after calling this.
        profilePage2View.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        profilePage2View.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        profilePage2View.viewShowErrorAlert();
    }

    @Override
    public int getCustomerId() {
        return profilePage2View.getViewCustomerId();
    }

    @Override
    public int getMemberId() {
        return profilePage2View.getViewMemberId();
    }

    @Override
    public String getAlcoholFrequency() {
        return profilePage2View.getViewAlcoholFrequency();
    }

    @Override
    public String getSmokeFrequency() {
        return profilePage2View.getViewSmokeFrequency();
    }

    @Override
    public String getExerciseFrequency() {
        return profilePage2View.getViewExerciseFrequency();
    }
    //endregion implementation of ProfilePage2PresenterListener

    //region implementation of ProfilePage2Presenter
    @Override
    public void getMemberProfile() {
        try {
            profilePage2View.showProgress();
            // Exceptions from building or starting the request are logged and rethrown; when this
            // runs from onCreateView, that method's catch shows the alert.
            profilePage2Interactor.getMemberProfile(GetMemberProfile);
        } catch (Exception ex) {
            profilePage2View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberProfile");
            throw ex;
        }
    }

    @Override
    public void saveProfile() {
        try {
            profilePage2View.showProgress();
            profilePage2Interactor.saveProfile(SaveProfilePage2);
        } catch (Exception ex) {
            profilePage2View.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveProfile");
            throw ex;
        }
    }
    //endregion implementation of ProfilePage2Presenter
}
