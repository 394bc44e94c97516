package com.hw.health.CustomerProfile.BasicProfile;

import HelperClasses.MemberInfo;

/**
 * Overloaded getMemberInfo: one takes a member id and returns void, the other returns MemberInfo.
 */
public interface BasicProfileInteractor {
    void getMemberInfo(String memberId);
    MemberInfo getMemberInfo();
    void updateInfoLocally();
    void updateMemberInfo();
}
