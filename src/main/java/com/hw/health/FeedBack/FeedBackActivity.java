/*
 * Shows a feedback screen where the user picks a star rating and types an optional remark, then
 * sends them through a presenter. onCreate wires up the toolbar, the layout widgets and a
 * FeedBackPresenterImpl, then reads the feedbackType extra to choose the image and question text.
 * Pressing submit copies the rating and trimmed remark into fields, which the presenter and
 * interactor later read back through the FeedBackView getters to build the request. The presenter
 * calls back into this activity to hide progress, show messages or alerts, log through the
 * analytics tracker and close the screen.
 */
package com.hw.health.FeedBack;

import Utility.Common;
import Utility.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

public class FeedBackActivity extends AppCompatActivity implements FeedBackView{
    private String TAG = FeedBackActivity.class.getSimpleName();
    private RatingBar ratingBar;
    private Button submitFeedBack;
    private EditText feedbackET;
    private TextView feedbackRatingTV, feedbackTextTV;
    private ImageView feedbackIV;
    private HealthApplication application;
    private Tracker analyticsTracker;
    /**
     * These are filled only when submit passes the rating check, and are read back through
     * getFeedbackrating and getFeedbackComments while the request is built; feedbackType comes
     * from the launching intent instead.
     */
    private String feeedbackValue, feedbackRating, feedbackType;
    private FeedBackPresenter feedBackPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_lyt);


        application = (HealthApplication) getApplication();
        // The tracker must be set before customizeActionBar runs, since its catch block logs
        // through viewLogEvent, which hands this tracker to Logger.
        analyticsTracker = application.getDefaultTracker();
        // The presenter keeps this activity as its view and creates its own interactor, so one
        // submit chain exists per screen.
        feedBackPresenter = new FeedBackPresenterImpl(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
        setSupportActionBar(toolbar);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        customizeActionBar();
        // setLayoutControls must run before setFeedBackType, which writes to feedbackIV and
        // feedbackTextTV, both assigned there.
        setLayoutControls();

        Intent intent = getIntent();

        //Check for Feedback Type
        if (!"".equals(intent.getStringExtra("feedbackType"))) {
            // A missing extra returns null, which also passes the empty-string test, so
            // feedbackType stays null both when the extra is absent and when it is empty.
            feedbackType = intent.getStringExtra("feedbackType");
        }
        setFeedBackType();
    }
        /**
         * Maps the type code to an image and a question; for example "28" shows the doctor image
         * and question. A null type returns early and an unmatched code keeps whatever the layout
         * defines.
         */
        private void setFeedBackType() {
            if (feedbackType == null) return;
            switch (feedbackType) {
                case "9":
                    feedbackIV.setImageResource(R.drawable.feedback_diet_img);
                    feedbackTextTV.setText("How do you feel about our diet consultation services you just received ?");
                    break;
                case "28":
                    feedbackIV.setImageResource(R.drawable.feedback_doctor_img);
                    feedbackTextTV.setText("How do you feel about our doctor consultation services you just received ?");
                    break;
                case "29":
                    feedbackIV.setImageResource(R.drawable.feedback_health_manager_img);
                    feedbackTextTV.setText("How do you feel about our health manager services you just received ?");
                    break;
                case "30":
                    feedbackIV.setImageResource(R.drawable.feedback_phlebo_img);
                    feedbackTextTV.setText("How do you feel about our phlebotmist services you just received ?");
                    break;
                case "31":
                    feedbackIV.setImageResource(R.drawable.feedback_report_img);
                    feedbackTextTV.setText("How do you feel about our hard copy report services you just received ?");
                    break;
            }
        }



    //-------------------------------------------------------------------------------------------------------------
    //                          FUNCTIONS
    //-------------------------------------------------------------------------------------------------------------
    /*
       @Name       :   customizeActionBar
       @Purpose    :   use to customizeActionBar
       @Parameters :   null
       @ReturnType :   void
   */
    private void customizeActionBar() {
        try {
            TextView titleTV = (TextView) findViewById(R.id.tv_ToolbarText);
            titleTV.setText("Feedback");
            // The toolbar back button closes the screen with the same slide animation that
            // finishActivity uses.
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });
        } catch (Exception ex) {
            // Logs the failure and then rethrows it, so a missing toolbar view still stops
            // onCreate.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, TAG, "customizeActionBar");
            throw ex;
        }
    }

    private void setLayoutControls()
    {
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        submitFeedBack = (Button) findViewById(R.id.SubmitFeedbackButton);
        feedbackET = (EditText) findViewById(R.id.FeedbackTextET);
        feedbackIV = (ImageView) findViewById(R.id.FeedbackTypeIV);
        feedbackTextTV = (TextView) findViewById(R.id.FeedbackTextTV);
        // Places the cursor at the start of the remark box.
        feedbackET.setSelection(0);
        feedbackRatingTV = (TextView) findViewById(R.id.FeedbackRatingTV);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label follows the float rating, so three and a half stars shows "RATING
                // 3.5".
                feedbackRatingTV.setText("RATING "+rating);
            }
        });

        submitFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.valueOf of an unrated bar's 0.0f is "0.0", so submission is blocked until
                // a rating is chosen; a rating such as 4 stars is sent as the text "4.0".
                if (!String.valueOf(ratingBar.getRating()).equals("0.0")){
                    feeedbackValue = feedbackET.getText().toString().trim();
                    feedbackRating = String.valueOf(ratingBar.getRating());
                    // The dialog opened here is closed through hideProgress when the presenter
                    // receives either a success or a failure.
                    Common.showCancellableProgressDialog(FeedBackActivity.this);
                    feedBackPresenter.sendFeedbackToServer();
                }
                else{
                    showMessage("Please provide rating.");
                }
            }
        });
    }

    @Override
    public void showProgress() { Common.showProgressDialog(this); }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(FeedBackActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String TAG, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, TAG, functionName);
    }

    @Override
    public void viewShowErrorAlert() { Common.showErrorMessageAlert(this); }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    @Override
    public String getFeedbackType() {
        return feedbackType;
    }

    @Override
    public String getFeedbackrating() {
        return feedbackRating;
    }

    @Override
    public String getFeedbackComments() {
        return feeedbackValue;
    }

    @Override
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
