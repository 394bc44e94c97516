/*
 * Shows the first profile-setup page, where the user enters height in feet and inches, weight,
 * waist and a blood group. The blood group is chosen from radio buttons split over two groups.
 * onCreateView inflates the layout, sets input bounds, creates the presenter and asks it to load
 * the member's saved profile, which comes back through populateProfile. Save goes through the
 * presenter and interactor; a successful save calls moveToNext, and Skip closes the host activity.
 * The host activity must implement ProfileSetupView: it is cast in onAttach, which runs before
 * onCreateView, and it supplies the member id and page switching.
 */
package com.hw.health.ProfilePage1;

import HelperClasses.InputFilterMinMax;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.ProfileSetup.ProfileSetupView;
import com.hw.health.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this is the view
public class ProfilePage1Fragment extends Fragment implements ProfilePage1View {

    /**
     * Passed as the class name in every log call made here.
     */
    final String className = "ProfilePage1Fragment";
    View myFragmentView;
    /**
     * Assigned in onAttach and left null if the host does not implement ProfileSetupView; member
     * id lookup, Skip and moveToNext all go through it.
     */
    ProfileSetupView mCallback;
    Tracker analyticsTracker;
    HealthApplication application;
    ProfilePage1Presenter profilePage1Presenter;
    /**
     * The four inputs are looked up in setLayoutControls; populateProfile and the value getters
     * need that to have run first.
     */
    EditText etxtHeightFt;
    EditText etxtHeightIn;
    EditText etxtWeight;
    EditText etxtWaist;

    public ProfilePage1Fragment() {
    }


    /**
     * Takes no arguments, because the member and customer ids are read from the host activity and
     * shared storage when they are needed.
     */
    public static ProfilePage1Fragment newInstance() {
        ProfilePage1Fragment fragment = new ProfilePage1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            // The tracker must be fetched before the first viewLogEvent call, because every log
            // call passes analyticsTracker to Logger.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("ProfilePage1", Logger.LogType.Screen, className, "onCreateView");
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.profile_page1, container, false);
            TextView TV = (TextView) myFragmentView.findViewById(R.id.test11);
            // Characters 12 to 23 of the 23-character text are "Blood Group", so only those words
            // are drawn in red after the 12-character "Choose your ".
            Spannable wordtoSpan = new SpannableString("Choose your Blood Group");
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 12, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TV.setText(wordtoSpan);
            // The inputs are bound before the presenter is created, so they already exist when the
            // profile request returns and populateProfile writes into them.
            setLayoutControls();
            profilePage1Presenter = new ProfilePage1PresenterImpl(this);
            profilePage1Presenter.getMemberProfile();
            // Every one of the eight blood-group buttons gets the same listener, so the two radio
            // groups behave as one choice.
            int bloodGroupRadioIds[] = {R.id.RadioA1, R.id.RadioA0, R.id.RadioB1, R.id.RadioB0, R.id.RadioAB1, R.id.RadioAB0, R.id.RadioO1, R.id.RadioO0};
            for (int i = 0; i < bloodGroupRadioIds.length; i++) {
                ((RadioButton) myFragmentView.findViewById(bloodGroupRadioIds[i])).setOnCheckedChangeListener(new OnCheckedRadioButton());
            }
            myFragmentView.findViewById(R.id.SaveInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveInfo.Click", Logger.LogType.Event, className, "SaveInfo.Click");
                        profilePage1Presenter.saveProfile();

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveInfo.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            // Skip closes the host activity without sending anything to the server.
            myFragmentView.findViewById(R.id.SkipInfoAll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SkipInfoAll.Click", Logger.LogType.Event, className, "SkipInfoAll.Click");
                        mCallback.finishActivity();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SkipInfoAll.Click");
                        viewShowErrorAlert();
                    }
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
            mCallback = (ProfileSetupView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }

    }

