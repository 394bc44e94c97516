/*
 * Actions the fragment asks of its presenter: loading and saving the page.
 */
package com.hw.health.ProfilePage4;

public interface ProfilePage4Presenter {
    public void getMemberProfile();

    public void saveProfile();
}
