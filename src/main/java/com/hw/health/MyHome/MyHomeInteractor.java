/*
 * Declares the data operations the home screen's presenter can ask for: local photo writes and
 * four server requests.
 */
package com.hw.health.MyHome;

public interface MyHomeInteractor {

    void addPhotoLocally();
    void updateLoggedInUserPhoto();
    void sendRegistrationToServer(String serverTaskName);
    void sendFeedbackToServer(String serverTaskName);
    void getTestReportFromServer(String serverTaskName);
    void getTestReportByFamilyMember(String serverTaskName);

}
