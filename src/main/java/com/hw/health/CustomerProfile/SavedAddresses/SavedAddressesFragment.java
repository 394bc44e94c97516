/*
 * Shows a customer's saved addresses in a list and lets the user add, edit or delete them through
 * dialogs, while a presenter does the server work. onCreateView builds the view and presenter and
 * asks for the addresses, which come back through populateAddresses as a JSON array and become
 * AddressListItem records. The add/edit dialog and the delete prompt leave their result in the
 * shared fields savedAddressDataObject and currentAddressId, which getViewCurrentAddress and
 * getViewCurrentAddressId return; updatePickupId and removeDeletedAddress then change records and
 * rebuild the list adapter. Typing a locality sends an XML geocode request through Volley, whose
 * body is kept in geoAddress, filtered by currentCity into suggestions, and parsed again when a
 * suggestion is picked to fill the pin code and coordinates.
 */
package com.hw.health.CustomerProfile.SavedAddresses;

import HelperClasses.AddressListItem;
import HelperClasses.NoFilterArrayAdapter;
import HelperClasses.WheelPicker.ArrayWheelAdapter;
import HelperClasses.WheelPicker.OnWheelScrollListener;
import HelperClasses.WheelPicker.WheelView;

import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.TinyDB;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;

import io.fabric.sdk.android.Fabric;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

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

public class SavedAddressesFragment extends Fragment implements SavedAddressesView, MyConstants {

    private RecyclerView mRecyclerView;
    private SavedAddressRecyclerAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout progressBarContainer;
    private LinearLayout noInternetContainer;
    private RelativeLayout tapToRetryViewContainer;
    /**
     * Passed as the class name to every Logger call made here.
     */
    final String className = "SavedAddressesFragment";
    SavedAddressesPresenter savedAddressesPresenter;
    /**
     * Raw list of AddressListItem, null until populateAddresses or updatePickupId creates it;
     * editing an existing address looks the address up here, so it must be loaded first.
     */
    ArrayList records;
    View myFragmentView;
    /**
     * Shared "current address": populateAddresses leaves it at the last parsed item, and Save
     * points it at the edited or newly built item, which getViewCurrentAddress returns and
     * updatePickupId appends to records.
     */
    AddressListItem savedAddressDataObject;
    AlertDialog.Builder builder;
    /**
     * The add/edit dialog; its Cancel and Save buttons dismiss it through this field, so it is
     * assigned before the dialog is shown.
     */
    AlertDialog alert;
    /**
     * Six single-character pin code boxes; PinCodeTextWatcher expects each box's tag to be its
     * 1-based position.
     */
    EditText[] etxtPincodes;
    /**
     * City used to filter geocode results in bindFilteredRecords; set when the dialog opens and
     * whenever the city wheel stops scrolling.
     */
    String currentCity="";
    /**
     * "0" marks a new address; any other value is the id of the address being edited or deleted.
     */
    String currentAddressId="0";
    AutoCompleteTextView etxtLocality;
    EditText etxtAddress;
    EditText etxtAddressLine2;
    EditText etxtLandmark;
    EditText etxtCity;
    NoFilterArrayAdapter<String> adapter;
    /**
     * Created in onCreateView and stopped in onDestroyView; geocode requests are tagged
     * "GeoLocation" so an older one can be cancelled.
     */
    RequestQueue queue;
    /**
     * Raw XML body of the latest geocode response, parsed by both bindFilteredRecords and
     * getGeoLocation.
     */
    String geoAddress;
    /**
     * Coordinates as text, taken from a picked geocode result or from the saved address being
     * edited.
     */
    String latitude;
    String longitude;
    HealthApplication application;
    Tracker analyticsTracker;
    /**
     * Formatted addresses offered as locality suggestions; replaced with a new list on each
     * geocode response.
     */
    ArrayList<String> addresses=new ArrayList<>();

    public SavedAddressesFragment() {
    }

