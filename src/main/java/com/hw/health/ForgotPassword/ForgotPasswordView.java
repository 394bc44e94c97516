/*
 * Operations the presenter needs from the screen: progress and messages, reading the entered
 * number and password, and the code-received and password-changed steps.
 */
package com.hw.health.ForgotPassword;

import Utility.Logger.LogType;

public interface ForgotPasswordView {
    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void viewLogEvent(String message, LogType logType, String className, String functionName);

    void viewShowErrorAlert();

    String getViewMobileNo();

    void numberVerified(String otp);

    String getViewPassword();

    void passwordChanged();
}
