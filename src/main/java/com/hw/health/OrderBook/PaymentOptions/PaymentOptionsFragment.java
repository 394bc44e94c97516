/*
 * Shows the payment choices for a checkout, books the order in the background, then either
 * confirms a cash-on-delivery booking or opens the payment kit. Coupon and wallet values arrive as
 * arguments in onCreate, and the total price comes from the hosting CheckOutView captured in
 * onAttach. The Book Order button starts BookOrderTask, whose result is kept in
 * paymentRequestParam and isOrderBooked, so a second tap reuses it instead of booking again.
 * TinyDB flags record whether the checkout page is showing and whether the payment kit may still
 * be opened.
 */
package com.hw.health.OrderBook.PaymentOptions;

import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.PaymentRequestParam;
import Utility.TinyDB;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.CheckOut.CheckOutView;
import com.hw.health.R;

public class PaymentOptionsFragment extends Fragment implements PaymentOptionsView, MyConstants {
    PaymentOptionsPresenter paymentOptionsPresenter;
    View myFragmentView;
    CheckOutView checkOutView;
    Tracker analyticsTracker;
    HealthApplication application;
    final String className = PaymentOptionsFragment.class.getSimpleName();
    RadioGroup rdPaymentModes;
    /**
     * Holds the checked radio button's view id, not an index; it is compared with R.id.COD to
     * choose the path.
     */
    int selectedPaymentMode = 0;
    PaymentRequestParam paymentRequestParam;

    /**
     * These defaults are sent to the booking call when the fragment has no arguments, as with
     * newInstance.
     */
    int getCouponValue=0;
    int getWalletAmountApplied=0;
    String getCouponCode                     ="";
    String getCouponType                     ="";
    String couponPackageType                     ="";


    private TinyDB db = TinyDB.getInstance();
    /**
     * Becomes true only after a booking returns a non-empty order id. From then on, taps call
     * goToPaymentPage and no new booking is made.
     */
    public boolean isOrderBooked = false;

