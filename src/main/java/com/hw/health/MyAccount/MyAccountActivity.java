/*
 * Runs the account menu screen: it sets up analytics logging, crash reporting and a custom
 * toolbar, then sends taps on menu items to the profile, address, card, terms or logout flows.
 * Every log call goes through viewLogEvent, which hands the tracker captured in onCreate to
 * Logger, so that tracker must be set before anything is logged. Exceptions in onCreate or in item
 * handling are logged and answered with the shared error alert instead of being thrown. Both the
 * toolbar back button and the system back button finish the screen with the same slide animation.
 */
package com.hw.health.MyAccount;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.CustomerProfile.ProfileMain.MyProfileActivity;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.TermsAndCondition.TermsAndCondActivity;

import io.fabric.sdk.android.Fabric;

public class MyAccountActivity extends AppCompatActivity implements MyAccountView{
    /**
     * Tag passed as the class name in every log entry this activity writes.
     */
    final String className="MyAccountActivity";
    HealthApplication application;
    Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The application and tracker are fetched first because the next line already logs,
            // and viewLogEvent passes analyticsTracker straight to Logger.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("My Account", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.my_acccount);
            // Registers the Crashlytics kit through Fabric each time the screen is created.
            Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            //Initilailize Toolbar from Style
            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            //Setting title text form toolbar Style
            TextView toolbarTitle = (TextView) findViewById(R.id.tv_ToolbarText);
            toolbarTitle.setText("My Account");

            //Back Button Listener
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing before overriding the transition lets the left_to_right and
                    // right_to_left animations apply to this screen's exit.
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            Common.showErrorMessageAlert(this);
        }
    }

    /**
     * Does not call super; it finishes the activity itself so system back uses the same exit
     * animation as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker,message, logType, className, functionName);
    }

    /**
     * Has the public void method taking a View that a layout's android:onClick attribute needs;
     * nothing in this class calls it.
     */
    public void OnMyAccountItemSelect(View view)
    {
        try
        {
            viewLogEvent("OnMyAccountItemSelect",Logger.LogType.Event,className,"OnMyAccountItemSelect");
            // An id that matches no case does nothing beyond the log entry written above.
            switch (view.getId())
            {
                case R.id.MyProfile:
                    // The profile, saved addresses and saved cards items all open
                    // MyProfileActivity and differ only in the AccountPage extra, 0, 1 or 2;
                    // tapping SavedCards, for example, sends 2.
                    Intent profileInetnt=new Intent(this,MyProfileActivity.class);
                    profileInetnt.putExtra("AccountPage",0);
                    startActivity(profileInetnt);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;

                case R.id.SavedAddresses:
                    Intent addressIntent=new Intent(this,MyProfileActivity.class);
                    addressIntent.putExtra("AccountPage",1);
                    startActivity(addressIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                case R.id.SavedCards:
                    Intent cardsIntent=new Intent(this,MyProfileActivity.class);
                    cardsIntent.putExtra("AccountPage",2);
                    startActivity(cardsIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                case R.id.TermsAndCondition:
                    Intent TAndCIntent=new Intent(this,TermsAndCondActivity.class);
                    startActivity(TAndCIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                case R.id.Logout:
                    // Logout plays no transition here and leaves the session handling to
                    // Common.logOutSession with true as its flag.
                    Common.logOutSession(this,true);
                    break;

            }
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"OnMyAccountItemSelect");
            Common.showErrorMessageAlert(this);
        }
    }
}
