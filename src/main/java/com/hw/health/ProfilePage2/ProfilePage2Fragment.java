/*
 * Shows the second profile step, where a member picks how often they drink, smoke and exercise
 * from three radio groups, and acts as the view for ProfilePage2PresenterImpl. onCreateView
 * inflates the layout, colours part of each question, builds the presenter and asks it to load the
 * stored answers, which come back through populateProfile and check the matching buttons. The Save
 * button asks the presenter to save; the presenter then reads the choices back through the three
 * getView...Frequency methods and, once the server accepts them, calls moveToNext. onAttach must
 * have stored the host as ProfileSetupView before any member id is read or the next step is
 * opened.
 */
package com.hw.health.ProfilePage2;

import Utility.Common;
import Utility.Logger;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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

public class ProfilePage2Fragment extends Fragment implements ProfilePage2View {

    /**
     * Host activity, set in onAttach; supplies the member id and switches to the next profile
     * fragment.
     */
    ProfileSetupView mCallback;
    ProfilePage2Presenter profilePage2Presenter;
    /**
     * Root of the inflated layout; every view lookup in this class, including those made later by
     * presenter callbacks, goes through it.
     */
    View myFragmentView;
    /**
     * Taken from the application in onCreateView; viewLogEvent hands it to Logger, so anything
     * logged before that, such as a failure in onAttach, passes a null tracker.
     */
    Tracker analyticsTracker;
    HealthApplication application;
    final String className = "ProfilePage2Fragment";

    public ProfilePage2Fragment() {
        //Required empty constructor.
    }

    /**
     * Creates the fragment with no arguments; its data is loaded from the server in onCreateView.
     */
    public static ProfilePage2Fragment newInstance() {
        ProfilePage2Fragment fragment = new ProfilePage2Fragment();
        return fragment;
    }


