/*
 * Server calls for the forgot-password flow, each sent under a method name.
 */
package com.hw.health.ForgotPassword;

public interface ForgotPasswordInteractor {
    void verifyNumber(String methodName);

    void changePassword(String methodName);
}
