/*
 * Lets the member cancel a booked pickup or move it to another day and half-hour slot. onAttach
 * takes the host activity as OrderDetailsView, and the order id, the current date and slot, and
 * the reload after a change all come through that host. Values the host pushes in are stored in
 * fields first and drawn by showOrderValues once the labels exist. The day and time dialogs write
 * the chosen values into newOrderDay and newOrderTime. The presenter created in onCreateView then
 * reads them back through the getViewOrder getters when reschedule or cancel is confirmed.
 */
package com.hw.health.OrderBook.OrderEdit;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderDetails.OrderDetailsView;
import com.hw.health.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Edit appointment: shows the order number and current pickup, and cancels the order or
 * reschedules it to a chosen day and time slot. The host adds it once, hidden, and fills the
 * labels through updateOrderId and updateOrderTime when it is shown.
 */
public class OrderEditFragment extends Fragment implements OrderEditView {
    /**
     * Used as the class name in every log entry this fragment writes.
     */
    final String className = OrderEditFragment.class.getSimpleName();
    View myFragmentView;
    OrderDetailsView orderDetailsView;
    Tracker analyticsTracker;
    HealthApplication application;
    OrderEditPresenter orderEditPresenter;
    /**
     * These stay null until onCreateView binds them, which is why showOrderValues checks for the
     * view before touching them.
     */
    TextView txtOrderNumber, txtOrderDateTime, txtNewDay, txtNewTime;

    /**
     * The host may call the update methods before the view exists, so the values are kept here.
     */
    String orderNumber = "", orderDateTime = "";
    /**
     * The new day as yyyy-MM-dd (sent as orderDate) and the new slot (sent as orderTime).
     */
    String newOrderDay = "", newOrderTime = "";

    /**
     * The twelve half-hour slots from 06:00 to 12:00. The chosen entry is stored and sent exactly
     * as written, for example "07:30-08:00".
     */
    final String[] pickupTimes = {"06:00-06:30", "06:30-07:00", "07:00-07:30", "07:30-08:00", "08:00-08:30", "08:30-09:00",
            "09:00-09:30", "09:30-10:00", "10:00-10:30", "10:30-11:00", "11:00-11:30", "11:30-12:00"};
    /**
     * Parses and formats the value that is stored and sent. displayDateFormat below renders the
     * same day with the full month name for the labels.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy");

    public OrderEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All of the setup shares one try block. If any step fails, the failure is logged, the
        // error alert is shown, and whatever myFragmentView holds is still returned.
        try {
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent(className, Logger.LogType.Screen, className, "onCreateView");

            myFragmentView = inflater.inflate(R.layout.fragment_order_edit, container, false);
            // A new presenter is created each time the view is built, and it holds this fragment
            // as its view.
            orderEditPresenter = new OrderEditPresenterImpl(this);

            txtOrderNumber = (TextView) myFragmentView.findViewById(R.id.tv_EditOrderNumber);
            txtOrderDateTime = (TextView) myFragmentView.findViewById(R.id.tv_EditOrderDateTime);
            txtNewDay = (TextView) myFragmentView.findViewById(R.id.tv_NewOrderDay);
            txtNewTime = (TextView) myFragmentView.findViewById(R.id.tv_NewOrderTime);
            // Draws any order number, time or choice that the update methods stored before this
            // view existed.
            showOrderValues();

            txtNewDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDayChoices();
                }
            });
            txtNewTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeChoices();
                }
            });

            myFragmentView.findViewById(R.id.tv_RescheduleOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty string means no choice has been made. Both values must be set,
                        // either by the dialogs or by updateOrderTime, before the presenter is
                        // asked to reschedule.
                        if (newOrderDay.equals("") || newOrderTime.equals("")) {
                            showMessage("Please select the new day and time.");
                        } else {
                            // The presenter gets the new day and slot through getViewOrderDay and
                            // getViewOrderTime, not through arguments.
                            orderEditPresenter.rescheduleOrder();
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "RescheduleOrder.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            myFragmentView.findViewById(R.id.tv_CancelOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelOrderMessage();
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OrderDetailsView. If the cast fails,
            // orderDetailsView stays null, and the methods that delegate to the host depend on it.
            orderDetailsView = (OrderDetailsView) context;
        } catch (ClassCastException ex) {
            // This can run before onCreateView has set analyticsTracker, so the tracker passed to
            // Logger here is null.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    private void showOrderValues() {
        // Runs before onCreateView when the host updates early. The values stay in their fields
        // and are drawn later from onCreateView.
        if (myFragmentView == null) {
            return;
        }
        txtOrderNumber.setText(orderNumber);
        txtOrderDateTime.setText(orderDateTime);
        try {
            // The stored value is parsed as yyyy-MM-dd and shown with the full month name. A value
            // from the host in any other form makes the parse throw, and the raw text is shown
            // instead.
            txtNewDay.setText(newOrderDay.equals("") ? "Select day" : displayDateFormat.format(returnDateFormat.parse(newOrderDay)));
        } catch (Exception ex) {
            txtNewDay.setText(newOrderDay);
        }
        txtNewTime.setText(newOrderTime.equals("") ? "Select time" : newOrderTime);
    }

    /**
     * The next seven days, starting tomorrow.
     */
    private void showDayChoices() {
        try {
            // The two arrays are parallel. The dialog shows labels, and the tapped index picks the
            // matching yyyy-MM-dd entry from days.
            final String[] days = new String[7];
            final String[] labels = new String[7];
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                // The day is advanced before formatting, so the first entry is tomorrow and the
                // seventh is seven days ahead. Calendar carries the date over month and year ends.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                days[i] = returnDateFormat.format(calendar.getTime());
                labels[i] = displayDateFormat.format(calendar.getTime());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Pickup Day");
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stored value is in the sent form; the label is redrawn from it through
                    // showOrderValues.
                    newOrderDay = days[which];
                    showOrderValues();
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showDayChoices");
            viewShowErrorAlert();
        }
    }