    @Override
    public void showProgress() {
        Common.showCancellableProgressDialog(getContext());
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
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public int getViewMemberId() {
        return mCallback.getMemberId();
    }

    @Override
    public void populateProfile(JSONArray jsonArray) throws JSONException {
        try {
            if (jsonArray.length() > 0) {
                JSONObject jobj = jsonArray.getJSONObject(0);
                // Height is stored as feet and inches joined by "_": "5_8" gives 5 feet and 8
                // inches. A value without "_" has no second part, and the exception is logged here
                // and rethrown.
                if (!(jobj.getString("height").equals(""))) {
                    etxtHeightFt.setText(jobj.getString("height").split("_")[0]);
                    etxtHeightIn.setText(jobj.getString("height").split("_")[1]);
                }
                if (!(jobj.getString("weight").equals(""))) etxtWeight.setText(jobj.getString("weight"));
                if (!(jobj.getString("waist").equals(""))) etxtWaist.setText(jobj.getString("waist"));
                // A "+" value checks the button whose id ends in 1 and a "-" value checks the one
                // ending in 0. Any other text leaves every button unchecked. Checking a button
                // also fires OnCheckedRadioButton, which clears the other group.
                if (!(jobj.getString("blood_group").equals(""))) {
                    switch (jobj.getString("blood_group")) {
                        case "A+":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioA1)).setChecked(true);
                            break;
                        case "B+":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioB1)).setChecked(true);
                            break;
                        case "AB+":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioAB1)).setChecked(true);
                            break;
                        case "O+":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioO1)).setChecked(true);
                            break;
                        case "A-":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioA0)).setChecked(true);
                            break;
                        case "B-":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioB0)).setChecked(true);
                            break;
                        case "AB-":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioAB0)).setChecked(true);
                            break;
                        case "O-":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioO0)).setChecked(true);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateProfile");
            // Rethrown so the presenter's onSuccess also logs the failure and passes it on.
            throw ex;
        }
    }

    @Override
    public void saveInfo() {
        try {
            profilePage1Presenter.saveProfile();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveInfo");
            throw ex;
        }
    }

    @Override
    public String getViewHeightft() {
        // An empty field is reported as "0", so the request never carries an empty value; for
        // example, a blank inches box with 5 feet sends "5" and "0". The other three getters do
        // the same.
        return (etxtHeightFt.getText().toString().equals(""))?"0":etxtHeightFt.getText().toString();
    }

    @Override
    public String getViewHeightin() {
        return (etxtHeightIn.getText().toString().equals(""))?"0":etxtHeightIn.getText().toString();
    }

    @Override
    public String getViewWeight() {
        return (etxtWeight.getText().toString().equals(""))?"0":etxtWeight.getText().toString();
    }

    @Override
    public String getViewWaist() {
        return (etxtWaist.getText().toString().equals(""))?"0":etxtWaist.getText().toString();
    }

    @Override
    public String getViewBloodGroup() {
        // getCheckedRadioButtonId gives -1 when a group has nothing checked, so the second group
        // is read only in that case.
        int radioButtonID = ((RadioGroup) myFragmentView.findViewById(R.id.RadioGroup1)).getCheckedRadioButtonId();
        if (radioButtonID == -1) {
            radioButtonID = ((RadioGroup) myFragmentView.findViewById(R.id.RadioGroup2)).getCheckedRadioButtonId();
        }
        RadioButton rd = (RadioButton) myFragmentView.findViewById(radioButtonID);
        // Returns the label of the checked button, or "0" when neither group has a checked button.
        return (rd != null) ? rd.getText().toString() : "0";
    }

    @Override
    public void moveToNext() {
        // Asks the host to replace this page with the fragment it maps to index 2.
        mCallback.replaceFragment(2);
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this.getContext());
    }

    /**
     * Clears the group that the checked button does not belong to. Only a check event acts, so the
     * uncheck events caused by clearCheck are ignored and cannot bounce back.
     */
    private class OnCheckedRadioButton implements RadioButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                try {
                    switch (buttonView.getId()) {
                        case R.id.RadioA1:
                        case R.id.RadioB1:
                        case R.id.RadioAB1:
                        case R.id.RadioO1:
                            ((RadioGroup) myFragmentView.findViewById(R.id.RadioGroup2)).clearCheck();
                            break;
                        case R.id.RadioA0:
                        case R.id.RadioB0:
                        case R.id.RadioAB0:
                        case R.id.RadioO0:
                            ((RadioGroup) myFragmentView.findViewById(R.id.RadioGroup1)).clearCheck();
                            break;
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCheckedChanged");
                    viewShowErrorAlert();
                }
            }
        }
    }

    private void setLayoutControls() {
        try {

            etxtHeightFt = (EditText) myFragmentView.findViewById(R.id.Heightft);
            // The bounds are passed as strings: feet 0 to 10, inches 0 to 11, weight 0 to 400 and
            // waist 0 to 60.
            etxtHeightFt.setFilters(new InputFilter[]{new InputFilterMinMax("0", "10")});

            etxtHeightIn = (EditText) myFragmentView.findViewById(R.id.Heightin);
            etxtHeightIn.setFilters(new InputFilter[]{new InputFilterMinMax("0", "11")});

            etxtWeight = (EditText) myFragmentView.findViewById(R.id.Weight);
            etxtWeight.setFilters(new InputFilter[]{new InputFilterMinMax("0", "400")});

            etxtWaist = (EditText) myFragmentView.findViewById(R.id.Waist);
            etxtWaist.setFilters(new InputFilter[]{new InputFilterMinMax("0", "60")});

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }
}
