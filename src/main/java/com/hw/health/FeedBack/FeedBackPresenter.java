/*
 * Declares the entry point the feedback screen calls to start a submission.
 */
package com.hw.health.FeedBack;

public interface FeedBackPresenter {
    void sendFeedbackToServer();
}
