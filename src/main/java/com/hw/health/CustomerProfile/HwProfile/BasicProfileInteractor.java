/*
 * Declares profile data operations: fetching member info, sending updates and saving them locally.
 */
package com.hw.health.CustomerProfile.HwProfile;

import HelperClasses.MemberInfo;

public interface BasicProfileInteractor {

    MemberInfo getMemberInfo();

    void getMemberInfo(String memberId);

    void updateMemberInfo();

    void updateInfoLocally();

}
