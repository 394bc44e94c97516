package com.hw.health.AddFamilyMember;

import HelperClasses.MemberInfo;

/**
 * Methods that take apiKey go to the server; the others read or write local storage.
 */
public interface AddFamilyMemberInteractor {
    void checkForExistingMembers(String apiKey);
    void addNewMember(String apiKey);
    void updateMemberInfo(String apiKey);
    void getMemberInfo(String apiKey);
    void addMemberLocally(int newMemId);
    Boolean addNewMember();
    void updateMemberInfo();
    void updateInfoLocally(int memId);
    MemberInfo getMemberInfo();
}
