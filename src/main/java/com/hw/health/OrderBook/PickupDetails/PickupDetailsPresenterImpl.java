/*
 * Connects the pickup-details screen to its interactor: the screen calls the presenter, the
 * presenter hands work to the interactor, and the interactor reads every input back through this
 * class's listener getters, which read the view. Server replies come back through onSuccess and
 * onRequestFail, which hide progress and update the screen. validateInput gates saving by showing
 * a message for the first missing or malformed field, and calls inputValidated only when every
 * check passes.
 */
package com.hw.health.OrderBook.PickupDetails;

import HelperClasses.AddressListItem;

import Utility.Logger;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class PickupDetailsPresenterImpl implements PickupDetailsPresenter, PickupDetailsPresenterListener {
    PickupDetailsView pickupDetailsView;
    PickupDetailsInteractor pickupDetailsInteractor;
    String className = PickupDetailsPresenterImpl.class.getSimpleName();
    /**
     * Serves as both the method name sent to the server and the case label in onSuccess; it must
     * stay final and set from a literal to be usable as a switch case.
     */
    final String GetCustomerAddresses = "GetCustomerAddresses";

    public PickupDetailsPresenterImpl(PickupDetailsView pickupDetailsView) {
        this.pickupDetailsView = pickupDetailsView;
        // The presenter registers itself as the interactor's listener, so the interactor reports
        // back to this object and reads its input through it.
        this.pickupDetailsInteractor = new PickupDetailsInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden for every reply, but only GetCustomerAddresses replies get further
        // handling here.
        pickupDetailsView.hideProgress();
        JSONArray addressJson;
        switch (result.item1) {
            case GetCustomerAddresses:
                try {
                    // An empty body means the customer has no saved addresses, so the view is told
                    // through isAddressNotSaved and the layout is shown without a list. Any other
                    // body must parse as a JSON array; a parse error is logged and rethrown, and
                    // sendResultToPresenter in the interactor turns it into an error alert.
                    if (!(result.item2.toString().equals(""))) {
                        addressJson = new JSONArray(result.item2.toString());
                        pickupDetailsView.populateAddresses(addressJson);
                        pickupDetailsView.showLayout();
                    } else {
                        pickupDetailsView.isAddressNotSaved();
                        pickupDetailsView.showLayout();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pickupDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onSuccess : " + GetCustomerAddresses);
                    throw ex;
                }
                break;
        }

    }

    @Override
    public void onRequestFail() {
        pickupDetailsView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        pickupDetailsView.viewLogEvent(message, logType, className, functionName);
    }

    @Override
    public void showErrorAlert() {
        pickupDetailsView.viewShowErrorAlert();

    }

    @Override
    public void getCustomerAddresses() {
        try {
            pickupDetailsInteractor.getCustomerAddresses(GetCustomerAddresses);
        } catch (Exception ex) {
            pickupDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getCustomerAddresses");
            throw ex;
        }
    }

    @Override
    public int getCustomerId() {
        return pickupDetailsView.getViewCustomerId();
    }

    @Override
    public void savePickupDetails() {
        pickupDetailsInteractor.savePickupDetails();
    }

    @Override
    public String getOrderId() {
        return pickupDetailsView.getViewOrderId();
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return pickupDetailsView.getViewSQLHelperObject();
    }

    @Override
    public String getAddressLine1() {
        return pickupDetailsView.getViewAddressLine1();
    }

    @Override
    public String getAddressLine2() {
        return pickupDetailsView.getViewAddressLine2();
    }

    @Override
    public String getCity() {
        return pickupDetailsView.getViewCity();
    }

    @Override
    public String getLandmark() {
        return pickupDetailsView.getViewLandmark();
    }

    @Override
    public String getOrderDate() {
        return pickupDetailsView.getViewOrderDate();
    }

    @Override
    public String getOrderTime() {
        return pickupDetailsView.getViewOrderTime();
    }

    @Override
    public String getPincode() {
        return pickupDetailsView.getViewPincode();
    }

    @Override
    public void validateInput() {
        try {
            // The checks run in this order and only the first failure is reported. For example,
            // with both landmark and city empty, only "Please provide landmark." is shown.
            if (pickupDetailsView.getViewAddressLine1().trim().equals("")) {
                pickupDetailsView.showMessage("Please provide address.");
            } else if (pickupDetailsView.getViewLandmark().trim().equals("")) {
                pickupDetailsView.showMessage("Please provide landmark.");
            } else if (pickupDetailsView.getViewCity().trim().equals("")) {
                pickupDetailsView.showMessage("Please select city.");
            } else if (pickupDetailsView.getViewLocality().trim().equals("")) {
                pickupDetailsView.showMessage("Please provide locality.");
            } else if (pickupDetailsView.getViewPincode() == null || pickupDetailsView.getViewPincode().equals("") || pickupDetailsView.getViewPincode().contains(" ")) {
                pickupDetailsView.showMessage("Please provide pin code.");
            } else if (pickupDetailsView.getViewPincode().length() < 6) {
                pickupDetailsView.showMessage("Please provide valid pin code.");
            } else {
                pickupDetailsView.inputValidated();
            }
        } catch (Exception ex) {
            pickupDetailsView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "validateInput");
            throw ex;
        }
    }

    @Override
    public String getLatitude() {
        return pickupDetailsView.getViewLatitude();
    }

    @Override
    public String getLongitude() {
        return pickupDetailsView.getViewLongitude();
    }

    @Override
    public String getLocality() {
        return pickupDetailsView.getViewLocality();
    }

    @Override
    public boolean getAddressNotSaved() {
        // The interactor's savePickupDetails reads this flag to decide whether to send the address
        // to the server.
        return pickupDetailsView.getAddressNotSaved();
    }

    @Override
    public AddressListItem getCheckoutAddress() {
        // Returns null when no pickup address has been stored locally yet.
        return pickupDetailsInteractor.getCheckoutAddress();
    }
}
