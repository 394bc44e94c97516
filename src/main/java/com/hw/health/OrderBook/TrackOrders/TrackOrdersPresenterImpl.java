/*
 * Sits between TrackOrdersView and TrackOrdersInteractorImpl. Requests from the view show progress
 * and pass a method name to the interactor, and the interactor's callbacks return here to hide
 * progress and turn response text into JSONArrays for the view. The method name sent with each
 * request comes back as item1 of the result, so the same two constants both name the service call
 * and select the switch branch below.
 */
package com.hw.health.OrderBook.TrackOrders;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackOrdersPresenterImpl implements TrackOrdersPresenter,TrackOrdersPresenterListener {

    TrackOrdersInteractor trackOrdersInteractor;
    TrackOrdersView trackOrdersView;
    /**
     * Serves both as the service method name and as a case label. A case label needs a constant,
     * which a final field with a literal initializer provides.
     */
    final String GetOrders = "GetOrders";
    final String GetOrderInformation = "GetOrderInformation";
    String className = "TrackOrdersPresenterImpl";

    public TrackOrdersPresenterImpl(TrackOrdersView trackOrdersView) {
        this.trackOrdersView = trackOrdersView;
        trackOrdersInteractor = new TrackOrdersInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result)throws JSONException {
        // Progress is hidden first, so the dialog closes even if parsing below throws.
        trackOrdersView.hideProgress();
        // Any other item1 matches no case, so only the progress hide above takes effect.
        switch (result.item1){
            case GetOrders:
                try{
                    // An empty body means no orders. Any other body must parse as a JSON array, or
                    // the JSONException goes up to the interactor's catch.
                    if(!result.item2.toString().equals("")){
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        trackOrdersView.setOrders(jsonArray);
                    }else
                        trackOrdersView.showNoOrderMessage();
                }catch (Exception ex){
                    trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetOrders");
                    throw ex;
                }
                break;
            case GetOrderInformation:
                try{
                    // An empty body leaves in place the blank step list that populateOrderInfo
                    // set.
                    if(!result.item2.toString().equals("")){
                        JSONArray jsonArray = new JSONArray(result.item2.toString());
                        trackOrdersView.setOrderInfo(jsonArray);
                    }
                }catch (Exception ex){
                    trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetOrderInformation");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only closes the progress dialog; the view gets no other signal.
        trackOrdersView.hideProgress();
    }

    @Override
    public void logEvent(String errorName, Logger.LogType logType, String activityName, String functionName) {
        trackOrdersView.viewLogEvent(errorName, logType, activityName, functionName);
    }

    @Override
    public void showErrorAlert() {
        trackOrdersView.viewShowErrorAlert();
    }

    @Override
    public void getPastOrders() {
        try{
            trackOrdersView.showProgress();
            trackOrdersInteractor.getPastOrders(GetOrders);
        }catch (Exception ex){
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getPastOrders");
            throw ex;
        }
    }

    @Override
    public int getCustomerId() {
        return trackOrdersView.getViewCustomerId();
    }

    @Override
    public void getOrderInfo(String orderId) {
        try{
            trackOrdersView.showProgress();
            trackOrdersInteractor.getOrderInfo(GetOrderInformation, orderId);
        }catch (Exception ex){
            trackOrdersView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getOrderInfo");
            throw ex;
        }
    }

    @Override
    public void enableRetryOption() {
        // Reached for error replies, where onSuccess, which would hide progress, is never called.
        trackOrdersView.hideProgress();
        trackOrdersView.showRetryOption();
    }

}
