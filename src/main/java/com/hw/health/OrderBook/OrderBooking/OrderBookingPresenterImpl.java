/*
 * Sits between OrderBookingView and OrderBookingInteractorImpl. View actions become interactor
 * calls, and the interactor's needs are answered by reading the view: context, database helper,
 * user ids, photo, member fields and assigned packages. Server results arrive in onSuccess, which
 * hides progress and switches on the request name. It then either saves the photo locally or gives
 * the extra-tests JSON array to the view. validateMemberDetails checks the member fields in a
 * fixed order and shows only the first failing message. Most actions log an exception through the
 * view and then rethrow it.
 */
package com.hw.health.OrderBook.OrderBooking;

import Utility.Common;
import Utility.Logger;
import Utility.Tuple;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderBookingPresenterImpl implements OrderBookingPresenter, OrderBookingPresenterListener {
    OrderBookingView orderBookingView;
    OrderBookingInteractor orderBookingInteractor;
    private String className="OrderBookingPresenterImpl";
    /**
     * Request names; being final and set from literals makes them constants, which lets them serve
     * as switch case labels in onSuccess.
     */
    final String UpdatePhoto="UpdatePhoto";
    final String GetExtraTests="GetExtraTests";

    public OrderBookingPresenterImpl(OrderBookingView orderBookingView) {
        this.orderBookingView = orderBookingView;
        orderBookingInteractor=new OrderBookingInteractorImpl(this);
    }

    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException {
        // Progress is hidden for every result before its name is examined.
        orderBookingView.hideProgress();
        // A result whose name matches neither constant is ignored.
        switch (result.item1)
        {
            case UpdatePhoto:
                try
                {
                    // A reply of "0" means the server refused the request; any other reply counts
                    // as success.
                    if(!result.item2.toString().equals("0"))
                    {
                        // The photo is written locally only after the server has accepted it.
                        orderBookingInteractor.addPhotoLocally();
                        orderBookingView.setDrawerUserImage();
                    }
                    else
                    {
                        orderBookingView.showMessage("Failed to update photo. Please try again.");
                    }
                }
                catch (Exception ex)
                {
                    logEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess: UpdatePhoto");
                    throw ex;
                }
                break;
            case GetExtraTests:
                try
                {
                    if(!result.item2.toString().equals("0"))
                    {
                        // The reply text must parse as a JSON array. A JSONException is logged and
                        // rethrown, and the interactor's sendResultToPresenter then shows the
                        // alert.
                        JSONArray jsonArray=new JSONArray(result.item2.toString());
                        orderBookingView.populateExtraPackages(jsonArray);
                    }
                    else
                    {
                        orderBookingView.showMessage("Failed to get extra tests. Please try again.");
                    }
                }
                catch (Exception ex)
                {
                    logEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess: GetExtraTests");
                    throw ex;
                }
                break;
        }
    }

    @Override
    public void onRequestFail() {
        // Only progress is hidden here, because the interactor shows the alert itself.
        orderBookingView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType error, String className, String methodName) {
        orderBookingView.viewLogEvent(message,error, className,methodName);
    }

    @Override
    public void showErrorAlert() {
        orderBookingView.viewShowErrorAlert();
    }

    @Override
    public int getCustomerId() {
        return orderBookingView.getViewCustomerId();
    }

    @Override
    public String getLoggerInUserPhoto() {
        return orderBookingView.getViewLoggerInUserPhoto();
    }

    @Override
    public Integer getLoggedInUserId() {
        return orderBookingView.getViewLoggedInUserId();
    }

    @Override
    public void updateLoggedInUserPhoto() {
        try
        {
            orderBookingInteractor.updateLoggedInUserPhoto();
            orderBookingView.setDrawerUserImage();
        }
        catch (Exception ex)
        {
            logEvent(ex.getMessage(),Logger.LogType.Exception,className,"updateLoggedInUserPhoto");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return orderBookingView.getViewSQLHelperObject();
    }

    @Override
    public void getExtraTests() {
        try
        {
            // Progress is shown before the request starts and is hidden in onSuccess or
            // onRequestFail.
            orderBookingView.showProgress();
            orderBookingInteractor.getExtraTests(GetExtraTests);
        }
        catch (Exception ex)
        {
            logEvent(ex.getMessage(),Logger.LogType.Exception,className,"getExtraTests");
            throw ex;
        }
    }

    @Override
    public void saveExtraPackages() {
        try
        {
            orderBookingInteractor.saveExtraPackages();
        }
        catch (Exception ex)
        {
            logEvent(ex.getMessage(),Logger.LogType.Exception,className,"saveExtraPackages");
            throw ex;
        }
    }

    @Override
    public Context getContext() {
        return orderBookingView.getViewContext();
    }

    @Override
    public List getAssignedPackages() {
        try
        {
            return orderBookingView.getViewAssignedPackages();
        }
        catch (Exception ex)
        {
            logEvent(ex.getMessage(),Logger.LogType.Exception,className,"getAssignedPackages");
            throw ex;
        }
    }
    @Override
    public Boolean validateMemberDetails() {
        // The name is trimmed before the check, so a name of only spaces fails; the other fields
        // are compared as they are.
        if(orderBookingView.getViewSelectedMemberName().trim().equals(""))
        {
            orderBookingView.showMessage("Please provide name.");
            return false;
        }
        else if(orderBookingView.getViewSelectedUserDob().equals(""))
        {
            orderBookingView.showMessage("Please provide Date of birth.");
            return false;
        }
        else if((getSelectedUserNumber().length()!=10 || getSelectedUserNumber().equals("0000000000")) || (!(getSelectedUserNumber().startsWith("7") || getSelectedUserNumber().startsWith("8") || getSelectedUserNumber().startsWith("9"))))
        {
            orderBookingView.showMessage("Invalid mobile number");
            return false;
        }
        else if(getSelectedUserEmail().equals("") || !Common.EMAIL_ADDRESS.matcher(getSelectedUserEmail()).matches())
        {
            orderBookingView.showMessage("Invalid email");
            return false;
        }
        else if(orderBookingView.getViewSelectedUserGender().equals(""))
        {
            orderBookingView.showMessage("Please provide gender.");
            return false;
        }
        else
        {
            return true;
        }

    }

    @Override
    public void saveMemberDetails() {
        try
        {
            orderBookingInteractor.saveMemberDetails();
        }
        catch (Exception ex)
        {
            logEvent(ex.getMessage(),Logger.LogType.Exception,className,"getAssignedPackages");
            throw ex;
        }
    }

    @Override
    public String getSelectedUserDob() {
        return orderBookingView.getViewSelectedUserDob();
    }

    @Override
    public String getSelectedUserEmail() {
        return orderBookingView.getViewSelectedUserEmail();
    }

    @Override
    public String getSelectedUserGender() {
        return orderBookingView.getViewSelectedUserGender();
    }

    @Override
    public String getSelectedUserNumber() {
        return orderBookingView.getViewSelectedUserNumber();
    }

    @Override
    public String getSelectedMemberId() {
        // The view's selected member info id becomes the MyFamily key that saveMemberDetails
        // updates.
        return orderBookingView.getViewSelectedMemberInfoId();
    }

    @Override
    public String getSelectedMemberName() {
        return orderBookingView.getViewSelectedMemberName();
    }
}
