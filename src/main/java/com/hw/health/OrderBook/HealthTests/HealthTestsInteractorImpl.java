/*
 * Carries out the presenter's data requests against a web service and a local SQLite database.
 * Each server call builds a fresh ServerTask with this object as its completion listener, so
 * results arrive in onAsyncTaskComplete and are routed to the presenter's onSuccess or to its
 * failure callbacks. The database methods get their helper from the presenter listener, which in
 * turn asks the view, so the view owns the SQLite helper. Fetched package lists replace the whole
 * HealthTests table, while saved selections replace each listed member's rows in
 * Order_Package_Purchased and are read back ordered by member.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthTestsInteractorImpl implements HealthTestsInteractor, IAsyncTaskCompleteListener {

    String className = "HealthTestsInteractorImpl";
    HealthTestsPresenterListener healthTestsPresenterListener;
    /**
     * Replaced on every request, so it refers only to the latest task started.
     */
    ServerTask serverTask=null;

    public HealthTestsInteractorImpl(HealthTestsPresenterListener healthTestsPresenterListener) {
        this.healthTestsPresenterListener = healthTestsPresenterListener;
    }

    public void getHealthTests(String method) {
        try {
            serverTask = new ServerTask(this);
            // The list request sends testId "0", while getTestDetails sends a real id under the
            // same key.
            serverTask.serverRequest.requestParams.put("testId","0");
            // The method name is the only execute argument; the presenter later switches on the
            // result's first item using these same names.
            serverTask.execute(new String[]{method});
        }
        catch (Exception e) {
            healthTestsPresenterListener.logEvent(e.getMessage(),Logger.LogType.Exception, className, "getHealthTests");
            // Logged here, then rethrown so the presenter's own catch logs it again and passes it
            // on.
            throw e;
        }
    }

    public void getTestDetails(String webMethod, String testId) {
        try {
            serverTask = new ServerTask(this);
            serverTask.serverRequest.requestParams.put("testId", testId);
            serverTask.execute(new String[]{webMethod});
        } catch (Exception ex) {
            healthTestsPresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, className, "getTestDetails");
            throw ex;
        }
    }

    @Override
    public void onAsyncTaskComplete(Tuple<String,Object> result) {
        sendResultToPresenter(result);
    }

    public void sendResultToPresenter(Tuple<String, Object> result) {
        try {
            // A result whose text contains this marker counts as a failed call, so the presenter
            // hides progress and an alert is shown. Any other text, including an empty one, goes
            // to onSuccess. A null item2 makes toString throw, which lands in the catch below.
            if(result.item2.toString().contains("@@__!!Error")) {
                healthTestsPresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, className, "sendResultToPresenter");
                healthTestsPresenterListener.onRequestFail();
                healthTestsPresenterListener.showErrorAlert();
            }
            else
                healthTestsPresenterListener.onSuccess(result);
        }
        catch (Exception e){
            // Exceptions from onSuccess, such as unparsable JSON rethrown by the presenter, are
            // logged and shown as an alert here rather than rethrown.
            healthTestsPresenterListener.logEvent(e.getMessage(),Logger.LogType.Exception,className, "sendResultToPresenter");
            healthTestsPresenterListener.showErrorAlert();
        }
    }

    public void saveSelectedPackages()
    {
        SQLiteOpenHelper sqlhelper = healthTestsPresenterListener.getSQLHelperObject();
        SQLiteDatabase sqlDatabase = sqlhelper.getWritableDatabase();

        try {
            // The map goes from member id to that member's chosen PackageInfo list.
            Map< String, ArrayList> memberSelectedPackagesInfo = healthTestsPresenterListener.GetSelectedPackagesInfo();
            Set<String> memberId = memberSelectedPackagesInfo.keySet();

            for (String currentMember : memberId) {
                ArrayList<PackageInfo> members = memberSelectedPackagesInfo.get(currentMember);
                // Deleting the member's existing rows first makes the save a replacement: saving
                // twice leaves one copy of each package, and a member mapped to an empty list ends
                // with no rows.
                sqlDatabase.delete("Order_Package_Purchased","MemberId = ?", new String[]{String.valueOf(currentMember)});

                for(int i=0;i<members.size();i++) {
                    ContentValues orderPackagePurchased = new ContentValues();
                    orderPackagePurchased.put("MemberId", currentMember);
                    orderPackagePurchased.put("PackageId", members.get(i).packageId);
                    orderPackagePurchased.put("PackagePrice", members.get(i).packagePrice);
                    // Single quotes in names are stored as ^. getSavedTests does not reverse this,
                    // so names read back keep the caret.
                    orderPackagePurchased.put("PackageName", members.get(i).packageName.replace("'", "^"));
                    orderPackagePurchased.put("PackageType", members.get(i).packageType);
                    sqlDatabase.insert("Order_Package_Purchased", null, orderPackagePurchased);
                }
            }

            // No transaction wraps the loop, so a failure partway leaves the members already
            // processed replaced and the rest untouched.
            Common.closeDatabase(sqlDatabase);
        }
        catch(Exception e) {
            Common.closeDatabase(sqlDatabase);
            healthTestsPresenterListener.logEvent(e.getMessage(),Logger.LogType.Exception,className,"saveSelectedPackages");
            throw e;
        }
    }

    @Override
    public ArrayList getSavedTests()
    {
        SQLiteOpenHelper sqlHelper = healthTestsPresenterListener.getSQLHelperObject();
        SQLiteDatabase sqlDatabase = sqlHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList packages = null;

        try {
            try {
                // Ordering by member id keeps each member's packages adjacent in the returned
                // list.
                cursor = sqlDatabase.rawQuery("Select MemberId,PackageId,PackageName,PackagePrice,PackageType from Order_Package_Purchased order by Memberid ", null);
            } catch (Exception e) {
                healthTestsPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
                throw e;
            }

            try {
                while (cursor.moveToNext()) {
                    PackageInfo packageInfo = new PackageInfo();

                    // Null columns are skipped, leaving the matching PackageInfo field null.
                    if (cursor.getString(0) != null)
                        packageInfo.memberId = cursor.getString(0);
                    if (cursor.getString(1) != null)
                        packageInfo.packageId = cursor.getString(1);
                    if (cursor.getString(2) != null)
                        packageInfo.packageName = cursor.getString(2);
                    if (cursor.getString(3) != null)
                        packageInfo.packagePrice = cursor.getString(3);
                    if (cursor.getString(4) != null)
                        packageInfo.packageType = cursor.getString(4);

                    // The list is created only on the first row, so an empty table returns null
                    // rather than an empty list, and callers must check for null.
                    if (packages == null)
                        packages = new ArrayList<PackageInfo>();
                    packages.add(packageInfo);
                }
            } catch (Exception e) {
                healthTestsPresenterListener.logEvent(e.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
                throw e;
            }
        }
        finally {
            // The cursor and database are closed on every path, including the rethrows above.
            if (cursor != null)
                cursor.close();
            sqlDatabase.close();
        }

        return packages;
    }

    @Override
    public void addPackagesLocally(JSONArray arr) throws JSONException {
        SQLiteOpenHelper sqlhelper = healthTestsPresenterListener.getSQLHelperObject();
        SQLiteDatabase sqlDatabase = sqlhelper.getWritableDatabase();
        ContentValues insertValues=null;
        try {
            // The delete and all inserts share one transaction, so the table is replaced as a
            // whole. A failure before setTransactionSuccessful ends the transaction without
            // success and keeps the old rows.
            sqlDatabase.beginTransaction();
            // The table is cleared even when arr is null or empty, leaving it empty.
            sqlDatabase.delete("HealthTests", null,null);

            if(arr !=null && arr.length() >0){
                for(int i=0;i<arr.length();i++){
                    JSONObject pkg = arr.getJSONObject(i);
                    insertValues = new ContentValues();

                    // An empty value leaves that column out of the insert. getString throws if a
                    // key is missing, which aborts the whole batch.
                    if(!pkg.getString("pkg_id").equals("")){
                        insertValues.put("TestId", pkg.getString("pkg_id"));
                    }
                    if(!pkg.getString("pkg_name").equals("")){
                        insertValues.put("TestName", pkg.getString("pkg_name"));
                    }
                    if(!pkg.getString("pkg_price").equals("")){
                        insertValues.put("TestPrice", pkg.getString("pkg_price"));
                    }
                    if(!pkg.getString("pac_test_type").equals("")){
                        insertValues.put("TestType", pkg.getString("pac_test_type"));
                    }
                    sqlDatabase.insert("HealthTests", null, insertValues);
                }
            }
            sqlDatabase.setTransactionSuccessful();
            sqlDatabase.endTransaction();
            Common.closeDatabase(sqlDatabase);

        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            // Limits endTransaction to a transaction that is still open, as on the exception path
            // where the try block never ended it.
            if (sqlDatabase.isOpen() && sqlDatabase.inTransaction())
                sqlDatabase.endTransaction();
            Common.closeDatabase(sqlDatabase);
        }
    }

}
