/*
 * Connects the add/edit family member screen to its interactor. Screen actions show progress and
 * pass a request tag to the interactor, and server replies come back through onSuccess, where the
 * tag in result.item1 picks which view callback runs. A request and its result must use the same
 * tag constant to be routed. The getters read current form values from the view so the interactor
 * can build requests. Most methods log an exception through the view and then rethrow it to the
 * caller.
 */
package com.hw.health.AddFamilyMember;

import Utility.Common;
import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFamilyMemberPresenterImpl implements AddFamilyMemberPresenter,AddFamilyMemberPresenterListener {
    final String className = "AddFamilyMemberPresenterImpl";

    /**
     * These request tags go to the interactor and are matched against result.item1 in onSuccess.
     * They must stay final constant strings to be legal switch case labels.
     */
    final String AddNewMember = "AddNewMember";
    final String GetMemberInfo = "GetMemberInfo";
    final String UpdateMemberInfo = "UpdateMemberInfo";
    final String CheckForExistingMembers = "CheckForExistingMembers";

    AddFamilyMemberView addFamilyMemberView;
    AddFamilyMemberInteractor addFamilyMemberInteractor;

    public AddFamilyMemberPresenterImpl(AddFamilyMemberView addFamilyMemberView){
        this.addFamilyMemberView = addFamilyMemberView;
        // The interactor gets this instance as its listener, so its results come back into
        // onSuccess on the same object that holds the view.
        addFamilyMemberInteractor = new AddFamilyMemberInteractorImpl(this);
    }

    /*
     *Implementation of AddFamilyMemberPresenterListener
     */

    @Override
    public void onSuccess(Tuple<String,Object> result) throws JSONException{
        // Progress is hidden before the switch, so it is dismissed even for an unmatched tag or
        // when a case throws.
        addFamilyMemberView.hideProgress();
        switch(result.item1){
            case AddNewMember:
                try {
                    // The reply is the new member id as text. An empty string or "0" means no
                    // member was created, and no callback runs. For example, "42" calls
                    // addMemberSuccess(42), while non-numeric text throws NumberFormatException,
                    // which is logged and rethrown.
                    if (!result.item2.toString().equals("") && !result.item2.toString().equals("0")) {
                        addFamilyMemberView.addMemberSuccess(Integer.parseInt(result.item2.toString()));
                    }
                }catch (Exception ex){
                    addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : AddNewMember");
                    throw ex;
                }
                break;
            case GetMemberInfo:
                try {
                    // Member info arrives as JSON array text, and an empty reply skips
                    // populateInfo. Malformed text throws JSONException, which onSuccess declares
                    // and rethrows after logging.
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        addFamilyMemberView.populateInfo(jsonArray);
                    }
                }catch (Exception ex){
                    addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetMemberInfo");
                    throw ex;
                }
                break;
            case UpdateMemberInfo:
                try {
                    if (!result.item2.toString().equals("")) {
                        // "1" means the member was saved and "0" is shown as a duplicate. Any
                        // other non-empty value is ignored without a message.
                        if (result.item2.toString().equals("1")) {
                            addFamilyMemberView.successfullySaved();
                        } else if (result.item2.toString().equals("0")) {
                            addFamilyMemberView.showMessage("Duplicate member.");
                        }
                    }
                }catch (Exception ex){
                    addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : UpdateMemberInfo");
                    throw ex;
                }
                break;
            case CheckForExistingMembers:
                try {
                    if (!result.item2.toString().equals("")) {
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        addFamilyMemberView.showExistingMembers(jsonArray);
                    }
                }catch (Exception ex){
                    addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : CheckForExistingMembers");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail(){
        // Only the progress indicator is cleared here; any error alert arrives separately through
        // showErrorAlert.
        addFamilyMemberView.hideProgress();
    }

    @Override
    public void logEvent(String message,Logger.LogType logType,String className,String functionName){
        addFamilyMemberView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert(){
        addFamilyMemberView.viewShowErrorAlert();
    }

    /*
     *Implementation of AddFamilyMemberPresenter.
     */

    public void addNewMember(){
        try{
            // Progress shown here is hidden again in onSuccess or onRequestFail when the reply
            // arrives.
            addFamilyMemberView.showProgress();
            addFamilyMemberInteractor.addNewMember(AddNewMember);
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addNewMember");
            throw ex;
        }
    }
    @Override
    public String getFullName(){
        return addFamilyMemberView.getViewFullName();
    }
    @Override
    public String getDOB(){
        return addFamilyMemberView.getViewDOB();
    }
    @Override
    public String getMobileNumber(){
        return addFamilyMemberView.getViewMobileNumber();
    }
    @Override
    public String getEmail(){
        return addFamilyMemberView.getViewEmail();
    }
    @Override
    public String getGender(){
        return addFamilyMemberView.getViewGender();
    }
    @Override
    public String getRelation(){
        return addFamilyMemberView.getViewRelation();
    }
    @Override
    public int getCustomerId(){
        return addFamilyMemberView.getViewCustomerId();
    }
    @Override
    public int getMemberId(){
        return addFamilyMemberView.getViewMemberId();
    }
    @Override
    public void getInfo(){
        try{
            addFamilyMemberView.showProgress();
            addFamilyMemberInteractor.getMemberInfo(GetMemberInfo);
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getInfo");
            throw ex;
        }
    }
    @Override
    public String getphoto(){
        return addFamilyMemberView.getViewPhoto();
    }
    @Override
    public void updateMemberInfo(){
        try{
            // The profile screen and success message follow as soon as this call returns normally;
            // no reply tag is awaited for this update path.
            addFamilyMemberInteractor.updateMemberInfo();
            addFamilyMemberView.openProfileSetup();
            addFamilyMemberView.showMessage("Member information updated successfully.");
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateMemberInfo");
            throw ex;
        }
    }
    @Override
    public void addMemberLocally(int memberId){
        try{
            addFamilyMemberInteractor.addMemberLocally(memberId);
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberLocally");
            throw ex;
        }
    }
    @Override
    public SQLiteOpenHelper getSQLHelperObject(){
        return addFamilyMemberView.getViewSQLHelperObject();
    }
    @Override
    public void updateInfoLocally(int memberId){
        try{
            addFamilyMemberInteractor.updateInfoLocally(memberId);
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateInfoLocally");
            throw ex;
        }
    }
    @Override
    public void validateInput(){
        try{
            // Checks run in order and the first failing one shows its message and stops.
            // inputValidated is reached only when every check passes.
            if(getFullName().equals("")){
                addFamilyMemberView.showMessage("Please provide full name");
            }
            else if(getDOB().equals("") && addFamilyMemberView.getViewActiveStatus().equals("0")){
                addFamilyMemberView.showMessage("Please provide DOB");
            }
            else if(getMobileNumber().length() !=10 || getMobileNumber().equals("0000000000") ||
                    !(getMobileNumber().startsWith("7") || getMobileNumber().startsWith("8") || getMobileNumber().startsWith("9"))){
                addFamilyMemberView.showMessage("Invalid mobile number");
            }
            else if(!getEmail().equals("") && !Common.EMAIL_ADDRESS.matcher(getEmail()).matches()) {
                addFamilyMemberView.showMessage("Invalid email");
            }
            else if(!addFamilyMemberView.isGenderSelected() && addFamilyMemberView.getViewActiveStatus().equals("0")){
                addFamilyMemberView.showMessage("Please select gender");
            }
            else if(getRelation().equals("")){
                addFamilyMemberView.showMessage("Please select relation");
            }
            else{
                addFamilyMemberView.inputValidated(addFamilyMemberView.getViewMemberId());
            }
        }catch(Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "validateInput");
            throw ex;
        }
    }
    public void checkForExistingMembers(){
        try{
            // No progress is shown for this lookup; its reply is routed under
            // CheckForExistingMembers to showExistingMembers.
            addFamilyMemberInteractor.checkForExistingMembers(CheckForExistingMembers);
        }catch (Exception ex){
            addFamilyMemberView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkForExistingMembers");
            throw ex;
        }
    }
    @Override
    public void getInfoFromLocal(){
        // This uses the interactor's no-argument getMemberInfo overload, whose return value goes
        // straight to the view with no progress or tag routing.
        addFamilyMemberView.populateMemberInfo(addFamilyMemberInteractor.getMemberInfo());
    }

    @Override
    public String getActiveStatus(){
        return addFamilyMemberView.getViewActiveStatus();
    }
}
