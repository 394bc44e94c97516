/*
 * Connects the order edit view to its interactor. cancelOrder and rescheduleOrder show progress
 * and start a request named by a constant. The interactor later calls back into this class for the
 * ids, date, time and results. onSuccess picks the user message by the request name in item1, so
 * the constants sent out and the ones matched in the switch must stay equal.
 */
package com.hw.health.OrderBook.OrderEdit;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class OrderEditPresenterImpl implements OrderEditPresenterListener, OrderEditPresenter {

    private OrderEditView orderEditView;
    private OrderEditInteractor orderEditInteractor;
    private String className = OrderEditPresenterImpl.class.getSimpleName();
    /**
     * These names are sent as webStrings and compared with item1 when the reply returns; renaming
     * one side breaks the match.
     */
    private final String CancelOrder="CancelOrder";
    private final String RescheduleOrder="RescheduleOrder";

    public OrderEditPresenterImpl(OrderEditView oev){
        orderEditView=oev;
        // The interactor is given this object so it can pull request values and push replies back.
        orderEditInteractor=new OrderEditInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException{
        // Progress is hidden before any branch, so even an unmatched request name or an empty
        // reply clears the dialog.
        orderEditView.hideProgress();//hide the progress dialog
        switch (result.item1) {
            case CancelOrder:
                try {
                    // An empty reply text counts as no confirmation: no message is shown and the
                    // details are not reloaded. For example, a reply of "" under CancelOrder only
                    // hides progress.
                    if (!result.item2.toString().equals("")) {
                        orderEditView.showMessage("Order has been cancelled.");
                        orderEditView.reloadOrderDetails();
                    }
                }catch (Exception ex){
                    orderEditView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : CancelOrder");
                    // Rethrown so that the interactor's sendResultToPresenter catch logs it again
                    // and shows the error alert.
                    throw ex;
                }
                break;
            case RescheduleOrder:
                try {
                    if (!result.item2.toString().equals("")) {
                        orderEditView.showMessage("Order has been rescheduled.");
                        orderEditView.reloadOrderDetails();
                    }
                }catch (Exception ex){
                    orderEditView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : RescheduleOrder");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public int getCustomerId(){
        return orderEditView.getViewCustomeId();
    }

    @Override
    public void onRequestFail() {
        //request failed
        orderEditView.hideProgress();//hide the progress dialog
    }

    @Override
    public void logEvent(String description, Logger.LogType logType, String className, String functionName) {
        orderEditView.viewLogEvent(description, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        orderEditView.viewShowErrorAlert();
    }

    @Override
    public String getOrderId() {
        return orderEditView.getViewOrderId();
    }

    @Override
    public void cancelOrder() {
        try {
            // Progress is shown before sending; onSuccess or onRequestFail hides it when the reply
            // comes back.
            orderEditView.showProgress();//show the progress dialog
            orderEditInteractor.cancelOrder(CancelOrder);
        }catch (Exception ex) {
            orderEditView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "cancelOrder");
            throw ex;
        }
    }

    @Override
    public void rescheduleOrder() {
        try {
            orderEditView.showProgress();//show the progress dialog
            orderEditInteractor.rescheduleOrder(RescheduleOrder);
        }catch (Exception ex) {
            orderEditView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "rescheduleOrder");
            throw ex;
        }
    }

    @Override
    public String getOrderDay() {
        return orderEditView.getViewOrderDay();
    }

    @Override
    public String getOrderTime() {
        return orderEditView.getViewOrderTime();
    }
}
