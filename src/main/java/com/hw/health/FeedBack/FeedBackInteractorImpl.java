/*
 * Builds and runs the feedback submission request, then routes the reply to the presenter.
 * sendFeedbackToServer pulls the customer id, type, rating and remark from the presenter listener
 * into a ServerTask's request parameters and executes it under the given method name. The task is
 * created with this object as its IAsyncTaskCompleteListener, and onAsyncTaskComplete passes the
 * result on to sendResultToPresenter.
 */
package com.hw.health.FeedBack;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class FeedBackInteractorImpl implements FeedBackInteractor, IAsyncTaskCompleteListener {
    ServerTask serverTask;
    String className = "FeedBackInteractorImpl";
    FeedBackPresenterListener feedBackPresenterListener;

    public FeedBackInteractorImpl(FeedBackPresenterImpl feedBackPresenterImpl) {
        this.feedBackPresenterListener = feedBackPresenterImpl;
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);

    }

    /**
     * A reply whose text contains the error marker is a failure: it is logged, progress is hidden
     * via onRequestFail and an error alert is shown. Any other reply goes to onSuccess; exceptions
     * from it, such as a rethrown JSONException, or from a null item2, are logged here and end in
     * the error alert instead of propagating.
     */
    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            if (result.item2.toString().contains("@@__!!Error")) {
                feedBackPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                feedBackPresenterListener.onRequestFail();
                feedBackPresenterListener.showErrorAlert();
            } else {
                feedBackPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            feedBackPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            feedBackPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void sendFeedbackToServer(String methodName) {
        // A new task is built on each call, so each submit sends its own request; the rating is
        // the text form of the float and the remark may be empty after trimming.
        serverTask = new ServerTask(FeedBackInteractorImpl.this);
        serverTask.serverRequest.requestParams.put("customerId", feedBackPresenterListener.getCustomerId());
        serverTask.serverRequest.requestParams.put("feedbackType", feedBackPresenterListener.getFeedbackType());
        serverTask.serverRequest.requestParams.put("rating", feedBackPresenterListener.getFeedbackrating());
        serverTask.serverRequest.requestParams.put("customerRemark", feedBackPresenterListener.getFeedbackComments());
        serverTask.execute(methodName);
    }
}
