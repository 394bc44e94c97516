/*
 * Lists the actions a view can trigger for family members; unlike the interactor's server calls,
 * none of them takes a method name argument.
 */
package com.hw.health.MyFamily;

public interface MyFamilyPresenter {
    void getMyFamily();
    void addNewMember();
    void getInfo();
    void updateMemberRelation();
    void mergeAccounts();
    void deleteAccount();
    void addMemberLocally(int newMemberId);
    void updateLoggedInUserPhoto();
    void checkForExistingMembers();
    void verifyOTP(String otp);
    void resendMemberOTP();
}
