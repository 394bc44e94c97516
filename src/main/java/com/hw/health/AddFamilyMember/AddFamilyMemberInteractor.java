package com.hw.health.AddFamilyMember;

import HelperClasses.MemberInfo;

/**
 * Methods that take methodName go to the server; the others read or write local storage.
 */
public interface AddFamilyMemberInteractor {
    void checkForExistingMembers(String methodName);
    void addNewMember(String methodName);
    void updateMemberInfo(String methodName);
    void getMemberInfo(String methodName);
    void addMemberLocally(int newMemId);
    Boolean addNewMember();
    void updateMemberInfo();
    void updateInfoLocally(int memId);
    MemberInfo getMemberInfo();
}
