/*
 * Connects the add-record screen to AddRecordInteractorImpl. Screen actions show progress and call
 * the interactor, which reads form values back through the getters here, and those forward to the
 * view. Server replies reach onSuccess, where result.item1 is matched against the SaveRecord and
 * AddNewMember tags. Exceptions from actions are logged through the view and rethrown.
 */
package com.hw.health.AddRecord;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;

public class AddRecordPresenterImpl implements AddRecordPresenter,AddRecordPresenterListener {
    String className = AddRecordPresenterImpl.class.getSimpleName();

    /**
     * These tags must stay final constant strings to serve as switch case labels in onSuccess.
     */
    final String SaveRecord = "SaveRecord";
    final String AddNewMember = "AddNewMember";

    AddRecordView addRecordView;
    AddRecordInteractor addRecordInteractor;

    public AddRecordPresenterImpl(AddRecordView addRecordView){
        this.addRecordView = addRecordView;
        this.addRecordInteractor = new AddRecordInteractorImpl(this);
    }

    /*
    * Implementation of AddRecordPresenterListener
    * */
    @Override
    public void onSuccess(Tuple<String,Object> result) throws JSONException{
        addRecordView.hideProgress();
        switch(result.item1) {
            case SaveRecord:
                try {
                    // A SaveRecord reply reports the upload without looking at the payload.
                    addRecordView.reportUploaded();
                }catch (Exception ex){
                    ex.printStackTrace();
                    addRecordView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : SaveRecord");
                    throw ex;
                }
                break;
            case AddNewMember:
                try {
                    // The payload is the new member id as text, and an empty string or "0"
                    // triggers no callback. For example, "15" leads to addMemberSuccess(15).
                    if (!result.item2.toString().equals("") && !result.item2.toString().equals("0")) {
                        addRecordView.addMemberSuccess(Integer.parseInt(result.item2.toString()));
                    }
                }catch (Exception ex){
                    addRecordView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : AddNewMember");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail(){
        // The interactor calls showErrorAlert right after this, so only progress is handled here.
        addRecordView.hideProgress();
    }

    @Override
    public void logEvent(String message,Logger.LogType logType,String className,String functionName){
        addRecordView.viewLogEvent(message, logType, className, functionName);
    }

    public void showErrorAlert(){
        addRecordView.viewShowErrorAlert();
    }

    @Override
    public String getRecordImage(int position){
        return addRecordView.getViewRecordImage(position);
    }

    @Override
    public String getRecordDate(){
        return addRecordView.getViewRecordDate();
    }
    @Override
    public String getRecordType(){
        return addRecordView.getViewRecordType();
    }
    /*
    * Implementation of AddRecordPresenter
    * */
    public void saveRecord(){
        try{
            addRecordView.showProgress();
            // This uses the local no-argument save, so the record is written to RecordDetails
            // synchronously. reportUploaded follows only if that write returns without an
            // exception.
            addRecordInteractor.saveRecord();
            addRecordView.reportUploaded();
        }catch(Exception ex){
            addRecordView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveRecord");
            throw ex;
        }
    }
    @Override
    public String getMemberId(){
        // Member id is passed as a String, while customer id below is an int.
        return addRecordView.getViewMemberId();
    }
    @Override
    public void addNewMember(){
        try{
            addRecordView.showProgress();
            addRecordInteractor.addNewMember(AddNewMember);
        }catch(Exception ex){
            addRecordView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className, "addNewMember");
            throw ex;
        }
    }
    @Override
    public int getCustomerId(){
        return addRecordView.getViewCustomerId();
    }
    @Override
    public String getNewMemberName(){
        return addRecordView.getViewNewMemberName();
    }
    @Override
    public void addMemberLocally(int newMemberId){
        try {
            addRecordInteractor.addMemberLocally(newMemberId);
        }catch(Exception ex){
            addRecordView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"addMemberLocally");
            throw ex;
        }
    }
    @Override
    public SQLiteOpenHelper getSQLHelperObject(){
        return addRecordView.getViewSQLHelperObject();
    }
    @Override
    public int getImageCount(){
        return addRecordView.getViewImageCount();
    }
    @Override
    public String getRecordPDFString(){
        return addRecordView.getViewRecordPDFString();
    }
    @Override
    public String getCustomerMobileNumber(){
        return addRecordView.getViewCustomerMobileNumber();
    }
}
