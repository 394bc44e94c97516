/*
 * Runs a four-page profile setup wizard inside one fragment container. The currentfragment field
 * holds the step from 1 to 4. The Skip button moves forward, while the toolbar back button and the
 * system back key move backward. Going back from page 1 closes the activity with a slide
 * animation. replaceFragment swaps the page and is also exposed through ProfileSetupView, together
 * with getMemberId and finishActivity. Failures are reported through Logger using the
 * application's analytics tracker.
 */
package com.hw.health.ProfileSetup;

import Utility.Common;
import Utility.Logger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.ProfilePage1.ProfilePage1Fragment;
import com.hw.health.ProfilePage2.ProfilePage2Fragment;
import com.hw.health.ProfilePage3.ProfilePage3Fragment;
import com.hw.health.ProfilePage4.ProfilePage4Fragment;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

public class ProfileSetupActivity extends AppCompatActivity implements ProfileSetupView{

    Menu menu;
    final String className = "ProfileSetupActivity";
    /**
     * Wizard step from 1 to 4 that decides which page replaceFragment builds and how back and Skip
     * move. The click handlers, onBackPressed and replaceFragment all write it.
     */
    int currentfragment =1;
    /**
     * Value of the UpdateInfo intent extra, 0 when the extra is absent; it is set at the end of
     * onCreate.
     */
    int updateInfo = 0;
    /**
     * Value of the memberId intent extra, 0 when absent, and handed out through getMemberId.
     */
    int memberId = 0;

    /**
     * The page currently in the container. replaceFragment removes this exact instance, so it has
     * to keep pointing at the page on screen.
     */
    Fragment fragment;
    FragmentTransaction transaction;

    Tracker analyticsTracker;
    HealthApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            // The tracker is fetched before the first viewLogEvent call because Logger.logMessage
            // receives analyticsTracker, which would still be null otherwise.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Profile Setup", Logger.LogType.Screen, className, "onCreate");

            super.onCreate(savedInstanceState);
            setContentView(R.layout.profile_setup);

            final Fabric fabric = new Fabric.Builder(this)
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);

            // Keeps the soft keyboard hidden when the screen opens, even if a page's input field
            // takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            // customizeActionBar rethrows its exceptions, so a failure there ends in this method's
            // catch, which logs and shows the error alert.
            customizeActionBar();

            // Page 1 is added as the starting page, matching the initial currentfragment value of
            // 1.
            fragment = new ProfilePage1Fragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

            updateInfo = getIntent().getIntExtra("UpdateInfo", 0);
            memberId = getIntent().getIntExtra("memberId", 0);
        }
        catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
    }

    public void viewLogEvent(String message, Logger.LogType logtype, String classname, String function) {
        Logger.logMessage(analyticsTracker, message, logtype, classname, function);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    private void customizeActionBar() {
        try{
            ((TextView)findViewById(R.id.tv_ToolbarText)).setText("Profile Setup");

            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors onBackPressed. Step 1 finishes the activity, steps 2 to 4 go back
                    // one page, and going from 4 to 3 shows Skip again after page 4 hid it. Even
                    // after finish, control still reaches replaceFragment(1).
                    switch (currentfragment) {
                        case 1:
                            //Push Activity Left to Right
                            finish();
                            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                            break;
                        case 2:
                            currentfragment = 1;
                            break;
                        case 3:
                            currentfragment = 2;
                            break;
                        case 4:
                            //Show Skip button
                            currentfragment = 3;
                            findViewById(R.id.Skip_Profile).setVisibility(View.VISIBLE);
                            break;
                    }
                    replaceFragment(currentfragment);
                }
            });

            findViewById(R.id.Skip_Profile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip advances one page, and moving from 3 to 4 hides the button because page
                    // 4 is the last one. On page 4 no case matches, so replaceFragment(4) rebuilds
                    // page 4.
                    switch(currentfragment){
                        case 1:
                            currentfragment = 2;
                            break;
                        case 2:
                            currentfragment = 3;
                            break;
                        case 3:
                            currentfragment = 4;
                            //Hide Skip button
                            view.setVisibility(View.INVISIBLE);
                            break;
                    }
                    replaceFragment(currentfragment);
                }
            });
        }
        catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "customizeActionBar");
            throw ex;
        }
    }

    @Override
    public void replaceFragment(int currentfragmentState) {
        try{
            // A new transaction is begun for every change because a FragmentTransaction can be
            // committed only once.
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);

            // Each case sets currentfragment itself, so callers need not update the field first. A
            // value outside 1 to 4 matches no case, and fragment and currentfragment keep their
            // old values.
            switch (currentfragmentState) {
                case 1:
                    fragment = new ProfilePage1Fragment();
                    currentfragment = 1;
                    break;
                case 2:
                    fragment = new ProfilePage2Fragment();
                    currentfragment = 2;
                    break;
                case 3:
                    fragment = new ProfilePage3Fragment();
                    currentfragment = 3;
                    break;
                case 4:
                    fragment = new ProfilePage4Fragment();
                    currentfragment = 4;
                    // Hides Skip whenever page 4 is shown, whichever path led here.
                    findViewById(R.id.Skip_Profile).setVisibility(View.INVISIBLE);
                    break;
            }
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "replaceFragment");
            throw ex;
        }
    }

    @Override
    public void onBackPressed(){
        try{
            // super.onBackPressed is never called, so the system does not pop the fragment back
            // stack; currentfragment alone drives backward navigation. For example, on page 3 this
            // sets 2, and replaceFragment(2) shows page 2.
            switch (currentfragment) {
                case 1:
                    //Push Activity Left to Right
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
                case 2:
                    currentfragment = 1;
                    break;
                case 3:
                    currentfragment = 2;
                    break;
                case 4:
                    //Show Skip button
                    currentfragment = 3;
                    findViewById(R.id.Skip_Profile).setVisibility(View.VISIBLE);
                    break;
            }
            replaceFragment(currentfragment);
        }
        catch(Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onBackPressed");
            viewShowErrorAlert();
        }
    }

    @Override
    public int getMemberId(){
        return memberId;
    }

    @Override
    public void finishActivity(){
        // Uses the same exit animation as going back from page 1.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
