/*
 * Shows a profile page asking about blood pressure, blood glucose and three diseases, fills it
 * from any saved record and sends the answers back to the server. onCreateView builds a
 * ProfilePage4PresenterImpl, which drives a ProfilePage4InteractorImpl, and this fragment is the
 * ProfilePage4View both report to. The member id comes from the host activity stored in onAttach.
 * Each answer checkbox has a partner named in its tag; only one of a pair is visible and both
 * carry the same checked state. The click and radio listeners keep the pairs, Disease_4 and the
 * radio buttons consistent, and saving reads the widgets back through the getView* methods.
 */
package com.hw.health.ProfilePage4;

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
import android.widget.CheckBox;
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

public class ProfilePage4Fragment extends Fragment implements ProfilePage4View {

    //region "Declarations"
    View myFragmentView;
    /**
     * Created in onCreateView with this fragment as its view; every server call the page makes
     * goes through it.
     */
    ProfilePage4Presenter profilePage4Presenter;

    /**
     * viewLogEvent hands this to Logger, so it must be set before anything is logged.
     */
    Tracker analyticsTracker;
    HealthApplication application;

    //Calling Activity
    ProfileSetupView mCallback;

    /**
     * Passed as the class name on every log entry this fragment writes.
     */
    final String className = "ProfilePage4Fragment";
    //endregion

    //region "Constructors"

    public static ProfilePage4Fragment newInstance() {
        ProfilePage4Fragment fragment = new ProfilePage4Fragment();
        return fragment;
    }

    public ProfilePage4Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            //region Google Analytics
            application = (HealthApplication) getActivity().getApplication();
            // Fetched before the viewLogEvent call below, since every log call passes the tracker
            // to Logger.
            analyticsTracker = application.getDefaultTracker();
            //endregion
            viewLogEvent("ProfilePage4", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);

            // Inflated before the presenter is built, because populateProfile and the getView*
            // methods all look widgets up in myFragmentView. getMemberProfile also reads the
            // member id through mCallback, which onAttach has already set because attach comes
            // before view creation.
            myFragmentView = inflater.inflate(R.layout.profile_page4, container, false);
            profilePage4Presenter = new ProfilePage4PresenterImpl(this);

            //Calling Get Member Profile to Pre-populate fields if found
            profilePage4Presenter.getMemberProfile();
            TextView TV = (TextView) myFragmentView.findViewById(R.id.bloodpressure);
            TextView TV1 = (TextView) myFragmentView.findViewById(R.id.bloodglucose);
            Spannable wordtoSpan = new SpannableString("What is your Blood Pressure?");
            // Characters 13 to 28: "What is your " is 13 characters and "Blood Pressure?" adds 15,
            // so only the subject is coloured. The indices must change whenever the text does.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 13, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TV.setText(wordtoSpan);

            Spannable wordtoSpan1 = new SpannableString("What is your Blood Glucose?");
            // Same scheme: 13 plus the 14 characters of "Blood Glucose?" gives the end index 27.
            wordtoSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 13, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TV1.setText(wordtoSpan1);

            //region Assigning OnclickListener
            int[] checkBoxes = new int[]{R.id.Disease_1, R.id.Disease_11, R.id.Disease_2, R.id.Disease_22,
                    R.id.Disease_3, R.id.Disease_33, R.id.Disease_4, R.id.Disease_44, R.id.BPCheck_1, R.id.BPCheck_11, R.id.BGCheck_1, R.id.BGCheck_11};
            // Both members of every pair share the OnClickCheckBox logic, which finds the partner
            // through the clicked box's tag.
            for (int i = 0; i < checkBoxes.length; i++) {
                myFragmentView.findViewById(checkBoxes[i]).setOnClickListener(new OnClickCheckBox());
            }

            ((RadioButton) myFragmentView.findViewById(R.id.RadioBP1)).setOnCheckedChangeListener(new OnCheckedRadioButton());
            ((RadioButton) myFragmentView.findViewById(R.id.RadioBP2)).setOnCheckedChangeListener(new OnCheckedRadioButton());
            ((RadioButton) myFragmentView.findViewById(R.id.RadioBG)).setOnCheckedChangeListener(new OnCheckedRadioButton());
            //endregion

