/*
 * Declares the data-layer call that submits feedback under a named server method.
 */
package com.hw.health.FeedBack;

public interface FeedBackInteractor {
    void sendFeedbackToServer(String method);
}
