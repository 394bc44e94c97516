package com.hw.health.CustomerProfile.BasicProfile;

import HelperClasses.MemberInfo;

/**
 * Overloaded getMemberInfo: one takes a web method name and returns void, the other returns MemberInfo.
 */
public interface BasicProfileInteractor {
    void getMemberInfo(String methodName);
    MemberInfo getMemberInfo();
    void updateInfoLocally();
    void updateMemberInfo();
}
