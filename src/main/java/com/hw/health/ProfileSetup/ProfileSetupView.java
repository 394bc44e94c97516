/*
 * Callbacks ProfileSetupActivity provides: switch page, read memberId, close setup.
 */
package com.hw.health.ProfileSetup;

public interface ProfileSetupView {

    void replaceFragment(int state);
    int getMemberId();
    void finishActivity();
}
