/*
 * Receives finished async web-service results and routes them to the presenter listener as success
 * or failure. A result whose second item's text contains the error marker, or any exception raised
 * while handling it, is logged and then ends through onRequestFail and the error alert; any other
 * result goes to onSuccess.
 */
package com.hw.health.InviteWallet;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.Tuple;

public class WalletInteractorImpl implements WalletInteractor, IAsyncTaskCompleteListener {
    String TAG = WalletInteractorImpl.class.getSimpleName();
    WalletPresenterListener walletPresenterListener;

    public WalletInteractorImpl(WalletPresenterListener walletPresenterListener) {
        this.walletPresenterListener = walletPresenterListener;
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(final Tuple<String, Object> result) {
        try {
            // A null item2 throws here and takes the catch path as a failure, as does a
            // JSONException from onSuccess.
            if ((result.item2.toString()).contains("@@__!!Error")) {
                walletPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, TAG, "sendResultToPresenter");
                walletPresenterListener.onRequestFail();
                walletPresenterListener.showErrorAlert();
            } else {
                walletPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            walletPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "sendResultToPresenter");
            walletPresenterListener.onRequestFail();
            walletPresenterListener.showErrorAlert();
        }
    }

}
