/*
 * Does the data work for the booking presenter. It starts a ServerTask for remote calls and writes
 * local SQLite rows in the MyFamily and Order_Package_Purchased tables. Every input comes from
 * OrderBookingPresenterListener, as do the database helper, the photo, ids, member fields and
 * assigned packages. That listener also receives results, logs and error alerts. A server result
 * comes back through onAsyncTaskComplete and is passed on as success or failure, depending on
 * whether its text contains an error marker. getExtraTests, addPhotoLocally and saveExtraPackages
 * rethrow after logging, while updateLoggedInUserPhoto and saveMemberDetails keep the exception
 * and show an alert.
 */
package com.hw.health.OrderBook.OrderBooking;

import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class OrderBookingInteractorImpl implements OrderBookingInteractor, IAsyncTaskCompleteListener {
    OrderBookingPresenterListener orderBookingPresenterListener;
    private String className="OrderBookingInteractorImpl";
    /**
     * Replaced by a new task on every getExtraTests call.
     */
    ServerTask serverTask;

    public OrderBookingInteractorImpl(OrderBookingPresenterListener orderBookingPresenterListener) {
        this.orderBookingPresenterListener = orderBookingPresenterListener;
    }

    @Override
    public void getExtraTests(String method) {
        try {
            // The task runs with the request name passed in by the presenter, such as
            // "GetExtraTests".
            serverTask=new ServerTask(this);
            serverTask.execute(method);
        } catch (Exception ex) {
            orderBookingPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getExtraTests");
            // Rethrown so the presenter's getExtraTests also logs it and passes it on.
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // Any result whose text contains the marker counts as a failure: progress is hidden
            // through onRequestFail and then an alert is shown. A null item2 throws here and is
            // handled by the catch.
            if (result.item2.toString().contains("@@__!!Error")) {
                orderBookingPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                orderBookingPresenterListener.onRequestFail();
                orderBookingPresenterListener.showErrorAlert();
            } else {
                orderBookingPresenterListener.onSuccess(result);
            }
        } catch (Exception ex) {
            orderBookingPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "sendResultToPresenter");
            orderBookingPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void addPhotoLocally()
    {
        try
        {
            SQLiteOpenHelper helper=orderBookingPresenterListener.getSQLHelperObject();
            SQLiteDatabase db=helper.getReadableDatabase();
            ContentValues contentValues=new ContentValues();
            contentValues.put("MemberPhoto",orderBookingPresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync","0");
            // The row is keyed by the logged-in user id, while updateLoggedInUserPhoto keys the
            // same update by customer id.
            db.update("MyFamily",contentValues,"MemberId=?",new String[]{String.valueOf(orderBookingPresenterListener.getLoggedInUserId())});
            db.close();
        }
        catch (Exception ex)
        {
            orderBookingPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"addPhotoLocally");
            throw  ex;
        }
    }

    @Override
    public void saveExtraPackages() {
        try {
            // Each item needs its selected member id set before this runs, because that id becomes
            // the MemberId column and part of the delete key.
            List<SelectedPackageItem> selectedPackageItems = orderBookingPresenterListener.getAssignedPackages();

            SQLiteOpenHelper helper = orderBookingPresenterListener.getSQLHelperObject();
            SQLiteDatabase db = helper.getReadableDatabase();

            for (int i = 0; i < selectedPackageItems.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("MemberId", selectedPackageItems.get(i).getSelectedMemberId());
                contentValues.put("PackageId", selectedPackageItems.get(i).getTestId());
                contentValues.put("PackageName", selectedPackageItems.get(i).getTestName());
                contentValues.put("PackagePrice", selectedPackageItems.get(i).getTestPrice());
                contentValues.put("PackageType", selectedPackageItems.get(i).getTestType());
                Log.e("OrderBookingInteracImpl","PACKGE -TYPE==============="+selectedPackageItems.get(i).getTestType());
                // Replace any existing purchase of this package for the member
                db.delete("Order_Package_Purchased", "MemberId = ? and PackageId = ?", new String[]{String.valueOf(selectedPackageItems.get(i).getSelectedMemberId()), String.valueOf(selectedPackageItems.get(i).getTestId())});

                // Deleting first means repeated saves leave one row per member and package pair.
                db.insert("Order_Package_Purchased", null, contentValues);
            }
        } catch (Exception ex) {
            orderBookingPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveExtraPackages");
            throw ex;
        }
    }

    @Override
    public void updateLoggedInUserPhoto() {
        try
        {
            SQLiteOpenHelper helper=orderBookingPresenterListener.getSQLHelperObject();
            SQLiteDatabase db=helper.getReadableDatabase();
            ContentValues contentValues=new ContentValues();
            contentValues.put("MemberPhoto",orderBookingPresenterListener.getLoggerInUserPhoto());

            contentValues.put("IsSync","0");
            // Keyed by customer id, not the logged-in user id that addPhotoLocally uses.
            db.update("MyFamily",contentValues,"MemberId=?",new String[]{String.valueOf(orderBookingPresenterListener.getCustomerId())});
            db.close();

        }
        catch(Exception ex)
        {
            orderBookingPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"updateLoggedInUserPhoto");
            // The error is not rethrown, so the presenter's updateLoggedInUserPhoto still goes on
            // to refresh the drawer image.
            orderBookingPresenterListener.showErrorAlert();
        }
    }

    @Override
    public void saveMemberDetails() {
        try
        {
            SQLiteOpenHelper helper=orderBookingPresenterListener.getSQLHelperObject();
            SQLiteDatabase db=helper.getReadableDatabase();

            ContentValues contentValues=new ContentValues();
            contentValues.put("Email",orderBookingPresenterListener.getSelectedUserEmail());
            contentValues.put("DOB",orderBookingPresenterListener.getSelectedUserDob());
            contentValues.put("Gender",orderBookingPresenterListener.getSelectedUserGender());
            contentValues.put("Number",orderBookingPresenterListener.getSelectedUserNumber());
            contentValues.put("MemberName",orderBookingPresenterListener.getSelectedMemberName());
            contentValues.put("IsSync","0");
            // The MyFamily row is chosen by the member id the presenter reads from the view's
            // selected member info.
            db.update("MyFamily",contentValues,"MemberId=?",new String[]{String.valueOf(orderBookingPresenterListener.getSelectedMemberId())});
            db.close();

        }
        catch(Exception ex)
        {
            orderBookingPresenterListener.logEvent(ex.getMessage(),Logger.LogType.Exception,className,"saveMemberDetails");
            orderBookingPresenterListener.showErrorAlert();
        }
    }
}
