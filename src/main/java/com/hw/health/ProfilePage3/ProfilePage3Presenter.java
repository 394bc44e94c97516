/*
 * Actions the view triggers: load the saved profile, and save it.
 */
package com.hw.health.ProfilePage3;

public interface ProfilePage3Presenter {
    void getMemberProfile();
    void saveProfile();
}
