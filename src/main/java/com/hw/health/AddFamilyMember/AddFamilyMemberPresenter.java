/*
 * Calls a family-member screen makes to load, validate, add and update members, either by server
 * request or in local storage.
 */
package com.hw.health.AddFamilyMember;

public interface AddFamilyMemberPresenter {
    void getInfo();
    void validateInput();
    void checkForExistingMembers();
    void addNewMember();
    void updateMemberInfo();
    void addMemberLocally(int newMemId);
    void updateInfoLocally(int memId);
    void getInfoFromLocal();
}
