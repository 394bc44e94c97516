/*
 * Operations the presenter needs from the feedback screen: progress and message display, logging,
 * error alerts, the submitted values and closing the screen.
 */
package com.hw.health.FeedBack;

import Utility.Logger;

public interface FeedBackView {

    void showProgress();

    void hideProgress();

    void showMessage(final String message);

    void viewLogEvent(final String message, Logger.LogType logType, final String TAG, final String functionName);

    void viewShowErrorAlert();

    int getViewCustomerId();

    String getFeedbackType();

    String getFeedbackrating();

    String getFeedbackComments();

    void finishActivity();
}
