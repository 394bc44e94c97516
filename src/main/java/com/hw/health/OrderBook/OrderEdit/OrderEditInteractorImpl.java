/*
 * Sends cancel and reschedule requests for one order and routes the server's reply back to the
 * presenter. Each call reads the order and customer values from the presenter listener, puts them
 * into a new ServerTask's request parameters and executes it with the request name passed in as
 * webStrings. The reply arrives through onAsyncTaskComplete, since this object is the listener
 * handed to ServerTask. sendResultToPresenter then sends the reply either down the failure path or
 * to onSuccess.
 */
package com.hw.health.OrderBook.OrderEdit;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class OrderEditInteractorImpl implements OrderEditInteractor, IAsyncTaskCompleteListener {

    String className = OrderEditInteractorImpl.class.getSimpleName();
    ServerTask serverTask;
    OrderEditPresenterListener orderEditPresenterListener;

    public OrderEditInteractorImpl(OrderEditPresenterListener listener){
        orderEditPresenterListener = listener;
    }

    @Override
    public void cancelOrder(String webStrings){
        try {
            // A fresh task is made per call and replaces the field, so only the latest request's
            // task is held.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("orderId", orderEditPresenterListener.getOrderId());
            serverTask.serverRequest.requestParams.put("customerId", orderEditPresenterListener.getCustomerId());
            serverTask.execute(webStrings);
        }catch (Exception ex){
            // Failures while building or starting the request are logged under this method's name.
            // They are then rethrown, so the presenter's own catch logs them too.
            orderEditPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"cancelOrder");
            throw ex;
        }

    }

    @Override
    public void rescheduleOrder(String webStrings){
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("orderId", orderEditPresenterListener.getOrderId());
            // The date and time are read from the presenter at send time, which reads them from
            // the view, so the view must already hold the new slot.
            serverTask.serverRequest.requestParams.put("orderDate", orderEditPresenterListener.getOrderDay());
            serverTask.serverRequest.requestParams.put("orderTime", orderEditPresenterListener.getOrderTime());
            serverTask.serverRequest.requestParams.put("customerId", orderEditPresenterListener.getCustomerId());
            serverTask.execute(webStrings);
        }catch (Exception ex){
            orderEditPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"rescheduleOrder");
            throw ex;
        }

    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result){
        try {
            // Any reply whose text contains the marker is a failure: it is logged, onRequestFail
            // hides progress, then the error alert shows. Any other reply passes the whole tuple
            // to onSuccess.
            if(result.item2.toString().contains("@@__!!Error")){
                //there is some error while web call
                orderEditPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(),Logger.LogType.Exception,className,"sendResultToPresenter");
                orderEditPresenterListener.onRequestFail();
                orderEditPresenterListener.showErrorAlert();
            }else {
                //We got correct response
                orderEditPresenterListener.onSuccess(result);
            }
        }catch (Exception ex){
            // Catches exceptions thrown or rethrown by onSuccess, including JSONException, and
            // shows the alert instead of letting them escape the callback.
            orderEditPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"sendResultToPresenter");
            orderEditPresenterListener.showErrorAlert();
        }
    }
}
