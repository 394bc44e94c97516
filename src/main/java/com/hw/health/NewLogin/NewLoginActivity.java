/*
 * Runs a login and sign-up flow keyed by mobile number, swapping four sibling layouts (number,
 * OTP, password, create account) inside one screen. The user enters a number in OnProceed; after
 * the RECEIVE_SMS permission check, NewLoginPresenterImpl is asked to check it and answers through
 * numberVerified. That call picks a LoginType from the server's type letter and stores the
 * server's password, name and id in fields that later steps read. New and request users verify a
 * six-box OTP, typed or filled from an incoming SMS, then create an account or set a password;
 * existing users type a password that is compared locally. Button handlers catch exceptions and
 * show an error alert, while helper methods log and rethrow to their caller.
 */
package com.hw.health.NewLogin;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.ForgotPassword.ForgotPasswordActivity;
import com.hw.health.HealthApplication;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.R;
import com.hw.health.TermsAndCondition.TermsAndCondActivity;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActivity extends AppCompatActivity implements NewLoginView {

    /**
     * Passed as the class name with every analytics log call made through viewLogEvent.
     */
    final String className = "NewLoginActivity";
    HealthApplication application;
    NewLoginPresenter newLoginPresenter;

    /**
     * Registration flag for mReceiver: 1 while registered, 0 otherwise; checked by onDestroy and
     * setupBroadCastReceiver, reset wherever the receiver is unregistered.
     */
    int receiverRegistered = 0;

    EditText etxtPassword;
    EditText etxtmobileNo;
    EditText etxtNewMobileNo;
    EditText etxtNewPassword;
    EditText etxtNewPassword2;
    EditText etxtUserName;
    EditText[] etxtOTPs;

    /**
     * Server-sent "password" value from numberVerified: the expected OTP for request and new
     * users, the account password for existing users; emptied after a new account is created.
     */
    String otppassword = "";
    /**
     * Name and id from the server reply, later saved to the local database and used for the
     * greeting and as the fallback full name.
     */
    String userName = "";
    String userid = "";

    /**
     * Set only by numberVerified; decides which fields the getView getters read and which branch
     * otpVerified and OnLogin take.
     */
    LoginType loginType;

    /**
     * Window in milliseconds in which a second back press on the number layout exits; mBackPressed
     * holds the time of the previous press.
     */
    int TIME_INTERVAL = 3000;
    long mBackPressed;

    Boolean signupSelected = false;
    /**
     * Mirrors the layout last shown; switchLayout does not update it, so each caller sets it right
     * after switching.
     */
    NewLoginLayoutType currentView = NewLoginLayoutType.Mobile;

    Tracker analyticsTracker;

    String TAG = NewLoginActivity.class.getSimpleName();
    private LinearLayout termsAndConditionContainer;


    /**
     * Maps the server's type letters R, N and E to Request, New and Existing in numberVerified.
     */
    public enum LoginType {
        New,
        Request,
        Existing
    }

    /**
     * One value per layout container toggled by switchLayout.
     */
    public enum NewLoginLayoutType {
        Mobile,
        OTP,
        Password,
        CreateAccount,
    }

    /**
     * Sets up analytics, crash reporting, toolbar and input controls, then shows the number layout
     * and creates the presenter with this activity as its view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The tracker is fetched before the first viewLogEvent, since every log call passes it
            // to Logger.
            application = ((HealthApplication) getApplication());
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Login", Logger.LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_new_login);
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // This second call replaces the mode set on the line above, keeping the keyboard
            // hidden and adding pan-on-input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            this.setSupportActionBar(toolbar);
            TextView textView = (TextView) findViewById(R.id.tv_ToolbarText);
            textView.setText("Login / Sign Up");

            View backButton = findViewById(R.id.img_ToolbarBackButton);
            backButton.setVisibility(View.INVISIBLE);

            // Must run before anything touches the EditText fields, since it is where they are
            // looked up and their watchers attached.
            setLayoutControls();

            switchLayout(NewLoginLayoutType.Mobile);
            currentView = NewLoginLayoutType.Mobile;
            newLoginPresenter = new NewLoginPresenterImpl(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    /**
     * Unregisters the SMS receiver if it is still registered so it does not outlive the activity;
     * a failure there is only printed.
     */
    @Override
    protected void onDestroy() {
        if (receiverRegistered == 1 && mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception ex) {
                System.out.print(ex.getMessage());
            }
            receiverRegistered = 0;
        }
        super.onDestroy();
    }

    /**
     * Request code 12 matches the one passed to requestPermissions in
     * checkReceiveSMSPermissionAndLogin; the answer continues the login check through the
     * presenter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                try {
                    newLoginPresenter.CheckUserLogin();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onRequestPermissionsResult");
                    viewShowErrorAlert();
                }
            }
            break;
        }
    }

    /**
     * On the number layout a first press only shows a toast and records the time; a second press
     * within 3000 ms exits, e.g. presses at 10000 and 12000 ms exit because 10000 + 3000 > 12000.
     * On any other layout the fields of that layout are cleared and the number layout is shown
     * again.
     */
    @Override
    public void onBackPressed() {
        try {
            if (currentView == NewLoginLayoutType.Mobile) {
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    Toast.makeText(getBaseContext(), "Please press back again to exit.", Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            } else {
                switch (currentView) {
                    case OTP:
                        for (int i = 0; i < 6; i++) {
                            etxtOTPs[i].setText("");
                        }
                        etxtmobileNo.requestFocus();
                        break;
                    case Password:
                        etxtPassword.setText("");
                        break;
                    case CreateAccount:
                        etxtUserName.setText("");
                        etxtNewPassword.setText("");
                        etxtNewPassword2.setText("");
                        break;
                }
                switchLayout(NewLoginLayoutType.Mobile);
                currentView = NewLoginLayoutType.Mobile;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(NewLoginActivity.this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(NewLoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(NewLoginActivity.this);
    }

    /**
     * Presenter callback after createAccount: a request user is saved locally and their family
     * list is fetched, while a new user is sent back to the number layout to log in.
     */
    @Override
    public void accountCreatedSuccess() {
        try {
            if (loginType == LoginType.Request) {
                newLoginPresenter.addUserToLocalDB(userid, userName);
                newLoginPresenter.getMyFamily();
            } else {
                showMessage("Account successfully created. Please login to continue.");
                otppassword = "";
                switchLayout(NewLoginLayoutType.Mobile);
                currentView = NewLoginLayoutType.Mobile;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "accountCreatedSuccess");
            throw ex;
        }
    }

    @Override
    public String getViewMobileNo() {
        return etxtmobileNo.getText().toString();
    }

    /**
     * New users type the number into the create-account field; request users reuse the number
     * typed on the first layout; any other login type yields an empty string.
     */
    @Override
    public String getViewNewMobileNo() {
        return loginType == LoginType.New ? etxtNewMobileNo.getText().toString() : loginType == LoginType.Request ? etxtmobileNo.getText().toString() : "";
    }

    /**
     * Request users set their password on the password layout, so that field is read; otherwise
     * the create-account password field is used.
     */
    @Override
    public String getViewNewPassword() {
        return loginType == LoginType.Request ? etxtPassword.getText().toString() : etxtNewPassword.getText().toString();
    }

    /**
     * Falls back to the name sent by the server when the full-name field is empty, as it is for
     * request users who never see the create-account layout.
     */
    @Override
    public String getViewFullName() {
        return (etxtUserName.getText() != null && !etxtUserName.getText().toString().equals("")) ? etxtUserName.getText().toString() : userName;
    }

    /**
     * Presenter callback with the server's lookup result; only the first object in the array is
     * read, and an empty array changes nothing. The type letter picks the next layout and
     * LoginType, and the reply's values are copied into the fields later steps compare against and
     * save.
     */
    @Override
    public void numberVerified(JSONArray jsonArray) throws JSONException {
        try {
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getString("type") != null) {
                    // R: request (OTP then set password), N: new user (OTP then create account), E: existing user
                    switch (jsonObject.getString("type").toString().toUpperCase()) {
                        case "R":
                            etxtOTPs[0].requestFocus();
                            BitmapUtils.showKeyBoard(NewLoginActivity.this);
                            switchLayout(NewLoginLayoutType.OTP);
                            currentView = NewLoginLayoutType.OTP;
                            loginType = LoginType.Request;

                            if (jsonObject.getString("password") != null) {
                                otppassword = jsonObject.getString("password");
                            }
                            if (jsonObject.getString("name") != null) {
                                userName = jsonObject.getString("name");
                            }
                            if (jsonObject.getString("id") != null) {
                                userid = jsonObject.getString("id");
                            }
                            // Request and new users both get an OTP, so the SMS receiver is armed
                            // to fill the boxes automatically.
                            setupBroadCastReceiver();
                            break;
                        case "N":
                            etxtOTPs[0].requestFocus();
                            BitmapUtils.showKeyBoard(NewLoginActivity.this);
                            switchLayout(NewLoginLayoutType.OTP);
                            currentView = NewLoginLayoutType.OTP;
                            loginType = LoginType.New;

                            if (jsonObject.getString("password") != null) {
                                otppassword = jsonObject.getString("password");
                            }
                            setupBroadCastReceiver();
                            break;
                        case "E":
                            etxtPassword.requestFocus();
                            BitmapUtils.showKeyBoard(NewLoginActivity.this);
                            switchLayout(NewLoginLayoutType.Password);
                            currentView = NewLoginLayoutType.Password;
                            // The same password layout serves request users as "Set Password", so
                            // the label and the forgot-password link are restored here for
                            // existing users.
                            Button loginButton = (Button) findViewById(R.id.Login);
                            loginButton.setText("Login");
                            View forgotPassword = findViewById(R.id.ForgotPassword);
                            forgotPassword.setVisibility(View.VISIBLE);
                            loginType = LoginType.Existing;

                            if (jsonObject.getString("password") != null) {
                                otppassword = jsonObject.getString("password");
                            }
                            if (jsonObject.getString("name") != null) {
                                userName = jsonObject.getString("name");
                            }
                            if (jsonObject.getString("id") != null) {
                                userid = jsonObject.getString("id");
                            }
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "numberVerified");
            throw ex;
        }
    }

    /**
     * Opens the forgot-password screen with the typed number, then after 500 ms resets this screen
     * to the number layout so it shows that layout when the user comes back.
     */
    public void OnForgotPassword(View view) {
        try {
            viewLogEvent("OnForgotPassword", Logger.LogType.Event, className, "OnForgotPassword");
            Intent intent = new Intent(NewLoginActivity.this, ForgotPasswordActivity.class);
            intent.putExtra("MobileNumber", etxtmobileNo.getText().toString());
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            new CountDownTimer(500L, 500L) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    switchLayout(NewLoginLayoutType.Mobile);
                    currentView = NewLoginLayoutType.Mobile;
                }
            }.start();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnForgotPassword");
            viewShowErrorAlert();
        }
    }

    /**
     * Saves the user locally, greets them by name, opens the family list and finishes this
     * activity so back does not return to login.
     */
    @Override
    public void goToHomePage() {
        try {
            newLoginPresenter.addUserToLocalDB(userid, userName);
            showMessage("Hi " + userName);
            Intent intent = new Intent(NewLoginActivity.this,MyHomeFamilyListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "goToHomePage");
            throw ex;
        }
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(NewLoginActivity.this);
    }

    /**
     * Returns a new helper object on every call.
     */
    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(NewLoginActivity.this);
    }

    /**
     * Accepts only a 10-digit number starting with 7, 8 or 9 that is not all zeros; e.g.
     * "9876543210" proceeds, while "6123456789" or a 9-digit entry shows "Invalid number". An
     * empty field shows the "Please enter mobile number" prompt instead.
     */
    public void OnProceed(View view) {
        try {
            viewLogEvent("OnProceed", Logger.LogType.Event, className, "OnProceed");
            if (etxtmobileNo.getText() == null || !getViewMobileNo().equals("")) {
                if (getViewMobileNo().length() != 10 || getViewMobileNo().equals("0000000000") || !(getViewMobileNo().startsWith("7") || getViewMobileNo().startsWith("8") || getViewMobileNo().startsWith("9"))) {
                    showMessage("Invalid number");
                } else {
                    BitmapUtils.hideKeyBoard(NewLoginActivity.this);
                    checkReceiveSMSPermissionAndLogin();
                }
            } else {
                showMessage("Please enter mobile number");
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnProceed");
            viewShowErrorAlert();
        }
    }

    /**
     * Joins the six OTP boxes and compares the result with the server-sent otppassword; a match
     * continues to otpVerified.
     */
    public void OnVerifyOTP(View view) {
        try {
            viewLogEvent("OnVerifyOTP", Logger.LogType.Event, className, "OnVerifyOTP");
            String otp = getEnteredOTP();
            if (otp.equals("")) {
                showMessage("Please enter OTP.");
            } else {
                if (otp.equals(otppassword)) {
                    otpVerified();
                } else {
                    showMessage("Please enter correct OTP.");
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnVerifyOTP");
            viewShowErrorAlert();
        }
    }

    /**
     * Called both from OnVerifyOTP and from the SMS receiver. After a 500 ms progress delay, new
     * users move to the create-account layout with the verified number copied in and locked;
     * request users move to the password layout relabelled "Set Password". Other login types do
     * nothing here.
     */
    public void otpVerified() {
        try {
            BitmapUtils.hideKeyBoard(NewLoginActivity.this);
            if (loginType == LoginType.New) {
                showProgress();
                new CountDownTimer(500L, 500L) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        hideProgress();
                        showMessage("OTP Verified");
                        BitmapUtils.showKeyBoard(NewLoginActivity.this);
                        etxtUserName.requestFocus();
                        switchLayout(NewLoginLayoutType.CreateAccount);
                        currentView = NewLoginLayoutType.CreateAccount;
                        // Copies the number from the first layout and makes the field
                        // non-editable, so getViewNewMobileNo returns the number that received the
                        // OTP.
                        etxtNewMobileNo.setText(etxtmobileNo.getText().toString());
                        etxtNewMobileNo.setFocusableInTouchMode(false);
                        etxtNewMobileNo.setClickable(false);
                        for (int i = 0; i < 6; i++) {
                            etxtOTPs[i].setText("");
                        }
                    }
                }.start();
            } else if (loginType == LoginType.Request) {
                showProgress();
                new CountDownTimer(500L, 500L) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        hideProgress();
                        showMessage("OTP Verified.");
                        BitmapUtils.showKeyBoard(NewLoginActivity.this);
                        etxtPassword.requestFocus();
                        switchLayout(NewLoginLayoutType.Password);
                        currentView = NewLoginLayoutType.Password;
                        Button loginButton = (Button) findViewById(R.id.Login);
                        loginButton.setText("Set Password");
                        View forgotPassword = findViewById(R.id.ForgotPassword);
                        forgotPassword.setVisibility(View.GONE);
                        etxtPassword.setText("");

                        // The OTP is already verified, so the SMS receiver is no longer needed;
                        // failures are only printed.
                        try {
                            if (mReceiver != null) {
                                unregisterReceiver(mReceiver);
                                receiverRegistered = 0;
                            }
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                        }
                    }
                }.start();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "otpVerified");
            throw ex;
        }
    }

    /**
     * Requires exactly four characters. Request users send the typed password to createAccount;
     * existing users are checked against the server-sent password and, on a match, saved locally
     * before their family list is fetched.
     */
    public void OnLogin(View view) {
        try {
            viewLogEvent("OnLogin", Logger.LogType.Event, className, "OnLogin");
            if (etxtPassword.getText() != null && !etxtPassword.getText().toString().equals("")) {
                if (etxtPassword.getText().length() != 4) {
                    showMessage("Please enter 4 digit password.");
                } else {
                    if (loginType == LoginType.Request) {
                        BitmapUtils.hideKeyBoard(NewLoginActivity.this);
                        Common.showProgressDialogWithCustomMessage(NewLoginActivity.this, "Setting Account");
                        newLoginPresenter.createAccount();
                    } else if (loginType == LoginType.Existing) {
                        if (etxtPassword.getText().toString().equals(otppassword)) {
                            BitmapUtils.hideKeyBoard(NewLoginActivity.this);
                            newLoginPresenter.addUserToLocalDB(userid, userName);
                            newLoginPresenter.getMyFamily();
                        } else {
                            showMessage("Wrong password.");
                        }
                    }
                }
            } else {
                showMessage("Please enter password.");
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnLogin");
            viewShowErrorAlert();
        }
    }

    /**
     * Checks in order: full name present, mobile number present, password exactly four characters,
     * confirmation equal; the first failing check shows its own message, and only when all pass is
     * createAccount called.
     */
    public void OnCreateAccount(View view) {
        try {
            viewLogEvent("OnCreateAccount", Logger.LogType.Event, className, "OnCreateAccount");
            if (etxtUserName.getText() == null || !etxtUserName.getText().toString().equals("")) {
                if (etxtNewMobileNo.getText() == null || !etxtNewMobileNo.getText().toString().equals("")) {
                    if (etxtNewPassword.getText() != null && etxtNewPassword.getText().length() == 4) {
                        if (etxtNewPassword.getText().toString().equals(etxtNewPassword2.getText().toString())) {
                            BitmapUtils.hideKeyBoard(NewLoginActivity.this);
                            newLoginPresenter.createAccount();
                        } else {
                            showMessage("Passwords do not match.");
                        }
                    } else {
                        showMessage("Please enter 4 digit password.");
                    }
                } else {
                    showMessage("Please enter mobile number.");
                }
            } else {
                showMessage("Please enter full name.");
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnCreateAccount");
            viewShowErrorAlert();
        }
    }

    /**
     * Hides all four containers and then shows the one requested, so exactly one layout is visible
     * after each call.
     */
    public void switchLayout(NewLoginLayoutType currentLayout) {
        try {
            View layoutNumber = findViewById(R.id.LayoutNumber);
            layoutNumber.setVisibility(View.GONE);

            View layoutOTP = findViewById(R.id.LayoutOTP);
            layoutOTP.setVisibility(View.GONE);

            View layoutPassword = findViewById(R.id.LayoutPassword);
            layoutPassword.setVisibility(View.GONE);

            View layoutCreateAccount = findViewById(R.id.LayoutCreateAccount);
            layoutCreateAccount.setVisibility(View.GONE);

            switch (currentLayout) {
                case OTP:
                    layoutOTP.setVisibility(View.VISIBLE);
                    break;
                case Password:
                    layoutPassword.setVisibility(View.VISIBLE);
                    break;
                case CreateAccount:
                    layoutCreateAccount.setVisibility(View.VISIBLE);
                    break;
                case Mobile:
                    layoutNumber.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "switchLayout");
            throw ex;
        }
    }

    /**
     * Looks up every input, wires the watchers and click listeners, and fills the six-element
     * etxtOTPs array that the OTP loops elsewhere index from 0 to 5.
     */
    public void setLayoutControls() {
        try {
            etxtOTPs = new EditText[6];
            etxtOTPs[0] = (EditText) findViewById(R.id.OTP1);
            etxtOTPs[1] = (EditText) findViewById(R.id.OTP2);
            etxtOTPs[2] = (EditText) findViewById(R.id.OTP3);
            etxtOTPs[3] = (EditText) findViewById(R.id.OTP4);
            etxtOTPs[4] = (EditText) findViewById(R.id.OTP5);
            etxtOTPs[5] = (EditText) findViewById(R.id.OTP6);
            for (int i = 0; i < 6; i++) {
                etxtOTPs[i].addTextChangedListener(new OTPTextWatcher(etxtOTPs[i]));
            }

            etxtmobileNo = (EditText) findViewById(R.id.MobileNo);
            etxtmobileNo.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Fires once the tenth digit is present, i.e. a full mobile number.
                    if (etxtmobileNo.getText().toString().length() > 9) {
                        BitmapUtils.showKeyBoard(NewLoginActivity.this);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            etxtPassword = (EditText) findViewById(R.id.Password);
            etxtPassword.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Fires once the fourth character is present, the required password length.
                    if (etxtPassword.getText().toString().length() > 3) {
                        BitmapUtils.showKeyBoard(NewLoginActivity.this);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            etxtUserName = (EditText) findViewById(R.id.FullName);
            etxtNewMobileNo = (EditText) findViewById(R.id.NewMobilNo);

            termsAndConditionContainer = (LinearLayout) findViewById(R.id.TermsAndConditionViewContainer);
            // Tapping the terms container opens the terms and conditions screen.
            termsAndConditionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(NewLoginActivity.this,TermsAndCondActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

            etxtNewMobileNo.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (etxtNewMobileNo.getText().toString().length() > 9) {
                        BitmapUtils.showKeyBoard(NewLoginActivity.this);
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            etxtNewPassword = (EditText) findViewById(R.id.NewPassword);
            etxtNewPassword2 = (EditText) findViewById(R.id.NewPassword2);

            etxtUserName.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Forces the full name to upper case. setText fires this watcher again, but on
                // that pass the text is already upper case, so the if stops the loop; the
                // selection call puts the cursor back at the end.
                public void afterTextChanged(Editable s) {
                    try {
                        String fieldVal = s.toString();
                        if (!fieldVal.equals(fieldVal.toUpperCase())) {
                            fieldVal = fieldVal.toUpperCase();
                            etxtUserName.setText(fieldVal);
                            etxtUserName.setSelection(etxtUserName.getText().length());
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "etxtUserName.AfterTextChanged.");
                        viewShowErrorAlert();
                    }
                }
            });

            // Lets the user return from the create-account layout to the number layout without the
            // back button.
            View createAccountLogin = findViewById(R.id.CreateAccountLogin);
            createAccountLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchLayout(NewLoginLayoutType.Mobile);
                    currentView = NewLoginLayoutType.Mobile;
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Replaces any registered receiver with a new one listening for incoming SMS, so only one is
     * registered at a time and receiverRegistered tracks it.
     */
    private void setupBroadCastReceiver() {
        try {
            if (receiverRegistered == 1 && mReceiver != null) {
                unregisterReceiver(mReceiver);
                receiverRegistered = 0;
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        try {
                            // Each "pdus" entry is one raw SMS part, parsed with
                            // SmsMessage.createFromPdu.
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int i = 0; i < pdusObj.length; i++) {
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                                String senderNum = phoneNumber;
                                String message = currentMessage.getDisplayMessageBody();
                                // Only messages whose sender address contains this text are
                                // treated as OTP messages; others are ignored.
                                if (senderNum.contains("HNDSTN")) {
                                    // Copies the first six characters of the body into the six OTP
                                    // boxes, one per box, then compares those same six characters
                                    // with otppassword.
                                    for (int otpPosition = 0; otpPosition < 6; otpPosition++) {
                                        etxtOTPs[otpPosition].setText(message.substring(otpPosition, otpPosition + 1));
                                    }
                                    if (message.substring(0, 6).toString().equals(otppassword)) {
                                        otpVerified();
                                    } else {
                                        showMessage("Incorrect OTP");
                                    }
                                    // Unregisters after the first matching message, whether the
                                    // OTP was right or wrong.
                                    if (mReceiver != null) {
                                        context.unregisterReceiver(mReceiver);
                                    }
                                    receiverRegistered = 0;
                                }
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onMessageReceive");
                            viewShowErrorAlert();
                        }
                    }
                }
            };
            if (receiverRegistered == 0) {
                IntentFilter otpIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(mReceiver, otpIntentFilter);
                receiverRegistered = 1;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setupBroadCastReceiver");
            throw ex;
        }
    }

    /**
     * Runs the presenter's login check straight away when RECEIVE_SMS is granted; otherwise
     * requests it with code 12, and onRequestPermissionsResult continues the flow.
     */
    private void checkReceiveSMSPermissionAndLogin() {
        try {
            boolean hasPermission = Common.HasPermission(NewLoginActivity.this, Manifest.permission.RECEIVE_SMS);
            if (hasPermission) {
                newLoginPresenter.CheckUserLogin();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 12);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "checkReceiveSMSPermissionAndLogin");
            throw ex;
        }
    }

    /**
     * Concatenates the six boxes in order into the string OnVerifyOTP compares with otppassword.
     */
    private String getEnteredOTP() {
        String otp = "";
        for (int i = 0; i < 6; i++) {
            otp += etxtOTPs[i].getText() != null && !etxtOTPs[i].getText().equals("") ? etxtOTPs[i].getText().toString() : "0";
        }
        return otp;
    }

    /**
     * One watcher per OTP box, holding its box so afterTextChanged can read the box's tag.
     */
    private class OTPTextWatcher implements TextWatcher {
        EditText otp;

        public OTPTextWatcher(EditText otp) {
            this.otp = otp;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Tags hold the 1-based box position; move focus forward on input, back on delete
            if (otp.getText().length() == 1) {
                if (!otp.getTag().toString().equals("6")) {
                    // Tag n is 1-based, so etxtOTPs[n] is the next box: for tag "3" a typed digit
                    // moves focus to etxtOTPs[3], the fourth box.
                    etxtOTPs[Integer.parseInt(otp.getTag().toString())].requestFocus();
                }
            } else {
                if (!otp.getTag().toString().equals("1")) {
                    // On delete, etxtOTPs[n - 2] is the previous box: for tag "3" focus moves to
                    // etxtOTPs[1], the second box; box 1 has no previous box and keeps focus.
                    etxtOTPs[Integer.parseInt(otp.getTag().toString()) - 2].requestFocus();
                }
            }
        }
    }

    /**
     * The current SMS receiver, replaced in setupBroadCastReceiver and unregistered in onDestroy,
     * otpVerified and its own onReceive.
     */
    BroadcastReceiver mReceiver;

    /**
     * Hides the soft keyboard when a touch ends outside the focused EditText. The event is
     * dispatched first so focus changes from the touch are applied before the check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch point into the focused view's parent coordinates by
            // adding its left and top and subtracting its on-screen position; e.g. raw x 500, left
            // 20, screen x 120 gives 400, compared with the view's left and right.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return ret;
    }
}
