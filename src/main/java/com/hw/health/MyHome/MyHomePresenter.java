package com.hw.health.MyHome;

/**
 * Lists the actions the home screen can start, each delegated to the interactor.
 */
public interface MyHomePresenter {
    void updateLoggedInUserPhoto();
    void sendRegistrationToServer();
    void getTestReportByFamily();
    void getTestReportFromServer();
    void sendFeedbackToServer();
}
