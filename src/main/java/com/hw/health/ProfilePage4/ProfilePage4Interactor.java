/*
 * Server requests for the page, each labelled by an event name.
 */
package com.hw.health.ProfilePage4;

public interface ProfilePage4Interactor {
    public void getMemberProfile(String eventName);

    void saveProfile(String eventName);
}
