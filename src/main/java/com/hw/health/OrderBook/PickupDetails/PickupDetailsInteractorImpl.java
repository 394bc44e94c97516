/*
 * Does the pickup-address data work for the presenter passed in as listener: server calls for the
 * customer's saved addresses and for storing a new address, plus a local SQLite copy of the chosen
 * pickup address. Every value it sends or stores is pulled on demand through the listener, which
 * in turn reads the screen. Server replies arrive asynchronously in onAsyncTaskComplete and go
 * back to the listener as either a success or a failure. savePickupDetails writes the
 * PickupAddress table that getCheckoutAddress later reads, so a read returns null until a save has
 * happened.
 */
package com.hw.health.OrderBook.PickupDetails;

import HelperClasses.AddressListItem;

import Utility.BitmapUtils;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.MyConstants;
import Utility.ServerTask;
import Utility.TinyDB;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PickupDetailsInteractorImpl implements PickupDetailsInteractor, IAsyncTaskCompleteListener, MyConstants {
    PickupDetailsPresenterListener pickupDetailsPresenterListener;
    /**
     * Replaced by a new ServerTask on each request, so only the most recent task is held here.
     */
    ServerTask serverTask;
    String className = "PickupDetailsInteractorImpl";

    public PickupDetailsInteractorImpl(PickupDetailsPresenterListener pickupDetailsPresenterListener) {
        this.pickupDetailsPresenterListener = pickupDetailsPresenterListener;
    }

    @Override
    public void getCustomerAddresses(String methodName) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("customerId", pickupDetailsPresenterListener.getCustomerId());
            serverTask.execute(methodName);
        } catch (Exception ex) {
            pickupDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getCustomerAddresses");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A reply whose text contains the error marker counts as a failure: it is logged,
            // progress is hidden through onRequestFail and an error alert is shown. Any other
            // reply, including an empty one, goes to onSuccess.
            if (result.item2.toString().contains("@@__!!Error")) {
                pickupDetailsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                pickupDetailsPresenterListener.onRequestFail();
                pickupDetailsPresenterListener.showErrorAlert();
            } else {
                pickupDetailsPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            pickupDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            pickupDetailsPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void savePickupDetails() {
        SQLiteOpenHelper sqlhelper = pickupDetailsPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlhelper.getWritableDatabase();
        ArrayList<String> addressLine = new ArrayList<String>();
        try {
            // Deleting every row before the insert leaves the table holding only the address just
            // saved, and getCheckoutAddress reads just the first row.
            dbObject.delete("PickupAddress", null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("AddressLine1", pickupDetailsPresenterListener.getAddressLine1());
            contentValues.put("AddressLine2", pickupDetailsPresenterListener.getAddressLine2());
            contentValues.put("LandMark", pickupDetailsPresenterListener.getLandmark());
            contentValues.put("City", pickupDetailsPresenterListener.getCity());
            contentValues.put("Pincode", pickupDetailsPresenterListener.getPincode());
            contentValues.put("OrderDate", pickupDetailsPresenterListener.getOrderDate());
            contentValues.put("OrderTime", pickupDetailsPresenterListener.getOrderTime());
            contentValues.put("Latitude", pickupDetailsPresenterListener.getLatitude());
            contentValues.put("Longitude", pickupDetailsPresenterListener.getLongitude());
            contentValues.put("GeoAddress", pickupDetailsPresenterListener.getLocality());
            dbObject.insert("PickupAddress", null, contentValues);
            addressLine.add(pickupDetailsPresenterListener.getOrderId());
            addressLine.add(pickupDetailsPresenterListener.getAddressLine1());
            addressLine.add(pickupDetailsPresenterListener.getAddressLine2());
            addressLine.add(pickupDetailsPresenterListener.getLandmark());
            addressLine.add(pickupDetailsPresenterListener.getCity());
            addressLine.add(pickupDetailsPresenterListener.getPincode());
            addressLine.add(pickupDetailsPresenterListener.getLocality());
            TinyDB.getInstance().putListString("PREF_ADDRESS", addressLine);

            // The address goes to the server only when the view reports it as not saved, with
            // pickupId "0". The reply comes back through onAsyncTaskComplete, and because the
            // presenter's switch has no case for this method name, it only hides progress.
            if (pickupDetailsPresenterListener.getAddressNotSaved()) {
                try {
                    serverTask = new ServerTask(this);
                    serverTask.serverRequest.requestParams.put("customerId", pickupDetailsPresenterListener.getCustomerId());
                    serverTask.serverRequest.requestParams.put("pickupId", "0");
                    serverTask.serverRequest.requestParams.put("addressLine1", pickupDetailsPresenterListener.getAddressLine1());
                    serverTask.serverRequest.requestParams.put("addressLine2", pickupDetailsPresenterListener.getAddressLine2());
                    serverTask.serverRequest.requestParams.put("landmark", pickupDetailsPresenterListener.getLandmark());
                    serverTask.serverRequest.requestParams.put("city", pickupDetailsPresenterListener.getCity());
                    serverTask.serverRequest.requestParams.put("pincode", pickupDetailsPresenterListener.getPincode());
                    serverTask.serverRequest.requestParams.put("geoAddress", pickupDetailsPresenterListener.getLocality());
                    // Latitude and longitude fall back to the string "0.0" when
                    // BitmapUtils.notNull rejects the value, so the request carries both keys
                    // either way.
                    if (BitmapUtils.notNull(pickupDetailsPresenterListener.getLatitude())) {
                        serverTask.serverRequest.requestParams.put("latitude", pickupDetailsPresenterListener.getLatitude());
                    } else {
                        serverTask.serverRequest.requestParams.put("latitude", "0.0");
                    }
                    if (BitmapUtils.notNull(pickupDetailsPresenterListener.getLongitude())) {
                        serverTask.serverRequest.requestParams.put("longitude", pickupDetailsPresenterListener.getLongitude());
                    } else {
                        serverTask.serverRequest.requestParams.put("longitude", "0.0");
                    }

                    serverTask.execute("InsertUpdatePickupAddress");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pickupDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
                    pickupDetailsPresenterListener.showErrorAlert();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            pickupDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "savePickupDetails");
            pickupDetailsPresenterListener.showErrorAlert();
        } finally {
            // Closes the database whether or not the writes succeeded.
            dbObject.close();
        }
    }

    @Override
    public AddressListItem getCheckoutAddress() {
        SQLiteOpenHelper sqlHelper = pickupDetailsPresenterListener.getSQLHelperObject();
        SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
        Cursor cursor = null;
        AddressListItem addressListItem = null;
        try {
            // Only the first row is read. If there is none, the method returns null. A null column
            // leaves the matching AddressListItem field unset instead of setting it to null.
            cursor = dbObject.rawQuery("Select AddressLine1,AddressLine2,LandMark,City,Pincode,GeoAddress,Latitude,Longitude from PickupAddress ", null);
            if (cursor.moveToNext()) {
                addressListItem = new AddressListItem();
                if (cursor.getString(0) != null)
                    addressListItem.setAddress(cursor.getString(0));
                if (cursor.getString(1) != null)
                    addressListItem.setAddressLine2(cursor.getString(1));
                if (cursor.getString(2) != null)
                    addressListItem.setLandMark(cursor.getString(2));
                if (cursor.getString(3) != null)
                    addressListItem.setCity(cursor.getString(3));
                if (cursor.getString(4) != null)
                    addressListItem.setPincode(cursor.getString(4));
                if (cursor.getString(5) != null)
                    addressListItem.setGeoAddress(cursor.getString(5));
                if (cursor.getString(6) != null)
                    addressListItem.setLatitude(cursor.getString(6));
                if (cursor.getString(7) != null)
                    addressListItem.setLongitude(cursor.getString(7));
            }
        } catch (Exception ex) {
            pickupDetailsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            // Query failures are logged and rethrown, and the finally block still closes the
            // cursor and the database.
            throw ex;
        } finally {
            if (cursor != null)
                cursor.close();
            dbObject.close();
        }
        return addressListItem;
    }
}
