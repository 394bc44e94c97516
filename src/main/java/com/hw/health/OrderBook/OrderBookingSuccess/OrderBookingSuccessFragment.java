/*
 * Shows the order-booked screen: when its view is created it fetches the application's analytics
 * tracker, logs a screen event, inflates the layout and wires the track-order button to the
 * hosting activity. onAttach runs before onCreateView in the fragment lifecycle and stores the
 * host cast to CheckOutView, which the click handler later uses. A failure in either step is
 * logged and an error alert is shown instead of crashing.
 */
package com.hw.health.OrderBook.OrderBookingSuccess;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.CheckOut.CheckOutView;
import com.hw.health.R;

/*
    Hosts the success UI shown after an order has been booked.
*/

public class OrderBookingSuccessFragment extends Fragment
{
    View myFragmentView;
    final String className = "OrderBookingSuccessFragment";
    Tracker analyticsTracker;
    HealthApplication application;
    CheckOutView checkOutView;

    public OrderBookingSuccessFragment()
    {

    }

    public static OrderBookingSuccessFragment newInstance()
    {
        OrderBookingSuccessFragment fragment = new OrderBookingSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            //Setup Analytics
            application  = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();

            //Log Event
            viewLogEvent("Order Booking Success", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);

            myFragmentView = inflater.inflate(R.layout.layout_orderbooked, container, false);

            myFragmentView.findViewById(R.id.OnTrackOrder).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // checkOutView is still null here if the host was not a CheckOutView, because
                    // the failed cast in onAttach leaves the field unset.
                    checkOutView.goToTrackOrderActivity();
                }
            });
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }

        // If the exception came before inflation finished, myFragmentView is still null and null
        // is returned to the framework.
        return myFragmentView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            checkOutView = (CheckOutView) context;
        }
        catch (ClassCastException ex)
        {
            // onAttach runs before onCreateView has set analyticsTracker, so the tracker passed to
            // Logger at this point is null.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    public void viewLogEvent(String message, Logger.LogType logType, String ClassName, String FunctionName)
    {
        // Uses whatever tracker onCreateView stored, which is null until that method has run.
        Logger.logMessage(analyticsTracker, message, logType, ClassName, FunctionName);
    }

    public void viewShowErrorAlert()
    {
        Common.showErrorMessageAlert(getContext());
    }
}
