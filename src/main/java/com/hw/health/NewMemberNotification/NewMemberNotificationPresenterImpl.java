/*
 * Connects the fragment to the data layer. It creates the interactor with itself as the listener,
 * so every request the interactor makes for the helper, id or status is answered from the
 * fragment. Server results arrive in onSuccess, which first hides the progress dialog. A reply of
 * "1" adds the member locally only when the user accepted, then deletes the notification and tells
 * the view. A reply of "0" shows a server error. A reply of "2" deletes the notification, reloads
 * the list and explains that the request was withdrawn.
 */
package com.hw.health.NewMemberNotification;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class NewMemberNotificationPresenterImpl implements NewMemberNotificationPresenter,NewMemberNotificationPresenterListener {
    NewMemberNotificationView newMemberNotificationView;
    /**
     * This key is passed to the server task and matched in onSuccess.
     */
    final String SaveNotificationResult="SaveNotificationResult";
    NewMemberNotificationInteractor newMemberNotificationInteractor;
    String className = "NewMemberNotificationPresenterImpl";

    public NewMemberNotificationPresenterImpl(NewMemberNotificationView newMemberNotificationView){
        this.newMemberNotificationView = newMemberNotificationView;
        newMemberNotificationInteractor=new NewMemberNotificationInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        newMemberNotificationView.hideProgress();
        // Only this key is handled. Any other key only hides the progress dialog.
        switch (result.item1){
            case SaveNotificationResult:
                try {
                    // For example, accept plus reply "1" runs addMemberLocally, deletes the row
                    // and shows "Relation has been added." Reject plus reply "1" only deletes the
                    // row and shows the rejection message.
                    if (result.item2.toString().equals("1")) {
                        if (newMemberNotificationView.getViewRelationStatus().equals("1"))
                            newMemberNotificationInteractor.addMemberLocally();
                        // This must run after addMemberLocally, because that method reads the
                        // member details from the row being deleted here.
                        newMemberNotificationInteractor.updateNotificationStatus();
                        newMemberNotificationView.relationShipStatusUpdated();
                    }
                    else if(result.item2.toString().equals("0"))
                        newMemberNotificationView.showMessage("Oops. Server Error. Please try again.");
                    else if(result.item2.toString().equals("2")){
                        // The stale request is removed locally, so it is not offered again.
                        newMemberNotificationInteractor.updateNotificationStatus();
                        newMemberNotificationView.populateDataSet();
                        newMemberNotificationView.showMessage("Member cannot be added as the member has removed the request.");
                    }
                }catch (Exception ex){
                    newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + SaveNotificationResult);
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        newMemberNotificationView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        newMemberNotificationView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        newMemberNotificationView.viewShowErrorAlert();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return newMemberNotificationView.getViewSQLHelperObject();
    }

    @Override
    public String getNotificationId() {
        return newMemberNotificationView.getViewNotificationId();
    }

    @Override
    public void updateRelationStatus() {
        try {
            newMemberNotificationInteractor.updateRelationStatus(SaveNotificationResult);
        }catch(Exception ex) {
            newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateRelationStatus");
            throw ex;
        }
    }

    @Override
    public void deleteNotificationById() {
        // Only the local row is removed; the server is not contacted.
        newMemberNotificationInteractor.updateNotificationStatus();
    }

    @Override
    public String getRelationStatus() {
        return newMemberNotificationView.getViewRelationStatus();
    }

    @Override
    public ArrayList getData() {
        try{
            return newMemberNotificationInteractor.getData();
        }catch (Exception ex){
            newMemberNotificationView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getData");
            throw ex;
        }
    }
}
