/*
 * Connects the saved-addresses view to the interactor in both directions. View actions call the
 * request methods, which pass one of three request names to the interactor. The interactor calls
 * back through the listener methods to get the customer id and current address and to report
 * results, failures and log entries. onSuccess switches on the result's request name to update the
 * view, and the progress indicator is hidden on each success or failure reply.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;

import Utility.Logger;
import Utility.Tuple;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedAddressesPresenterImpl implements SavedAddressesPresenter,SavedAddressesPresenterListener{

    SavedAddressesView savedAddressesView;
    SavedAddressesInteractor savedAddressesInteractor;
    /**
     * Each string serves both as the request name sent to the interactor and as a switch label in
     * onSuccess. A final String initialised with a literal is a constant expression, which is why
     * it can be used as a case label.
     */
    final String GetCustomerAddresses = "GetCustomerAddresses";
    final String InsertUpdatePickupAddress = "InsertUpdatePickupAddress";
    final String DeleteAddress = "DeleteAddress";
    String className = SavedAddressesPresenterImpl.class.getSimpleName();

    public SavedAddressesPresenterImpl(SavedAddressesView savedAddressesView)
    {
        this.savedAddressesView = savedAddressesView;
        savedAddressesInteractor = new SavedAddressesInteractorImpl(this);
    }
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden before the switch, so it is hidden even when the request name matches
        // no case.
        savedAddressesView.hideProgress();
        switch (result.item1)
        {
            case GetCustomerAddresses:
                try{
                    savedAddressesView.showMainLayout();
                    // An empty reply means there are no addresses. The main layout is still shown
                    // but the list is not filled, and any other text is parsed as a JSON array.
                    if(!result.item2.toString().equals("")) {
                        savedAddressesView.populateAddresses(new JSONArray(result.item2.toString()));
                    }

                }catch (Exception ex){
                    savedAddressesView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onSuccess : GetCustomerAddresses");
                    // The rethrown exception reaches the interactor's sendResultToPresenter, which
                    // logs it again and shows the error alert.
                    throw ex;
                }
                break;
            case InsertUpdatePickupAddress:
                try{
                    // A reply of "0" means the address was not saved, so no message is shown.
                    // Otherwise, if the current address id is "0" (a new address), the reply
                    // becomes its pickup id. For example, a reply of "57" calls
                    // updatePickupId("57"), while an existing address with id "12" only shows the
                    // message.
                    if(!result.item2.toString().equals("0")) {
                        savedAddressesView.showMessage("Address saved successfully.");
                        if(savedAddressesView.getViewCurrentAddress().getAddressId().equals("0"))
                        {
                            savedAddressesView.updatePickupId(result.item2.toString());
                        }
                    }

                }catch (Exception ex){
                    savedAddressesView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onSuccess : GetCustomerAddresses");
                    throw ex;
                }
                break;
            case DeleteAddress:
                try{
                    // A reply of "0" counts as not deleted. removeDeletedAddress takes no id, so
                    // the view itself must know which entry it asked to delete.
                    if(!result.item2.toString().equals("0")) {
                        savedAddressesView.showMessage("Address deleted.");
                        savedAddressesView.removeDeletedAddress();
                    }

                }catch (Exception ex){
                    savedAddressesView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onSuccess : GetCustomerAddresses");
                    throw ex;
                }
                break;

        }
    }

    @Override
    public void onRequestFail() {
        savedAddressesView.hideProgress();

    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        savedAddressesView.viewLogEvent(message,logType,className,functionName);
    }

    @Override
    public void showErrorAlert() {
        savedAddressesView.viewShowErrorAlert();
    }

    @Override
    public void getCustomerAddresses() {
        // Loading does not show progress, although onSuccess still calls hideProgress when the
        // reply arrives.
        savedAddressesInteractor.getCustomerAddresses(GetCustomerAddresses);
    }

    @Override
    public int getCustomerId() {
        return savedAddressesView.getViewCustomerId();
    }

    @Override
    public String getCurrentAddressId() {
        return savedAddressesView.getViewCurrentAddressId();
    }

    @Override
    public void insertUpdatePickupAddress() {
        savedAddressesView.showProgress();
        savedAddressesInteractor.insertUpdatePickupAddress(InsertUpdatePickupAddress);
    }

    @Override
    public AddressListItem getCurrentAddress() {
        return savedAddressesView.getViewCurrentAddress();
    }

    @Override
    public void deleteAddress(String addressId) {
        savedAddressesView.showProgress();
        savedAddressesInteractor.deleteAddress(DeleteAddress,addressId);
    }
}
