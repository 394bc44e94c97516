/*
 * Receives replies from the payment interactor and forwards progress, logging and alerts to the
 * payment view. It creates its interactor in the constructor and hands itself over as the
 * listener.
 */
package com.hw.health.OrderBook.PaymentOptions;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class PaymentOptionsPresenterImpl implements PaymentOptionsPresenter,PaymentOptionsPresenterListener {

    PaymentOptionsView paymentOptionsView;
    PaymentOptionsInteractor paymentOptionsInteractor;
    String className=PaymentOptionsPresenterImpl.class.getSimpleName();
    /**
     * The request name that onSuccess matches against the item1 of a reply.
     */
    final String GetPackagePrice="GetPackagePrice";
    public PaymentOptionsPresenterImpl(PaymentOptionsView _paymentOptionsView){
        super();
        paymentOptionsView=_paymentOptionsView;
        paymentOptionsInteractor=new PaymentOptionsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden for every successful reply; a GetPackagePrice reply, like any other
        // name, triggers nothing further.
        paymentOptionsView.hideProgress();//hide the progress dialog
        switch (result.item1) {
            case GetPackagePrice:
                break;

        }
    }



    @Override
    public void onRequestFail() {
        //request failed
        paymentOptionsView.hideProgress();//hide the progress dialog
    }

    @Override
    public void logEvent(String description, Logger.LogType logType, String className, String functionName) {
        paymentOptionsView.viewLogEvent(description, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        paymentOptionsView.viewShowErrorAlert();
    }
}
