/*
 * Shows stored notifications in a vertical list and opens a detail screen when a row of type "A"
 * is tapped. onCreateView sets up the RecyclerView, builds a SimpleNotificationPresenterImpl with
 * this fragment as its view, and fills the list from the presenter's getData. onResume fills it
 * again, so the rows match the database each time the fragment comes back. The presenter reaches
 * back through the SimpleNotificationView methods for the database helper, logging and error
 * alerts. Failures are logged through the analytics tracker and reported with the common error
 * alert.
 */
package com.hw.health.SimpleNotification;

import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.content.Intent;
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
import com.hw.health.NotificationPanel;
import com.hw.health.R;

import java.util.ArrayList;

public class SimpleNotificationFragment extends Fragment implements SimpleNotificationView{

    /**
     * Root view inflated in onCreateView and returned to the framework; it is still null if an
     * exception comes before inflation.
     */
    View myFragmentView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SimpleNotificationRecyclerAdapter mAdapter;

    Tracker analyticsTracker;
    HealthApplication application;
    final String className="SimpleNotificationFragment";
    String notificationId;
    /**
     * Created in onCreateView and used again by onResume to reload the list.
     */
    SimpleNotificationPresenter simpleNotificationPresenter;

    public SimpleNotificationFragment() {
        // Required empty public constructor
    }

    public static SimpleNotificationFragment newInstance() {
        SimpleNotificationFragment fragment = new SimpleNotificationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       try {

           /** For Analytics Tracking of Screen Hits*/
           application = (HealthApplication) getActivity().getApplication();
           // The tracker has to be set before the first viewLogEvent call, because every log
           // passes it to Logger.
           analyticsTracker = application.getDefaultTracker();
           viewLogEvent("SimpleNotification", Logger.LogType.Screen, className, "onCreateView");


           super.onCreate(savedInstanceState);
           myFragmentView = inflater.inflate(R.layout.layout_recycler, container, false);

           mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);
           mRecyclerView.setHasFixedSize(true);

           mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
           mRecyclerView.setLayoutManager(mLayoutManager);

           // The presenter gets this fragment as its SimpleNotificationView, which is how the
           // interactor later obtains a SQLiteHelper and logs.
           simpleNotificationPresenter = new SimpleNotificationPresenterImpl(this);

           // Initial load; getData rethrows database errors, which land in the catch below.
           populateDataSet(simpleNotificationPresenter.getData());
       }catch (Exception ex){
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
    public void viewLogEvent(String Description, Logger.LogType LogType, String ClassName, String FunctionName) {
        Logger.logMessage(analyticsTracker,Description,LogType,ClassName,FunctionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    /**
     * Returns a new SQLiteHelper on each call; the interactor opens and closes the database from
     * it for each query.
     */
    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(getContext());
    }

    @Override
    public String getViewNotificationId() {
        return notificationId;
    }


    /**
     * Replaces the adapter rather than updating it. A non-empty list gets a new adapter plus the
     * click handler, while a null or empty list clears the rows by removing the adapter.
     */
    public void populateDataSet(ArrayList arr) {
        try {
            if (arr != null && arr.size() > 0) {
                mAdapter = new SimpleNotificationRecyclerAdapter(arr);
                mRecyclerView.setAdapter(mAdapter);
                setAdapterClickEvent();
            } else {
                mRecyclerView.setAdapter(null);

            }
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"populateDataSet");
            viewShowErrorAlert();
        }
    }

    // To set OnClickEvent to recyclerview using adapter.setOnItemClickListener
    private void setAdapterClickEvent() {
        mAdapter
                .setOnItemClickListener(new SimpleNotificationRecyclerAdapter.MyClickListener() {

                    @Override
                    public void onItemClick(int position, View v) {
                        // Only clicks on the view with id SimpleNotification are handled. Its tag,
                        // set by the adapter, is "<id>break<type>": for "42breakA", split gives
                        // ["42","A"]. So only type "A" opens NotificationPanel, here with
                        // NotificationId "42" and NotificationType "A".
                        if (v.getId() == R.id.SimpleNotification) {
                            if (v.getTag().toString().split("break")[1].equals("A")) {
                                Intent in = new Intent(getContext(), NotificationPanel.class);
                                in.putExtra("NotificationId", v.getTag().toString().split("break")[0]);
                                in.putExtra("NotificationType", v.getTag().toString().split("break")[1]);
                                startActivity(in);
                            }

                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Reloads from the database on each resume, building a new adapter through
        // populateDataSet.
        populateDataSet(simpleNotificationPresenter.getData());
        super.onResume();
    }
}
