/*
 * Actions the fragment triggers: load the saved answers and save the current ones.
 */
package com.hw.health.ProfilePage2;

public interface ProfilePage2Presenter {
    void getMemberProfile();

    void saveProfile();
}
