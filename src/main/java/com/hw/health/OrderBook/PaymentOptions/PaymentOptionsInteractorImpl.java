/*
 * Sends a request with two fixed parameters and hands the reply to the payment presenter listener.
 * The reply arrives through onAsyncTaskComplete, as this object is the listener given to
 * ServerTask. sendResultToPresenter then sorts it into failure or success.
 */
package com.hw.health.OrderBook.PaymentOptions;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class PaymentOptionsInteractorImpl implements PaymentOptionsInteractor, IAsyncTaskCompleteListener {

    ServerTask serverTask;
    PaymentOptionsPresenterListener paymentOptionsPresenterListener;
    String className = PaymentOptionsInteractorImpl.class.getSimpleName();
    public PaymentOptionsInteractorImpl(PaymentOptionsPresenterListener listener){
        super();
        paymentOptionsPresenterListener = listener;
    }

    public void testFunction(String webStrings){
        try{
            // Each call replaces the held task with a new one. A failure while building or
            // starting it is logged with an empty function name, then rethrown.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("test1","1");
            serverTask.serverRequest.requestParams.put("test2","2");
            serverTask.execute(webStrings);
        }catch (Exception ex){
            paymentOptionsPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result){
        try {
            // A reply whose text contains the marker is logged, then onRequestFail hides progress
            // and the alert shows. Any other reply goes to onSuccess, and the catch below turns
            // its exceptions into a logged alert.
            if(result.item2.toString().contains("@@__!!Error")){
                //there is some error while web call
                paymentOptionsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(),Logger.LogType.Exception,className,"sendResultToPresenter");
                paymentOptionsPresenterListener.onRequestFail();
                paymentOptionsPresenterListener.showErrorAlert();
            }else {
                //We got correct response
                paymentOptionsPresenterListener.onSuccess(result);
            }
        }catch (Exception ex){
            paymentOptionsPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"sendResultToPresenter");
            paymentOptionsPresenterListener.showErrorAlert();
        }
    }
}
