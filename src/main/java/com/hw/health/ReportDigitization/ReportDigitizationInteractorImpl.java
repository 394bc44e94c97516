/*
 * Sends the test-list and report requests to the server and hands each reply back to the presenter
 * listener. Each call reads its ids from the listener at request time, builds a new ServerTask
 * that reports to this object, and executes it with the given service name. The reply arrives in
 * onAsyncTaskComplete, and sendResultToPresenter routes it either to onSuccess or to the failure
 * path.
 */
package com.hw.health.ReportDigitization;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class ReportDigitizationInteractorImpl implements ReportDigitizationInteractor,
        IAsyncTaskCompleteListener{

    /**
     * Replaced by each request, so it refers only to the most recent task.
     */
    ServerTask serverTask;
    String className = "ReportDigitizationInteractorImpl";
    ReportDigitizationPresenterListener reportDigitizationPresenterListener;

    public ReportDigitizationInteractorImpl(ReportDigitizationPresenterListener reportDigitizationPresenterListener) {
        this.reportDigitizationPresenterListener = reportDigitizationPresenterListener;
    }

    @Override
    public void getAllTests(String webServiceName) {
        try{
            serverTask = new ServerTask(this);
            // The member id is read while the request is built, so a member must already be
            // chosen.
            serverTask.serverRequest.requestParams.put("memberId", reportDigitizationPresenterListener.getMemberId());
            serverTask.execute(webServiceName);
        }catch (Exception ex){
            // Failures while building or starting the request are logged with an empty function
            // name and then rethrown to the caller.
            reportDigitizationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"");
            throw ex;
        }
    }

    @Override
    public void getDigitizedReport(String webServiceName) {
        try{
            serverTask = new ServerTask(this);
            // Both ids are sent, so the reply is that one test's report for that one member.
            serverTask.serverRequest.requestParams.put("testId", reportDigitizationPresenterListener.getSelectedTestId());
            serverTask.serverRequest.requestParams.put("memberId", reportDigitizationPresenterListener.getMemberId());
            serverTask.execute(webServiceName);
        }catch (Exception ex){
            reportDigitizationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> output){
        sendResultToPresenter(output);
    }


    /**
     * A response whose text contains the error marker counts as a failure: it is logged,
     * onRequestFail runs, then the error alert. Anything else goes whole to onSuccess. An
     * exception here, for example from a null item2, is logged, onRequestFail runs, then the
     * error alert.
     */
    public void sendResultToPresenter(Tuple<String, Object> output) {
        try {
            String errorMessage = "@@__!!Error";

            // The marker check goes through toString, so item2 may be of any type; item1 is never
            // read in this class.
            if (output.item2.toString().contains(errorMessage)) {
                reportDigitizationPresenterListener.logEvent("WebServiceCallError " + output.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                reportDigitizationPresenterListener.onRequestFail();
                reportDigitizationPresenterListener.showErrorAlert();
            } else {
                reportDigitizationPresenterListener.onSuccess(output);

            }
        } catch (Exception ex) {
            reportDigitizationPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            reportDigitizationPresenterListener.onRequestFail();
            reportDigitizationPresenterListener.showErrorAlert();
        }
    }
}
