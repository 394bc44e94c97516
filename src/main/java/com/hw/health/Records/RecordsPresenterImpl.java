/*
 * Connects a RecordsView to a RecordsInteractorImpl that it builds with itself as listener. View
 * actions start interactor calls. The interactor pulls its request data back through the getters
 * here, which forward to the view. Server replies return to onSuccess, keyed by the same
 * method-name constants used to start each request. onSuccess turns the reply codes into progress,
 * selection and message updates on the view.
 */
package com.hw.health.Records;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public class RecordsPresenterImpl implements RecordsPresenter, RecordsPresenterListener{

    RecordsView recordsView;
    RecordsInteractor recordsInteractor;
    String className = "RecordsPresenterImpl";
    /**
     * Compile-time constant strings, so they are valid case labels in onSuccess; each also serves
     * as the server method name passed to the interactor.
     */
    final String SendReportAccessRequest ="RecordAccess";
    final String UpdatePhoto = "UpdatePhoto";
    final String DeleteRecords = "DeleteRecords";

    public RecordsPresenterImpl(RecordsView view){
        recordsView = view;
        // The interactor is handed this presenter as its RecordsPresenterListener, so its
        // callbacks come back here.
        recordsInteractor = new RecordsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException{
        // Dispatches on the method name in item1; a name matching no constant does nothing.
        switch (result.item1)
        {
            case SendReportAccessRequest:
                try{
                    // Progress is hidden and selections cleared before the reply is read, whatever
                    // its value.
                    recordsView.hideProgress();
                    recordsView.clearSelections();
                    // "0" gives a generic failure message. "1" gives a message that depends on
                    // sharing type "A" versus any other type. Any other value shows nothing.
                    switch(result.item2.toString())
                    {
                        case "0":
                            recordsView.showMessage("Oops. Something went wrong. Please try again.");
                            break;
                        case "1":
                            if(recordsView.getViewSharingType().equals("A")){
                                recordsView.showMessage("Access has been provided to the selected members.");
                            }
                            else{
                                recordsView.showMessage("Records have been shared with selected members.");
                            }
                            break;
                    }
                }
                catch(Exception ex){
                    recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : SendReportAccessRequest");
                    throw ex;
                }
                break;
            case UpdatePhoto:
                try {
                    // Any reply other than "0" counts as success: the photo is stored in MyFamily
                    // through addPhotoLocally, then the drawer image is refreshed.
                    if(!result.item2.toString().equals("0")){
                        recordsInteractor.addPhotoLocally();
                        recordsView.setDrawerUserImage();
                        recordsView.hideProgress();
                    }
                    else{
                        recordsView.hideProgress();
                        recordsView.showMessage("Failed to update photo. Please try again.");
                    }
                }
                catch (Exception ex){
                    recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : UpdatePhoto");
                    throw ex;
                }
                break;
            case DeleteRecords:
                try {
                    // Both "1" and "0" are treated as deleted. Other replies show a message and
                    // leave progress as it is.
                    if(result.item2.toString().equals("1") || result.item2.toString().equals("0")){
                        recordsView.hideProgress();
                        recordsView.recordsDeleted();
                        
                    }
                    else{
                        recordsView.showMessage("Unable to delete records. Please try afer some time.");
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : DeleteRecords");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only hides progress; the error alert comes from the interactor's separate showErrorAlert
        // call.
        recordsView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String classname, String function) {
        recordsView.viewLogEvent(message, logType, classname, function);
    }

    @Override
    public void showErrorAlert() {
        recordsView.viewShowErrorAlert();
    }

    @Override
    public void sendReportAccessRequest() {
        try{
            // Progress is shown first so the reply path, onSuccess or onRequestFail, can hide it.
            recordsView.showProgress();
            recordsInteractor.sendReportAccessRequest(SendReportAccessRequest);
        }
        catch (Exception ex){
            recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendReportAccessRequest");
            throw ex;
        }
    }

    @Override
    public int getCustomerId(){
        // Each getter reads from the view at call time, with no caching here.
        return recordsView.getViewCustomerId();
    }

    @Override
    public String getMemberIds(){
        return recordsView.getViewMemberIds();
    }

    @Override
    public String getRecordIds(){
        return recordsView.getViewRecordIds();
    }

    @Override
    public String getLoggerInUserPhoto(){
        return recordsView.getViewLoggerInUserPhoto();
    }

    @Override
    public Integer getLoggedInUserId(){
        return recordsView.getViewLoggedInUserId();
    }

    @Override
    public void updateLoggedInUserPhoto(){
        try{
            // The interactor catches its own errors, so the drawer refresh runs even when the
            // local update failed.
            recordsInteractor.updateLoggedInUserPhoto();
            recordsView.setDrawerUserImage();
        }
        catch (Exception ex){
            ex.printStackTrace();
            recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject(){
        return recordsView.getViewSQLHelperObject();
    }

    @Override
    public String getSelectedRecordType(){
        return recordsView.getViewSelectedRecordType();
    }

    @Override
    public String getSharingType(){
        return recordsView.getViewSharingType();
    }

    @Override
    public void deleteSelectedRecords(){
        try{
            // Marks the records deleted locally only; the server side is handled by
            // deleteRecordsFromServer, a separate call.
            recordsInteractor.deleteSelectedRecords();
        }
        catch(Exception ex){
            ex.printStackTrace();
            recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "deleteSelectedRecords");
            throw ex;
        }
    }

    @Override
    public void deleteRecordsFromServer(){
        try{
            // Unlike sendReportAccessRequest, this does not call showProgress itself, though the
            // DeleteRecords reply handler calls hideProgress.
            recordsInteractor.deleteRecordsFromServer(DeleteRecords);
        }
        catch(Exception ex){
            ex.printStackTrace();
            recordsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "deleteRecordsFromServer");
            throw ex;
        }
    }
}
