/*
 * Connects WalletView to its interactor. The constructor builds a WalletInteractorImpl that
 * reports back to this presenter, and each listener callback is forwarded to the view. Success and
 * failure both hide the progress dialog first, while logging and the error alert go straight to
 * the fragment's handlers.
 */
package com.hw.health.InviteWallet;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class WalletPresenterImpl implements WalletPresenter, WalletPresenterListener {
    String TAG = WalletPresenterImpl.class.getSimpleName();
    WalletView walletView;
    WalletInteractor walletInteractor;

    public WalletPresenterImpl(WalletView walletView) {
        this.walletView = walletView;
        this.walletInteractor = new WalletInteractorImpl(this);
    }

    /*
        * WebService call back to presenter on success
        * */
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        walletView.hideProgress();
        switch (result.item1) {
            case "":
                break;
        }
    }

    @Override
    public void onRequestFail() {
        walletView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        walletView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        walletView.viewShowErrorAlert();
    }
}