    public static SavedAddressesFragment newInstance() {
        SavedAddressesFragment fragment = new SavedAddressesFragment();
        return fragment;
    }
    /**
     * Returns the text of the element's first child when that child is a text or CDATA node, else
     * "". For <type>locality</type> it gives "locality"; for an empty <type/> it gives "". A null
     * element throws a NullPointerException, which the XML-parsing callers catch.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        String data;
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }else{
            data="";
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the queue and analytics tracker before the first viewLogEvent call, and creates the
     * presenter and finds the containers before renderSavedAddressDetailView uses them. Any
     * exception is logged and shown as an error alert, and the view inflated so far is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            queue= Volley.newRequestQueue(getContext());
            application= (HealthApplication)getActivity().getApplication();
            analyticsTracker=application.getDefaultTracker();
            viewLogEvent("Saved Addresses",Logger.LogType.Screen, className,"onCreateView");
            super.onCreate(savedInstanceState);
            myFragmentView=inflater.inflate(R.layout.layout_saved_addresses, container, false);
            Fabric fabric = new Fabric.Builder(getContext())
                    .debuggable(true)
                    .kits(new Crashlytics())
                    .build();
            Fabric.with(fabric);
            savedAddressesPresenter=new SavedAddressesPresenterImpl(this);
            mRecyclerView = (RecyclerView) myFragmentView.findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
            noInternetContainer = (LinearLayout) myFragmentView.findViewById(R.id.NoInternetContainer);
            progressBarContainer = (LinearLayout) myFragmentView.findViewById(R.id.Loading);
            tapToRetryViewContainer=(RelativeLayout)myFragmentView.findViewById(R.id.TapToRetryViewContainer);
            // First load; tapping the retry container repeats the same connectivity check and
            // request.
            renderSavedAddressDetailView();
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderSavedAddressDetailView();
                }
            });
            myFragmentView.findViewById(R.id.ll_AddAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the dialog with "0" makes it an add dialog with an empty form.
                    currentAddressId="0";
                    showAddressDetails(currentAddressId);
                }
            });
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception, className,"onCreateView");
            viewShowErrorAlert();
        }
        return myFragmentView;
    }

    /**
     * Stopping the queue halts its dispatchers, so geocode requests still queued are not processed
     * once the view is gone.
     */
    @Override
    public void onDestroyView() {
        if(queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
    /**
     * With a connection, hides the no-internet container, shows loading and asks the presenter for
     * addresses; showMainLayout hides loading later. Without one, only the no-internet container
     * is shown.
     */
    private void renderSavedAddressDetailView(){
        if(Common.IsInternetConnected(getActivity())){
            noInternetContainer.setVisibility(View.GONE);
            progressBarContainer.setVisibility(View.VISIBLE);
            savedAddressesPresenter.getCustomerAddresses();
        }else{
            noInternetContainer.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress(){
        Common.showProgressDialog(getContext());
    }

    @Override
    public void hideProgress(){
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message){
        Toast.makeText(getContext()
                ,message,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className,String functionName){
        Logger.logMessage(analyticsTracker,message,logType,className,functionName);
    }
    @Override
    public void viewShowErrorAlert(){
        Common.showErrorMessageAlert(getActivity());
    }
    /**
     * Stores the id first because the Ok handler, and later removeDeletedAddress, read
     * currentAddressId rather than the parameter. The local builder and alert shadow the fields,
     * so the add/edit dialog held in alert is left untouched.
     */
    @Override
    public void confirmDeleteAddress(String addressId) {
        currentAddressId=addressId;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Delete address?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        savedAddressesPresenter.deleteAddress(currentAddressId);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Builds the add/edit dialog each time it is called. For "0" the form starts empty with city
     * "New delhi"; otherwise the fields are filled from the matching entry in records. Unlike most
     * handlers here, an exception is logged and then rethrown to the caller.
     */
    @Override
    public void showAddressDetails(String addressId){
        try {
            currentAddressId=addressId;
            builder = new AlertDialog.Builder(getContext());
            View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_address_update, null);
            if(addressId.equals("0")){
                ((TextView)dialogView.findViewById(R.id.tv_LayoutHeader)).setText("Add New Address");
            }else{
                ((TextView)dialogView.findViewById(R.id.tv_LayoutHeader)).setText("Update Address");
            }
            etxtAddress=(EditText)dialogView.findViewById(R.id.et_Address);
            etxtAddressLine2=(EditText)dialogView.findViewById(R.id.et_AddressLine2);
            etxtLandmark=(EditText)dialogView.findViewById(R.id.et_Landmark);
            etxtCity=(EditText)dialogView.findViewById(R.id.et_City);
            // The city cannot be typed; touching it opens the wheel picker in showCityList.
            etxtCity.setClickable(false);
            etxtCity.setFocusable(false);
            etxtLocality=(AutoCompleteTextView)dialogView.findViewById(R.id.et_Locality);
            // Each edit of the locality text may send a geocode request, including the setText
            // calls that fill the form for an edit.
            etxtLocality.addTextChangedListener(new TextChangeListener());
            etxtLocality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    try {
                        // Picking a suggestion parses the stored geocode response to fill the pin
                        // boxes and coordinates for that exact address.
                        getGeoLocation();
                        etxtLocality.setSelection(1);
                    }catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"etxtLocality.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            etxtPincodes=new EditText[6];
            etxtPincodes[0] = (EditText) dialogView.findViewById(R.id.Pin1);
            etxtPincodes[1] = (EditText) dialogView.findViewById(R.id.Pin2);
            etxtPincodes[1] = (EditText) dialogView.findViewById(R.id.Pin2);
            etxtPincodes[2] = (EditText) dialogView.findViewById(R.id.Pin3);
            etxtPincodes[3] = (EditText) dialogView.findViewById(R.id.Pin4);
            etxtPincodes[4] = (EditText) dialogView.findViewById(R.id.Pin5);
            etxtPincodes[5] = (EditText) dialogView.findViewById(R.id.Pin6);
            etxtCity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // The wheel opens only on finger-up, not on every move; returning true
                        // consumes the touch so the field never takes focus.
                        int action = motionEvent.getAction();
                        if (action == MotionEvent.ACTION_UP)
                            showCityList();
                    }catch (Exception ex){
                        viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"DOBonTouchListener");
                        viewShowErrorAlert();
                    }
                    return true;
                }
            });
            for(int i=0; i<6; i++){
                etxtPincodes[i].addTextChangedListener(new PinCodeTextWatcher(etxtPincodes[i]));
            }
            // The Save button carries the address id in its tag, and the save handler reads the id
            // back from there.
            dialogView.findViewById(R.id.btn_Save).setTag(addressId);
            if(!addressId.equals("0")){
                for (int i = 0; i < records.size(); i++) {
                    savedAddressDataObject = (AddressListItem) this.records.get(i);
                    if (savedAddressDataObject.getAddressId().equals(addressId)) {
                        etxtAddress.setText(savedAddressDataObject.getAddress());
                        etxtAddressLine2.setText( savedAddressDataObject.getAddressLine2());
                        etxtLandmark.setText(savedAddressDataObject.getLandMark());
                        // An empty saved city falls back to "New delhi".
                        if(!savedAddressDataObject.getCity().equals("")){
                            etxtCity.setText(savedAddressDataObject.getCity());
                            currentCity=savedAddressDataObject.getCity();
                        }else{
                            currentCity="New delhi";
                            etxtCity.setText(currentCity);
                        }
                        etxtLocality.setText(savedAddressDataObject.getGeoAddress());
                        latitude=savedAddressDataObject.getLatitude();
                        longitude=savedAddressDataObject.getLongitude();
                        currentCity=etxtCity.getText().toString();
                        // The pin is spread one character per box only when it has exactly six
                        // characters, e.g. "123456" gives boxes 1,2,3,4,5,6; otherwise the boxes
                        // stay empty.
                        if(!savedAddressDataObject.getPincode().equals("")&&savedAddressDataObject.getPincode().length()==6){
                            for(int pincodeIndex=0;pincodeIndex<6;pincodeIndex++){
                                etxtPincodes[pincodeIndex].setText(Character.toString(savedAddressDataObject.getPincode().charAt(pincodeIndex)));
                            }
                            // Filling the boxes fires their PinCodeTextWatchers, which move focus;
                            // this sets the final focus on the last box with the cursor after its
                            // digit.
                            etxtPincodes[5].requestFocus();
                            if(etxtPincodes[5].getText().length()>0){
                                etxtPincodes[5].setSelection(1);
                            }
                        }
                    }
                }
            }else{
                currentCity="New delhi";
                etxtCity.setText(currentCity);
            }
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
            dialogView.findViewById(R.id.btn_Save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(etxtAddress.getText().toString().trim().equals("")){
                        showMessage("Please provide address.");
                    }else if(etxtLandmark.getText().toString().trim().equals("")){
                        showMessage("Please provide landmark.");
                    }else if(etxtCity.getText().toString().trim().equals("")){
                        showMessage("Please select city.");
                    }else if(etxtLocality.getText().toString().trim().equals("")){
                        showMessage("Please provide locality.");
                    }else if(getEnteredPinCode()==null||getEnteredPinCode().equals("")||getEnteredPinCode().contains(" ")){
                        showMessage("Please provide pin code.");
                    }else if(getEnteredPinCode().length()<6){
                        showMessage("Please provide valid pin code.");
                    }else{
                        // An edit updates the matching record in place and rebuilds the adapter at
                        // once. A new address is built with id "0" and is not yet in records;
                        // updatePickupId assigns its id and appends it.
                        if(!view.getTag().toString().equals("0")){
                            for (int i = 0; i < records.size(); i++) {
                                savedAddressDataObject = (AddressListItem) records.get(i);
                                if (savedAddressDataObject.getAddressId().equals(view.getTag().toString())) {
                                    savedAddressDataObject.setAddress(etxtAddress.getText().toString());
                                    savedAddressDataObject.setAddressLine2(etxtAddressLine2.getText().toString());
                                    savedAddressDataObject.setLandMark(etxtLandmark.getText().toString());
                                    savedAddressDataObject.setCity(etxtCity.getText().toString());
                                    savedAddressDataObject.setPincode(getEnteredPinCode());
                                    savedAddressDataObject.setGeoAddress(etxtLocality.getText().toString());
                                    savedAddressDataObject.setLatitude(latitude);
                                    savedAddressDataObject.setLongitude(longitude);
                                    break;
                                }
                            }
                            if(records.size()>0){
                                mAdapter = new SavedAddressRecyclerAdapter(records,SavedAddressesFragment.this);
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        }else{
                            savedAddressDataObject=new AddressListItem();
                            savedAddressDataObject.setAddressId("0");
                            savedAddressDataObject.setAddress(etxtAddress.getText().toString());
                            savedAddressDataObject.setAddressLine2(etxtAddressLine2.getText().toString());
                            savedAddressDataObject.setLandMark(etxtLandmark.getText().toString());
                            savedAddressDataObject.setCity(etxtCity.getText().toString());
                            savedAddressDataObject.setPincode(getEnteredPinCode());
                            savedAddressDataObject.setGeoAddress(etxtLocality.getText().toString());
                            savedAddressDataObject.setLatitude(latitude);
                            savedAddressDataObject.setLongitude(longitude);
                        }
                        // By this point savedAddressDataObject holds the address to send, which
                        // getViewCurrentAddress returns.
                        savedAddressesPresenter.insertUpdatePickupAddress();
                        alert.dismiss();
                    }
                }
            });
            builder.setView(dialogView);
            alert = builder.create();
            alert.show();
            // Once shown, the dialog closes only through Cancel or a valid Save.
            alert.setCancelable(false);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"showDietChartDetails");
            throw ex;
        }
    }
    /**
     * Offers a fixed list of 11 cities on a wheel. The wheel starts at index 11/2 = 5
     * ("Ghaziabad") unless the city field matches an entry exactly, case included; e.g. "New
     * delhi" starts it at index 1. currentCity follows the wheel when scrolling stops, and Ok
     * copies it into the field.
     */
    public void showCityList(){
        try {
            AlertDialog.Builder builderCity = new AlertDialog.Builder(getContext());
            final View dialogView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.layout_wheel, null);
            final String cities[] =new String[]{"Delhi","New delhi","Faridabad","Ballabhgarh","Gurgaon","Ghaziabad","Noida","Greater noida","Meerut","Sonipat","Bahadurgarh"};
            WheelView wvCities = (WheelView) dialogView.findViewById(R.id.CommonWheel);
            wvCities.setVisibleItems(5);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(),cities);
            adapter.setTextSize(15);
            wvCities.setViewAdapter(adapter);
            wvCities.setCurrentItem(cities.length/2);
            for(int i=0;i<cities.length;i++){
                if(cities[i].equals(etxtCity.getText().toString())){
                    wvCities.setCurrentItem(i);
                }
            }
            // Makes currentCity match the starting wheel item even if the user presses Ok without
            // scrolling.
            currentCity=cities[wvCities.getCurrentItem()].toString();
            wvCities.addScrollingListener(new OnWheelScrollListener(){
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }
                @Override
                public void onScrollingFinished(WheelView wheel) {
                    currentCity=cities[wvCities.getCurrentItem()].toString();
                }
            });
            builderCity.setView(dialogView)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            etxtCity.setText(currentCity);
                        }
                    });
            AlertDialog alertCity =  builderCity.create();
            // Sets the same view again with zero spacing around it.
            alertCity.setView(dialogView, 0, 0, 0, 0);
            alertCity.show();
            alertCity.setCancelable(true);
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"showCityList");
            throw ex;
        }
    }
    /**
     * Joins the six boxes, putting a space for each empty one; boxes 1,2,empty,4,5,6 give "12
     * 456". Every box adds at least one character, so the result is at least six long.
     */
    private String getEnteredPinCode(){
        String otp="";
        for(int i=0;i<6;i++){
            otp=otp+((etxtPincodes[i].getText()!=null&&!etxtPincodes[i].getText().toString().equals(""))?etxtPincodes[i].getText().toString():" ");
        }
        return otp;
    }
    @Override
    public int getViewCustomerId(){
        return Common.getCustomerId(getContext());
    }
    /**
     * Replaces records with a new list built from the JSON array. Each field is set only when its
     * value is non-empty, so empty values keep the AddressListItem defaults. A missing key makes
     * getString throw; the catch then shows an error alert and records stays partly filled with no
     * new adapter.
     */
    @Override
    public void populateAddresses(JSONArray addresses) throws JSONException {
        try {
            records=new ArrayList<>();
            for(int i=0;i<addresses.length();i++){
                JSONObject jsonObject=addresses.getJSONObject(i);
                savedAddressDataObject = new AddressListItem();
                ArrayList<String> addressLine = new ArrayList<String>();
                if(!jsonObject.getString("opick_id").equals(""))
                    savedAddressDataObject.setAddressId(jsonObject.getString("opick_id"));
                if(!jsonObject.getString("a_address_line_1").equals(""))
                    savedAddressDataObject.setAddress(jsonObject.getString("a_address_line_1"));
                if(!jsonObject.getString("a_address_line_2").equals(""))
                    savedAddressDataObject.setAddressLine2(jsonObject.getString("a_address_line_2"));
                if(!jsonObject.getString("a_landmark").equals(""))
                    savedAddressDataObject.setLandMark(jsonObject.getString("a_landmark"));
                if(!jsonObject.getString("city_name").equals(""))
                    savedAddressDataObject.setCity(jsonObject.getString("city_name"));
                if(!jsonObject.getString("a_pincode").equals(""))
                    savedAddressDataObject.setPincode(jsonObject.getString("a_pincode"));
                if(!jsonObject.getString("a_geo_latitude").equals(""))
                    savedAddressDataObject.setLatitude(jsonObject.getString("a_geo_latitude"));
                if(!jsonObject.getString("a_geo_longitude").equals(""))
                    savedAddressDataObject.setLongitude(jsonObject.getString("a_geo_longitude"));
                if(!jsonObject.getString("geo_address").equals(""))
                    savedAddressDataObject.setGeoAddress(jsonObject.getString("geo_address"));
                records.add(savedAddressDataObject);
                if(i==0){
                    addressLine.add(jsonObject.getString("opick_id"));
                    addressLine.add(jsonObject.getString("a_address_line_1"));
                    addressLine.add(jsonObject.getString("a_address_line_2"));
                    addressLine.add(jsonObject.getString("a_landmark"));
                    addressLine.add(jsonObject.getString("city_name"));
                    addressLine.add(jsonObject.getString("a_pincode"));
                    addressLine.add(jsonObject.getString("geo_address"));
                    TinyDB.getInstance().putListString("PREF_ADDRESS",addressLine);
                }
            }
            // For an empty array the adapter is not replaced, so the list keeps whatever it showed
            // before.
            if(records.size()>0){
                mAdapter = new SavedAddressRecyclerAdapter(records,this);
                mRecyclerView.setAdapter(mAdapter);
            }
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"populateAddresses");
            viewShowErrorAlert();
        }
    }

    @Override
    public String getViewCurrentAddressId() {
        return currentAddressId;
    }

    @Override
    public AddressListItem getViewCurrentAddress() {
        return savedAddressDataObject;
    }

    /**
     * Gives the pending address the id passed in and appends it to records, creating the list if
     * none was loaded, then rebuilds the adapter.
     */
    @Override
    public void updatePickupId(String pickupId) {
        savedAddressDataObject.setAddressId(pickupId);
        if(records==null){
            records=new ArrayList<>();
        }
        records.add(savedAddressDataObject);
        if(records.size()>0){
            mAdapter = new SavedAddressRecyclerAdapter(records,this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void showMainLayout() {
        // Hides the same R.id.Loading container that renderSavedAddressDetailView showed.
        myFragmentView.findViewById(R.id.MainLayout).setVisibility(View.VISIBLE);
        myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
    }
    /**
     * Moves focus between pin boxes using the edited box's tag n, where box n sits at array index
     * n-1. One character in box n (n not 6) focuses index n, the next box. Any other length, e.g.
     * cleared, focuses index n-2, the previous box, with the cursor after its digit; the checks
     * for tags "6" and "1" keep these indexes inside 0..5.
     */
    private class PinCodeTextWatcher implements TextWatcher {
        EditText pincode;
        public PinCodeTextWatcher(EditText pincode) {
            this.pincode=pincode;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if(pincode.getText().length()==1){
                if(!pincode.getTag().toString().equals("6")){
                    etxtPincodes[Integer.parseInt(pincode.getTag().toString())].requestFocus();
                }
            }else{
                if(!pincode.getTag().toString().equals("1")){
                    etxtPincodes[Integer.parseInt(pincode.getTag().toString())-2].requestFocus();
                    if(etxtPincodes[Integer.parseInt(pincode.getTag().toString())-2].getText().length()>0)
                        etxtPincodes[Integer.parseInt(pincode.getTag().toString())-2].setSelection(1);
                }
            }
         }
    }
    /**
     * Sends a geocode lookup for locality text longer than 4 and shorter than 30 characters,
     * limited to country IN. Cancelling pending "GeoLocation" requests first means only the lookup
     * for the latest text reports back. The response body goes to geoAddress and drives the
     * suggestions; request errors are ignored.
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
                if(s.length()>4&&s.length()<30){
                    String url=getString(R.string.geocode_url)+"maps/api/geocode/xml?address="+URLEncoder.encode(s.toString(),"UTF-8")+"&sensor=false&components=country:IN";
                    if(queue != null) {
                        queue.cancelAll("GeoLocation");
                    }
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url ,new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                geoAddress =response;
                                bindFilteredRecords();
                            }catch (Exception ex){
                                viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"onResponse");
                                viewShowErrorAlert();
                            }
                        }},new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    stringRequest.setTag("GeoLocation");
                    queue.add(stringRequest);
                }
            }catch (Exception ex){
                viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"afterTextChanged");
                viewShowErrorAlert();
            }
        }
    }
    /**
     * Collects suggestions from geoAddress: a result's formatted_address is added when one of its
     * address components has both the "locality" and "political" types and a long_name equal to
     * currentCity, ignoring case. For example, with currentCity "New delhi" a component named "New
     * Delhi" with both types matches. The flags reset after each component, so both types must
     * come from the same component.
     */
    private void bindFilteredRecords(){
        try {
            addresses=new ArrayList<>();
            Boolean localityFound=false;
            Boolean politicalFound=false;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(geoAddress));
            Document doc = db.parse(is);
            Element startElement=(Element)doc.getElementsByTagName("GeocodeResponse").item(0);
            NodeList nodes = startElement.getElementsByTagName("result");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList nodeAddressComponent=element.getElementsByTagName("address_component");
                for(int j=0;j<nodeAddressComponent.getLength();j++){
                    Element addressElement=(Element)nodeAddressComponent.item(j);
                    for(int typeCount=0;typeCount<addressElement.getElementsByTagName("type").getLength();typeCount++){
                        if(getCharacterDataFromElement((Element)addressElement.getElementsByTagName("type").item(typeCount)).equals("locality")){
                            localityFound=true;
                        }
                        if(getCharacterDataFromElement((Element)addressElement.getElementsByTagName("type").item(typeCount)).equals("political")){
                            politicalFound=true;
                        }
                        if(localityFound&&politicalFound&&getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)).toLowerCase().equals(currentCity.toLowerCase())){
                            addresses.add(getCharacterDataFromElement((Element) element.getElementsByTagName("formatted_address").item(0)));
                        }
                    }
                    localityFound=false;
                    politicalFound=false;
                }
            }
            // Each response gets a fresh adapter over the new suggestion list.
            etxtLocality.setAdapter(getAddresses());
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(),Logger.LogType.Exception,className,"afterTextChanged");
            viewShowErrorAlert();
        }
    }
    private ArrayAdapter<String> getAddresses(){
        adapter=new NoFilterArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1, addresses);
        adapter.notifyDataSetChanged();
        return adapter;
    }
    /**
     * Parses geoAddress again and acts on results whose formatted_address equals the locality text
     * exactly. The first six characters of a postal_code component's long_name go into the pin
     * boxes, and lat and lng under geometry/location become the coordinates. With no exact match,
     * the pin and coordinates stay as they were; if several results match, the last one wins.
     */
    public void getGeoLocation(){
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(geoAddress));
            Document doc = db.parse(is);
            Element startElement = (Element) doc.getElementsByTagName("GeocodeResponse").item(0);
            NodeList nodes = startElement.getElementsByTagName("result");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                if(etxtLocality.getText().toString().equals(getCharacterDataFromElement((Element) element.getElementsByTagName("formatted_address").item(0)))) {
                    NodeList nodeAddressComponent = element.getElementsByTagName("address_component");
                    for (int j = 0; j < nodeAddressComponent.getLength(); j++) {
                        Element addressElement = (Element) nodeAddressComponent.item(j);
                        for (int typeCount = 0; typeCount < addressElement.getElementsByTagName("type").getLength(); typeCount++) {
                            if (getCharacterDataFromElement((Element) addressElement.getElementsByTagName("type").item(typeCount)).equals("postal_code")) {
                                if (addressElement.getElementsByTagName("long_name").item(0) != null) {
                                    // A postal code shorter than six characters makes charAt
                                    // throw, which the catch turns into an error alert.
                                    for (int pincodePosition = 0; pincodePosition < 6; pincodePosition++) {
                                        etxtPincodes[pincodePosition].setText((Character.toString(getCharacterDataFromElement((Element) addressElement.getElementsByTagName("long_name").item(0)).charAt(pincodePosition))));
                                    }
                                    etxtPincodes[5].requestFocus();
                                    if (etxtPincodes[5].getText().length() > 0) {
                                        etxtPincodes[5].setSelection(1);
                                    }
                                }
                            }
                        }
                    }
                    Element geometry= (Element)element.getElementsByTagName("geometry").item(0);
                    Element location=(Element)geometry.getElementsByTagName("location").item(0);
                    latitude=getCharacterDataFromElement((Element)location.getElementsByTagName("lat").item(0));
                    longitude=getCharacterDataFromElement((Element)location.getElementsByTagName("lng").item(0));
                }
            }
        }catch (Exception ex){
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,className,"afterTextChanged");
            viewShowErrorAlert();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Removes the first record whose id equals currentAddressId, as set by confirmDeleteAddress.
     * The break matters because removing shortens the list while the loop bound stays at the old
     * size. An emptied list gets a null adapter so the screen clears; when records is null nothing
     * changes.
     */
    @Override
    public void removeDeletedAddress() {
        if(records!=null) {
            int addressCount = records.size();
            for (int i = 0; i < addressCount; i++) {
                if (((AddressListItem) records.get(i)).getAddressId().equals(currentAddressId)) {
                    records.remove(i);
                    break;
                }
            }
            if(records.size()>0){
                mAdapter = new SavedAddressRecyclerAdapter(records,this);
                mRecyclerView.setAdapter(mAdapter);
            }else{
                mRecyclerView.setAdapter(null);
            }
        }
    }
}
