/*
 * Operations for saving records and adding members; the overloads taking a method name send server
 * requests.
 */
package com.hw.health.AddRecord;

public interface AddRecordInteractor {
    void saveRecord(String methodName);
    void addNewMember(String methodName);
    void saveRecord();
    void addMemberLocally(int newMemberId);
}
