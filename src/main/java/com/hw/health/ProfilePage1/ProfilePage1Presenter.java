/*
 * Declares the two actions the first profile page asks of its presenter: loading the member's
 * profile and saving the entered values.
 */
package com.hw.health.ProfilePage1;

public interface ProfilePage1Presenter {
    void saveProfile();
    void getMemberProfile();
}
