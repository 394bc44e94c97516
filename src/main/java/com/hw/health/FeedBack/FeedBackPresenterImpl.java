/*
 * Connects the feedback activity to its interactor in both directions. The view calls
 * sendFeedbackToServer, which passes a fixed method name to the interactor. The interactor then
 * reads the form values back through this class's getters, which delegate to the view, and reports
 * the reply through onSuccess or onRequestFail.
 */
package com.hw.health.FeedBack;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class FeedBackPresenterImpl implements FeedBackPresenterListener, FeedBackPresenter {
    FeedBackInteractor feedBackInteractor;
    FeedBackView feedBackView;

    /**
     * Serves both as the method name sent to the server and as the item1 key that onSuccess
     * matches when the reply returns.
     */
    final String SubmitFeedback = "SubmitFeedback";

    public FeedBackPresenterImpl(FeedBackView feedBackView) {
        this.feedBackView = feedBackView;
        // The interactor keeps a reference back to this presenter as its listener.
        feedBackInteractor = new FeedBackInteractorImpl(FeedBackPresenterImpl.this);
    }

    String className = "FeedBackPresenterImpl";

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        feedBackView.hideProgress();
        switch (result.item1) {
            case SubmitFeedback:
                try {
                    feedBackView.hideProgress();
                    if (!result.item2.toString().equals("0")) {
                        feedBackView.showMessage("FeedBack Submitted");
                        feedBackView.finishActivity();
                    }
                } catch (Exception ex) {
                    // Logged and then rethrown to the interactor, whose catch logs it again and
                    // shows the error alert.
                    feedBackView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : FeedBack");
                    throw ex;
                }
        }
    }

    @Override
    public void onRequestFail() {
        // Only closes the progress dialog; the interactor shows the error alert separately.
        feedBackView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String MethodName) {
        feedBackView.viewLogEvent(message, logType, className, MethodName);
    }

    @Override
    public void showErrorAlert() {
        feedBackView.viewShowErrorAlert();
    }

    @Override
    public int getCustomerId() {
        return feedBackView.getViewCustomerId();
    }

    @Override
    public String getFeedbackType() {
        return feedBackView.getFeedbackType();
    }

    @Override
    public String getFeedbackrating() {
        return feedBackView.getFeedbackrating();
    }

    @Override
    public String getFeedbackComments() {
        return feedBackView.getFeedbackComments();
    }

    @Override
    public void sendFeedbackToServer() {
        feedBackInteractor.sendFeedbackToServer(SubmitFeedback);
    }
}