            //region Assigning SaveInfo OnclickEvent
            myFragmentView.findViewById(R.id.SaveInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Errors thrown while building or sending the request are caught here and
                        // shown as the general alert instead of escaping the click.
                        viewLogEvent("SaveInfo.Click", Logger.LogType.Event, className, "SaveInfo.Click");
                        profilePage4Presenter.saveProfile();

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveInfo.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            //endregion
        } catch (Exception ex) {

            // On any failure the alert is shown and whatever myFragmentView holds is returned,
            // which is null if inflation itself failed.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }
    //endregion

    //region "Lifecycle Events"
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ProfileSetupView, which supplies the member id and finishes
            // the flow. If the cast fails, mCallback stays null and only the alert is shown.
            mCallback = (ProfileSetupView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }
    //endregion

    //region "Private Methods"
    private class OnCheckedRadioButton implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only a newly checked button is handled. The unchecking events fired by
            // RadioGroup.clearCheck or setChecked(false) in OnClickCheckBox fall through, so they
            // don't undo the checkbox that caused them.
            if (isChecked) {
                try {
                    switch (buttonView.getId()) {
                        case R.id.RadioBP1:
                        case R.id.RadioBP2:
                            // Either blood pressure option resets the BPCheck pair to unchecked
                            // with BPCheck_1 showing, so a checkbox answer and a radio answer are
                            // never both set. populateProfile relies on this when it checks a
                            // radio button.
                            myFragmentView.findViewById(R.id.BPCheck_1).setVisibility(View.VISIBLE);
                            myFragmentView.findViewById(R.id.BPCheck_11).setVisibility(View.GONE);
                            ((CheckBox) myFragmentView.findViewById(R.id.BPCheck_1)).setChecked(false);
                            ((CheckBox) myFragmentView.findViewById(R.id.BPCheck_11)).setChecked(false);
                            break;
                        case R.id.RadioBG:
                            // Same reset for the glucose pair. A lone RadioButton can't be
                            // unchecked by tapping it, so only the BGCheck_1 branch in
                            // OnClickCheckBox clears RadioBG.
                            myFragmentView.findViewById(R.id.BGCheck_1).setVisibility(View.VISIBLE);
                            myFragmentView.findViewById(R.id.BGCheck_11).setVisibility(View.GONE);
                            ((CheckBox) myFragmentView.findViewById(R.id.BGCheck_1)).setChecked(false);
                            ((CheckBox) myFragmentView.findViewById(R.id.BGCheck_11)).setChecked(false);
                            break;
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnCheckedRadioButton.onCheckedChanged");
                    viewShowErrorAlert();
                }
            }
        }
    }

    /**
     * Swaps a clicked box for its partner: the partner becomes visible with the clicked box's new
     * checked state and the clicked box is hidden, so each pair acts as one toggle. Setting
     * checked state from code doesn't fire click listeners, so the cascades below never re-enter
     * this handler.
     */
    private class OnClickCheckBox implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                viewLogEvent("OnClickCheckBox.Click", Logger.LogType.Event, className, "OnClickCheckBox.Click");

                // The tag holds the resource name of the paired checkbox
                int id = getResources().getIdentifier(view.getTag().toString(), "id", getContext().getPackageName());

                // The partner is shown in both branches; the clicked box is hidden only at the
                // end, after the cascades.
                myFragmentView.findViewById(id).setVisibility(View.VISIBLE);

                // Only a box that has just become checked triggers the exclusivity rules;
                // unchecking only mirrors the state to the partner.
                if (((CheckBox) view).isChecked()) {
                    // Each disease's visible box sits at an even index and its partner at the next
                    // odd one, which the i % 2 test below depends on.
                    int[] checkBoxes = new int[]{R.id.Disease_1, R.id.Disease_11, R.id.Disease_2, R.id.Disease_22,
                            R.id.Disease_3, R.id.Disease_33};

                    // Checking Disease_4 clears all three diseases: each pair becomes unchecked,
                    // with the even-index box shown and the odd-index box hidden. For example i =
                    // 0 shows Disease_1 and i = 1 hides Disease_11.
                    if (view.getId() == R.id.Disease_4) {
                        for (int i = 0; i < checkBoxes.length; i++) {

                            ((CheckBox) myFragmentView.findViewById(checkBoxes[i])).setChecked(false);
                            if (i % 2 == 0) {
                                myFragmentView.findViewById(checkBoxes[i]).setVisibility(View.VISIBLE);
                            } else {
                                myFragmentView.findViewById(checkBoxes[i]).setVisibility(View.GONE);
                            }
                        }
                    }

                    // Checking any of the six disease boxes resets the Disease_4 pair to unchecked
                    // with Disease_4 showing, so a disease and Disease_4 are never checked
                    // together.
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (view.getId() == checkBoxes[i]) {
                            ((CheckBox) myFragmentView.findViewById(R.id.Disease_4)).setChecked(false);
                            ((CheckBox) myFragmentView.findViewById(R.id.Disease_44)).setChecked(false);
                            myFragmentView.findViewById(R.id.Disease_4).setVisibility(View.VISIBLE);
                            myFragmentView.findViewById(R.id.Disease_44).setVisibility(View.GONE);
                        }
                    }

