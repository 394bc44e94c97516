package com.hw.health.InviteWallet;

import Utility.Logger;

/**
 * Coordinates with presenter and Activity
 * Show/hide progressbar, show dialogs, update UI in fragment
 */
public interface WalletView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    /**
     * The presenter forwards logging and error alerts here rather than handling them itself.
     */
    void viewLogEvent(String message, Logger.LogType logType, String className, String functionName);

    void viewShowErrorAlert();

}
