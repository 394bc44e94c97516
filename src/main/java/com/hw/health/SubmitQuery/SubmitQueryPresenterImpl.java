/*
 * Mediates between SubmitQueryView and SubmitQueryInteractorImpl. It starts a submission under the
 * name "SubmitQuery" and answers the interactor's requests for remark, image and customer id from
 * the view. It then turns the server reply into view updates, and it passes itself to the
 * interactor it creates.
 */
package com.hw.health.SubmitQuery;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONException;

public class SubmitQueryPresenterImpl implements SubmitQueryPresenter, SubmitQueryPresenterListener {
    String className = "SubmitQueryPresenterImpl";

    final String SubmitQuery = "SubmitQuery";
    SubmitQueryView submitQueryView;
    SubmitQueryInteractor submitQueryInteractor;

    //region constructor
    public SubmitQueryPresenterImpl(SubmitQueryView submitQueryView) {
        this.submitQueryView = submitQueryView;
        submitQueryInteractor = new SubmitQueryInteractorImpl(this);
    }
    //endregion


    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden before the result is examined, so every reply reaching here ends the
        // dialog.
        submitQueryView.hideProgress();

        switch (result.item1) {

            case SubmitQuery:
                try {
                    // A reply of exactly "0" counts as failure and only hides progress again; any
                    // other text, such as "12", clears the form and shows the success toast.
                    if (!result.item2.toString().equals("0"))
                    {
                        submitQueryView.clearFields();
                    }
                    else { onRequestFail();}
                } catch (Exception ex) {
                    submitQueryView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : GetOrders");
                    // Rethrown so the interactor's catch shows the error alert.
                    throw ex;
                }
                break;

        }
    }

    @Override
    public void onRequestFail() {
        submitQueryView.hideProgress();

    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        submitQueryView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        submitQueryView.viewShowErrorAlert();
    }

    @Override
    public String getQueryImage() {
        return submitQueryView.getViewQueryImage();
    }

    @Override
    public String getRemark()
    {
        return submitQueryView.getViewRemark();
    }

    @Override
    public void SubmitQuery() {
        submitQueryInteractor.SubmitQuery(SubmitQuery);

    }

    @Override
    public int getCustomerId() {
        return submitQueryView.getViewCustomerId();
    }
}