                    // Counterpart of OnCheckedRadioButton: checking BPCheck_1 clears both blood
                    // pressure radio buttons, and checking BGCheck_1 unchecks RadioBG.
                    if (view.getId() == R.id.BPCheck_1) {
                        ((RadioGroup) myFragmentView.findViewById(R.id.RadioBP)).clearCheck();
                    } else if (view.getId() == R.id.BGCheck_1) {
                        ((RadioButton) myFragmentView.findViewById(R.id.RadioBG)).setChecked(false);
                    }
                    ((CheckBox) myFragmentView.findViewById(id)).setChecked(true);
                } else {
                    ((CheckBox) myFragmentView.findViewById(id)).setChecked(false);
                }
                // Hiding the clicked box completes the swap; if an earlier lookup throws, this
                // step is skipped and the alert is shown instead.
                view.setVisibility(View.GONE);
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnClickCheckBox.Clicksss");
                viewShowErrorAlert();
            }
        }
    }
    //endregion

    //region "View Implemented Methods"
    @Override
    public void showProgress() {
        // The dialog is closed through hideProgress by the presenter on success or on request
        // failure.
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
        // Log lines from the presenter and interactor also end up here and reach Logger together
        // with the analytics tracker.
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    @Override
    public int getViewMemberId() {
        // Asks the host activity each time it is called, so it depends on onAttach having stored
        // the callback.
        return mCallback.getMemberId();
    }

    @Override
    public void populateProfile(JSONArray jsonArray) throws JSONException {

        try {

            // An empty array leaves every widget as inflated.
            if (jsonArray.length() > 0) {

                //Defaulting
                Boolean setNoneOfCheckboxes = true;

                // Only the first record is used. getString throws JSONException when a key is
                // absent, and the catch below logs it and rethrows.
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // bp "0" sets the BPCheck_1 pair, "1" and "2" check RadioBP1 and RadioBP2, and any
                // other value changes nothing. Checking a radio button fires OnCheckedRadioButton,
                // which resets the BPCheck pair.
                if (!jsonObject.getString("bp").equals("")) {
                    switch (jsonObject.getString("bp")) {
                        case "0":
                            setCheckBox(R.id.BPCheck_1, true);
                            break;
                        case "1":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioBP1)).setChecked(true);
                            break;
                        case "2":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioBP2)).setChecked(true);
                            break;
                    }
                }
                // bg "0" sets the BGCheck_1 pair and "1" checks RadioBG; other values change
                // nothing.
                if (!jsonObject.getString("bg").equals("")) {
                    switch (jsonObject.getString("bg")) {
                        case "0":
                            setCheckBox(R.id.BGCheck_1, true);
                            break;
                        case "1":
                            ((RadioButton) myFragmentView.findViewById(R.id.RadioBG)).setChecked(true);
                            break;
                    }
                }

                // Only the value "1" marks a disease, and each one found clears
                // setNoneOfCheckboxes.
                if (!jsonObject.getString("hypertension").equals("") && jsonObject.getString("hypertension").equals("1")) {
                    setCheckBox(R.id.Disease_1, true);
                    setNoneOfCheckboxes = false;
                }
                if (!jsonObject.getString("cancer").equals("") && jsonObject.getString("cancer").equals("1")) {
                    setCheckBox(R.id.Disease_2, true);
                    setNoneOfCheckboxes = false;
                }
                if (!jsonObject.getString("cardio").equals("") && jsonObject.getString("cardio").equals("1")) {
                    setCheckBox(R.id.Disease_3, true);
                    setNoneOfCheckboxes = false;
                }

                // With no disease marked, the Disease_4 pair is set checked; otherwise it is set
                // unchecked. For example, hypertension "1" with cancer and cardio "0" gives
                // Disease_1 checked and Disease_4 unchecked.
                if (setNoneOfCheckboxes) {
                    setCheckBox(R.id.Disease_4, true);
                } else {
                    setCheckBox(R.id.Disease_4, false);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateProfile");
            // Rethrown to the presenter, which logs it again. sendResultToPresenter in the
            // interactor finally catches it and shows the alert.
            throw ex;
        }
    }

    @Override
    public void profileComplete() {
        // Called by the presenter when the save response is anything other than "0".
        mCallback.finishActivity();
    }

    /**
     * Sets a pair directly, without the click cascades. true hides the given box and shows its
     * tag-named partner; false shows the given box and hides the partner. Both get the same
     * checked state, so callers pass the box that is visible while unchecked.
     */
    private void setCheckBox(int checkBoxId, Boolean value) {

        try {
            CheckBox checkBox1, checkBox2;
            checkBox1 = (CheckBox) myFragmentView.findViewById(checkBoxId);
            checkBox2 = (CheckBox) myFragmentView.findViewById(this.getResources().getIdentifier(checkBox1.getTag().toString(), "id", this.getContext().getPackageName()));

            if (value) {
                checkBox1.setVisibility(View.GONE);
                checkBox1.setChecked(true);

                checkBox2.setVisibility(View.VISIBLE);
                checkBox2.setChecked(true);

            } else {
                checkBox1.setVisibility(View.VISIBLE);
                checkBox1.setChecked(false);

                checkBox2.setVisibility(View.GONE);
                checkBox2.setChecked(false);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setCheckBox");
            // Rethrown to populateProfile, which logs and rethrows it in turn.
            throw ex;
        }
    }

    @Override
    public void saveInfo() {
        try {
            // Same save path as the SaveInfo button, but failures go to the caller instead of the
            // alert.
            profilePage4Presenter.saveProfile();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveInfo");
            throw ex;
        }
    }

    @Override
    public int getViewBloodPressureStatus() {
        int bloodPressure = 0;
        //Blood Pressure Status: 0 if nothing is checked, otherwise the tag of the checked radio button
        int radioButtonID = ((RadioGroup) myFragmentView.findViewById(R.id.RadioBP)).getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing in the group is checked, which is also
        // the state after BPCheck_1 clears it. So both no answer and the BPCheck answer are sent
        // as 0.
        if (radioButtonID != -1) {
            RadioButton radioButton = (RadioButton) myFragmentView.findViewById(radioButtonID);
            // The tag must parse as an integer. populateProfile maps "1" to RadioBP1 and "2" to
            // RadioBP2, so those tags must be 1 and 2 for a save and reload to round-trip.
            bloodPressure = Integer.parseInt(radioButton.getTag().toString());
        }
        return bloodPressure;
    }

    /**
     * A checked BGCheck_1 clears RadioBG, so that answer reads as 0 here too.
     */
    @Override
    public int getViewBloodGlucoseStatus() {
        //Blood Glucose Status: 1 if the radio button is checked, otherwise 0
        return ((RadioButton) myFragmentView.findViewById(R.id.RadioBG)).isChecked() ? 1 : 0;

    }

    @Override
    public int getViewDiseaseStatus(String diseaseName) {

        // Reads only the Disease_1, Disease_2 or Disease_3 box. The click handler and setCheckBox
        // keep both boxes of a pair equally checked, so that box reflects the answer even while
        // hidden. Any other name gives 0.
        int diseaseStatus = 0;
        switch (diseaseName) {
            case "Hypertension":
                if (((CheckBox) myFragmentView.findViewById(R.id.Disease_1)).isChecked()) {
                    diseaseStatus = 1;
                }
                break;
            case "Cancer":
                if (((CheckBox) myFragmentView.findViewById(R.id.Disease_2)).isChecked()) {
                    diseaseStatus = 1;
                }
                break;
            case "Cardio":
                if (((CheckBox) myFragmentView.findViewById(R.id.Disease_3)).isChecked()) {
                    diseaseStatus = 1;
                }
                break;
            default:
                diseaseStatus = 0;
                break;
        }
        return diseaseStatus;
    }

    @Override
    public int getViewCustomerId() {
        // Taken from Common rather than the host activity; only the save request sends it.
        return Common.getCustomerId(getContext());
    }
    //endregion
}
