/*
 * Links the view to the interactor. The constructor creates the interactor and passes itself as
 * the interactor's listener. getOrderDetails starts the request under the GetOrderDetails service
 * name, and the interactor calls back onSuccess, onRequestFail, logEvent, showErrorAlert and
 * getOrderId. Each callback forwards to the view, and onSuccess converts a non-empty body into a
 * JSONArray for populateInfo.
 */
package com.hw.health.OrderBook.SelectedOrderDetail;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passes the order details received by the interactor to the view.
 * Implements the listener interface used by the interactor.
 */

public class SelectedOrderDetailPresenterImpl implements SelectedOrderDetailPresenter, SelectedOrderDetailPresenterListener {

    private SelectedOrderDetailView selectedOrderDetailView;

    private SelectedOrderDetailInteractor selectedOrderDetailInteractor;

    private String className = "SelectedOrderDetailPresenterImpl";

    /**
     * Used both as the service name and as the tag that onSuccess switches on.
     */
    private final String GetOrderDetails = "GetOrderDetails";

    public SelectedOrderDetailPresenterImpl(SelectedOrderDetailView selectedOrderDetailView){
        this.selectedOrderDetailView = selectedOrderDetailView;
        this.selectedOrderDetailInteractor = new SelectedOrderDetailInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {

        // The progress dialog is closed for every tag, before the body is examined.
        selectedOrderDetailView.hideProgress();

        // Only the GetOrderDetails tag is handled; any other result does nothing more.
        switch (result.item1) {
            case GetOrderDetails:{
                try{
                    // An empty body skips populateInfo, so the view's loading indicator stays
                    // visible.
                    if(!result.item2.toString().equals("")){
                        JSONArray dataArray = new JSONArray(result.item2.toString());
                        selectedOrderDetailView.populateInfo(dataArray);
                    }

                }
                catch (Exception ex){
                    // The failure is logged here and then rethrown, so the interactor logs it
                    // again and shows the error alert.
                    selectedOrderDetailView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : GetOrderDetails");
                    throw ex;
                }
            }
        }
    }

    @Override
    public void onRequestFail() {
        selectedOrderDetailView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String function) {
        selectedOrderDetailView.viewLogEvent(message, logType, className, function);
    }

    @Override
    public void showErrorAlert() {
        selectedOrderDetailView.viewShowErrorAlert();
    }

    @Override
    public void getOrderDetails() {
        try{

            selectedOrderDetailInteractor.getOrderDetails(GetOrderDetails);

        }catch (Exception ex){
            selectedOrderDetailView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"getOrderDetails");
            throw ex;
        }
    }

    @Override
    public String getOrderId() {
        // The id comes from the view, which gets it from its host activity.
        return selectedOrderDetailView.getViewOrderId();
    }
}
