/*
 * Sends the saved-address web requests and hands their replies back to the presenter. Each request
 * method creates a new ServerTask with this object as its completion listener, fills the request
 * parameters from values the presenter supplies, and executes the task with the request name. When
 * a reply arrives, sendResultToPresenter checks it for an error marker and calls either the
 * failure path or onSuccess. The presenter then tells the calls apart by comparing the result's
 * item1 with the same request names it passed in.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

public class SavedAddressesInteractorImpl implements SavedAddressesInteractor,IAsyncTaskCompleteListener{

    /**
     * Holds only the most recent task; each request replaces this reference.
     */
    ServerTask serverTask;
    SavedAddressesPresenterListener savedAddressesPresenterListener;
    String className = "SavedAddressesInteractorImpl";

    public SavedAddressesInteractorImpl(SavedAddressesPresenterListener savedAddressesPresenterListener)
    {
        this.savedAddressesPresenterListener = savedAddressesPresenterListener;
    }
    @Override
    public void getCustomerAddresses(String requestId) {
        try{
            // A new task is created for every request instead of reusing the previous one.
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId",savedAddressesPresenterListener.getCustomerId());
            serverTask.execute(requestId);
        }catch (Exception ex)
        {
            savedAddressesPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getCustomerAddresses");
            // The failure is logged and then rethrown, so the caller sees it, and no task is
            // executed for this request.
            throw ex;
        }
    }

    @Override
    public void insertUpdatePickupAddress(String requestId) {
        try{
            AddressListItem savedAddressDataObject = savedAddressesPresenterListener.getCurrentAddress();
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId",savedAddressesPresenterListener.getCustomerId());
            // pickupId is the id of the address being edited. The presenter treats id "0" as a new
            // address and, after a successful save, takes the server's reply as its id.
            serverTask.serverRequest.requestParams.put("pickupId",savedAddressDataObject.getAddressId());
            serverTask.serverRequest.requestParams.put("addressLine1",savedAddressDataObject.getAddress());
            serverTask.serverRequest.requestParams.put("addressLine2",savedAddressDataObject.getAddressLine2());
            serverTask.serverRequest.requestParams.put("landmark",savedAddressDataObject.getLandMark());
            serverTask.serverRequest.requestParams.put("city",savedAddressDataObject.getCity());
            serverTask.serverRequest.requestParams.put("pincode",savedAddressDataObject.getPincode());
            serverTask.serverRequest.requestParams.put("geoAddress",savedAddressDataObject.getGeoAddress());
            serverTask.serverRequest.requestParams.put("latitude",savedAddressDataObject.getLatitude());
            serverTask.serverRequest.requestParams.put("longitude",savedAddressDataObject.getLongitude());
            // Every parameter is taken from the single AddressListItem returned by
            // getCurrentAddress, so all the fields sent belong to the same address.
            serverTask.execute(requestId);
        }catch (Exception ex)
        {
            savedAddressesPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "insertUpdatePickupAddress");
            throw ex;
        }
    }

    @Override
    public void deleteAddress(String requestId, String addressId) {
        try{
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId",savedAddressesPresenterListener.getCustomerId());
            // The address id comes from the caller, not from getCurrentAddress, so it is the value
            // taken from the tapped row's tag.
            serverTask.serverRequest.requestParams.put("addressId",addressId);
            serverTask.execute(requestId);
        }catch (Exception ex)
        {
            savedAddressesPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "deleteAddress");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        // This runs when the server task finishes and passes the raw tuple straight on.
        sendResultToPresenter(result);
    }
    public void sendResultToPresenter(Tuple<String, Object> result) {
        try{

            // A reply counts as failed when its text contains the marker. In that case
            // onRequestFail hides the progress indicator and the user sees an alert.
            if (result.item2.toString().contains("@@__!!Error")) {
                savedAddressesPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                savedAddressesPresenterListener.onRequestFail();
                savedAddressesPresenterListener.showErrorAlert();
            } else {
                savedAddressesPresenterListener.onSuccess(result);
            }

        }catch(Exception ex){
            savedAddressesPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            savedAddressesPresenterListener.showErrorAlert();
        }
    }
}
