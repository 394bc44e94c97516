/*
 * Operations the basic profile screen asks of its presenter.
 */
package com.hw.health.CustomerProfile.HwProfile;

public interface BasicProfilePresenter {

    public void getMemberInfo();

    public void updateMemberInfo();

    public void validateInput();

}
