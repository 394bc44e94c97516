/*
 * Declares the two server requests for the first profile page, each named by a request-type
 * string.
 */
package com.hw.health.ProfilePage1;

public interface ProfilePage1Interactor {
    void saveProfile(String requestType);
    void getMemberProfile(String requestType);
}
