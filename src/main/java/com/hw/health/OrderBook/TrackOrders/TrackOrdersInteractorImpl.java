/*
 * Sends the two track-orders service requests and routes each reply back to the presenter. Each
 * call builds a new ServerTask with this object as its completion listener, fills its request
 * parameters and runs it under the given method name. The reply arrives in onAsyncTaskComplete as
 * a Tuple: item1 names the request and item2 holds the body. sendResultToPresenter then splits
 * replies into an error path and a success path.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class TrackOrdersInteractorImpl implements TrackOrdersInteractor,IAsyncTaskCompleteListener{

    String className = "TrackOrdersInteractorImpl";
    TrackOrdersPresenterListener trackOrdersPresenterListener;
    /**
     * Replaced on every request, so only the newest task is referenced.
     */
    ServerTask serverTask;

    public TrackOrdersInteractorImpl(TrackOrdersPresenterListener trackOrdersPresenterListener) {
        this.trackOrdersPresenterListener = trackOrdersPresenterListener;
    }

    @Override
    public void getPastOrders(String methodName) {
        try{
            serverTask = new ServerTask(this);
            // The customer id comes from the view, through the presenter.
            serverTask.serverRequest.requestParams.put("customerId", trackOrdersPresenterListener.getCustomerId());
            serverTask.serverRequest.requestParams.put("test2", "2");

            serverTask.execute(methodName);
        }catch (Exception ex){
            trackOrdersPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"getPastOrders");
            throw ex;
        }
    }

    @Override
    public void getOrderInfo(String methodName, String orderId) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("orderId", orderId);
            serverTask.execute(methodName);
        }catch (Exception ex){
            trackOrdersPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"getOrderInfo");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try{
            // A body containing this error marker counts as a failed call. It is logged, then the
            // retry panel is shown, which also hides progress.
            if(result.item2.toString().contains("@@__!!Error")){
                trackOrdersPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className,"sendResultToPresenter");
                trackOrdersPresenterListener.enableRetryOption();
            }else{
                trackOrdersPresenterListener.onSuccess(result);
            }

        }catch (Exception ex){
            // Anything thrown while the presenter handles the reply, such as a JSONException from
            // parsing or a null item2, ends here as an error alert.
            trackOrdersPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className,"sendResultToPresenter");
            trackOrdersPresenterListener.showErrorAlert();
        }
    }
}