    /**
     * Creates the fragment without arguments, so the coupon and wallet fields keep their defaults
     * unless arguments are set before onCreate.
     */
    public static PaymentOptionsFragment newInstance() {
        PaymentOptionsFragment Inspire = new PaymentOptionsFragment();
        return Inspire;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the payment launch each time the screen resumes; onPostExecute clears it after
        // opening the kit once.
        db.putBoolean("PREF_SHOULD_PAYMENT",true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the checkout page as showing while the fragment is started; onDestroy clears both
        // flags again.
        db.putBoolean("isCheckoutPage",true);
        db.putBoolean("isTrackingPage",false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.putBoolean("isCheckoutPage",false);
        db.putBoolean("isTrackingPage",false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
             // Bundle getString gives null and getInt gives 0 for a missing key, so an absent
             // argument replaces the empty-string default with null.
             getCouponCode       = bundle.getString("ARG_COUPON_CODE");
             getCouponValue      = bundle.getInt("ARG_COUPON_VALUE");

             getCouponType       = bundle.getString("ARG_COUPON_TYPE");
             couponPackageType       = bundle.getString("ARG_COUPON_PACKAGE_TYPE");

             getWalletAmountApplied = bundle.getInt("ARG_WALLET_AMOUNT_APPLIED");

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        try {
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Payment Options", Logger.LogType.Screen, className, "onCreateView");
            super.onCreate(savedInstanceState);

            myFragmentView = inflater.inflate(R.layout.layout_payment, parent, false);

            paymentOptionsPresenter = new PaymentOptionsPresenterImpl(this);
            rdPaymentModes = (RadioGroup) myFragmentView.findViewById(R.id.PaymentModes);
            myFragmentView.findViewById(R.id.BookOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getCheckedRadioButtonId returns -1 when nothing is checked, so no
                        // booking starts until a payment mode is chosen.
                        if (rdPaymentModes.getCheckedRadioButtonId() != -1) {

                            selectedPaymentMode = rdPaymentModes.getCheckedRadioButtonId();
                            // A repeat tap after a successful booking skips the network and reuses
                            // the stored result. For example, switching from a card option to COD
                            // and tapping again goes straight to the booked page.
                            if(isOrderBooked){
                                goToPaymentPage();
                            }else {
                                new BookOrderTask().execute();
                            }

                        } else {
                            showMessage("Please select payment mode.");
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "BookOrder.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            // checkOutView is set in onAttach, which runs before onCreateView, so the host's total
            // is available here. A total of exactly "0" hides the NetBanking, CreditCard and
            // DebitCard options.
            if(checkOutView.getTotalPrice().equals("0")){
                myFragmentView.findViewById(R.id.NetBanking).setVisibility(View.GONE);
                myFragmentView.findViewById(R.id.CreditCard).setVisibility(View.GONE);
                myFragmentView.findViewById(R.id.DebitCard).setVisibility(View.GONE);
            }
            TextView textOrderAmount = ((TextView) myFragmentView.findViewById(R.id.OrderAmount));
            textOrderAmount.setText("\u20B9" + checkOutView.getTotalPrice());
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }


    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement CheckOutView. Otherwise the cast fails, it is
            // logged, the alert shows and checkOutView stays null.
            checkOutView = (CheckOutView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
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
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String description, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, description, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getActivity());
    }

    /**
     * Runs the booking off the UI thread. The dialog opens in onPreExecute, Common.bookOrder runs
     * in doInBackground with the coupon and wallet fields, and onPostExecute decides the next
     * screen.
     */
    public class BookOrderTask extends AsyncTask<String, Integer, PaymentRequestParam> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Common.showProgressDialogWithCustomMessage(getActivity(), "Order booking in progress..");
        }

        @Override
        protected PaymentRequestParam doInBackground(String... params) {
            PaymentRequestParam result;

            try {
                result = Common.bookOrder(
                    getActivity(),
                    getCouponCode,
                    getCouponValue,
                    getCouponType,
                    couponPackageType,
                    getWalletAmountApplied
                );
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "PaymentStatusTask.doInBackground");
                // Returns null after logging, so onPostExecute still runs and reports the failure.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(PaymentRequestParam result) {
            // Stored before any check, so a failed booking leaves null here. isOrderBooked then
            // stays false, so the button never reaches goToPaymentPage with that null.
            paymentRequestParam = result;
            try {
                // Dismissal has its own catch, so a failure there still lets the result be
                // handled.
                try {
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs a non-null result with a non-empty order id. A null from
                // doInBackground, or an empty id, gets the server error message instead.
                if(result != null && result.getOrderId() != null && !result.getOrderId().equals("")) {
                    isOrderBooked = true;
                    if (selectedPaymentMode == R.id.COD) {
                        showMessage("Order booked successfully.");
                        checkOutView.goToOrderBookedPage();
                    } else {
                        // Opens the payment kit only if the flag set in onResume is still true,
                        // then clears it. A second completion before the next resume therefore
                        // does not open the kit again.
                        if(db.getBoolean("PREF_SHOULD_PAYMENT"))
                        {
                            Common.callEbsKit(getActivity(), result, checkOutView.getTotalPrice());
                            db.putBoolean("PREF_SHOULD_PAYMENT",false);
                        }
                    }
                    // Runs after every successful booking, for cash-on-delivery and online modes
                    // alike.
                    Common.ClearOrders(getActivity(),"0");
                }
                else{
                    showMessage("Server error. Please try again in some time or call customer care to book via phone.");
                }

            } catch (Exception e) {
                e.printStackTrace();
                viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "PaymentStatusTask.onPostExecute");
                viewShowErrorAlert();
            }
        }
    }

    private void goToPaymentPage(){
        try {
            // Uses the result stored by onPostExecute. Unlike onPostExecute, it does not check
            // PREF_SHOULD_PAYMENT, so each repeat tap with an online mode opens the payment kit
            // again.
            if (paymentRequestParam.getOrderId() != null && !paymentRequestParam.getOrderId().equals("")) {
                if (selectedPaymentMode == R.id.COD) {
                    showMessage("Order booked successfully.");
                    checkOutView.goToOrderBookedPage();
                } else {
                    Common.callEbsKit(getActivity(), paymentRequestParam, checkOutView.getTotalPrice());
                }
            } else {
                showMessage("Server error. Please try again in some time or call customer care to book via phone.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewLogEvent(e.getMessage(), Logger.LogType.Exception, className, "PaymentStatusTask.onPostExecute");
            viewShowErrorAlert();
        }
    }
}
