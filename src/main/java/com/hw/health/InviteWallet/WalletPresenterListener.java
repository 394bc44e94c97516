/*
 * Callbacks the interactor uses to report a web-service outcome: success with a tagged result,
 * failure, an event to log, or the error alert.
 */
package com.hw.health.InviteWallet;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

/**
 * WebService call response delivered to presenter
 * presenter -> walletView
 */
public interface WalletPresenterListener {

    void onSuccess(Tuple<String, Object> result) throws JSONException;

    void onRequestFail();

    void logEvent(String message, Logger.LogType logType, String className, String functionName);

    void showErrorAlert();

}
