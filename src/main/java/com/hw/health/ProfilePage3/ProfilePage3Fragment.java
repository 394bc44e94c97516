/*
 * Shows the third profile-setup page, where the user ticks hypertension, cancer, cardio and
 * diabetes for the father and the mother, plus a fifth choice per parent that populateProfile
 * checks when none of the four flags is "1". Each choice is a pair of checkboxes whose tags name
 * the partner box. Only one box of a pair is visible, and a tap or setCheckBox swaps which one
 * shows while giving both the same checked state. The presenter fills the boxes from the saved
 * profile through populateProfile and reads them back on save through the get...DiseaseStatus
 * methods. The host callback set in onAttach supplies the member id and the move to the next page.
 */
package com.hw.health.ProfilePage3;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.ProfileSetup.ProfileSetupView;
import com.hw.health.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ProfilePage3View for ProfilePage3PresenterImpl, which calls back into it for
 * progress, logging, field values and navigation.
 */
public class ProfilePage3Fragment extends Fragment implements ProfilePage3View {

    /**
     * Passed as the class name in every log call from this fragment.
     */
    final String className = "ProfilePage3Fragment";
    ProfilePage3Presenter profilePage3Presenter;
    /**
     * Inflated layout root. Every checkbox lookup goes through it, so it must be set before
     * populateProfile, the click handlers or the status getters run.
     */
    View myFragmentView;
    /**
     * Host activity, cast in onAttach. It stays null if the cast fails, and getViewMemberId and
     * moveToNext read it.
     */
    ProfileSetupView mCallback;
    HealthApplication application;
    /**
     * Read by viewLogEvent. It is set at the start of onCreateView so that later log calls have
     * it.
     */
    Tracker analyticsTracker;

