/*
 * Sends the notification id and chosen status to the server through a ServerTask and routes the
 * server's reply back to the presenter listener. The listener supplies both request values and
 * receives the success, failure, logging and alert calls.
 */
package com.hw.health.NotificationViewReport;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class NotificationViewReportInteractorImpl implements NotificationViewReportInteractor,IAsyncTaskCompleteListener {
    NotificationViewReportPresenterListener notificationViewReportPresenterListener;
    ServerTask serverTask;

    String className="NotificationViewReportInteractorImpl";
    public NotificationViewReportInteractorImpl(NotificationViewReportPresenterListener notificationViewReportPresenterListener) {
        this.notificationViewReportPresenterListener = notificationViewReportPresenterListener;
    }
    @Override
    public void updateAccessRequestStatus(String functionName) {
        try {
            // A new ServerTask is created for each call, with this object as its completion
            // listener.
            serverTask=new ServerTask(this);
            serverTask.serverRequest.requestParams.put("nId",notificationViewReportPresenterListener.getNotificationId());
            serverTask.serverRequest.requestParams.put("status",notificationViewReportPresenterListener.getRequestStatus());
            // The presenter passes its UpdateAccessRequestStatus name here and matches that same
            // name against item1 of the result in onSuccess.
            serverTask.execute(functionName);
        }
        catch (Exception ex)
        {
            notificationViewReportPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "updateAccessRequestStatus");
            throw ex;
        }
    }
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }
    /**
     * A reply whose text contains the error marker counts as a server failure: it is logged, the
     * progress dialog is closed through onRequestFail, and an error alert is shown. Any other
     * reply goes to onSuccess. Exceptions thrown there, including rethrown ones, are logged and
     * alerted here rather than passed on.
     */
    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            if (result.item2.toString().contains("@@__!!Error"))
            {
                notificationViewReportPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                notificationViewReportPresenterListener.onRequestFail();
                notificationViewReportPresenterListener.showErrorAlert();
            }
            else
            {
                notificationViewReportPresenterListener.onSuccess(result);
            }
        }
        catch (Exception ex)
        {
            notificationViewReportPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            notificationViewReportPresenterListener.showErrorAlert();
        }
    }
}