    //region Life cycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The tracker is fetched first so the screen event below and any later failure can be
            // logged through it.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("ProfilePage2", Logger.LogType.Screen, className, "onCreateView");
            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.profile_page2, container, false);

            TextView TV = (TextView) myFragmentView.findViewById(R.id.textcolor1);
            TextView TV1 = (TextView) myFragmentView.findViewById(R.id.howsmoke);
            TextView TV2 = (TextView) myFragmentView.findViewById(R.id.ches1);

            Spannable wordtoSpan
                    = new SpannableString("How often do you take Alcohol?");
            Spannable wordtoSpans
                    = new SpannableString("How often do you  Smoke?");
            Spannable wordtoSpanss
                    = new SpannableString("How often do you Exercise?");

            // Offsets are fixed character positions: 22 to 30 colours "Alcohol?", 18 to 24 colours
            // "Smoke?" (shifted by the two spaces before it), and 17 to 26 colours "Exercise?",
            // each end being the string's length, so changing a question's text means recomputing
            // its pair.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 22, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpans.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpanss.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 17, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TV.setText(wordtoSpan);
            TV1.setText(wordtoSpans);
            TV2.setText(wordtoSpanss);

            // The nine answer buttons, three per question, in the order populateProfile maps the
            // values "1", "2" and "0".
            int[] lifeStyles = {
                    R.id.Alcohol1,
                    R.id.Alcohol2,
                    R.id.Alcohol3,

                    R.id.Smoke1,
                    R.id.Smoke2,
                    R.id.Smoke3,

                    R.id.Exercise1,
                    R.id.Exercise2,
                    R.id.Exercise3
            };

            for (int i = 0; i < lifeStyles.length; i++)
                ((RadioButton) myFragmentView.findViewById(lifeStyles[i])).setOnCheckedChangeListener(new OnCheckedRadioButton());

            // The presenter is created only after inflation, because the profile it loads is
            // written straight into myFragmentView.
            profilePage2Presenter = new ProfilePage2PresenterImpl(this);
            profilePage2Presenter.getMemberProfile();

            // Exceptions from saving are caught inside the click handler, so a failed save shows
            // the error alert instead of escaping to the click dispatcher.
            myFragmentView.findViewById(R.id.SaveInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveInfo.Click", Logger.LogType.Event, className, "SaveInfo.Click");
                        profilePage2Presenter.saveProfile();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveInfo.Click");
                        viewShowErrorAlert();
                    }
                }
            });

        } catch (Exception ex) {
            // Failures are logged and alerted instead of thrown, so the screen can come up only
            // partly wired.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ProfileSetupView; if it does not, the failure is
            // logged and alerted and mCallback stays null.
            mCallback = (ProfileSetupView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }
    //endregion Life cycle methods

    //region Interface methods of ProfilePage2View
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
    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }

    @Override
    public int getViewMemberId() {
        // Read from the host on each call rather than cached here.
        return mCallback.getMemberId();
    }

    @Override
    public void populateProfile(JSONArray jsonArray) throws JSONException {
        try {
            // An empty array leaves every group unchecked; only the first element is read.
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // getString throws JSONException when a key is missing, which the catch below logs
                // and rethrows to the presenter; an empty value leaves that group as it is.
                if (!jsonObject.getString("alcohol_freq").equals("")) {
                    // "1" checks the first button, "2" the second and "0" the third; any other
                    // value checks nothing. Example: alcohol_freq "0" checks Alcohol3.
                    switch (jsonObject.getString("alcohol_freq")) {
                        case "1":
                            ((RadioButton) myFragmentView.findViewById(R.id.Alcohol1)).setChecked(true);
                            break;
                        case "2":
                            ((RadioButton) myFragmentView.findViewById(R.id.Alcohol2)).setChecked(true);
                            break;
                        case "0":
                            ((RadioButton) myFragmentView.findViewById(R.id.Alcohol3)).setChecked(true);
                            break;
                        default:
                            break;
                    }
                }

                if (!jsonObject.getString("smoke_freq").equals("")) {
                    switch (jsonObject.getString("smoke_freq")) {
                        case "1":
                            ((RadioButton) myFragmentView.findViewById(R.id.Smoke1)).setChecked(true);
                            break;
                        case "2":
                            ((RadioButton) myFragmentView.findViewById(R.id.Smoke2)).setChecked(true);
                            break;
                        case "0":
                            ((RadioButton) myFragmentView.findViewById(R.id.Smoke3)).setChecked(true);
                            break;
                        default:
                            break;
                    }
                }

                if (!jsonObject.getString("exercise_freq").equals("")) {
                    switch (jsonObject.getString("exercise_freq")) {
                        case "1":
                            ((RadioButton) myFragmentView.findViewById(R.id.Exercise1)).setChecked(true);
                            break;
                        case "2":
                            ((RadioButton) myFragmentView.findViewById(R.id.Exercise2)).setChecked(true);
                            break;
                        case "0":
                            ((RadioButton) myFragmentView.findViewById(R.id.Exercise3)).setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateProfile");
            throw ex;
        }
    }

    @Override
    public void saveInfo() {
        try {
            profilePage2Presenter.saveProfile();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveInfo");
            throw ex;
        }
    }

    @Override
    public String getViewAlcoholFrequency() {
        // getCheckedRadioButtonId returns -1 when nothing in the group is checked, and then "0" is
        // sent; otherwise the checked button's tag is sent, so each tag must equal the value
        // populateProfile maps back to that button for a saved answer to reload.
        int id = ((RadioGroup) myFragmentView.findViewById(R.id.RadioAlcohol)).getCheckedRadioButtonId();
        String s = "0";
        if (id != -1) {
            RadioButton rd = (RadioButton) myFragmentView.findViewById(id);
            s = rd.getTag().toString();
        }
        return s;
    }

    @Override
    public String getViewSmokeFrequency() {
        // Same rule as the alcohol group: "0" when unchecked, otherwise the checked button's tag.
        int id = ((RadioGroup) myFragmentView.findViewById(R.id.RadioSmoke)).getCheckedRadioButtonId();
        String s = "0";
        if (id != -1) {
            RadioButton rd = (RadioButton) myFragmentView.findViewById(id);
            s = rd.getTag().toString();
        }
        return s;
    }

    @Override
    public String getViewExerciseFrequency() {
        // Same rule again for the exercise group.
        int id = ((RadioGroup) myFragmentView.findViewById(R.id.RadioExercise)).getCheckedRadioButtonId();
        String s = "0";
        if (id != -1) {
            RadioButton rd = (RadioButton) myFragmentView.findViewById(id);
            s = rd.getTag().toString();
        }
        return s;
    }
    @Override
    public void moveToNext() {
        // Called by the presenter once a save succeeds; 3 is passed to the host's replaceFragment.
        mCallback.replaceFragment(3);
    }
    //endregion Interface methods of ProfilePage2View

    private class OnCheckedRadioButton implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }
}
