/*
 * Runs a three-step password reset screen: the user enters a mobile number, confirms a six-digit
 * one-time code, then sets a new four-character password. The activity is the view in a presenter
 * and interactor chain. Its button handlers validate input and call the presenter, which reads the
 * number and password back through the view getters and answers through numberVerified and
 * passwordChanged. The code returned when the number is verified is kept in otp. It is matched
 * either against the six code boxes or against an incoming SMS caught by a receiver registered at
 * runtime.
 */
package com.hw.health.ForgotPassword;

import Utility.Common;
import Utility.Logger;
import Utility.Logger.LogType;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class ForgotPasswordActivity extends AppCompatActivity implements ForgotPasswordView {

    EditText etxtNumber;
    EditText etxtNewPassword, etxtNewPassword2;
    /**
     * The six single-character code boxes in order; OTPTextWatcher indexes into this array by box
     * tag and getEnteredOTP joins them left to right.
     */
    EditText[] etxtOTPs;

    //region Class Member Declarations

    final String className = "ForgotPasswordActivity";

    /**
     * Only one receiver instance is kept; setupBroadCastReceiver replaces it, and the receiver
     * unregisters itself after handling a message from the expected sender.
     */
    BroadcastReceiver mReceiver;
    HealthApplication application;
    Tracker analyticsTracker;

    /**
     * Used as a boolean: 1 while mReceiver is registered, 0 otherwise. It guards the unregister
     * calls in onDestroy and setupBroadCastReceiver, because unregistering a receiver that isn't
     * registered throws IllegalArgumentException.
     */
    int receiverRegistered = 0;
    /**
     * Holds the code passed to numberVerified; both manual entry and the SMS receiver compare
     * against it.
     */
    String otp = "";

    ForgotPasswordPresenter forgotPasswordPresenter;

    //endregion

    //region Override

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try block, so a failure in any helper (the helpers log and
        // rethrow) ends here with a logged exception and an error alert rather than a crash.
        try {
            //region Default Layout Setup Code

            application = (HealthApplication) getApplication();
            // The tracker has to be assigned before the first viewLogEvent call, because logging
            // hands it to Logger.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Forgot Password", LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_forgot_password);

            Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            customizeActionBar();

            //endregion

            setLayoutControls();

            // Start with only the number panel visible.
            switchLayout(NewLoginLayoutType.Number);

            // Created after the views are bound; the presenter builds its own interactor and calls
            // back into this activity.
            forgotPasswordPresenter = new ForgotPasswordPresenterImpl(this);


            // When the caller passes a MobileNumber extra, the number is filled in and verified at
            // once. This path skips the format check in OnSendCode and the RECEIVE_SMS permission
            // request.
            if (getIntent().getStringExtra("MobileNumber") != null) {

                etxtNumber.setText(getIntent().getStringExtra("MobileNumber"));
                forgotPasswordPresenter.verifyNumber();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 12 is the one passed to requestPermissions in
        // checkReceiveSMSPermissionAndVerifyNumber. Verification goes ahead whatever grantResults
        // holds, so without the permission the code has to be typed by hand.
        switch (requestCode) {
            case 12: {
                try {
                    forgotPasswordPresenter.verifyNumber();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Release the SMS receiver if it is still registered, so it does not outlive the activity.
        if (receiverRegistered == 1) {
            unregisterReceiver(mReceiver);
            receiverRegistered = 0;
        }
        super.onDestroy();
    }

    public void setLayoutControls() {
        try {
            etxtNumber = (EditText) findViewById(R.id.MobileNumber);
            etxtNewPassword = (EditText) findViewById(R.id.NewPassword1);
            etxtNewPassword2 = (EditText) findViewById(R.id.NewPassword2);

            // The array order must match the box tags 1 to 6, because OTPTextWatcher turns a tag
            // into an array index.
            etxtOTPs = new EditText[6];
            etxtOTPs[0] = (EditText) findViewById(R.id.OTP1);
            etxtOTPs[1] = (EditText) findViewById(R.id.OTP2);
            etxtOTPs[2] = (EditText) findViewById(R.id.OTP3);
            etxtOTPs[3] = (EditText) findViewById(R.id.OTP4);
            etxtOTPs[4] = (EditText) findViewById(R.id.OTP5);
            etxtOTPs[5] = (EditText) findViewById(R.id.OTP6);

            for (int i = 0; i < 6; i++)
                etxtOTPs[i].addTextChangedListener(new OTPTextWatcher(etxtOTPs[i]));

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setLayoutControls");
            // Rethrown so the failure reaches onCreate's handler, which shows the error alert.
            throw ex;
        }
    }

    //endregion

    //region ForgotPasswordView

    @Override
    public void showProgress() {
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    //endregion

    //region Default Layout Code

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

            // Slide-out animation, the same one the toolbar back button uses.
            overridePendingTransition(R.anim.left_to_right,
                    R.anim.right_to_left);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    private void customizeActionBar() {
        try {
            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("Forgot Password");

            // The custom toolbar's back image closes the screen with the same transition as the
            // system back button.
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_to_right,
                            R.anim.right_to_left);
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "customizeActionBar");
            throw ex;
        }
    }

    //endregion

    public void OnVerifyOTP(View view) {
        // Click handler for the verify button: compares the code typed into the six boxes with the
        // code from numberVerified.
        try {
            viewLogEvent("OnVerifyOTP", LogType.Event, className, "OnVerifyOTP");

            String enteredOTP = getEnteredOTP();

            // The match must be exact, length included; for example boxes holding 4, 8, 2, 9, 1, 3
            // give "482913", which must equal otp character for character.
            if (enteredOTP.equals(otp)) {
                otpVerified();
            } else {
                showMessage("Please enter correct OTP.");
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "OnVerifyOTP");
            viewShowErrorAlert();
        }
    }

    /**
     * Shows the progress dialog for half a second, then focuses the new password field and
     * switches to the change-password panel. Both OnVerifyOTP and the SMS receiver lead here.
     */
    public void otpVerified() {
        try {
            hideKeyBoard();
            showProgress();
            // Total time and tick interval are both 500 ms, so onTick has nothing to do and all
            // the work happens in onFinish.
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        hideProgress();
                        showMessage("OTP Verified");

                        // toggleSoftInput toggles the keyboard, so it opens here because
                        // hideKeyBoard closed it at the start of otpVerified.
                        showKeyBoard();
                        etxtNewPassword.requestFocus();

                        switchLayout(NewLoginLayoutType.ChangePassword);

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), LogType.Exception, className, "otpVerified");
                        viewShowErrorAlert();
                    }

                }
            }.start();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "otpVerified");
            throw ex;
        }
    }

    /**
     * Hiding all three panels first and then showing the requested one leaves exactly one panel
     * visible, whatever was showing before.
     */
    public void switchLayout(NewLoginLayoutType currentLayout) {
        try {
            findViewById(R.id.LayoutNumber).setVisibility(View.GONE);
            findViewById(R.id.LayoutOTP).setVisibility(View.GONE);
            findViewById(R.id.LayoutChangePassword).setVisibility(View.GONE);

            switch (currentLayout) {
                case Number:
                    findViewById(R.id.LayoutNumber).setVisibility(View.VISIBLE);
                    break;
                case OTP:
                    findViewById(R.id.LayoutOTP).setVisibility(View.VISIBLE);
                    break;
                case ChangePassword:
                    findViewById(R.id.LayoutChangePassword).setVisibility(View.VISIBLE);
                    break;
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "switchLayout");
            throw ex;
        }
    }

    /**
     * Checks the number before a code is requested: not empty, exactly ten characters, and
     * starting with 7, 8 or 9. For example "9876543210" passes, "912345678" fails on length, and
     * "6123456789" fails on its first digit.
     */
    public void OnSendCode(View view) {
        try {
            viewLogEvent("OnSendCode", LogType.Event, className, "OnSendCode");

            if (etxtNumber.getText() != null && getViewMobileNo().equals("")) {
                showMessage("Please enter mobile number");
            } else if (getViewMobileNo().length() != 10
                    || getViewMobileNo().equals("0000000000")
                    || !(getViewMobileNo().startsWith("7")
                    || getViewMobileNo().startsWith("8")
                    || getViewMobileNo().startsWith("9"))) {
                showMessage("Invalid number");
            } else {
                hideKeyBoard();

                checkReceiveSMSPermissionAndVerifyNumber();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "OnSendCode");
            viewShowErrorAlert();
        }
    }

    /**
     * Checks the new password before it is sent: not empty, exactly 4 characters, and equal to the
     * confirmation field. The presenter then reads it back through getViewPassword.
     */
    public void OnChangePassword(View view) {
        try {
            viewLogEvent("OnChangePassword", LogType.Event, className, "OnChangePassword");

            if (etxtNewPassword.getText() != null && etxtNewPassword.getText().toString().equals("")) {
                showMessage("Please provide new password");
            } else if (etxtNewPassword.getText().length() != 4) {
                showMessage("Please enter 4 digit password");
            } else if (!etxtNewPassword.getText().toString().equals(etxtNewPassword2.getText().toString())) {
                showMessage("Passwords do not match");
            } else {
                forgotPasswordPresenter.changePassword();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "OnChangePassword");
            viewShowErrorAlert();
        }
    }

    /**
     * Read through the presenter's getMobileNo each time the interactor builds a request, password
     * change included. The number field therefore keeps its text after its panel is hidden.
     */
    public String getViewMobileNo() {
        return etxtNumber.getText().toString();
    }

    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focusedView = getCurrentFocus();
            // Without a focused view there is no window token to hide the keyboard from.
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "hideKeyBoard");
            throw ex;
        }
    }

    public void showKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "showKeyboard");
            throw ex;
        }
    }

    //region Methods

    private void checkReceiveSMSPermissionAndVerifyNumber() {
        try {
            // With RECEIVE_SMS already granted, verification starts at once. Otherwise the
            // permission is requested with code 12, and onRequestPermissionsResult carries on the
            // flow.
            if (Common.HasPermission(this, Manifest.permission.RECEIVE_SMS)) {
                forgotPasswordPresenter.verifyNumber();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS},
                        12);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "checkReceiveSMSPermissionAndVerifyNumber");
            throw ex;
        }
    }

    //endregion

    @Override
    public String getViewPassword() {
        return etxtNewPassword.getText().toString();
    }

    @Override
    public void numberVerified(String otp) {
        // Called by the presenter when the server returns a code: shows the code panel, stores the
        // code and starts listening for the SMS that carries it.
        try {
            NewLoginLayoutType currentLayout = NewLoginLayoutType.OTP;
            switchLayout(currentLayout);

            this.otp = otp;
            setupBroadCastReceiver();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "numberVerified");
            throw ex;
        }
    }

    private void setupBroadCastReceiver() {
        try {
            // Drop a receiver left from an earlier request, so resending the code does not leave
            // two receivers registered.
            if (receiverRegistered == 1) {
                unregisterReceiver(mReceiver);
                receiverRegistered = 0;
            }

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        try {
                            String message = "";
                            String senderNum = "";

                            // An SMS arrives as one or more raw PDUs under the "pdus" extra; each
                            // one is decoded and checked on its own.
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int i = 0; i < pdusObj.length; i++) {

                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                                senderNum = phoneNumber;
                                message = currentMessage.getDisplayMessageBody();

                                // The OTP SMS starts with the 6-digit code; fill the boxes and verify it
                                if (senderNum.contains("HNDSTN")) {
                                    // Setting each box's text fires that box's OTPTextWatcher,
                                    // which moves focus along the boxes as they fill.
                                    for (int otpPosition = 0; otpPosition < 6; otpPosition++) {
                                        etxtOTPs[otpPosition].setText(message.substring(otpPosition, otpPosition + 1));
                                    }

                                    // Only the first six characters of the body are compared with
                                    // the stored code. A body shorter than six characters makes
                                    // substring throw, and the catch below logs it and shows the
                                    // error alert.
                                    if (message.substring(0, 6).toString().equals(otp)) {
                                        otpVerified();
                                    } else {
                                        showMessage("Incorrect OTP");
                                    }

                                    // Once a message from the expected sender has been handled,
                                    // the receiver removes itself, so later messages are not
                                    // processed.
                                    if (mReceiver != null)
                                        context.unregisterReceiver(mReceiver);

                                    // Cleared so that onDestroy and the next
                                    // setupBroadCastReceiver do not unregister the same receiver
                                    // again.
                                    receiverRegistered = 0;
                                }
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), LogType.Exception, className, "onReceive");
                            viewShowErrorAlert();
                        }
                    }
                }
            };

            // The unregister step above leaves the flag at 0, so the new receiver is registered on
            // every call.
            if (receiverRegistered == 0) {
                // Incoming SMS broadcasts are received through this runtime registration for as
                // long as it lasts.
                IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(mReceiver, intentFilter);

                receiverRegistered = 1;
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "setupBroadCastReceiver");
            throw ex;
        }
    }

    @Override
    public void passwordChanged() {

        try {
            // Last step of the flow: confirm with a toast, then close the screen and return to
            // whatever started it.
            showMessage("Password has been changed.");

            finish();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), LogType.Exception, className, "passwordChanged");
            throw ex;
        }
    }

    //region Sub Classes

    public enum NewLoginLayoutType {Number, OTP, ChangePassword}

    /**
     * Moves focus between the six code boxes as each one fills or empties; each watcher knows only
     * its own box and finds its neighbours through etxtOTPs.
     */
    private class OTPTextWatcher implements TextWatcher {
        EditText otp;

        public OTPTextWatcher(EditText otp) {
            this.otp = otp;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Tags hold the 1-based box position: move forward on input, back on delete
        public void afterTextChanged(Editable s) {
            // Worked example: typing into the box tagged "3" focuses etxtOTPs[3], the fourth box,
            // and clearing it focuses etxtOTPs[1], the second. The last box on input and the first
            // box on delete have nowhere to move.
            if (otp.getText().length() == 1) {
                if (otp.getTag().toString().equals("6")) {

                } else {
                    etxtOTPs[Integer.parseInt(otp.getTag().toString())].requestFocus();
                }
            } else {
                if (otp.getTag().toString().equals("1")) {

                } else {
                    etxtOTPs[Integer.parseInt(otp.getTag().toString()) - 2].requestFocus();
                }
            }
        }
    }

    //endregion

    private String getEnteredOTP() {
        // Joins the six box texts in order into the string that OnVerifyOTP compares with the
        // stored code.
        String enteredOTP = "";

        for (int i = 0; i < 6; i++)
            enteredOTP += etxtOTPs[i].getText() != null && !(etxtOTPs[i].getText().equals(""))
                    ? etxtOTPs[i].getText().toString() : "0";

        return enteredOTP;
    }
}
