/*
 * Mediates between the saved-cards view and the interactor. getSavedCards shows progress and asks
 * the interactor to run the GetCustomerAddresses request. The interactor then calls back into
 * onSuccess, onRequestFail, logEvent or showErrorAlert, and each of these drives the view.
 */
package com.hw.health.CustomerProfile.SavedCards;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedCardsPresenterImpl implements SavedCardsPresenter, SavedCardsPresenterListener {

    String className = "SavedCardsPresenterImpl";
    /**
     * Request name handed to the interactor; onSuccess matches the result's item1 against this
     * same constant.
     */
    final String GetCustomerAddresses="GetCustomerAddresses";
    SavedCardsView savedCardsView;
    SavedCardsInteractor savedCardsInteractor;
    public SavedCardsPresenterImpl(SavedCardsView savedCardsView) {
        this.savedCardsView = savedCardsView;
        this.savedCardsInteractor = new SavedCardsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> output) throws JSONException {

        savedCardsView.hideProgress();

        // A result whose item1 matches no case is ignored after progress is hidden.
        switch(output.item1) {
            case GetCustomerAddresses:
                try
                {
                    // An empty reply skips parsing, so populateAddresses is not called; item2
                    // equal to "" leaves the view unchanged.
                    if (!output.item2.toString().equals("")) {
                        JSONArray customerAddressesArray = new JSONArray(output.item2.toString());
                        savedCardsView.populateAddresses(customerAddressesArray);
                    }
                }
                catch(Exception ex)
                {
                    savedCardsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : GetCustomerAddresses");
                    // Rethrown after logging so the interactor's catch shows the error alert.
                    throw ex;
                }
                break;
        }
    }



    @Override
    public void onRequestFail() {
        savedCardsView.hideProgress();

    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        savedCardsView.viewLogEvent(message,logType,className,functionName);

    }

    @Override
    public void showErrorAlert() {
        savedCardsView.viewShowErrorAlert();
    }

    @Override
    public void getSavedCards() {
        savedCardsView.showProgress();
        savedCardsInteractor.getSavedCards(GetCustomerAddresses);
    }
}
