/*
 * Sends the forgot-password server calls and passes their results back to the presenter. Each call
 * creates a ServerTask with this object as its completion listener, fills its request parameters
 * from values read through the presenter listener, and runs it under the given method name. The
 * result comes back through onAsyncTaskComplete to sendResultToPresenter, which separates error
 * replies from successful ones.
 */
package com.hw.health.ForgotPassword;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger.LogType;
import Utility.ServerTask;
import Utility.Tuple;

public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor, IAsyncTaskCompleteListener {

    String className = "ForgotPasswordInteractorImpl";

    ServerTask serverTask;
    ForgotPasswordPresenterListener forgotPasswordPresenterListener;

    public ForgotPasswordInteractorImpl(ForgotPasswordPresenterListener forgotPasswordPresenterListener) {
        this.forgotPasswordPresenterListener = forgotPasswordPresenterListener;
    }

    @Override
    public void verifyNumber(String methodName) {
        try {
            // A new task is made for each request; the field refers only to the most recent one.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("number", forgotPasswordPresenterListener.getMobileNo());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            forgotPasswordPresenterListener.logEvent(ex.getMessage(), LogType.Exception, className, "changePassword");
            throw ex;
        }
    }

    @Override
    public void changePassword(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("number", forgotPasswordPresenterListener.getMobileNo());
            // The password is read from the view when the request is sent, after OnChangePassword
            // has already checked it.
            serverTask.serverRequest.requestParams.put("password", forgotPasswordPresenterListener.getPassword());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            forgotPasswordPresenterListener.logEvent(ex.getMessage(), LogType.Exception, className, "changePassword");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply whose text contains the error marker counts as a failed call: the progress
            // dialog is closed, an error alert is shown, and onSuccess is not called.
            if (result.item2.toString().contains("@@__!!Error")) {
                forgotPasswordPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), LogType.Exception,
                        className, "sendResultToPresenter");
                forgotPasswordPresenterListener.onRequestFail();
                forgotPasswordPresenterListener.showErrorAlert();
            } else
                forgotPasswordPresenterListener.onSuccess(result);
        } catch (Exception ex) {
            // This also catches exceptions rethrown from the presenter's onSuccess, JSONException
            // included, and turns them into an error alert.
            forgotPasswordPresenterListener.logEvent(ex.getMessage(), LogType.Exception, className, "sendResultToPresenter");
            forgotPasswordPresenterListener.showErrorAlert();
        }
    }
}
