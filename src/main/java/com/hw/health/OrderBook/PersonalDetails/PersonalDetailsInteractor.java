/*
 * Work the presenter delegates: a named member-info server request, and saving details.
 */
package com.hw.health.OrderBook.PersonalDetails;

public interface PersonalDetailsInteractor {
    void getMemberInfo(String methodName);
    void saveMemberDetails();
}
