/*
 * Handles server replies for the template screen through its TemplateView. Every reply hides
 * progress, and a "GetOrders" reply is parsed as a JSON array when non-empty. Failures, log
 * entries and alerts are forwarded to the view.
 */
package com.hw.health.Template;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class TemplatePresenterImpl implements TemplatePresenterListener,TemplatePresenter {
    TemplateView view;
    String className = "TemplatePresenterImpl";

    final String GetOrders = "GetOrders";

    public TemplatePresenterImpl() {

    }
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        view.hideProgress();
        switch (result.item1) {
            case GetOrders:
                try {
                    JSONArray orders;
                    // An empty reply skips parsing; malformed text throws JSONException, which is
                    // logged and rethrown to the interactor's catch.
                    if (!result.item2.toString().equals("")) {
                          orders = new JSONArray(result.item2.toString());
                    }
                } catch (Exception ex) {
                    view.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetOrders");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        view.hideProgress();

    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        view.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        view.viewShowErrorAlert();
    }
}
