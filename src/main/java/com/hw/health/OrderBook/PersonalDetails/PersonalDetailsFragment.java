/*
 * Shows the personal-details step of the order flow: it loads a member's details from the server,
 * fills and locks the form, and checks the input before moving on. onCreateView binds the views
 * and builds a PersonalDetailsPresenterImpl with this fragment as its view. It then requests
 * member info while a loading view covers the form, and the presenter calls back into populateInfo
 * once the reply parses. The host activity, cast to OrderBookingView in onAttach, supplies the
 * member and order ids and receives nextClick when validation passes. The Next button only asks
 * the presenter to validate, and the presenter answers through showMessage or inputValidated.
 */
package com.hw.health.OrderBook.PersonalDetails;

import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderBooking.OrderBookingView;
import com.hw.health.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsFragment extends Fragment implements PersonalDetailsView {

    final String className = "PersonalDetailsFragment";
    View myFragmentView;

    PersonalDetailsPresenter personalDetailsPresenter;
    /**
     * Set in onAttach from the host context; the member id, order id and the move to the next step
     * all come from it, so those calls need the fragment attached first.
     */
    OrderBookingView orderBookingView;
    HealthApplication application;
    Tracker analyticsTracker;


    /**
     * Bound in setLayoutControls and null until then, so populateInfo, enableDisableFields and the
     * value getters depend on setLayoutControls having run in onCreateView.
     */
    EditText etxtFirstName, etxtLastName, etxtMobileNumber,
            etxtDOB, etxtEmailId;


    public static PersonalDetailsFragment newInstance() {
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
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
            this.application = (HealthApplication) getActivity().getApplication();
            this.analyticsTracker = this.application.getDefaultTracker();

            // The tracker is fetched just above because viewLogEvent passes it to Logger with
            // every event.
            viewLogEvent("Personal Details Fragment", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);

            myFragmentView = inflater.inflate(R.layout.layout_order_personal_details, container, false);
            // The presenter creates its own interactor, and that interactor holds the presenter as
            // its listener.
            this.personalDetailsPresenter = new PersonalDetailsPresenterImpl(this);

            // Validation failures come back as toasts from the presenter; only exceptions thrown
            // out of validateInput are logged and turned into the error alert here.
            myFragmentView.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        personalDetailsPresenter.validateInput();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Next.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            // Must run before getMemberInfo, because the reply is written into the EditText fields
            // that are bound here.
            setLayoutControls();
            getMemberInfo();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    @Override
    public void getMemberInfo() {
        try {
            // The form stays hidden behind Loading until populateInfo swaps the two back; if the
            // reply body is an empty string, the presenter never calls populateInfo and Loading
            // stays shown.
            myFragmentView.findViewById(R.id.layout_Main).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
            this.personalDetailsPresenter.getMemberInfo();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getMemberInfo");
            viewShowErrorAlert();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OrderBookingView; if it does not, the cast fails,
            // the error is logged and orderBookingView stays null.
            orderBookingView = (OrderBookingView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    //View Interface Methods.

    public void showProgress() {
        Common.showProgressDialog(getContext());
    }

    public void hideProgress() {
        Common.hideProgressDialog();
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(this.analyticsTracker, message, logType, className, functionName);
    }

    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(getContext());
    }

    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }

    /**
     * Returns the member id selected in the host activity; the interactor sends it as the memberId
     * request parameter.
     */
    public String getViewMemberInfo() {
        return this.orderBookingView.getViewSelectedMemberId();
    }

    /**
     * Reads only the first element of the array; an empty array just reveals the form. Fields are
     * unlocked first so an earlier lock does not carry over, then filled, then locked again by the
     * active/relation rule below. A missing key makes getString throw JSONException, which is
     * logged and rethrown up to the interactor's sendResultToPresenter, and that method ends the
     * request as failed.
     */
    public void populateInfo(JSONArray membInfo) throws JSONException {
        try {
            this.enableDisableFields(true);

            if (membInfo.length() > 0) {

                JSONObject memb = membInfo.getJSONObject(0);

                if (!memb.getString("fullname").equals("")) {

                    // The name is split at the first space. "first middle last" gives "first" and
                    // "middle last".
                    etxtFirstName.setText(memb.getString("fullname").split(" ", 2)[0]);
                    // A fullname with no space splits into one element, so the first name gets the
                    // whole value and the last name is cleared.
                    if (memb.getString("fullname").split(" ", 2).length > 1)
                        etxtLastName.setText(memb.getString("fullname").split(" ", 2)[1]);
                    else etxtLastName.setText("");
                } else {
                    etxtFirstName.setText("");
                    etxtLastName.setText("");
                }

                etxtDOB.setText(memb.getString("dob"));
                etxtEmailId.setText(memb.getString("email"));
                etxtMobileNumber.setText(memb.getString("mobile"));

                // The gender is compared upper-cased, so "m" and "M" both select Male; a value
                // other than M or F leaves the radios as they were, while an empty value unchecks
                // both.
                if (!memb.getString("gender").toUpperCase().equals("")) {
                    if (memb.getString("gender").toUpperCase().equals("M")) {
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Male)).setChecked(true);
                    } else if (memb.getString("gender").toUpperCase().equals("F")) {
                        ((RadioButton) myFragmentView.findViewById(R.id.rb_Female)).setChecked(true);
                    }
                } else {
                    ((RadioButton) myFragmentView.findViewById(R.id.rb_Male)).setChecked(false);
                    ((RadioButton) myFragmentView.findViewById(R.id.rb_Female)).setChecked(false);
                }
                // An active member (active not "0") who is not "you", in any case, gets filled
                // fields locked. The user's own record stays editable except the mobile number. An
                // inactive member who is not "you" stays fully editable from the call at the top.
                // Example: active "1", relation "Spouse", email "" leaves email editable but locks
                // the first name and a filled mobile.
                if (!memb.getString("active").equals("0") && !memb.getString("relation").toLowerCase().equals("you")) {
                    this.enableDisableFields(false);
                } else if (memb.getString("relation").toLowerCase().equals("you")) {
                    this.enableDisableFields(true);
                    etxtMobileNumber.setClickable(false);
                    etxtMobileNumber.setFocusableInTouchMode(false);
                }
            }

            // Runs even for an empty array, so the form is revealed whether or not anything was
            // filled.
            myFragmentView.findViewById(R.id.layout_Main).setVisibility(View.VISIBLE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateInfo");
            throw ex;
        }

    }

    /**
     * true unlocks every field and reattaches the DOB picker listener, which an earlier false call
     * may have removed. false always locks the first name, but locks each other field only when it
     * already holds a value, so blank fields stay fillable. The text fields change their clickable
     * and focusable-in-touch-mode flags, and the radios change their enabled state.
     */
    public void enableDisableFields(Boolean status) {
        try {

            etxtFirstName.setClickable(status);
            etxtFirstName.setFocusableInTouchMode(status);

            if (status == true) {

                etxtLastName.setClickable(status);
                etxtLastName.setFocusableInTouchMode(status);

                etxtMobileNumber.setClickable(status);
                etxtMobileNumber.setFocusableInTouchMode(status);

                etxtEmailId.setClickable(status);
                etxtEmailId.setFocusableInTouchMode(status);

                myFragmentView.findViewById(R.id.rb_Male).setEnabled(status);
                myFragmentView.findViewById(R.id.rb_Female).setEnabled(status);

                // Same listener as in setLayoutControls, set again because a false call may have
                // replaced it with null.
                etxtDOB.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                new DatePickerDialog(getContext(), dobPicker, calendarDOB
                                        .get(Calendar.YEAR), calendarDOB.get(Calendar.MONTH),
                                        calendarDOB.get(Calendar.DAY_OF_MONTH)).show();
                            }
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DOBonTouchListener");
                            viewShowErrorAlert();
                        }
                        return true;
                    }
                });

            } else {
                if (!getViewMemberLastName().equals("")) {
                    etxtLastName.setClickable(status);
                    etxtLastName.setFocusableInTouchMode(status);
                }
                if (!getViewMemberPhone().equals("")) {
                    etxtMobileNumber.setClickable(status);
                    etxtMobileNumber.setFocusableInTouchMode(status);
                }
                if (!getViewMemberEmail().equals("")) {
                    etxtEmailId.setClickable(status);
                    etxtEmailId.setFocusableInTouchMode(status);
                }
                // The radios are disabled only when one is already checked, so an unset gender can
                // still be chosen.
                if (this.isGenderPopulated()) {
                    myFragmentView.findViewById(R.id.rb_Male).setEnabled(status);
                    myFragmentView.findViewById(R.id.rb_Female).setEnabled(status);
                }
                // Removing the listener stops the picker from opening, and since the field is not
                // focusable the date can no longer be changed.
                if (!getViewDOB().equals("")) {
                    etxtDOB.setOnTouchListener(null);
                }
            }

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "enableDisableFields");
            throw ex;
        }
    }

    /* Date Of Birth controls code starts here*/
    Calendar calendarDOB;
    /**
     * Created, together with calendarDOB, by setDateChangeListener; the touch listeners read both
     * when they open the picker. The dialog starts at calendarDOB, which is today at first and
     * then the last picked date.
     */
    DatePickerDialog.OnDateSetListener dobPicker;

    private void setDateChangeListener() {

        try {
            calendarDOB = Calendar.getInstance();

            dobPicker = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        calendarDOB.set(Calendar.YEAR, year);
                        calendarDOB.set(Calendar.MONTH, monthOfYear);
                        calendarDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        Calendar presentDate = Calendar.getInstance();

                        // A date later than now is rejected with a toast, but calendarDOB keeps
                        // it, so the next picker opens on that date. Picking today passes, because
                        // calendarDOB keeps the time of day from when it was created, which is
                        // earlier than now.
                        if (presentDate.getTimeInMillis() < calendarDOB.getTimeInMillis()) {
                            showMessage("Please check the selected date. ");
                        } else {
                            calendarDOB.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // DatePicker months are zero-based like Calendar months, so year 1990,
                            // monthOfYear 4 and day 7 format as "1990-05-07".
                            etxtDOB.setText(returnDateFormat.format(calendarDOB.getTime()));
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDateChangeListener");
                        viewShowErrorAlert();
                        return;
                    }
                }
            };
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDateChangeListener");
            throw ex;
        }
    }

    /**
     * Pattern for picked dates only; populateInfo writes the server's dob into the field
     * unchanged.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void setLayoutControls() {
        try {
            etxtFirstName = (EditText) myFragmentView.findViewById(R.id.et_FirstName);
            etxtLastName = (EditText) myFragmentView.findViewById(R.id.et_LastName);
            etxtDOB = (EditText) myFragmentView.findViewById(R.id.et_DOB);
            etxtMobileNumber = (EditText) myFragmentView.findViewById(R.id.et_MobileNumber);
            etxtEmailId = (EditText) myFragmentView.findViewById(R.id.et_EmailId);

            etxtDOB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            new DatePickerDialog(getContext(), dobPicker, calendarDOB
                                    .get(Calendar.YEAR), calendarDOB.get(Calendar.MONTH),
                                    calendarDOB.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DOBonTouchListener");
                        viewShowErrorAlert();
                    }
                    // Returning true consumes the touch, so the field does not react to it itself;
                    // only the picker sets the date.
                    return true;
                }
            });
            // Not focusable, so the field cannot take keyboard input and the date comes only from
            // the picker.
            etxtDOB.setFocusable(false);
            // Creates calendarDOB and dobPicker; the listener above reads them only on a touch,
            // which comes after this method has returned.
            setDateChangeListener();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            viewShowErrorAlert();
        }
    }
    /* Date Of Birth controls code ends here*/

    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Builds a new helper on each call and hands it to the caller.
        return new SQLiteHelper(getContext());
    }

    public String getViewOrderId() {
        return this.orderBookingView.getViewOrderId();
    }

    public String getViewDOB() {
        return etxtDOB.getText().toString().trim();
    }

    public String getViewGender() {
        try {
            // Returns "M" when no radio is checked; otherwise it returns the checked button's tag,
            // so the tags in the layout are the values handed on. A button without a tag throws,
            // and the exception is logged and rethrown.
            String genderTag = "M";
            if (((RadioGroup) myFragmentView.findViewById(R.id.rd_Gender)).getCheckedRadioButtonId() != -1) {
                genderTag = myFragmentView.findViewById(((RadioGroup) myFragmentView.findViewById(R.id.rd_Gender))
                        .getCheckedRadioButtonId()).getTag().toString();
            }

            return genderTag;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewGender");
            throw ex;
        }
    }

    public String getViewMemberEmail() {
        return etxtEmailId.getText().toString().trim();
    }

    public String getViewMemberFirstName() {
        return etxtFirstName.getText().toString().trim();
    }

    public String getViewMemberLastName() {
        return etxtLastName.getText().toString().trim();
    }

    public String getViewMemberPhone() {
        return etxtMobileNumber.getText().toString().trim();
    }

    public Boolean isGenderPopulated() {
        try {
            // RadioGroup reports -1 when no button is checked.
            return ((RadioGroup) myFragmentView.findViewById(R.id.rd_Gender)).getCheckedRadioButtonId() != -1;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "isGenderPopulated");
            throw ex;
        }
    }

    /**
     * The presenter calls this only when every check in validateInput passes; it hands control to
     * the host's next step.
     */
    public void inputValidated() {
        this.orderBookingView.nextClick();
    }

    public void saveMemberDetails() {
        try {
            // Errors are logged at each layer (interactor caller, presenter, here) and then
            // rethrown to the caller.
            this.personalDetailsPresenter.saveMemberDetails();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveMemberDetails");
            throw ex;
        }
    }
}
