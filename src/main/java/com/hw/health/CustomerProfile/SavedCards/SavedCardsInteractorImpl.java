/*
 * Runs the saved-cards server request and routes its outcome back to the presenter. getSavedCards
 * starts a ServerTask with this object as its completion listener. When the task completes,
 * onAsyncTaskComplete passes the result to sendResultToPresenter. A reply containing the error
 * marker is reported as a failure, and anything else as a success.
 */
package com.hw.health.CustomerProfile.SavedCards;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class SavedCardsInteractorImpl implements SavedCardsInteractor, IAsyncTaskCompleteListener {


    public SavedCardsInteractorImpl(SavedCardsPresenterListener savedCardsPresenterListener) {
        this.savedCardsPresenterListener = savedCardsPresenterListener;
    }

    /**
     * Receives every result, failure and log event; assigned once in the constructor.
     */
    SavedCardsPresenterListener savedCardsPresenterListener;
    ServerTask serverTask;
    String className = "SavedCardsInteractorImpl";

    @Override
    public void getSavedCards(String methodName) {
        try
        {
            serverTask = new ServerTask(this);
            serverTask.execute(methodName);
        }
        catch(Exception ex)
        {
            savedCardsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getCustomerAddresses");
            // Logged through the presenter first, then rethrown so the caller still sees the
            // exception.
            throw ex;
        }
    }


    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> output) {
        sendResultToPresenter(output);
    }

    public void sendResultToPresenter(Tuple<String, Object> output){

        try
        {
            // item2 holds the raw reply; a null reply makes toString throw, which the catch below
            // handles.
            if(output.item2.toString().contains("@@__!!Error"))
            {
                savedCardsPresenterListener.logEvent("WebServiceCallError " + output.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                // onRequestFail hides the progress dialog before the error alert is shown.
                savedCardsPresenterListener.onRequestFail();
                savedCardsPresenterListener.showErrorAlert();
            }
            else
            {
                savedCardsPresenterListener.onSuccess(output);
            }
        }
        catch(Exception ex)
        {
            // Also catches exceptions rethrown by onSuccess, such as JSON parse errors; onSuccess
            // has already hidden the progress dialog by then.
            savedCardsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            savedCardsPresenterListener.showErrorAlert();
        }
    }
}
