/*
 * Fetches one order's details from the server. getOrderDetails creates a ServerTask whose request
 * carries the order id taken from the listener, and runs it under the given service name. When the
 * task completes, it calls onAsyncTaskComplete, and sendResultToPresenter sends the reply either
 * to the failure path or to onSuccess.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger.LogType;
import Utility.ServerTask;
import Utility.Tuple;

/**
 * Interactor implementation of the OrderDetails.
 * This class communicates with the server.
 */

public class SelectedOrderDetailInteractorImpl implements SelectedOrderDetailInteractor, IAsyncTaskCompleteListener {
    SelectedOrderDetailPresenterListener selectedOrderDetailPresenterListener;
    String className = "SelectedOrderDetailInteractorImpl";
    /**
     * A new task is created for each request, replacing the previous one.
     */
    ServerTask serverTask;

    public SelectedOrderDetailInteractorImpl(SelectedOrderDetailPresenterListener selectedOrderDetailPresenterListener){
        this.selectedOrderDetailPresenterListener = selectedOrderDetailPresenterListener;
    }

    @Override
    public void getOrderDetails(String serviceName) {
        try {

            serverTask = new ServerTask(this);
            // The order id is fetched at request time from the presenter, which in turn asks the
            // view.
            serverTask.serverRequest.requestParams.put("orderId", selectedOrderDetailPresenterListener.getOrderId());
            serverTask.execute(serviceName);
        }catch (Exception ex){
            selectedOrderDetailPresenterListener.logEvent(ex.getMessage(), LogType.Exception, className, "getOrderDetails");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);

    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try{

            // A reply whose text contains the error marker is treated as a failed call; a null
            // item2 throws here instead and takes the catch path.
            if(result.item2.toString().contains("@@__!!Error")) {
                selectedOrderDetailPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), LogType.Exception, className, "sendResultToPresenter");
                // onRequestFail runs before the alert, so the progress dialog is closed first.
                selectedOrderDetailPresenterListener.onRequestFail();
                selectedOrderDetailPresenterListener.showErrorAlert();
                return;
            }

            selectedOrderDetailPresenterListener.onSuccess(result);

        }catch (Exception ex){
            selectedOrderDetailPresenterListener.logEvent(ex.getMessage(), LogType.Exception, className, "sendResultToPresenter");
            selectedOrderDetailPresenterListener.showErrorAlert();
        }
    }
}