    public ProfilePage3Fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no state from its creator.
     */
    public static ProfilePage3Fragment newInstance() {
        ProfilePage3Fragment fragment = new ProfilePage3Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // The tracker must be fetched before the first viewLogEvent call below, because each
            // log passes it on to Logger.
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();

            // Logged as a Screen event each time the view is created.
            viewLogEvent("ProfilePage3", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);

            myFragmentView = inflater.inflate(R.layout.profile_page3, container, false);

            TextView TV=(TextView) myFragmentView .findViewById(R.id.fathercondition);
            // Offset 13 is just past "What is your " and 32 is the string's length, so the span
            // colors "father's condition?" in #d62d20.
            Spannable wordtoSpan = new SpannableString("What is your father's condition?");
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TV.setText(wordtoSpan);

            TextView tvMother = (TextView) myFragmentView.findViewById(R.id.motherCondition);
            // Same offsets as above: "mother's" is also eight characters, so 13 to 32 again covers
            // the tail of the question.
            Spannable wordtoSpan1 = new SpannableString("What is your mother's condition?");
            wordtoSpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#d62d20")), 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMother.setText(wordtoSpan1);
            // Created after inflation because the server reply it triggers ends in
            // populateProfile, which looks up boxes in myFragmentView.
            profilePage3Presenter = new ProfilePage3PresenterImpl(this);

            // Shows the progress dialog and starts the load. The reply arrives later through the
            // interactor's onAsyncTaskComplete, not before this method returns.
            profilePage3Presenter.getMemberProfile();

            // Both boxes of every pair, five pairs per parent, share one click handler.
            int[]  conditions = new int[] {
                    R.id.father_1,R.id.father_11,R.id.father_2,R.id.father_22,R.id.father_3,
                    R.id.father_33,R.id.father_4,R.id.father_44,R.id.father_5,R.id.father_55,
                    R.id.mother_1,R.id.mother_11,R.id.mother_2,R.id.mother_22,R.id.mother_3,
                    R.id.mother_33,R.id.mother_4,R.id.mother_44,R.id.mother_5,R.id.mother_55};

            for (int i = 0; i < conditions.length; i++) {
                myFragmentView.findViewById(conditions[i]).setOnClickListener(new OnClickCheckBox());
            }

            //Save Data
            myFragmentView.findViewById(R.id.SaveInfo).setOnClickListener(new View.OnClickListener() {
                // Catches here, unlike saveInfo, so a failure on tap only logs and shows the error
                // alert.
                public void onClick(View v) {
                    try {
                        viewLogEvent("SaveInfo.Click", Logger.LogType.Event, className, "SaveInfo.Click");
                        profilePage3Presenter.saveProfile();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveInfo.Click");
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


    /**
     * Swaps a pair on tap: the tapped box is hidden and its partner, found through the tag, is
     * shown with the same checked state. When a box becomes checked, the handler also keeps the
     * four conditions and the fifth choice of the same parent apart. Calling setChecked does not
     * fire this OnClickListener, so the changes made here do not recurse.
     */
    private class OnClickCheckBox implements View.OnClickListener {

        public void onClick(View view) {
            try {
                viewLogEvent("OnClickCheckBox.Click", Logger.LogType.Event, className, "OnClickCheckBox.Click");
                // The tag holds the resource name of the partner box. getIdentifier turns that
                // name into an id, or into 0 if no such name exists.
                int id = getResources().getIdentifier(view.getTag().toString(), "id", getContext().getPackageName());
                myFragmentView.findViewById(id).setVisibility(View.VISIBLE);

                // isChecked already reflects the state after the tap, because the CheckBox toggles
                // itself before calling the listener.
                if (((CheckBox) view).isChecked()) {
                    int[] fatherCondition = new int[]{R.id.father_1, R.id.father_11, R.id.father_2, R.id.father_22, R.id.father_3,
                        R.id.father_33, R.id.father_4, R.id.father_44};

                int[] motherCondition = new int[]{R.id.mother_1, R.id.mother_11, R.id.mother_2, R.id.mother_22, R.id.mother_3,
                        R.id.mother_33, R.id.mother_4, R.id.mother_44};


                // Choosing the father's fifth option clears all four conditions. Even indices 0,
                // 2, 4 and 6 are father_1 to father_4 and are shown; odd indices, father_11 to
                // father_44, are hidden. This resets every pair to its first box.
                if (view.getId() == R.id.father_5) {
                    for (int i = 0; i < fatherCondition.length; i++) {
                        CheckBox chk = (CheckBox) myFragmentView.findViewById(fatherCondition[i]);
                        chk.setChecked(false);

                        if (i % 2 == 0) {
                            myFragmentView.findViewById(fatherCondition[i]).setVisibility(View.VISIBLE);
                        } else {
                            myFragmentView.findViewById(fatherCondition[i]).setVisibility(View.GONE);
                        }
                    }
                } else if (view.getId() == R.id.mother_5) {
                    // Same reset for the mother's four pairs.
                    for (int i = 0; i < motherCondition.length; i++) {
                        CheckBox chk = (CheckBox) myFragmentView.findViewById(motherCondition[i]);
                        chk.setChecked(false);

                        if (i % 2 == 0) {
                            myFragmentView.findViewById(motherCondition[i]).setVisibility(View.VISIBLE);
                        } else {
                            myFragmentView.findViewById(motherCondition[i]).setVisibility(View.GONE);
                        }
                    }
                }
                // Checking any father condition, from either box of its pair, unchecks both
                // fifth-option boxes and shows father_5 again.
                for (int i = 0; i < fatherCondition.length; i++) {
                    if (view.getId() == fatherCondition[i]) {
                        CheckBox chk = (CheckBox) myFragmentView.findViewById(R.id.father_5);
                        chk.setChecked(false);
                        chk = (CheckBox) myFragmentView.findViewById(R.id.father_55);
                        chk.setChecked(false);
                        myFragmentView.findViewById(R.id.father_5).setVisibility(View.VISIBLE);
                        myFragmentView.findViewById(R.id.father_55).setVisibility(View.GONE);
                    }
                }
                // Mother counterpart of the loop above.
                for (int i = 0; i < motherCondition.length; i++) {
                    if (view.getId() == motherCondition[i]) {
                        CheckBox chk = (CheckBox) myFragmentView.findViewById(R.id.mother_5);
                        chk.setChecked(false);
                        chk = (CheckBox) myFragmentView.findViewById(R.id.mother_55);
                        chk.setChecked(false);
                        myFragmentView.findViewById(R.id.mother_5).setVisibility(View.VISIBLE);
                        myFragmentView.findViewById(R.id.mother_55).setVisibility(View.GONE);
                    }
                }

                ((CheckBox) myFragmentView.findViewById(id)).setChecked(true);
                }
                else
                {
                    ((CheckBox) myFragmentView.findViewById(id)).setChecked(false);
                }
                // Hidden last, after the partner was made visible at the start, so the pair swaps
                // which box shows.
                view.setVisibility(View.GONE);
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnClickCheckBox.Click");
                // Rethrown after logging, so the failure still reaches the click dispatch.
                throw ex;
            }
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // The host activity must implement ProfileSetupView. Otherwise the cast fails, an
            // error alert is shown and mCallback stays null.
            mCallback = (ProfileSetupView) ctx;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showProgress() {
        // Cancellable dialog. The presenter calls hideProgress once a reply or a failure comes
        // back.
        Common.showCancellableProgressDialog(getContext());
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String eventMessage, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, eventMessage, logType, className,functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    /**
     * Reads the member id from the host on each call. Both the load and the save requests use it.
     */
    @Override
    public int getViewMemberId() {
        return mCallback.getMemberId();
    }

    /**
     * Returns 1 when the first box of the named condition's pair is checked, else 0. Both boxes of
     * a pair share their state, so checking one box is enough. Names outside the four cases,
     * including case mismatches, also give 0. Example: "Cancer" with father_2 checked gives 1.
     */
    @Override
    public int getViewFatherDiseaseStatus(String disease) {

        int status = 0;
        switch (disease) {
            case "Hypertension":
                if (((CheckBox) myFragmentView.findViewById(R.id.father_1)).isChecked()) {
                    status = 1;
                }
                break;
            case "Cancer":
                if (((CheckBox) myFragmentView.findViewById(R.id.father_2)).isChecked()) {
                    status = 1;
                }
                break;
            case "Cardio":
                if (((CheckBox) myFragmentView.findViewById(R.id.father_3)).isChecked()) {
                    status = 1;
                }
                break;
            case "Diabetes":
                if (((CheckBox) myFragmentView.findViewById(R.id.father_4)).isChecked()) {
                    status = 1;
                }
                break;
        }
        return status;
    }

    /**
     * Mother counterpart of getViewFatherDiseaseStatus, reading mother_1 to mother_4.
     */
    @Override
    public int getViewMotherDiseaseStatus(String disease) {

        int status = 0;
        switch (disease) {
            case "Hypertension":
                if (((CheckBox) myFragmentView.findViewById(R.id.mother_1)).isChecked()) {
                    status = 1;
                }
                break;
            case "Cancer":
                if (((CheckBox) myFragmentView.findViewById(R.id.mother_2)).isChecked()) {
                    status = 1;
                }
                break;
            case "Cardio":
                if (((CheckBox) myFragmentView.findViewById(R.id.mother_3)).isChecked()) {
                    status = 1;
                }
                break;
            case "Diabetes":
                if (((CheckBox) myFragmentView.findViewById(R.id.mother_4)).isChecked()) {
                    status = 1;
                }
                break;
        }
        return status;
    }

    @Override
    public int getViewCustomerId() {
        // Read from Common with the fragment's context, not from the host callback as the member
        // id is.
        return Common.getCustomerId(getContext());
    }

    /**
     * Each array entry with a non-empty relation fills one parent: "Father" fills the father boxes
     * and any other value fills the mother boxes. A flag of "1" checks its pair; any other value
     * leaves that pair as it is. The fifth pair is checked only when none of the four flags is
     * "1". Example: relation "Mother" with only cancer "1" checks mother_2's pair and unchecks
     * mother_5's. getString throws JSONException when a key is absent; the exception is logged and
     * rethrown to the presenter.
     */
    @Override
    public void populateProfile(JSONArray result) throws JSONException {

        try {
            if (result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {

                    JSONObject jsonObject = result.getJSONObject(i);

                    if (!jsonObject.getString("relation").equals("")) {
                        if (jsonObject.getString("relation").equals("Father")) {
                            Boolean none = true;

                            if (jsonObject.getString("hypertension").equals("1")) {
                                setCheckBox(R.id.father_1, true);
                                none = false;
                            }
                            if (jsonObject.getString("cancer").equals("1")) {
                                setCheckBox(R.id.father_2, true);
                                none = false;
                            }
                            if (jsonObject.getString("cardio").equals("1")) {
                                setCheckBox(R.id.father_3, true);
                                none = false;
                            }
                            if (jsonObject.getString("diabetes").equals("1")) {
                                setCheckBox(R.id.father_4, true);
                                none = false;
                            }
                            if (none) {
                                setCheckBox(R.id.father_5, true);
                            } else {
                                setCheckBox(R.id.father_5, false);
                            }
                        } else {
                            Boolean none = true;

                            if (jsonObject.getString("hypertension").equals("1")) {
                                setCheckBox(R.id.mother_1, true);
                                none = false;
                            }
                            if (jsonObject.getString("cancer").equals("1")) {
                                setCheckBox(R.id.mother_2, true);
                                none = false;
                            }
                            if (jsonObject.getString("cardio").equals("1")) {
                                setCheckBox(R.id.mother_3, true);
                                none = false;
                            }
                            if (jsonObject.getString("diabetes").equals("1")) {
                                setCheckBox(R.id.mother_4, true);
                                none = false;
                            }
                            if (none) {
                                setCheckBox(R.id.mother_5, true);
                            } else {
                                setCheckBox(R.id.mother_5, false);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateProfile");
            throw ex;
        }
    }

    @Override
    public void moveToNext() {
        // Asks the host to show page 4. The presenter calls this only after a save reply other
        // than "0".
        mCallback.replaceFragment(4);
    }

    /**
     * Sets a pair from loaded data. With true, the box with this id is hidden and its tag partner
     * is shown, both checked. With false it is the reverse, with both unchecked.
     */
    private void setCheckBox(int id, Boolean value) {

        try {
            CheckBox chk1 = ((CheckBox) myFragmentView.findViewById(id));
            CheckBox chk2 = ((CheckBox) myFragmentView.findViewById(getResources().getIdentifier(chk1.getTag().toString(), "id", getContext().getPackageName())));
            if (value) {
                chk1.setVisibility(View.GONE);
                chk1.setChecked(true);
                chk2.setVisibility(View.VISIBLE);
                chk2.setChecked(true);
            } else {
                chk1.setVisibility(View.VISIBLE);
                chk1.setChecked(false);
                chk2.setVisibility(View.GONE);
                chk2.setChecked(false);
            }
        }
        catch (Exception ex)
        {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setCheckBox");
            throw ex;
        }
    }

    /**
     * Sends the same save request as the SaveInfo button, but failures are logged and rethrown
     * rather than shown as an alert.
     */
    @Override
    public void saveInfo() {
        try {
            profilePage3Presenter.saveProfile();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveInfo");
            throw ex;
        }
    }
}
