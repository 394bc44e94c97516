/*
 * Server calls for this step; each tag names the request and returns with its result.
 */
package com.hw.health.ProfilePage2;

public interface ProfilePage2Interactor {
    void saveProfile(String tag);

    void getMemberProfile(String tag);
}
