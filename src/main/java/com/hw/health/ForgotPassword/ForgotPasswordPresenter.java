/*
 * Actions the forgot-password screen asks for: verifying a number and changing the password.
 */
package com.hw.health.ForgotPassword;

public interface ForgotPasswordPresenter {
    void verifyNumber();

    void changePassword();
}
