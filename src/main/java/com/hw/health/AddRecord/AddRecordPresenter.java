/*
 * Actions the add-record screen triggers: save a record, create a member, store that member
 * locally.
 */
package com.hw.health.AddRecord;

public interface AddRecordPresenter {
    void saveRecord();
    void addNewMember();
    void addMemberLocally(int newMemberId);
}
