/*
 * Sits between a MyHomeView and a MyHomeInteractorImpl that it creates itself, passing itself to
 * the interactor as the listener. Screen actions call the interactor with one of the task-name
 * constants, and the interactor reads request values back through the getters here, which forward
 * to the view. When a reply arrives, onSuccess switches on the task name in item1 and updates the
 * view: it adds report lists, refreshes the drawer photo, shows dialogs or messages and hides
 * progress. Failures reach the view through onRequestFail, logEvent and showErrorAlert.
 */
package com.hw.health.MyHome;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class MyHomePresenterImpl implements MyHomePresenterListener, MyHomePresenter {

    /**
     * These are constant expressions, which lets the switch in onSuccess use them as case labels.
     * They must stay equal to the names the interactor runs tasks under.
     */
    final String UpdatePhoto = "UpdatePhoto";
    final String GetAllTests = "GetAllTests";
    final String GetAllTestsByFamily = "GetAllTestsByFamily";
    final String SubmitFeedback = "SubmitFeedback";
    final String GCMRegisteration = "GCMRegisteration";
    MyHomeView myHomeView;
    MyHomeInteractor myHomeInteractor;
    String TAG = MyHomePresenterImpl.class.getSimpleName();

    public MyHomePresenterImpl(MyHomeView myHomeView) {
        this.myHomeView = myHomeView;
        this.myHomeInteractor = new MyHomeInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // A result whose item1 matches no case is ignored and the progress indicator stays up. A
        // null item1 makes the switch throw a NullPointerException.
        switch (result.item1) {
            case UpdatePhoto:

                try {
                    // A reply of exactly "0" means the update failed. Any other reply stores the
                    // photo locally, then refreshes the drawer image.
                    if (!result.item2.toString().equals("0")) {
                        myHomeInteractor.addPhotoLocally();
                        myHomeView.setDrawerUserImage();
                        myHomeView.hideProgress();
                    } else {
                        myHomeView.hideProgress();
                        myHomeView.showMessage("Failed to update photo. Please try again.");
                    }
                } catch (Exception ex) {
                    myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onSuccess : UpdatePhoto");
                    // Rethrown after logging so the catch in the interactor's
                    // sendResultToPresenter also hides progress and shows the error alert.
                    throw ex;
                }
                break;

            case GetAllTests:
                try {
                    // Own and family report lookups handle replies the same way: "0" gives a
                    // not-found message, and any other reply is handed to the view as a list.
                    if (!result.item2.toString().equals("0")) {
                        myHomeView.addTestReportList(result);
                        myHomeView.hideProgress();
                    } else {
                        myHomeView.hideProgress();
                        myHomeView.showMessage("Failed to find your test data!");
                    }
                } catch (Exception ex) {
                    myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onSuccess : TestReport");
                    throw ex;
                }
                break;
            case GetAllTestsByFamily:
                try {
                    if (!result.item2.toString().equals("0")) {
                        myHomeView.addTestReportList(result);
                        myHomeView.hideProgress();
                    } else {
                        myHomeView.hideProgress();
                        myHomeView.showMessage("Failed to find your test data!");
                    }
                } catch (Exception ex) {
                    myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onSuccess : GetAllTestsByFamily");
                    throw ex;
                }
                break;
            case GCMRegisteration:
                try {
                    // An empty reply does nothing and leaves progress visible. Otherwise the text
                    // must parse as a JSON array; if parsing fails, the JSONException is logged
                    // and rethrown.
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        // Both dialogs get the same array, feedback first, then version.
                        myHomeView.showFeedbackDialog(jsonArray);
                        myHomeView.showVersionDialog(jsonArray);
                        myHomeView.hideProgress();
                    }
                } catch (Exception ex) {
                    myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onSuccess : GCMRegisteration");
                    throw ex;
                }
                break;
            case SubmitFeedback:
                try {
                    // Progress is hidden before the check, so a "0" reply ends quietly with no
                    // message.
                    myHomeView.hideProgress();
                    if (!result.item2.toString().equals("0")) {
                        myHomeView.showMessage("FeedBack Submitted");
                    }
                } catch (Exception ex) {
                    myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onSuccess : FeedBack");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        myHomeView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType level, String className, String methodName) {
        myHomeView.viewLogEvent(message, level, className, methodName);
    }

    @Override
    public void showErrorAlert() {
        myHomeView.viewShowErrorAlert();
    }


    @Override
    public String getLoggerInUserPhoto() {
        return myHomeView.getViewLoggerInUserPhoto();
    }

    @Override
    public void updateLoggedInUserPhoto()
    {
        // The interactor's photo write catches its own errors, so this catch sees failures from
        // the drawer refresh or from the alert call rather than from the database.
        try
        {
            myHomeInteractor.updateLoggedInUserPhoto();
            myHomeView.setDrawerUserImage();
        }
        catch(Exception ex)
        {
            myHomeView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "updateLoggedInUserPhoto");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return myHomeView.getViewSQLHelperObject();
    }

    @Override
    public Integer getLoggedInUserId() {
        return myHomeView.getViewLoggedInUserId();
    }

    /**
     * The customer id is also the memberId for own test reports and the row key for
     * updateLoggedInUserPhoto.
     */
    @Override
    public int getCustomerId() {
        return myHomeView.getViewCustomerId();
    }

    @Override
    public String getMemberId() {
        return myHomeView.getViewMemberId();
    }

    @Override
    public void sendRegistrationToServer() {
        myHomeInteractor.sendRegistrationToServer(GCMRegisteration);
    }

    @Override
    public void getTestReportFromServer() {
        myHomeInteractor.getTestReportFromServer(GetAllTests);
    }

    @Override
    public void getTestReportByFamily() {
        myHomeInteractor.getTestReportByFamilyMember(GetAllTestsByFamily);
    }

    @Override
    public void sendFeedbackToServer() {
        myHomeInteractor.sendFeedbackToServer(SubmitFeedback);
    }

    @Override
    public String getGCMToken() {
        return myHomeView.getViewGCMToken();
    }

    @Override
    public String getFeedbackType() {
        return myHomeView.getFeedbackType();
    }

    @Override
    public String getFeedbackrating() {
        return myHomeView.getFeedbackrating();
    }

    @Override
    public String getFeedbackComments() {
        return myHomeView.getFeedbackComments();
    }

}
