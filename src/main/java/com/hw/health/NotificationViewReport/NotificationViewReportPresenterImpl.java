/*
 * Mediates between the report view and the interactor: it shows progress, starts the server call,
 * and turns the reply into a view action. It creates its own interactor with itself as the
 * listener, so the view's notification id and request status reach the interactor through this
 * class.
 */
package com.hw.health.NotificationViewReport;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class NotificationViewReportPresenterImpl implements NotificationViewReportPresenter, NotificationViewReportPresenterListener {
    NotificationViewReportView notificationViewReportView;
    NotificationViewReportInteractor notificationViewReportInteractor;
    /**
     * Function name sent with the request and matched against result.item1 in onSuccess; both uses
     * rely on this one value.
     */
    final String UpdateAccessRequestStatus = "UpdateAccessRequestStatus";
    String className="NotificationViewReportPresenterImpl";
    public NotificationViewReportPresenterImpl(NotificationViewReportView notificationViewReportView) {
        this.notificationViewReportView = notificationViewReportView;
        notificationViewReportInteractor=new NotificationViewReportInteractorImpl(this);
    }
    @Override
    public void onSuccess(Tuple<String,Object> result) throws JSONException{
        notificationViewReportView.hideProgress();
        switch (result.item1){
            case UpdateAccessRequestStatus:
                try {
                    if (!result.item2.toString().equals(""))
                    {
                        switch (result.item2.toString())
                        {
                            case "1":
                                notificationViewReportView.updateStatus();
                                break;
                            case "0":
                                onRequestFail();
                                break;
                        }
                    }
                    notificationViewReportView.hideProgress();
                }
                catch (Exception ex){
                    notificationViewReportView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,"onSuccess : UpdateAccessRequestStatus");
                    // A rethrown exception is caught by the interactor's sendResultToPresenter,
                    // which logs it and shows an alert.
                    throw ex;
                }
                break;
        }
    }
    @Override
    public void onRequestFail(){notificationViewReportView.hideProgress();}
    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName)
    {notificationViewReportView.viewLogEvent(message, logType, className, functionName);}
    @Override
    public void showErrorAlert() {
        notificationViewReportView.viewShowErrorAlert();
    }
    @Override
    public String getNotificationId()
    {return notificationViewReportView.getViewNotificationId();}
    @Override
    public int getRequestStatus()
    {return notificationViewReportView.getViewRequestStatus();}

    @Override
    public void updateAccessRequestStatus()
    {
        try {
            // Progress is shown before the request so that it covers the server round trip; the
            // reply handlers onSuccess and onRequestFail hide it.
            notificationViewReportView.showProgress();
            notificationViewReportInteractor.updateAccessRequestStatus(UpdateAccessRequestStatus);
        }
        catch (Exception ex){
            notificationViewReportView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,UpdateAccessRequestStatus);
            throw ex;
        }
    }
}
