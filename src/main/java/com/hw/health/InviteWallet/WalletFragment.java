/*
 * Shows the user's referral code and wallet balance, both read from TinyDB when the fragment is
 * created, and lets the user share and copy the code. onCreateView inflates the layout, animates a
 * progress bar, builds a WalletPresenterImpl with this fragment as its WalletView, and wires click
 * and long-click listeners back to this class. onClick passes each share icon's fixed package
 * name, or null for the generic option, to BitmapUtils.openShareIntent. onLongClick copies a
 * non-empty referral code to the clipboard. The WalletView methods map presenter callbacks onto
 * the shared progress dialog, toasts, Logger and the error alert.
 */
package com.hw.health.InviteWallet;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.TinyDB;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

public class WalletFragment extends Fragment implements MyConstants,WalletView, View.OnClickListener,View.OnLongClickListener{
    final String TAG = WalletFragment.class.getSimpleName();
    Activity activity;
    View rootView;
    CoordinatorLayout mCoordinator;
    TinyDB db = TinyDB.getInstance();

    Tracker analyticsTracker;
    HealthApplication application;
    TextView referralCodeTV;
    WalletPresenter walletPresenter;
    /**
     * Defaults used until onCreate overwrites them from TinyDB; an empty code is shown as a
     * placeholder and cannot be copied.
     */
    String referralCode = "";
    int walletBalance = 0;
    /**
     * Package names handed to the share helper for the three app-specific icons.
     */
    String facebookApp = "com.facebook.katana",twitterApp = "com.twitter.android",whatsApp = "com.whatsapp";

    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Read in onCreate, before any view exists, so onCreateView can display them at once; if
        // the view is later recreated for the same fragment, these stored values are not read
        // again.
        referralCode =  db.getString("ReferralCode");
        walletBalance = db.getInt("WalletBalance");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            application = (HealthApplication) getActivity().getApplication();
            // Obtained before the first viewLogEvent, because logging goes through
            // analyticsTracker.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Wallet", Logger.LogType.Screen, TAG, "onCreateView");

            rootView = inflater.inflate(R.layout.wallet_layout, container, false);

            mCoordinator = (CoordinatorLayout) rootView.findViewById(R.id.rootCoordinator);
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            // Animates the bar's progress property from 0 to 500 over 2000 ms, slowing toward the
            // end.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 500);
            animation.setDuration(2000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();

            // The presenter creates its own interactor and reports back through this fragment's
            // WalletView methods.
            walletPresenter = new WalletPresenterImpl(this);

            referralCodeTV = (TextView) rootView.findViewById(R.id.referralCodeTV);
            TextView walletBalanceTV = (TextView) rootView.findViewById(R.id.walletBalanceTV);

            BitmapUtils.applyAnim(referralCodeTV,4000,false);
            // With no stored code, the text shows a placeholder, and onLongClick later skips
            // copying.
            if(referralCode.length()==0)
                referralCodeTV.setText("Coming soon..");
            else
                referralCodeTV.setText(referralCode);
            // walletBalance is an int, so it is converted to a String first; the int overload of
            // setText would treat the number as a string resource id.
            walletBalanceTV.setText(String.valueOf(walletBalance));
            rootView.findViewById(R.id.facebookIV).setOnClickListener(this);
            rootView.findViewById(R.id.twitterIV).setOnClickListener(this);
            rootView.findViewById(R.id.whatsappIV).setOnClickListener(this);
            rootView.findViewById(R.id.moreTV).setOnClickListener(this);
            // This is the same view as referralCodeTV; its long presses are handled in
            // onLongClick.
            rootView.findViewById(R.id.referralCodeTV).setOnLongClickListener(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "onCreateView");
            viewShowErrorAlert();
        }

        return rootView;
    }

    //<editor-fold desc="............................. WalletView Interface implementation starts  ....................................">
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
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    //</editor-fold> .............................. WalletView Interface implementation ends .....................................
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.facebookIV:
                BitmapUtils.openShareIntent(activity,facebookApp);
                break;
            case R.id.twitterIV:
                BitmapUtils.openShareIntent(activity,twitterApp);
                break;
            case R.id.whatsappIV:
                BitmapUtils.openShareIntent(activity,whatsApp);
                break;
            case R.id.moreTV:
                // Passes null in place of a package name for the generic share option.
                BitmapUtils.openShareIntent(activity,null);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.referralCodeTV:
                try {
                    if(referralCode.length()!=0) {
                        // Before Honeycomb only android.text.ClipboardManager exists, and it takes
                        // plain text; later versions use ClipData with the label referralCode.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
                            clipboard.setText(referralCode);
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(this.getActivity().CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("referralCode",referralCode);
                            clipboard.setPrimaryClip(clip);
                        }
                        Toast.makeText(getActivity(), "Referral code copied", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false reports every long press as not consumed, including one on
        // referralCodeTV.
        return false;
    }

}
