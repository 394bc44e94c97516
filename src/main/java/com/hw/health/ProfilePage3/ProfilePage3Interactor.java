/*
 * Starts the load and save server requests, each tagged with a request id.
 */
package com.hw.health.ProfilePage3;

public interface ProfilePage3Interactor {
    void getMemberProfile(String requesId);
    void saveProfile(String requesId);
}