    private void showTimeChoices() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Pickup Time");
            builder.setItems(pickupTimes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    newOrderTime = pickupTimes[which];
                    showOrderValues();
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showTimeChoices");
            viewShowErrorAlert();
        }
    }

    private void showCancelOrderMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Cancelling needs a Yes in this dialog, and No only closes it.
        builder.setMessage("Cancel this appointment?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The dialog is closed before the presenter starts the cancel, so the
                            // progress dialog is not shown behind it.
                            dialog.dismiss();
                            orderEditPresenter.cancelOrder();
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "CancelOrder.Click");
                            viewShowErrorAlert();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void updateOrderId(String orderId) {
        orderNumber = orderId;
        showOrderValues();
    }

    /**
     * Receives the displayed date and time; the current raw date and slot are taken as the
     * starting choice.
     */
    @Override
    public void updateOrderTime(String orderTime) {
        orderDateTime = orderTime;
        // Whatever day and slot the member had picked are replaced by the host's current ones. The
        // new day is shown formatted only if the host's date is in yyyy-MM-dd.
        newOrderDay = orderDetailsView.getOrderDate();
        newOrderTime = orderDetailsView.getOrderTime();
        showOrderValues();
    }

    /**
     * The o_id the host was opened with, as GetOrderDetails uses; not the displayed number.
     */
    @Override
    public String getViewOrderId() {
        // The id comes from the host and is not the orderNumber shown in the label.
        return orderDetailsView.getViewOrderId();
    }

    @Override
    public int getViewCustomeId() {
        return Common.getCustomerId(getContext());
    }

    @Override
    public String getViewOrderDay() {
        // Returns "" until a day is chosen or the host supplies one.
        return newOrderDay;
    }

    @Override
    public String getViewOrderTime() {
        return newOrderTime;
    }

    @Override
    public void reloadOrderDetails() {
        orderDetailsView.reloadOrderDetails();
    }

    @Override
    public void showProgress() {
        // Common keeps the dialog it shows, which is why hideProgress takes no argument.
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String description, Logger.LogType logType, String className, String functionName) {
        // All of this fragment's logging goes through this method, using the tracker taken from
        // HealthApplication in onCreateView.
        Logger.logMessage(analyticsTracker, description, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }
}
