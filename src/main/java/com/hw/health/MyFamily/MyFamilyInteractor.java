/*
 * Lists server calls, each taking the method name handed on to ServerTask.execute, together with
 * local database updates that take no method name. Every input for these calls comes from the
 * presenter listener, not from arguments.
 */
package com.hw.health.MyFamily;

public interface  MyFamilyInteractor {
    void getMyFamily(String methodName);
    void addNewMember(String methodName);
    void getMemberInfo(String methodName);
    void updateMemberRelation(String methodName);
    void mergeAccounts(String methodName);
    void updateMemberRelationLocally();
    void deleteAccount(String methodName);
    void deleteAccountLocally();
    void addMemberLocally(int newMemberId);
    void addPhotoLocally();
    void accountsMerged();
    void updateLoggedInUserPhoto();
    void checkForExistingMembers(String methodName);
    void updateVerifiedStatus();
    void verifyOTP(String methodName,String otp);
    void resendMemberOTP(String methodName);
}
