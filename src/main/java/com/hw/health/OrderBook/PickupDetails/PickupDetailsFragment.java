/*
 * Builds the pickup-address step of an order booking: two address lines, a landmark, a city picked
 * from a fixed wheel list, a locality field with geocode suggestions, and a six-box PIN code.
 * onCreateView wires the controls and asks the presenter for a checkout-saved address and the
 * customer's saved addresses; the presenter answers through populateAddresses, showLayout and
 * isAddressNotSaved, and reads the form back through the getView* getters. Typing a locality or
 * completing the PIN sends a tagged Volley geocode request; the XML reply is kept in geoAddress.
 * bindFilteredRecords turns that reply into dropdown suggestions, getGeoLocation turns it into a
 * PIN and coordinates, and populateCity turns it into a city. Next hands validation to the
 * presenter, which calls inputValidated to move the host OrderBookingView on.
 */
package com.hw.health.OrderBook.PickupDetails;

import HelperClasses.AddressListItem;
import HelperClasses.NoFilterArrayAdapter;
import HelperClasses.WheelPicker.ArrayWheelAdapter;
import HelperClasses.WheelPicker.OnWheelScrollListener;
import HelperClasses.WheelPicker.WheelView;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderBooking.OrderBookingView;
import com.hw.health.R;

import java.io.StringReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PickupDetailsFragment extends Fragment implements PickupDetailsView, MyConstants {

    /**
     * Passed as the class tag in every viewLogEvent call made from this fragment.
     */
    final String className = "PickupDetailsFragment";
    View myFragmentView;
    /**
     * etxtPinCodes holds one single-character box per PIN digit, with index 0 as the first digit;
     * it is created in setLayoutControls and read back as a whole by getViewPincode.
     */
    EditText etxtAddress1, etxtAddress2, etxtCity, etxtLandmark, etxtPinCodes[];
    AlertDialog alert;
    AlertDialog.Builder builder;
    /**
     * Fixed city list shared by the wheel dialog and populateCity; with 11 entries the wheel's
     * starting index is 11 / 2 = 5, which is "Noida".
     */
    final String[] cities = {"Delhi", "New delhi", "Faridabad", "Ballabhgarh", "Gurgaon", "Ghaziabad", "Noida",
            "Greater noida", "Meerut", "Sonipat", "Bahadurgarh"};
    /**
     * City used to filter locality suggestions; set from the wheel, a saved address, populateCity
     * or the "New delhi" default in showLayout.
     */
    String currentCity = "";
    /**
     * When these stay empty, getViewOrderDay, getViewOrderTime and getViewOrderDate fall back to
     * their defaults.
     */
    String pickupDay = "";
    String pickupTime = "";
    HealthApplication application;
    AddressListAdapter addressAdapter;
    /**
     * Holds AddressListItem objects in reverse JSON order; stays null until populateAddresses
     * runs, which the edit-address click checks.
     */
    ArrayList listAddresses;
    AddressListItem addressListItem;
    AutoCompleteTextView etxtLocality;
    Tracker analyticsTracker;
    OrderBookingView orderBookingView;
    PickupDetailsPresenter pickupDetailsPresenter;

    /**
     * Returns the text of the element's first child only when that child is character data; e.g.
     * <lat>28.6</lat> gives "28.6", while an empty element or one whose first child is another
     * element gives "".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        String data = "";
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }
        return data;
    }

    /**
     * A new queue is created in each onCreateView and stopped in onDestroyView; requests carry a
     * tag so that a newer lookup can cancel older ones of the same kind.
     */
    RequestQueue queue;

    public PickupDetailsFragment() {
    }

    public static PickupDetailsFragment newInstance() {
        PickupDetailsFragment fragment = new PickupDetailsFragment();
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
            // The queue is created first because the text watchers registered later add requests
            // to it.
            queue = Volley.newRequestQueue(getContext());

            // The tracker must exist before the first viewLogEvent call, because Logger receives
            // it as an argument.
            application = (HealthApplication) getActivity().getApplication();

            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("Pickup Details Fragment", Logger.LogType.Screen, className, "onCreateView");

            super.onCreate(savedInstanceState);
            myFragmentView = inflater.inflate(R.layout.layout_order_pickup_details, container, false);

            // The presenter keeps this view and is created before the Next listener and the
            // address calls that use it.
            pickupDetailsPresenter = new PickupDetailsPresenterImpl(this);

            myFragmentView.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Validation runs in the presenter, which calls back inputValidated to
                        // advance; a thrown exception only logs and shows the alert.
                        pickupDetailsPresenter.validateInput();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Next.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            // The controls must be bound before the presenter calls below, since populateAddresses
            // and showLayout write into these fields.
            setLayoutControls();

            // Read before the saved addresses are requested; showLayout later copies this address
            // into the form when it is not null.
            checkoutSavedAddress = pickupDetailsPresenter.getCheckoutAddress();

            pickupDetailsPresenter.getCustomerAddresses();

        } catch (Exception ex) {
            // On any setup failure the error is logged and alerted, and whatever view was inflated
            // is still returned.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue keeps pending geocode responses from being processed after the fields
        // are gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OrderBookingView; if it does not, orderBookingView
            // stays null, and getViewOrderId and inputValidated depend on it.
            orderBookingView = (OrderBookingView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }


    @Override
    public void showProgress() {
        Common.showProgressDialog(getContext());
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

    /**
     * Binds the form fields and installs every listener; exceptions are logged and rethrown so
     * that onCreateView's catch shows the alert.
     */
    public void setLayoutControls() {
        try {
            // PinCodeTextWatcher treats each box's tag as its 1-based position ("1" to "6") to
            // move focus between boxes.
            etxtPinCodes = new EditText[6];
            etxtPinCodes[0] = ((EditText) myFragmentView.findViewById(R.id.Pin1));
            etxtPinCodes[1] = ((EditText) myFragmentView.findViewById(R.id.Pin2));
            etxtPinCodes[2] = ((EditText) myFragmentView.findViewById(R.id.Pin3));
            etxtPinCodes[3] = ((EditText) myFragmentView.findViewById(R.id.Pin4));
            etxtPinCodes[4] = ((EditText) myFragmentView.findViewById(R.id.Pin5));
            etxtPinCodes[5] = ((EditText) myFragmentView.findViewById(R.id.Pin6));

            etxtAddress1 = (EditText) myFragmentView.findViewById(R.id.et_Address1);
            etxtAddress2 = (EditText) myFragmentView.findViewById(R.id.et_Address2);

            etxtCity = (EditText) myFragmentView.findViewById(R.id.et_City);
            // The city cannot be typed; the touch listener below opens the wheel instead.
            etxtCity.setClickable(false);
            etxtCity.setFocusable(false);

            etxtLocality = (AutoCompleteTextView) myFragmentView.findViewById(R.id.et_Locality);
            etxtLandmark = (EditText) myFragmentView.findViewById(R.id.et_Landmark);

            // Each edit of the locality may start a geocode lookup (see TextChangeListener).
            etxtLocality.addTextChangedListener(new TextChangeListener());

            etxtLocality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                    try {
                        // Picking a suggestion re-reads the last geocode reply held in geoAddress
                        // to fill the PIN and coordinates for that exact formatted address;
                        // setSelection(1) puts the cursor after the first character.
                        getGeoLocation();
                        etxtLocality.setSelection(1);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "etxtLocality.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            for (int i = 0; i < 6; i++) {
                etxtPinCodes[i].addTextChangedListener(new PinCodeTextWatcher(etxtPinCodes[i]));
            }

            // Returning true consumes every touch, and only ACTION_UP opens the list, so one tap
            // opens one dialog.
            etxtCity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showCityList();
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "etxtCity.onTouch");
                        viewShowErrorAlert();
                    }

                    return true;
                }
            });

            myFragmentView.findViewById(R.id.iv_EditAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // listAddresses is null until the presenter delivers addresses, so this
                        // also covers the case where they have not arrived yet.
                        if (listAddresses != null && listAddresses.size() > 0) {
                            showCustomerAddresses();
                        } else
                            showMessage("No Saved Addresses.");
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "iv_EditAddress.Click");
                        viewShowErrorAlert();
                    }
                }
            });

            //change focus to first edittext
            etxtAddress1.requestFocus();

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Shows the fixed cities on a wheel positioned at the current city. Scrolling updates
     * currentCity right away, and Ok copies it into the city field. If the dialog is cancelled
     * instead, the field keeps its old text while currentCity keeps the scrolled value.
     */
    public void showCityList() {
        try {
            builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_wheel, null);

            if (currentCity.equals("")) {
                currentCity = "New delhi";
            }

            final WheelView wvCities = (WheelView) dialogView.findViewById(R.id.CommonWheel);
            wvCities.setVisibleItems(5);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), cities);
            adapter.setTextSize(15);
            wvCities.setViewAdapter(adapter);
            // Starts at the middle entry; the loop below moves the wheel to the field's city when
            // one matches.
            wvCities.setCurrentItem(cities.length / 2);

            for (int i = 0; i < cities.length; i++) {
                // The match is exact and case-sensitive: a field holding "new delhi" matches
                // nothing, and the wheel stays on "Noida".
                if (cities[i].equals(((TextView) myFragmentView.findViewById(R.id.et_City)).getText().toString())) {
                    wvCities.setCurrentItem(i);
                }
            }

            // Taken from the wheel at once, so pressing Ok without scrolling confirms the
            // preselected entry.
            currentCity = cities[wvCities.getCurrentItem()].toString();

            wvCities.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    try {
                        currentCity = cities[wvCities.getCurrentItem()].toString();
                        // Suggestions were filtered for the old city, so the adapter is dropped
                        // when the city changes.
                        etxtLocality.setAdapter(null);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "wvCities.onScrollingFinished");
                        viewShowErrorAlert();
                    }
                }
            });

            builder.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                                ((TextView) myFragmentView.findViewById(R.id.et_City)).setText(currentCity);
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showCityList.OkClick");
                                viewShowErrorAlert();
                            }
                        }
                    });


            // The dialog is kept in the shared alert field, which also holds the saved-address
            // dialog.
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showCityList");
            throw ex;
        }
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }

    /**
     * Walks the JSON array from last to first, adding one AddressListItem per entry and writing
     * each non-empty field into the form as it goes. Example: entries [A, B] give listAddresses
     * [B, A], and the form ends up showing A, except for fields that are empty in A, which keep
     * B's values. org.json's getString throws when a key is missing, so every listed key must be
     * present.
     */
    @Override
    public void populateAddresses(JSONArray addresses) throws JSONException {
        try {
            listAddresses = new ArrayList();
            // Each setText below also triggers the field's watchers, so locality text of 7 to 19
            // characters starts a geocode lookup, and filling all six PIN boxes starts a PIN
            // lookup.
            for (int i = addresses.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = addresses.getJSONObject(i);
                addressListItem = new AddressListItem();
                if (!jsonObject.getString("opick_id").equals("")) {
                    addressListItem.setAddressId(jsonObject.getString("opick_id"));
                }
                if (!jsonObject.getString("a_address_line_1").equals("")) {
                    addressListItem.setAddress(jsonObject.getString("a_address_line_1"));
                    etxtAddress1.setText(jsonObject.getString("a_address_line_1"));
                }
                if (!jsonObject.getString("a_address_line_2").equals("")) {
                    addressListItem.setAddressLine2(jsonObject.getString("a_address_line_2"));
                    etxtAddress2.setText(jsonObject.getString("a_address_line_2"));
                }
                if (!jsonObject.getString("a_landmark").equals("")) {
                    addressListItem.setLandMark(jsonObject.getString("a_landmark"));
                    etxtLandmark.setText(jsonObject.getString("a_landmark"));
                }
                if (!jsonObject.getString("city_name").equals("")) {
                    addressListItem.setCity(jsonObject.getString("city_name"));
                    etxtCity.setText(jsonObject.getString("city_name"));
                    currentCity = jsonObject.getString("city_name");
                }
                if (!jsonObject.getString("a_pincode").equals("")) {
                    addressListItem.setPincode(jsonObject.getString("a_pincode"));
                    // Only a PIN of exactly six characters is split into the boxes; any other
                    // non-empty value clears them.
                    if (!addressListItem.getPincode().equals("") && addressListItem.getPincode().length() == 6) {
                        for (int pincodeIndex = 0; pincodeIndex < 6; pincodeIndex++) {
                            etxtPinCodes[pincodeIndex].setText(Character.toString(addressListItem.getPincode().charAt(pincodeIndex)));
                        }
                    } else {
                        for (int pincodeIndex = 0; pincodeIndex < 6; pincodeIndex++) {
                            etxtPinCodes[pincodeIndex].setText("");
                        }
                    }
                }
                if (!jsonObject.getString("a_geo_latitude").equals("")) {
                    addressListItem.setLatitude(jsonObject.getString("a_geo_latitude"));
                }
                if (!jsonObject.getString("a_geo_longitude").equals("")) {
                    addressListItem.setLongitude(jsonObject.getString("a_geo_longitude"));
                }
                if (!jsonObject.getString("geo_address").equals("")) {
                    addressListItem.setGeoAddress(jsonObject.getString("geo_address"));
                    etxtLocality.setText(jsonObject.getString("geo_address"));
                }
                listAddresses.add(addressListItem);
                if (i == 0) {
                    ArrayList<String> addressLine = new ArrayList<>();
                    addressLine.add(jsonObject.getString("opick_id"));
                    addressLine.add(jsonObject.getString("a_address_line_1"));
                    addressLine.add(jsonObject.getString("a_address_line_2"));
                    addressLine.add(jsonObject.getString("a_landmark"));
                    addressLine.add(jsonObject.getString("city_name"));
                    addressLine.add(jsonObject.getString("a_pincode"));
                    addressLine.add(jsonObject.getString("geo_address"));
                    TinyDB.getInstance().putListString("PREF_ADDRESS", addressLine);
                }
            }
            if (!etxtAddress1.getText().toString().equals("")) {
                etxtAddress1.requestFocus();
            }
            ((ScrollView) myFragmentView.findViewById(R.id.MainLayout)).fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateAddresses");
            throw ex;
        }
    }

    /**
     * Set by the presenter through isAddressNotSaved and read back through getAddressNotSaved.
     */
    boolean addressNotSaved = false;

    @Override
    public void isAddressNotSaved() {
        addressNotSaved = true;
        // When a geocode reply is already held, the PIN and coordinates are resolved again from
        // the current locality text.
        if (geoAddress != null) getGeoLocation();
    }

    @Override
    public boolean getAddressNotSaved() {
        return addressNotSaved;
    }

    /**
     * Lists the saved addresses in a dialog. Choosing one copies its fields and its stored
     * coordinates into the form without a new geocode match. The dialog is dismissed through the
     * shared alert field, which refers to it because it was the last dialog created.
     */
    public void showCustomerAddresses() {
        try {
            builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_list_common, null);
            ListView listView = (ListView) dialogView.findViewById(R.id.ListViewCommon);
            addressAdapter = new AddressListAdapter(getActivity(), R.layout.layout_list_common_item, listAddresses, this);
            listView.setAdapter(addressAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    try {
                        alert.dismiss();
                        AddressListItem addressListItem = (AddressListItem) parent.getItemAtPosition(position);
                        etxtAddress1.setText(addressListItem.getAddress());
                        etxtAddress2.setText(addressListItem.getAddressLine2());
                        etxtLandmark.setText(addressListItem.getLandMark());
                        etxtCity.setText(addressListItem.getCity());
                        etxtLocality.setText(addressListItem.getGeoAddress());
                        if (!etxtLocality.getText().toString().equals("")) {
                            // Puts the cursor after the first character of the locality text.
                            etxtLocality.setSelection(1);
                        }
                        latitude = addressListItem.getLatitude();
                        longitude = addressListItem.getLongitude();
                        if (!addressListItem.getPincode().equals("") && addressListItem.getPincode().length() == 6) {
                            for (int i = 0; i < 6; i++) {
                                etxtPinCodes[i].setText(Character.toString(addressListItem.getPincode().charAt(i)));
                            }
                            // Each PIN setText runs the box watcher, which moves focus along the
                            // boxes, so focus is set on the last box once all six are filled.
                            etxtPinCodes[5].requestFocus();
                            if (etxtPinCodes[5].getText().length() > 0) {
                                etxtPinCodes[5].setSelection(1);
                            }
                        } else {
                            for (int i = 0; i < 6; i++) {
                                etxtPinCodes[i].setText("");
                            }
                        }
                        if (!addressListItem.getAddress().equals("")) {
                            etxtAddress1.requestFocus();
                        }
                        ((ScrollView) myFragmentView.findViewById(R.id.MainLayout)).fullScroll(ScrollView.FOCUS_UP);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showCustomerAddresses.ItemClick");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.setView(dialogView);
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showCustomerAddresses");
            throw ex;
        }
    }

    @Override
    public String getViewOrderId() {
        return orderBookingView.getViewOrderId();
    }


    /**
     * A new helper is built on every call, and the caller works with it from there.
     */
    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        SQLiteOpenHelper sqLiteHelper = new SQLiteHelper(getContext());
        return sqLiteHelper;
    }

    @Override
    public String getViewAddressLine1() {
        return etxtAddress1.getText().toString();
    }

    @Override
    public String getViewAddressLine2() {
        return etxtAddress2.getText().toString();
    }

    @Override
    public String getViewCity() {
        return etxtCity.getText().toString();
    }

    @Override
    public String getViewLandmark() {
        return etxtLandmark.getText().toString();
    }

    /**
     * Maps pickupDay to a yyyy-MM-dd date: "Today" gives today, "Day After Tomorrow" gives today
     * plus two days, and any other value, including "" and "Tomorrow", gives tomorrow. Calendar is
     * lenient by default, so day 31 of a 31-day month plus 1 rolls over to day 1 of the next
     * month.
     */
    @Override
    public String getViewOrderDate() {

        try {
            String date;
            Calendar calendar = Calendar.getInstance();

            if (pickupDay.equals("Today")) {
                date = returnDateFormat.format(calendar.getTime());
            } else if (pickupDay.equals("Day After Tomorrow")) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 2);
                date = returnDateFormat.format(calendar.getTime());
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                date = returnDateFormat.format(calendar.getTime());
            }

            return date;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewOrderDate");
            throw ex;
        }
    }

    @Override
    public String getViewOrderDay() {
        // "Tomorrow" matches the date that getViewOrderDate produces for an empty day.
        return (pickupDay.equals("") ? "Tomorrow" : pickupDay);
    }

    @Override
    public String getViewOrderTime() {
        return (pickupTime.equals("") ? "06:00-06:30" : pickupTime);
    }

    /**
     * Joins the six boxes, using a space for each empty box, so the result is always six
     * characters and containing " " means the PIN is incomplete; e.g. boxes 1,1,0,(empty),0,1 give
     * "110 01".
     */
    @Override
    public String getViewPincode() {
        try {
            String pincode = "";
            for (int i = 0; i < 6; i++) {
                pincode = pincode + (etxtPinCodes[i].getText() == null || etxtPinCodes[i].getText().toString().equals("") ? " " : etxtPinCodes[i].getText().toString());
            }
            return pincode;
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewPincode");
            throw ex;
        }
    }


    /**
     * Called by the presenter once validation passes; it advances the host booking flow.
     */
    @Override
    public void inputValidated() {
        orderBookingView.nextClick();
    }

    @Override
    public void savePickupDetails() {
        try {
            // Exceptions are logged here and rethrown to the caller.
            pickupDetailsPresenter.savePickupDetails();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "savePickupDetails");
            throw ex;
        }
    }

    /**
     * Suggestion entries for the locality dropdown; addresses is replaced by a new list in
     * bindFilteredRecords and populateCity.
     */
    NoFilterArrayAdapter<String> adapter;
    ArrayList<String> addresses = new ArrayList<>();

    /**
     * Each call wraps the current addresses list in a new adapter; bindFilteredRecords calls it
     * once to count and again to bind.
     */
    private ArrayAdapter<String> getAddresses() {
        adapter = new NoFilterArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, addresses);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    /**
     * geoAddress holds the raw XML of whichever geocode reply arrived last, from either the
     * locality or the PIN lookup. latitude and longitude come from a matched geocode result, a
     * chosen saved address or the checkout address.
     */
    String geoAddress;
    AddressListItem checkoutSavedAddress;
    String latitude;
    String longitude;

    /**
     * Parses geoAddress and, for each result whose formatted_address equals the locality text
     * exactly, fills the PIN boxes from its postal_code long_name and takes lat and lng from
     * geometry/location. If several results match, the last one wins. A postal code shorter than
     * six characters makes charAt throw, which ends in the catch and shows the alert.
     */
    public void getGeoLocation() {
        try {
            NodeList nodeAddressComponent;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // geoAddress must already hold a reply; isAddressNotSaved checks it for null before
            // calling.
            is.setCharacterStream(new StringReader(geoAddress));
            Document doc = db.parse(is);

            Element startElement = (Element) doc.getElementsByTagName("GeocodeResponse").item(0);
            NodeList nodes = startElement.getElementsByTagName("result");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                if (etxtLocality.getText().toString().equals(getCharacterDataFromElement((Element) element.getElementsByTagName("formatted_address").item(0)))) {
                    nodeAddressComponent = element.getElementsByTagName("address_component");
                    for (int j = 0; j < nodeAddressComponent.getLength(); j++) {
                        Element addressElement = (Element) nodeAddressComponent.item(j);

                        for (int typeCount = 0; typeCount < addressElement.getElementsByTagName("type").getLength(); typeCount++) {
                            if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("postal_code")
                                    && addressElement.getElementsByTagName("long_name").item(0) != null) {
                                for (int pincodePosition = 0; pincodePosition < 6; pincodePosition++) {
                                    etxtPinCodes[pincodePosition].setText(Character.toString(getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)).charAt(pincodePosition)));
                                }
                                etxtPinCodes[5].requestFocus();
                                if (etxtPinCodes[5].getText().length() > 0) {
                                    etxtPinCodes[5].setSelection(1);
                                }
                            }
                        }
                    }
                    Element geometry = (Element) element.getElementsByTagName("geometry").item(0);
                    Element location = (Element) geometry.getElementsByTagName("location").item(0);
                    latitude = getCharacterDataFromElement((Element) location.getElementsByTagName("lat").item(0));
                    longitude = getCharacterDataFromElement((Element) location.getElementsByTagName("lng").item(0));

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "afterTextChanged");
            viewShowErrorAlert();
        }
    }

    @Override
    public String getViewLatitude() {
        return latitude;
    }

    @Override
    public String getViewLongitude() {
        return longitude;
    }

    @Override
    public String getViewLocality() {
        return etxtLocality.getText().toString();
    }

    /**
     * Called by the presenter when the data is ready. It copies the checkout address into the form
     * when there is one, which overwrites any values populateAddresses wrote earlier. It then
     * swaps the Loading view for the main layout and defaults an empty city to "New delhi".
     */
    @Override
    public void showLayout() {
        try {
            if (checkoutSavedAddress != null) {
                etxtAddress1.setText(checkoutSavedAddress.getAddress());
                etxtAddress2.setText(checkoutSavedAddress.getAddressLine2());
                etxtLandmark.setText(checkoutSavedAddress.getLandMark());
                etxtCity.setText(checkoutSavedAddress.getCity());
                etxtLocality.setText(checkoutSavedAddress.getGeoAddress());

                latitude = checkoutSavedAddress.getLatitude();
                longitude = checkoutSavedAddress.getLongitude();

                // As elsewhere, only a six-character PIN is split into the boxes; any other value
                // clears them.
                if (!checkoutSavedAddress.getPincode().equals("") && checkoutSavedAddress.getPincode().length() == 6) {
                    for (int pincodeIndex = 0; pincodeIndex < 6; pincodeIndex++) {
                        etxtPinCodes[pincodeIndex].setText(Character.toString(checkoutSavedAddress.getPincode().charAt(pincodeIndex)));
                    }
                } else {
                    for (int pincodeIndex = 0; pincodeIndex < 6; pincodeIndex++) {
                        etxtPinCodes[pincodeIndex].setText("");
                    }
                }
            }

            myFragmentView.findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);

            // currentCity is set together with the field so that locality suggestions filter on
            // the same city.
            if (etxtCity.getText().toString().equals("")) {
                etxtCity.setText("New delhi");
                currentCity = "New delhi";
            }

            ((ScrollView) myFragmentView.findViewById(R.id.MainLayout)).fullScroll(ScrollView.FOCUS_UP);

        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showLayout");
            viewShowErrorAlert();
        }
    }

    /**
     * Output format for getViewOrderDate, using the default locale.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Renders each saved address as "line1 line2", then the landmark, then "city pincode" on
     * separate lines, reusing recycled rows through the ViewHolder kept in the row's tag.
     */
    public class AddressListAdapter extends ArrayAdapter<AddressListItem> {
        Context context;

        public AddressListAdapter(Context context, int resourceId, List<AddressListItem> items, PickupDetailsView pickupDetailsView) {
            super(context, resourceId, items);
            this.context = context;
        }

        /*private view holder class*/
        private class ViewHolder {
            TextView txtAddress;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                AddressListItem rowItem = getItem(position);

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_list_common_item, null);
                    holder = new ViewHolder();
                    holder.txtAddress = (TextView) convertView.findViewById(R.id.tv_Common_List_Item);
                    convertView.setTag(holder);
                } else {
                    // A recycled row already carries its holder in the tag, so only the text is
                    // replaced.
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.txtAddress.setText(rowItem.getAddress() + " " + rowItem.getAddressLine2() + "\n" + rowItem.getLandMark() + "\n" + rowItem.getCity() + " " + rowItem.getPincode());
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "AddressListAdapter");
                viewShowErrorAlert();
            }
            return convertView;
        }
    }

    /**
     * Starts a geocode lookup for locality text of 7 to 19 characters and clears the suggestions
     * for any other length. This also runs when the code itself sets the locality text.
     */
    public class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            try {
                if (s.length() > 6 && s.length() < 20) {
                    // The text is URL-encoded as UTF-8, with "+" turned into "%20"; e.g. "Sector
                    // 15" becomes "Sector%2015".
                    String url = getString(R.string.geocode_url) + "maps/api/geocode/xml?address=" + URLEncoder.encode(s.toString(), "UTF-8").replace("+", "%20") + "&sensor=false";

                    // Pending locality lookups are cancelled so that a reply for older text is not
                    // delivered after a newer one.
                    if (queue != null)
                        queue.cancelAll("GeoLocation");

                    final StringRequest stringRequest = new StringRequest(Request.Method.GET, url
                            , new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                geoAddress = response;
                                bindFilteredRecords();
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onResponse");
                                viewShowErrorAlert();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    stringRequest.setTag("GeoLocation");
                    queue.add(stringRequest);
                } else {
                    // Dropping the adapter hides suggestions that no longer fit the text.
                    etxtLocality.setAdapter(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "afterTextChanged");
                viewShowErrorAlert();
            }
        }
    }

    /**
     * Rebuilds the suggestions from geoAddress. A result is kept when one of its components is
     * both locality and political, its long_name equals currentCity ignoring case, and a complete
     * PIN (if entered) agrees with the result's postal_code. Example: with PIN "110001" and city
     * "New delhi", a result with postal_code "110001" and locality "New Delhi" is added, while one
     * with postal_code "110002" is skipped.
     */
    private void bindFilteredRecords() {
        try {
            addresses = new ArrayList<>();
            Element element, addressElement;
            NodeList nodeAddressComponent;
            Boolean localityFound = false, politicalFound = false, pincodeMatched = false, pincodeFound = false;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(geoAddress));
            Document doc = db.parse(is);
            Element startElement = (Element) doc.getElementsByTagName("GeocodeResponse").item(0);
            NodeList nodes = startElement.getElementsByTagName("result");

            for (int i = 0; i < nodes.getLength(); i++) {
                element = (Element) nodes.item(i);
                nodeAddressComponent = element.getElementsByTagName("address_component");

                for (int j = 0; j < nodeAddressComponent.getLength(); j++) {
                    addressElement = (Element) nodeAddressComponent.item(j);
                    // The inner break leaves only the type loop, so this check stops the component
                    // loop once the PIN has matched.
                    if (pincodeMatched) {
                        break;
                    } else {
                        for (int typeCount = 0; typeCount < addressElement.getElementsByTagName("type").getLength(); typeCount++) {
                            // PIN checks apply only when all six boxes are filled; pincodeFound
                            // records that the result has a postal_code at all.
                            if (!getViewPincode().contains(" ") &&
                                    getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("postal_code")) {
                                pincodeFound = true;
                                if (addressElement.getElementsByTagName("long_name").item(0) != null && getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)).equals(getViewPincode())) {
                                    pincodeMatched = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                for (int j = 0; j < nodeAddressComponent.getLength(); j++) {
                    addressElement = (Element) nodeAddressComponent.item(j);

                    for (int typeCount = 0; typeCount < addressElement.getElementsByTagName("type").getLength(); typeCount++) {
                        if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("locality")) {
                            localityFound = true;
                        }

                        if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("political")) {
                            politicalFound = true;
                        }

                        // A result passes when the PIN is incomplete, has no postal_code, or
                        // matches. The comparison runs once per type after both flags are set, so
                        // a component listing a third type after locality and political adds the
                        // address again.
                        if (localityFound && politicalFound && ((!getViewPincode().contains(" ") && pincodeMatched) || (getViewPincode().contains(" ")) || !pincodeFound)) {
                            if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)).toLowerCase().equals(currentCity.toLowerCase())) {
                                addresses.add(getCharacterDataFromElement((Element) element.getElementsByTagName("formatted_address").item(0)));
                            }
                        }

                    }
                    // Flags are reset per component so that types from different components never
                    // combine; the PIN flags are reset per result just below.
                    localityFound = false;
                    politicalFound = false;
                }
                pincodeMatched = false;
                pincodeFound = false;
            }

            // The dropdown opens only when there is at least one suggestion; otherwise the
            // previous adapter stays in place.
            if ((getAddresses()).getCount() > 0) {
                etxtLocality.setAdapter(getAddresses());
                etxtLocality.showDropDown();
            }

        } catch (Exception e) {
            viewShowErrorAlert();
        }
    }

    /**
     * Watches one PIN box. When all six boxes are filled, it looks up the PIN to set the city. It
     * then moves focus forward when the box gains a digit and back when it is cleared.
     */
    private class PinCodeTextWatcher implements TextWatcher {
        EditText pin;

        public PinCodeTextWatcher(EditText pin) {
            this.pin = pin;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                // Pending PIN lookups are cancelled first, so only the reply for the latest
                // complete PIN reaches populateCity.
                if (BitmapUtils.notNull(getViewPincode()) && getViewPincode().length() == 6 && !getViewPincode().contains(" ")) {
                    String url = getString(R.string.geocode_url) + "maps/api/geocode/xml?address=" + getViewPincode();
                    if (queue != null)
                        queue.cancelAll("PinCodeLocation");

                    final StringRequest stringRequest = new StringRequest(Request.Method.GET, url
                            , new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                geoAddress = response;
                                populateCity();
                            } catch (Exception e) {
                                viewShowErrorAlert();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    stringRequest.setTag("PinCodeLocation");
                    queue.add(stringRequest);
                }
                // With 1-based tags, the index equal to the tag is the next box; e.g. a digit
                // typed in the box tagged "3" focuses etxtPinCodes[3], the fourth box, and the box
                // tagged "6" stays put.
                if (pin.getText().length() == 1) {
                    if (!pin.getTag().toString().equals("6")) {
                        etxtPinCodes[Integer.parseInt(pin.getTag().toString())].requestFocus();
                    }
                } else {
                    // Clearing a box focuses the previous one (index tag minus 2); e.g. clearing
                    // the box tagged "3" focuses etxtPinCodes[1], with the cursor after its digit
                    // if it has one; the box tagged "1" stays put.
                    if (!pin.getTag().toString().equals("1")) {
                        etxtPinCodes[Integer.parseInt(pin.getTag().toString()) - 2].requestFocus();
                        if (etxtPinCodes[Integer.parseInt(pin.getTag().toString()) - 2].getText().length() > 0) {
                            etxtPinCodes[Integer.parseInt(pin.getTag().toString()) - 2].setSelection(1);
                        }
                    }
                }

            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PinCodeTextWatcher");
                viewShowErrorAlert();
            }
        }
    }

    /**
     * Scans the PIN lookup reply for a component that is both locality and political and whose
     * long_name equals a listed city ignoring case. It then writes the list's spelling into the
     * city field and currentCity. Scanning stops after the result where a city was found, though
     * later components of that same result can still overwrite it.
     */
    public void populateCity() {
        try {
            Element element, addressElement;
            NodeList nodeAddressComponent;
            Boolean localityFound = false, politicalFound = false;
            String[] cities;

            addresses = new ArrayList<>();
            Boolean cityFound = false;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(geoAddress));
            Document doc = db.parse(is);
            Element startElement = (Element) doc.getElementsByTagName("GeocodeResponse").item(0);
            NodeList nodes = startElement.getElementsByTagName("result");

            // The !cityFound condition stops the scan at the end of the first result that produced
            // a city.
            for (int i = 0; i < nodes.getLength() && !cityFound; i++) {
                element = (Element) nodes.item(i);
                nodeAddressComponent = element.getElementsByTagName("address_component");

                for (int j = 0; j < nodeAddressComponent.getLength(); j++) {
                    addressElement = (Element) nodeAddressComponent.item(j);

                    for (int typeCount = 0; typeCount < addressElement.getElementsByTagName("type").getLength(); typeCount++) {
                        if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("locality")) {
                            localityFound = true;
                        }

                        if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("political")) {
                            politicalFound = true;
                        }

                        if (localityFound && politicalFound) {
                            cities = this.cities;
                            for (String city : cities) {
                                if (city.equalsIgnoreCase(getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)))) {
                                    etxtCity.setText(city);
                                    currentCity = city;
                                    cityFound = true;
                                    break;
                                }
                            }
                        }

                    }
                    // Reset per component so that types from different components are never
                    // combined.
                    localityFound = false;
                    politicalFound = false;
                }
            }

        } catch (Exception e) {
            viewShowErrorAlert();
        }
    }

}
