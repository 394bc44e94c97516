/*
 * Shows the locally stored member notifications in a RecyclerView and passes user actions to a
 * presenter. Clicking accept or reject copies the button's tag into notificationId and sets
 * relationAccepted. It then shows a progress dialog and asks the presenter to send the status to
 * the server. The presenter reads both values back through getViewNotificationId and
 * getViewRelationStatus, so they must be set before that call. When the server answers, the
 * presenter hides the dialog and calls relationShipStatusUpdated, which reloads the list. Deleting
 * removes the row locally and reloads at once.
 */
package com.hw.health.NewMemberNotification;

import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import java.util.ArrayList;

/**
 * Fragment class to hold members name who added our name as family member
 */
public class NewMemberNotificationFragment extends Fragment implements NewMemberNotificationView{

    private RecyclerView mRecyclerView;
    private NewMemberNotificationRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    NewMemberNotificationPresenter newMemberNotificationPresenter;
    View myFragmentView;
    /**
     * Holds the id of the notification last acted on. The presenter and interactor read it back
     * when building the server request and the local queries.
     */
    String notificationId;
    /**
     * Holds "1" for accept and "0" for reject. It is null until the user clicks accept or reject.
     */
    String relationAccepted;
    Tracker analyticsTracker;
    HealthApplication application;
    final String className = "NewMemberFragment";

    public static NewMemberNotificationFragment newInstance() {
        NewMemberNotificationFragment fragment = new NewMemberNotificationFragment();
        return fragment;
    }

    public NewMemberNotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            //Instantiate Tracker for analytics.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("New Member Notification", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_recycler, container, false);

            mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);              // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            //  layout manager
            mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The presenter must exist before populateDataSet runs, because populateDataSet loads
            // its rows through the presenter.
            newMemberNotificationPresenter = new NewMemberNotificationPresenterImpl(this);
            populateDataSet();
            // populateDataSet sets a null adapter when no rows match, so a null adapter here means
            // the list is empty.
            if(mRecyclerView.getAdapter() == null)
                showMessage("No new notifications.");
        }catch (Exception ex){
            // Errors are logged and shown as an alert, and the view is still returned. If
            // inflation itself failed, that view is null.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker,message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Each call builds a new SQLiteHelper on the current context.
        return new SQLiteHelper(getContext());
    }

    @Override
    public String getViewNotificationId() {
        return notificationId;
    }

    @Override
    public void populateDataSet() {
        try {
            // The interactor returns an untyped list, and each element is a
            // NewMemberNotificationDataObject.
            ArrayList records=newMemberNotificationPresenter.getData();
            // A new adapter is built on every reload, so the click listener has to be attached
            // again each time.
            if(records!=null && records.size()>0){
                mAdapter = new NewMemberNotificationRecyclerAdapter(getActivity(),records, this);
                mRecyclerView.setAdapter(mAdapter);
                setAdapterClickEvent();
            }
            else {
                // Clearing the adapter removes old rows from the screen after a delete or update
                // leaves the table empty.
                mRecyclerView.setAdapter(null);
            }
        }
        catch(Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateDataSet");
            // The exception is rethrown after logging, so the caller's catch block shows the
            // alert.
            throw ex;
        }
    }

    private void setAdapterClickEvent() {
        // One listener serves every row, and the clicked view's id decides which action runs.
        mAdapter.setOnItemClickListener(new NewMemberNotificationRecyclerAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    if(v.getId() == R.id.AcceptRequest){
                        // The tag carries the notification id. If the tag is missing or empty, the
                        // previous notificationId and relationAccepted are sent again.
                        if(v.getTag() !=null && !v.getTag().toString().equals(""))
                        {
                            notificationId = v.getTag().toString();
                            relationAccepted = "1";
                        }
                        // The dialog stays up until the presenter calls hideProgress, which
                        // happens on either the success or the failure path.
                        Common.showProgressDialogWithCustomMessage(getContext(), "Updating Status. Please wait...");
                        // The request runs asynchronously, and its result arrives later through
                        // the presenter.
                        newMemberNotificationPresenter.updateRelationStatus();
                    }
                    else if(v.getId() == R.id.RejectRequest){
                        if(v.getTag() !=null && !v.getTag().toString().equals(""))
                        {
                            notificationId = v.getTag().toString();
                            relationAccepted = "0";
                        }
                        Common.showProgressDialogWithCustomMessage(getContext(), "Updating Status. Please wait...");
                        newMemberNotificationPresenter.updateRelationStatus();
                    }
                    else if(v.getId() == R.id.DeleteNotification){
                        // Delete works only on the local table and makes no server call. It needs
                        // a non-empty tag, otherwise nothing happens.
                        if(v.getTag() !=null && !v.getTag().toString().equals(""))
                        {
                            notificationId = v.getTag().toString();
                            newMemberNotificationPresenter.deleteNotificationById();
                            showMessage("Notification deleted!");
                            populateDataSet();
                        }
                    }
                }catch (Exception ex){
                    // Click failures are logged and shown as an alert without reloading the list.
                    ex.printStackTrace();
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Adapter.onItemClick");
                    viewShowErrorAlert();
                }
            }
        });
    }

    @Override
    public String getViewRelationStatus() {
        return relationAccepted;
    }

    @Override
    public void relationShipStatusUpdated() {
        try{
            // The value was set by the click that started the request. For example, "1" produces
            // the added message and anything else produces the rejected message.
            if(relationAccepted.equals("1"))
                showMessage("Relation has been added.");
            else
                showMessage("Request has been rejected.");
            populateDataSet();
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "relationShipStatusUpdated");
            throw ex;
        }
    }
}
