/*
 * Carries out the home screen's data work for a presenter listener. It stores the logged-in user's
 * photo in the local MyFamily table, and it sends registration, feedback and test-report requests
 * through a ServerTask. Each request method fills request parameters from values it pulls back
 * from the listener, then executes the task with this object as the completion callback. Results
 * arrive through onAsyncTaskComplete, which checks for an error marker. A good result goes to the
 * listener's onSuccess; an error goes to its logging, failure and alert hooks.
 */
package com.hw.health.MyHome;

import Utility.Common;
import Utility.IAsyncTaskCompleteListener;
import Utility.Logger;
import Utility.MyConstants;
import Utility.ServerTask;
import Utility.Tuple;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHomeInteractorImpl implements MyHomeInteractor, IAsyncTaskCompleteListener, MyConstants
{
    String TAG = MyHomeInteractorImpl.class.getSimpleName();
    MyHomePresenterListener myHomePresenterListener;
    /**
     * Replaced by each request method, so it holds only the most recently started request.
     */
    ServerTask serverTask;

    public MyHomeInteractorImpl(MyHomePresenterListener myHomePresenterListener)
    {
        this.myHomePresenterListener = myHomePresenterListener;
    }

    @Override
    public void sendRegistrationToServer(String serverTaskName) {
        // Runs under the fixed task name "GCMRegisteration" rather than the argument. That string
        // matches the presenter's constant, so the result reaches its GCMRegisteration case.
        serverTask = new ServerTask(this);
        serverTask.serverRequest.requestParams.put("gcmToken", myHomePresenterListener.getGCMToken());
        serverTask.serverRequest.requestParams.put("customerId",myHomePresenterListener.getCustomerId());
        serverTask.serverRequest.requestParams.put("appVersion", Common.GetAppVersion());
        serverTask.execute("GCMRegisteration");
    }

    @Override
    public void sendFeedbackToServer(String serverTaskName) {
        serverTask = new ServerTask(this);
        serverTask.serverRequest.requestParams.put("customerId",myHomePresenterListener.getCustomerId());
        serverTask.serverRequest.requestParams.put("feedbackType",myHomePresenterListener.getFeedbackType());
        serverTask.serverRequest.requestParams.put("rating",myHomePresenterListener.getFeedbackrating());
        serverTask.serverRequest.requestParams.put("customerRemark",myHomePresenterListener.getFeedbackComments());
        serverTask.execute(serverTaskName);
    }
    @Override
    public void getTestReportFromServer(String serverTaskName) {
        serverTask = new ServerTask(this);
        // Own test reports send the customer id as memberId, while the family variant below sends
        // the view's separately chosen member id.
        serverTask.serverRequest.requestParams.put("memberId",myHomePresenterListener.getCustomerId());
        serverTask.execute(serverTaskName);
    }
    @Override
    public void getTestReportByFamilyMember(String serverTaskName) {
        serverTask = new ServerTask(this);
        serverTask.serverRequest.requestParams.put("memberId",myHomePresenterListener.getMemberId());
        serverTask.execute(serverTaskName);
    }


    // This will get data from server and receive the response
    @Override
    public void onAsyncTaskComplete(Tuple<String, Object> result)
    {
        sendResultToPresenter(result);
    }

    // If no error send the response else show the error message alert
    public void sendResultToPresenter(Tuple<String, Object> result)
    {
        try
        {

            // Any response whose text contains the "@@__!!Error" marker is treated as a failure. A
            // null item2 throws here and lands in the catch block, which takes the same failure
            // path.
            if(result.item2.toString().contains("@@__!!Error"))
            {
                // pass the error message to the logger
                myHomePresenterListener.logEvent("WebServiceCallError " + result.item2.toString(), Logger.LogType.Exception, TAG, "sendResultToPresenter");
                myHomePresenterListener.onRequestFail();
                myHomePresenterListener.showErrorAlert();
            }
            else
            {
                // Exceptions thrown by onSuccess, such as a JSONException from parsing a
                // registration reply, are caught below, so the progress indicator is hidden and
                // the error alert is shown.
                myHomePresenterListener.onSuccess(result);

            }

        }
        catch(Exception ex)
        {
            myHomePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "sendResultToPresenter");
            myHomePresenterListener.onRequestFail();
            myHomePresenterListener.showErrorAlert();
        }

    }
    @Override
    public void addPhotoLocally() {
        try {
            final SQLiteOpenHelper sqlHelper = myHomePresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            // Writes the photo with IsSync set to "0" on the row whose MemberId equals the
            // logged-in user id.
            contentValues.put("MemberPhoto", myHomePresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync", "0");
            // If update throws, close is not reached.
            dbObject.update("MyFamily", contentValues, "MemberId='" + myHomePresenterListener.getLoggedInUserId() + "'", null);
            dbObject.close();
        } catch (Exception ex) {
            myHomePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "addPhotoLocally");
            // Rethrown so the presenter's UpdatePhoto handling sees the failure; inside
            // sendResultToPresenter it ends in onRequestFail and the error alert.
            throw ex;
        }

    }

    @Override
    public void updateLoggedInUserPhoto() {
        try
        {
            final SQLiteOpenHelper sqlHelper = myHomePresenterListener.getSQLHelperObject();
            SQLiteDatabase dbObject = sqlHelper.getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MemberPhoto", myHomePresenterListener.getLoggerInUserPhoto());
            contentValues.put("IsSync", "0");
            // Same write as addPhotoLocally, but keyed by the customer id, and a failure is
            // swallowed after the alert instead of being rethrown.
            dbObject.update("MyFamily", contentValues, "MemberId='" + myHomePresenterListener.getCustomerId() + "'", null);
            dbObject.close();
        }
        catch(Exception ex)
        {
            myHomePresenterListener.logEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "updateLoggedInUserPhoto");
            // Because nothing is rethrown, the presenter goes on to refresh the drawer image even
            // when this write failed.
            myHomePresenterListener.showErrorAlert();
        }
    }
}
