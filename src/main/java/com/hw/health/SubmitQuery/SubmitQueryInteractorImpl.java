/*
 * Performs the server call for a query submission. It reads the remark, image and customer id from
 * the presenter listener, runs a ServerTask with itself as completion listener, and routes the
 * reply back. Replies containing the error marker go to onRequestFail and showErrorAlert; all
 * others go to onSuccess.
 */
package com.hw.health.SubmitQuery;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class SubmitQueryInteractorImpl implements SubmitQueryInteractor, IAsyncTaskCompleteListener {
    String className = "SubmitQueryInteractorImpl";

    SubmitQueryPresenterListener submitQueryPresenterListener;
    //region constructor
    public SubmitQueryInteractorImpl(SubmitQueryPresenterListener submitQueryPresenterListener) {
        this.submitQueryPresenterListener = submitQueryPresenterListener;
    }
    //endregion

    ServerTask serverTask;

    @Override
    public void SubmitQuery(String methodName) {
        try{
        // A new ServerTask is made per call, and the params are filled before execute, so the view
        // getters run on the calling thread.
        serverTask = new ServerTask(this);
        serverTask.serverRequest.requestParams.put("remark", submitQueryPresenterListener.getRemark());
        serverTask.serverRequest.requestParams.put("queryImage", submitQueryPresenterListener.getQueryImage());
        serverTask.serverRequest.requestParams.put("customerId", submitQueryPresenterListener.getCustomerId());
        serverTask.execute(methodName);
        } catch (Exception ex) {
            submitQueryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "");
            // The failure is logged through the listener and then rethrown to the caller.
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // The error-marker check runs on item2's text. Any exception from it or from
            // onSuccess, such as a JSONException, is logged and alerted instead of propagating.
            if (result.item2.toString().contains("@@__!!Error")) {
                submitQueryPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                submitQueryPresenterListener.onRequestFail();
                submitQueryPresenterListener.showErrorAlert();
            } else {
                submitQueryPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            submitQueryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            submitQueryPresenterListener.showErrorAlert();
        }
    }
}
