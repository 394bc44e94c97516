/*
 * Runs a ServerTask with two fixed parameters under a caller-supplied method name and passes the
 * reply to a TemplatePresenterListener. Replies containing the error marker are logged and
 * reported as a failure with an error alert; others go to onSuccess.
 */
package com.hw.health.Template;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class TemplateInteractorImpl implements TemplateInteractor, IAsyncTaskCompleteListener {
 String className = "TemplateInteractorImpl";
 TemplatePresenterListener templatePresenterListener;

    @Override
    public void testFunction(String methodName) {
        try {
            // Each call makes a fresh task with this object as its completion listener; failures
            // while building or starting it are logged and rethrown.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("test1", "1");
            serverTask.serverRequest.requestParams.put("test2", "2");
            serverTask.execute(methodName);
        } catch (Exception ex) {
            templatePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "");
            throw ex;
        }
    }

    ServerTask serverTask;
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // Exceptions from the check or from onSuccess are logged and turned into an error
            // alert rather than propagated.
            if (result.item2.toString().contains("@@__!!Error")) {
                templatePresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                templatePresenterListener.onRequestFail();
                templatePresenterListener.showErrorAlert();
            } else {
                templatePresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            templatePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            templatePresenterListener.showErrorAlert();
        }
    }
}
