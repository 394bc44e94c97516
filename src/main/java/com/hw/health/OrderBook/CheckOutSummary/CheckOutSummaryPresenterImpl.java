/*
 * Mediates between the checkout summary view and its interactor in both directions. Calls from the
 * view are forwarded to the interactor: delete a test, save order time or pickup address, fetch
 * addresses, apply a coupon. The interactor in turn calls back through the listener methods here.
 * It uses them to read the view's current values, get its database helper, and deliver server
 * results. onSuccess hides progress, then routes each result by its method name to the matching
 * view callback. Forwarding methods log any exception through the view and rethrow it.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import HelperClasses.AddressListItem;

import Utility.Logger;
import Utility.MyConstants;
import Utility.Tuple;

import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckOutSummaryPresenterImpl implements CheckOutSummaryPresenterListener,CheckOutSummaryPresenter,MyConstants
{
    String className = "CheckOutSummaryPresenterImpl";
    CheckOutSummaryView checkOutSummaryView;
    CheckOutSummaryInteractor checkOutSummaryInteractor;

    public CheckOutSummaryPresenterImpl(CheckOutSummaryView checkOutSummaryView)
    {
        this.checkOutSummaryView = checkOutSummaryView;
        // The interactor is built with this presenter as its listener, so the two hold references
        // to each other.
        checkOutSummaryInteractor =   new CheckOutSummaryInteractorImpl(this);
    }

    /**
     * Progress is hidden before routing, so it is dismissed even for unknown method names, which
     * fall through the switch with no other effect.
     */
    @Override
    public void onSuccess(Tuple<String, Object> result) throws JSONException
    {
        checkOutSummaryView.hideProgress();
        switch (result.item1)
        {
            case "GetCustomerAddresses":
                try
                {
                    // An empty body means no saved addresses and shows a message instead. A
                    // non-empty body that is not a JSON array throws JSONException, which is
                    // logged here, rethrown, and turned into an error alert by the interactor.
                    if(!result.item2.toString().equals(""))
                    {
                        checkOutSummaryView.populateAddresses(new JSONArray(result.item2.toString()));
                    }
                    else
                    {
                        checkOutSummaryView.showMessage("You have not saved any addresses.");
                    }
                }
                catch (Exception ex)
                {
                    checkOutSummaryView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : GetCustomerAddresses");
                    throw ex;
                }

                break;

            // Coupon replies go to the view as raw text for it to parse, and an empty reply is
            // treated as an invalid code.
            case "ApplyCouponVersion1":
                try {
                    if(!result.item2.toString().equals(""))
                    {
                        checkOutSummaryView.getCouponResponse(result.item2.toString());
                    }
                    else
                    {
                        checkOutSummaryView.showMessage("Please check your coupon code!");
                    }

                } catch (Exception ex) {
                    checkOutSummaryView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"onSuccess : ApplyCoupon");
                    throw ex;
                }
                break;

        }
    }

    /**
     * Only hides progress; the error alert is raised separately by the interactor.
     */
    @Override
    public void onRequestFail() {
        checkOutSummaryView.hideProgress();
    }

    @Override
    public void logEvent(String message, Logger.LogType logType, String className, String functionName) {
        checkOutSummaryView.viewLogEvent(message,logType,className,functionName);
    }

    @Override
    public void showErrorAlert() {
        checkOutSummaryView.viewShowErrorAlert();
    }

    @Override
    public void deleteTest(String memberIdAndPackageName) {
        try{
            checkOutSummaryInteractor.deleteTest(memberIdAndPackageName);
        }catch(Exception ex){
            checkOutSummaryView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"deleteTest");
            throw ex;
        }
    }

    /**
     * The database helper belongs to the view, and the interactor reaches it only through this
     * method.
     */
    @Override
    public SQLiteOpenHelper getSQLHelperObject() {
        return checkOutSummaryView.getViewSQLHelperObject();
    }

    @Override
    public void updateOrderTime()
    {
        try{
            checkOutSummaryInteractor.updateOrderTime();
        }catch(Exception ex){
            checkOutSummaryView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"updateOrderTime");
            throw ex;
        }
    }


    /**
     * Read from the view at call time, so the interactor writes whatever order time, date and day
     * are selected when it runs.
     */
    @Override
    public String getOrderTime() {
        return checkOutSummaryView.getViewOrderTime();
    }

    @Override
    public String getOrderDate()
    {
        return checkOutSummaryView.getViewOrderDate();
    }

    @Override
    public String getOrderDay() {
        return checkOutSummaryView.getViewOrderDay();
    }

    @Override
    public String getCouponCode(){
        return checkOutSummaryView.getCouponCode();
    }


    @Override
    public void getCustomerAddresses()
    {
        try{
            checkOutSummaryInteractor.getCustomerAddresses("GetCustomerAddresses");
        }catch(Exception ex){
            checkOutSummaryView.viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"getCustomerAddresses");
            throw ex;
        }
    }

    @Override
    public int getCustomerId()
    {
        return checkOutSummaryView.getViewCustomerId();
    }

    @Override
    public void updatePickupAddress(AddressListItem addressListItem)
    {
        try
        {
            checkOutSummaryInteractor.updatePickupAddress(addressListItem);
        }
        catch (Exception ex)
        {
            checkOutSummaryView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"updatePickupAddress");
            throw ex;
        }
    }

    @Override
    public void getCouponService(String methodName)
    {
        try
        {
            // The int customer id is converted to text here, so 1045 becomes "1045", before the
            // interactor sends it with the coupon.
            checkOutSummaryInteractor.couponService(methodName,String.valueOf(getCustomerId()) );
        }
        catch (Exception ex)
        {
            checkOutSummaryView.viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"getCouponService");
            throw ex;
        }
    }
}
