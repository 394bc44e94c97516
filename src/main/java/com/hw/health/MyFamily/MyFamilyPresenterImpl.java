/*
 * Presenter for the family screen: it passes each user action to a MyFamilyInteractor as a request
 * tagged with a string, then turns the tagged result into calls on the MyFamilyView. The
 * interactor is built with this presenter as its listener, so the same object both starts requests
 * and gets their outcomes through onSuccess or onRequestFail. Request inputs are not stored here;
 * the interactor reads them through the getter methods, which forward to the view on each call.
 * Result codes arrive as item2, are compared as strings, and pick the messages and local updates
 * to run.
 */
package com.hw.health.MyFamily;

import HelperClasses.MemberInfo;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class MyFamilyPresenterImpl implements MyFamilyPresenter, MyFamilyPresenterListener {

    /**
     * Request tags: onSuccess switches on item1 against these string values, so a result reaches
     * its branch only if item1 carries the same string that was passed to the interactor. The
     * value, not the field name, is what counts: MergeAccounts is the string "MergeAccount".
     */
    final String GetMyFamily = "GetMyFamily";
    final String UpdateMemberRelation = "UpdateMemberRelation";
    final String AddNewMember = "AddNewMember";
    final String UpdatePhoto = "UpdatePhoto";
    final String MergeAccounts = "MergeAccount";
    final String CheckForExistingMembers = "CheckForExistingMembers";
    final String GetMemberInfo = "GetMemberInfo";
    final String DeleteAccount = "DeleteAccount";
    final String VerifyOTPForFamilyMember = "VerifyOtpForFamilyMember";
    final String ResendMemberOTP = "ResendMemberOtp";
    String className = "MyFamilyPresenterImpl";

    /**
     * The view is the only place that holds UI state and request inputs; every getter below reads
     * from it.
     */
    MyFamilyView myFamilyView;
    MyFamilyInteractor myFamilyInteractor;

    public MyFamilyPresenterImpl(MyFamilyView myFamilyView){
        this.myFamilyView = myFamilyView;
        // Passing this wires the interactor's callbacks back into onSuccess, onRequestFail and the
        // getters.
        myFamilyInteractor = new MyFamilyInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> resultObj) throws JSONException {
        switch (resultObj.item1){
            case GetMyFamily:
                try {
                    // Progress is hidden before parsing, so the spinner is gone even if item2 is
                    // not a valid JSON array and the constructor throws.
                    myFamilyView.hideProgress();
                    JSONArray jsonArray = new JSONArray(resultObj.item2.toString());
                    myFamilyView.setFamily(jsonArray);

                } catch (Exception e) {
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetMyFamily);
                    throw e;
                }
                break;
            case UpdateMemberRelation:
                try {
                    myFamilyView.hideProgress();
                    // "1" updates the local copy before telling the view, and "2" means a
                    // duplicate; any other code only hides progress.
                    switch (resultObj.item2.toString()){
                        case "1":
                            myFamilyInteractor.updateMemberRelationLocally();
                            myFamilyView.relationUpdated();
                            break;
                        case "2":
                            myFamilyView.showMessage("Duplicate relation.");
                            break;
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + UpdateMemberRelation);
                    throw e;
                }
                break;
            case AddNewMember:
                try {
                    myFamilyView.hideProgress();
                    // An empty result leaves the screen with only progress hidden. Otherwise the
                    // special codes are checked before the value is treated as the new member id,
                    // so "57" calls addMemberSuccess(57), while a non-numeric value makes parseInt
                    // throw, which is logged and rethrown.
                    if(!resultObj.item2.toString().equals("")){
                        switch (resultObj.item2.toString()){
                            case "0":
                                myFamilyView.showMessage("Member already exists");
                                break;
                            case "-1":
                                myFamilyView.showMessage("Something went wrong. Please try after some time.");
                                break;
                            default:
                                myFamilyView.addMemberSuccess(Integer.parseInt(resultObj.item2.toString()));
                                break;
                        }
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + AddNewMember);
                    throw e;
                }
                break;
            case UpdatePhoto:
                try {
                    // "0" is a failure. Any other value counts as success: the local copy is
                    // updated, then the drawer image and family list are refreshed. Both paths
                    // hide progress.
                    if(resultObj.item2.toString().equals("0")){
                        myFamilyView.showMessage("Failed to update photo. Please try again.");
                        myFamilyView.hideProgress();
                    }else{
                        myFamilyInteractor.addPhotoLocally();
                        myFamilyView.setDrawerUserImage();
                        myFamilyView.setMyFamily();
                        myFamilyView.hideProgress();
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + UpdatePhoto);
                    throw e;
                }
                break;
            case MergeAccounts:
                try{
                    // Unlike the other branches, progress is hidden inside each case rather than
                    // up front. "0" and "1" are failures, and any other value counts as a
                    // completed merge: local data is updated, then the family list is refreshed.
                    switch (resultObj.item2.toString()){
                        case "0":
                            myFamilyView.showMessage("Some error occured. Please try again.");
                            myFamilyView.hideProgress();
                            break;
                        case "1":
                            myFamilyView.showMessage("The accounts cannot be merged. Please contact customer support.");
                            myFamilyView.hideProgress();
                            break;
                        default:
                            myFamilyInteractor.accountsMerged();
                            myFamilyView.setMyFamily();
                            myFamilyView.showMessage("Accounts have been merged.");
                            myFamilyView.hideProgress();
                            break;
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : MergeAccounts");
                    throw e;
                }
                break;
            case CheckForExistingMembers:
                try {
                    myFamilyView.hideProgress();
                    // An empty result means no matching members, so the flow goes straight on to
                    // choosing a relation; otherwise item2 is parsed as the array of matches to
                    // show.
                    if(resultObj.item2.toString().equals("")){
                        myFamilyView.openRelationforNewMember();
                    }else{
                        JSONArray jsonArray = new JSONArray(resultObj.item2.toString());
                        myFamilyView.showExistingMembers(jsonArray);
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + CheckForExistingMembers);
                    throw e;
                }
                break;
            case GetMemberInfo:
                try {
                    myFamilyView.hideProgress();
                    // An empty result only hides progress and leaves the member info as it was.
                    if(!resultObj.item2.toString().equals("")){
                        JSONArray jsonArray = new JSONArray(resultObj.item2.toString());
                        myFamilyView.setNewMemberInfo(jsonArray);
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetMemberInfo);
                    throw e;
                }
                break;
            case DeleteAccount:
                try {
                    myFamilyView.hideProgress();
                    // On "1" the local record is removed before the family list is refreshed.
                    // Codes other than "1" and "0" only hide progress.
                    switch (resultObj.item2.toString()){
                        case "1":
                            myFamilyInteractor.deleteAccountLocally();
                            myFamilyView.setMyFamily();
                            myFamilyView.showMessage("Acccount deleted successfully.");
                            break;
                        case "0":
                            myFamilyView.showMessage("The selected account cannot be deleted. Please contact customer support.");
                            break;
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + DeleteAccount);
                    throw e;
                }
                break;
            case VerifyOTPForFamilyMember:
                try {
                    myFamilyView.hideProgress();
                    // The verified flag is stored locally before the list is refreshed. Codes
                    // other than "1" and "0" only hide progress.
                    switch (resultObj.item2.toString()){
                        case "1":
                            myFamilyInteractor.updateVerifiedStatus();
                            myFamilyView.setMyFamily();
                            myFamilyView.showMessage("Member has been successfully verified.");
                            break;
                        case "0":
                            myFamilyView.showMessage("Incorrect OTP.");
                            break;
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + VerifyOTPForFamilyMember);
                    throw e;
                }
                break;
            case ResendMemberOTP:
                try {
                    myFamilyView.hideProgress();
                    // Only "1" opens the OTP dialog again; "0" and any other code just end with
                    // progress hidden.
                    switch (resultObj.item2.toString()){
                        case "1":
                            myFamilyView.showOTPDialog();
                            break;
                        case "0":
                            break;
                    }
                }catch (Exception e){
                    myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + ResendMemberOTP);
                    throw e;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        myFamilyView.hideProgress();
    }

    @Override
    public void logEvent(String errorMessage, Logger.LogType logTypeEnum, String className, String methodName) {
        myFamilyView.viewLogEvent(errorMessage, logTypeEnum, className, methodName);
    }

    @Override
    public void showErrorAlert() {
        myFamilyView.viewShowErrorAlert();
    }

    @Override
    public void getMyFamily() {
        // showProgress comes first so that the hideProgress call in onSuccess or onRequestFail has
        // a spinner to hide.
        try{
            myFamilyView.showProgress();
            myFamilyInteractor.getMyFamily(GetMyFamily);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "getMyFamily");
            throw e;
        }
    }

    @Override
    public int getCustomerId() {
        return myFamilyView.getViewCustomerId();
    }

    @Override
    public void updateMemberRelation() {
        try{
            myFamilyView.showProgress();
            myFamilyInteractor.updateMemberRelation(UpdateMemberRelation);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "updateMemberRelation");
            throw e;
        }
    }

    @Override
    public int getMemberId() {
        return myFamilyView.getViewSelectedMemberId();
    }

    @Override
    public String getMemberRelation() {
        return myFamilyView.getViewMemberRelation();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return myFamilyView.getViewSQLHelperObject();
    }

    @Override
    public String getNewMemberName() {
        return myFamilyView.getViewNewMemberName();
    }

    @Override
    public String getNewMemberNumber() {
        return myFamilyView.getViewNewMemberNumber();
    }

    @Override
    public void addNewMember() {
        try{
            myFamilyInteractor.addNewMember(AddNewMember);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            throw e;
        }
    }

    @Override
    public String getNewMemberPhoto() {
        return myFamilyView.getViewNewMemberPhoto();
    }

    @Override
    public void addMemberLocally(int newMemberId) {
        try{
            myFamilyInteractor.addMemberLocally(newMemberId);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            throw e;
        }
    }

    @Override
    public String getLoggerInUserPhoto() {
        return myFamilyView.getViewLoggerInUserPhoto();
    }

    @Override
    public Integer getLoggedInUserId() {
        return myFamilyView.getViewLoggedInUserId();
    }

    @Override
    public void updateLoggedInUserPhoto() {
        try{
            // The drawer image is refreshed only after the interactor call returns without
            // throwing.
            myFamilyInteractor.updateLoggedInUserPhoto();
            myFamilyView.setDrawerUserImage();
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "updateLoggedInUserPhoto");
            throw e;
        }
    }

    @Override
    public void mergeAccounts() {
        try{
            myFamilyInteractor.mergeAccounts(MergeAccounts);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "mergeAccounts");
            throw e;
        }
    }

    @Override
    public String getMergeFromMemberId() {
        return myFamilyView.getViewMergeFromMemberId();
    }

    @Override
    public String getMergeToMemberId() {
        return myFamilyView.getViewMergeToMemberId();
    }

    @Override
    public void checkForExistingMembers() {
        try{
            myFamilyInteractor.checkForExistingMembers(CheckForExistingMembers);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "checkForExistingMembers");
            throw e;
        }
    }

    @Override
    public void getInfo() {
        try{
            myFamilyView.showProgress();
            myFamilyInteractor.getMemberInfo(GetMemberInfo);
        }catch (Exception e){
            myFamilyView.viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "getInfo");
            throw e;
        }
    }

    @Override
    public String getNewMemberId() {
        return myFamilyView.getViewNewMemberId();
    }

    @Override
    public String getMemberActiveStatus() {
        return myFamilyView.getViewMemberActiveStatus();
    }

    @Override
    public MemberInfo getNewMemberInfo() {
        return myFamilyView.getViewNewMemberInfo();
    }

    @Override
    public void deleteAccount() {
        // Starts the request without showing progress; the DeleteAccount branch of onSuccess still
        // calls hideProgress.
        myFamilyInteractor.deleteAccount(DeleteAccount);
    }

    @Override
    public String getSelectedMemberIdForOTP() {
        return myFamilyView.getViewSelectedMemberIdForOTP();
    }

    @Override
    public void verifyOTP(String otp) {
        // The OTP is handed to the interactor as given; its result comes back under the
        // VerifyOTPForFamilyMember tag.
        myFamilyInteractor.verifyOTP(VerifyOTPForFamilyMember, otp);
    }

    @Override
    public void resendMemberOTP() {
        myFamilyView.showProgress();
        myFamilyInteractor.resendMemberOTP(ResendMemberOTP);
    }
}
