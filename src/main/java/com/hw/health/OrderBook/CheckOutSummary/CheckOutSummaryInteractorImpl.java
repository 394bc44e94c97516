/*
 * Carries out the checkout summary's data work against two back ends: a local SQLite database
 * reached through the presenter, and remote calls run by ServerTask. Each ServerTask is given this
 * object as its completion listener, and results arrive in onAsyncTaskComplete. That result is
 * screened for an error marker before going to the presenter's success or failure path. Each
 * database method opens a writable database per call and closes it on both the success and failure
 * paths. Inputs such as customer id, order date and coupon code are pulled from the presenter
 * listener when needed. Failures in the request and database methods are logged and rethrown.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import HelperClasses.AddressListItem;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CheckOutSummaryInteractorImpl implements CheckOutSummaryInteractor,IAsyncTaskCompleteListener
{
    String className =CheckOutSummaryInteractorImpl.class.getSimpleName();
    CheckOutSummaryPresenterListener checkOutSummaryPresenterListener;
    /**
     * Replaced by a new task on each request, so only the latest request is referenced.
     */
    ServerTask serverTask;
    public CheckOutSummaryInteractorImpl(CheckOutSummaryPresenterListener checkOutSummaryPresenterListener)
    {
        this.checkOutSummaryPresenterListener = checkOutSummaryPresenterListener;
    }

    @Override
    public void getCustomerAddresses(String methodName)
    {
        try
        {
            serverTask = new ServerTask(this);
            // The customer id is read from the presenter at request time. methodName names the
            // remote operation and matches the key the presenter's onSuccess switches on, for
            // example GetCustomerAddresses.
            serverTask.serverRequest.requestParams.put("customerId", checkOutSummaryPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        }
        catch (Exception ex)
        {
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"getCustomerAddresses");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result)
    {
        sendResultToPresenter(result);
    }

    /**
     * A response whose text contains the error marker counts as a failure: the full text is
     * logged, onRequestFail hides progress, and an error alert is shown. Otherwise the whole tuple
     * goes to onSuccess.
     */
    public void sendResultToPresenter(Tuple<String, Object> result)
    {
        try
        {
            if(result.item2.toString().contains("@@__!!Error"))
            {
                checkOutSummaryPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception,className,"sendResultToPresenter");
                checkOutSummaryPresenterListener.onRequestFail();
                checkOutSummaryPresenterListener.showErrorAlert();
            }
            else
            {
                checkOutSummaryPresenterListener.onSuccess(result);
            }

        }
        catch (Exception ex)
        {
            // Reached on a null payload or on any exception thrown by onSuccess, such as a
            // JSONException while parsing addresses. It logs the exception and shows the alert
            // instead of rethrowing.
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"sendResultToPresenter");
            checkOutSummaryPresenterListener.showErrorAlert();
        }
    }

    /**
     * delete test from your bag if added
     * @param packageDetails - memberId+'break'+packagename
     */
    @Override
    public void deleteTest(String packageDetails)
    {
        // The helper comes from the view through the presenter. The database is opened outside the
        // try, so a failure to open it propagates without being logged here.
        SQLiteOpenHelper sqlhelper = checkOutSummaryPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();

        try
        {
            // For example, "12breakLipid Profile" deletes rows with memberId 12 and lowercased
            // packagename "lipid profile". Input without the separator throws
            // ArrayIndexOutOfBoundsException, which is logged and rethrown. A package name that
            // itself contains "break" is split further, and only its first piece is matched.
            dbObject.delete("Order_Package_Purchased", "memberId = ? and lower(packagename) = ?", new String[]{packageDetails.split("break")[0].toString(), packageDetails.split("break")[1].toString().toLowerCase()});
            dbObject.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            dbObject.close();
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"deleteTest");
            throw ex;
        }
    }

    @Override
    public void updateOrderTime() {
        SQLiteOpenHelper sqlhelper = checkOutSummaryPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();

        try
        {
            // Date, time and day are read from the view at this moment, through the presenter.
            ContentValues contentValues = new ContentValues();
            contentValues.put("OrderDate", checkOutSummaryPresenterListener.getOrderDate());
            contentValues.put("OrderTime", checkOutSummaryPresenterListener.getOrderTime());
            contentValues.put("OrderDay", checkOutSummaryPresenterListener.getOrderDay());

            // A null where clause writes the date, time and day into every row of PickupAddress.
            dbObject.update("PickupAddress", contentValues, null, null);
            dbObject.close();
        }
        catch (Exception ex)
        {
            dbObject.close();
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"updateOrderTime");
            throw ex;
        }
    }

    @Override
    public void updatePickupAddress(AddressListItem addressListItem)
    {
        SQLiteOpenHelper sqlhelper = checkOutSummaryPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();

        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("AddressLine1", addressListItem.getAddress());
            contentValues.put("AddressLine2", addressListItem.getAddressLine2());
            contentValues.put("LandMark", addressListItem.getLandMark());

            contentValues.put("City", addressListItem.getCity());

            contentValues.put("Pincode", addressListItem.getPincode());
            contentValues.put("Latitude", addressListItem.getLatitude());
            contentValues.put("Longitude", addressListItem.getLongitude());

            contentValues.put("GeoAddress", addressListItem.getGeoAddress());

            // Again every row is updated, overwriting only the address fields. Other columns, such
            // as the order date and time, keep their values.
            dbObject.update("PickupAddress", contentValues, null, null);
            dbObject.close();
        }
        catch (Exception ex)
        {
            dbObject.close();
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,"updatePickupAddress");
            throw ex;
        }
    }

    @Override
    public void couponService(String methodName,String customerId)
    {
        try
        {
            // The coupon code is read from the view, while the customer id arrives already
            // converted to text by the presenter.
            String couponCode = checkOutSummaryPresenterListener.getCouponCode();
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("coupon", couponCode);
            serverTask.serverRequest.requestParams.put("customerId", customerId);
            serverTask.execute(methodName);
        }
        catch (Exception ex)
        {
            // Logs under methodName rather than a fixed function name.
            checkOutSummaryPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception,className,methodName);
            throw ex;
        }
    }


}
