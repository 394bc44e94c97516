/*
 * Builds the checkout summary from local storage and keeps its money figures in step with user
 * actions. onCreateView finds the views, reads the cart lines from Order_Package_Purchased and the
 * pickup row from PickupAddress, then calls updateTotals. updateTotals derives subtotal, discount,
 * wallet use and net payable from cartItems, the coupon fields and the wallet checkbox. Removing a
 * line, ticking the wallet box, a coupon reply and Proceed all rerun it, so the figures passed on
 * match the screen. Day, time and address choices go to the presenter through updateOrderTime and
 * updatePickupAddress, and the getView methods expose the current choice.
 */
package com.hw.health.OrderBook.CheckOutSummary;

import HelperClasses.AddressListItem;

import Utility.Common;
import Utility.Logger;
import Utility.MyConstants;
import Utility.SQLiteHelper;
import Utility.TinyDB;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.CheckOut.CheckOutView;
import com.hw.health.OrderBook.OrderBooking.SelectedPackageItem;
import com.hw.health.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First checkout step: the cart lines (removable), the pickup address, day and time, a coupon and
 * the wallet. Proceed hands the net total and the coupon and wallet values to payment options.
 * Everything is read again from SQLite and TinyDB on every creation, because back from payment
 * builds a new instance.
 */
public class CheckOutSummaryFragment extends Fragment implements CheckOutSummaryView, MyConstants {
    final String className = CheckOutSummaryFragment.class.getSimpleName();
    View myFragmentView;
    /**
     * The host activity, assigned in onAttach. It stays null if the host does not implement
     * CheckOutView.
     */
    CheckOutView checkOutView;
    Tracker analyticsTracker;
    HealthApplication application;
    CheckOutSummaryPresenter checkOutSummaryPresenter;
    /**
     * The address dialog, kept in a field so its item click can dismiss it.
     */
    AlertDialog alert;
    TinyDB db = TinyDB.getInstance();

    LinearLayout cartItemsContainer;
    EditText etxtCouponCode;
    CheckBox chkWallet;
    TextView txtPickupAddress, txtPickupDay, txtPickupTime, txtSubTotal, txtDiscount, txtWalletAmount, txtNetPayable;

    /**
     * getViewOrderDate compares pickupDay against these exact texts, so changing one of them
     * changes the date that is computed.
     */
    final String[] pickupDays = {"Today", "Tomorrow", "Day After Tomorrow"};
    /**
     * Half-hour slots offered as pickup time. The chosen text is returned unchanged by
     * getViewOrderTime.
     */
    final String[] pickupTimes = {"06:00-06:30", "06:30-07:00", "07:00-07:30", "07:30-08:00", "08:00-08:30", "08:30-09:00",
            "09:00-09:30", "09:30-10:00", "10:00-10:30", "10:30-11:00", "11:00-11:30", "11:30-12:00"};
    /**
     * Defaults used when the PickupAddress row has no day or time stored.
     */
    String pickupDay = "Tomorrow";
    String pickupTime = "06:00-06:30";
    /**
     * Formats the computed pickup date as year-month-day.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Rebuilt from SQLite by loadCartItems. updateTotals sums the prices of these lines.
     */
    ArrayList<SelectedPackageItem> cartItems = new ArrayList<SelectedPackageItem>();
    /**
     * Filled by populateAddresses in the same order as the dialog texts, so a list position
     * indexes it directly.
     */
    ArrayList<AddressListItem> listAddresses;

    /**
     * couponCode is the code sent to ApplyCouponVersion1; appliedCouponCode is set only once the
     * reply accepted it. couponValue is the server's value (rupees, or percent for type "P");
     * couponEffectiveValue is the rupees it takes off this cart.
     */
    String couponCode = "", appliedCouponCode = "", couponType = "", couponPackageType = "";
    int couponValue = 0, couponEffectiveValue = 0;
    /**
     * Outputs of updateTotals, in whole rupees. netPayable is subTotal minus the coupon and wallet
     * amounts, and Proceed passes it to the host.
     */
    int subTotal = 0, walletAmountApplied = 0, netPayable = 0;

    public CheckOutSummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            application = (HealthApplication) getActivity().getApplication();
            // Assigned before the screen log entry on the next line, which uses it.
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Check Out Summary", Logger.LogType.Screen, className, "onCreateView");

            myFragmentView = inflater.inflate(R.layout.fragment_check_out_summary, container, false);
            checkOutSummaryPresenter = new CheckOutSummaryPresenterImpl(this);

            // Runs first because it finds the views the loaders fill and sets up chkWallet, which
            // updateTotals reads.
            setLayoutControls();
            loadCartItems();
            loadPickupAddress();
            // First totals carry no coupon, because appliedCouponCode starts empty and the
            // discount is therefore 0.
            updateTotals();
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
            // The host must implement CheckOutView. Otherwise the cast fails, the error alert
            // shows, and checkOutView stays null.
            checkOutView = (CheckOutView) context;
        } catch (ClassCastException ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onAttach");
            viewShowErrorAlert();
        }
    }

    private void setLayoutControls() {
        cartItemsContainer = (LinearLayout) myFragmentView.findViewById(R.id.ll_CartItems);
        txtPickupAddress = (TextView) myFragmentView.findViewById(R.id.tv_PickupAddress);
        txtPickupDay = (TextView) myFragmentView.findViewById(R.id.tv_PickupDay);
        txtPickupTime = (TextView) myFragmentView.findViewById(R.id.tv_PickupTime);
        etxtCouponCode = (EditText) myFragmentView.findViewById(R.id.et_CouponCode);
        chkWallet = (CheckBox) myFragmentView.findViewById(R.id.cb_UseWallet);
        txtSubTotal = (TextView) myFragmentView.findViewById(R.id.tv_SubTotal);
        txtDiscount = (TextView) myFragmentView.findViewById(R.id.tv_Discount);
        txtWalletAmount = (TextView) myFragmentView.findViewById(R.id.tv_WalletAmount);
        txtNetPayable = (TextView) myFragmentView.findViewById(R.id.tv_NetPayable);

        myFragmentView.findViewById(R.id.tv_ChangeAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showProgress();
                    // Asks the presenter for the saved addresses. populateAddresses is the view
                    // method that turns such a list into the choice dialog.
                    checkOutSummaryPresenter.getCustomerAddresses();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ChangeAddress.Click");
                    viewShowErrorAlert();
                }
            }
        });

        txtPickupDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the day list and false the time list. showPickupChoices stores the
                // pick in pickupDay or pickupTime accordingly.
                showPickupChoices("Pickup Day", pickupDays, true);
            }
        });

        txtPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickupChoices("Pickup Time", pickupTimes, false);
            }
        });

        myFragmentView.findViewById(R.id.tv_ApplyCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A blank or spaces-only code is rejected before any request. Otherwise the
                    // trimmed text becomes couponCode.
                    if (etxtCouponCode.getText().toString().trim().equals("")) {
                        showMessage("Please enter coupon code.");
                    } else {
                        couponCode = etxtCouponCode.getText().toString().trim();
                        showProgress();
                        // The argument is the web method; the code is read back via getCouponCode.
                        checkOutSummaryPresenter.getCouponService(ApplyCouponVersion1);
                    }
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ApplyCoupon.Click");
                    viewShowErrorAlert();
                }
            }
        });

        // Read once here, so the label and enabled state reflect the balance at creation.
        // updateTotals reads WalletBalance again on every call.
        int walletBalance = db.getInt(WalletBalance);
        chkWallet.setText("Use wallet balance ( \u20B9" + walletBalance + " )");
        // With a balance of 0 or less the box cannot be ticked, so walletAmountApplied stays 0.
        chkWallet.setEnabled(walletBalance > 0);
        chkWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTotals();
            }
        });

        myFragmentView.findViewById(R.id.tv_Proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty cart stops here, before any call to the host.
                    if (cartItems.size() == 0) {
                        showMessage("Your cart is empty.");
                        return;
                    }
                    // Sends the current day and time once more before leaving, even if the user
                    // never changed them.
                    checkOutSummaryPresenter.updateOrderTime();
                    // Recomputed so the values handed over match the current cart, coupon,
                    // checkbox and stored wallet balance.
                    updateTotals();
                    checkOutView.updateTotalPrice(netPayable);
                    // appliedCouponCode is "" when no coupon was accepted, and
                    // couponEffectiveValue is then 0.
                    checkOutView.goToPaymentOptions(appliedCouponCode, couponEffectiveValue, couponType, couponPackageType, walletAmountApplied);
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "Proceed.Click");
                    viewShowErrorAlert();
                }
            }
        });
    }

    /**
     * One row per Order_Package_Purchased line. The name is kept in its stored form (apostrophes
     * as "^") for deleteTest and shown with the apostrophes back.
     */
    private void loadCartItems() {
        // A fresh helper and database per call, closed in finally. The cursor is closed before
        // that.
        SQLiteDatabase dbObject = getViewSQLHelperObject().getReadableDatabase();
        try {
            cartItems.clear();
            // Ordered by MemberId, so each member's lines appear together.
            Cursor cursor = dbObject.rawQuery("select MemberId, PackageId, PackageName, PackageType, PackagePrice from Order_Package_Purchased order by MemberId", null);
            while (cursor.moveToNext()) {
                SelectedPackageItem item = new SelectedPackageItem();
                item.setSelectedMemberId(cursor.getString(0));
                item.setTestId(cursor.getString(1));
                item.setTestName(cursor.getString(2));
                item.setTestType(cursor.getString(3));
                // Prices stay strings here. updateTotals parses them and counts "" as 0.
                item.setTestPrice(cursor.getString(4));
                cartItems.add(item);
            }
            cursor.close();
        } finally {
            Common.closeDatabase(dbObject);
        }

        // Old rows are removed first because this method runs again after every removal.
        cartItemsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < cartItems.size(); i++) {
            // Declared final so each row's click handler removes its own line, not the last line
            // of the loop.
            final SelectedPackageItem item = cartItems.get(i);
            View row = inflater.inflate(R.layout.layout_check_out_summary_item, cartItemsContainer, false);
            ((TextView) row.findViewById(R.id.tv_MemberName)).setText(Common.getFamilyMemberNameFromId(getContext(), item.getSelectedMemberId()));
            ((TextView) row.findViewById(R.id.tv_PackageName)).setText(item.getTestName().replace("^", "'"));
            ((TextView) row.findViewById(R.id.tv_PackagePrice)).setText("\u20B9" + item.getTestPrice());
            row.findViewById(R.id.tv_RemovePackage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // deleteTest receives the member id and the stored name joined by "break".
                        // For example, member "12" and name "A^B" give "12breakA^B".
                        checkOutSummaryPresenter.deleteTest(item.getSelectedMemberId() + "break" + item.getTestName());
                        // Reloaded from SQLite instead of editing cartItems, so the rows shown are
                        // exactly those still stored after the delete.
                        loadCartItems();
                        updateTotals();
                        if (cartItems.size() == 0) {
                            showMessage("Your cart is empty.");
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "RemovePackage.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            cartItemsContainer.addView(row);
        }
    }

    /**
     * Shows the saved PickupAddress row and takes its day and time as the current choice.
     */
    private void loadPickupAddress() {
        SQLiteDatabase dbObject = getViewSQLHelperObject().getReadableDatabase();
        try {
            Cursor cursor = dbObject.rawQuery("select AddressLine1, AddressLine2, LandMark, City, Pincode, OrderDay, OrderTime from PickupAddress", null);
            // Only the first row is used. With no row, the address text is left as it was and the
            // current day and time stay.
            if (cursor.moveToNext()) {
                String address = "";
                // Columns 0 to 4 are address parts. Null or blank ones are skipped and the rest
                // are trimmed and joined with ", ". For example, "A", null, " ", "B", "C" gives
                // "A, B, C".
                for (int i = 0; i < 5; i++) {
                    if (cursor.getString(i) != null && !cursor.getString(i).trim().equals("")) {
                        address = address + (address.equals("") ? "" : ", ") + cursor.getString(i).trim();
                    }
                }
                txtPickupAddress.setText(address);
                // A stored day or time replaces the current choice only when present, so the
                // defaults survive an empty column.
                if (cursor.getString(5) != null && !cursor.getString(5).equals("")) {
                    pickupDay = cursor.getString(5);
                }
                if (cursor.getString(6) != null && !cursor.getString(6).equals("")) {
                    pickupTime = cursor.getString(6);
                }
            }
            cursor.close();
        } finally {
            Common.closeDatabase(dbObject);
        }
        txtPickupDay.setText(pickupDay);
        txtPickupTime.setText(pickupTime);
    }

    private void showPickupChoices(String title, final String[] choices, final boolean isDay) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (isDay) {
                            // which indexes the same array the dialog lists, so choices[which] is
                            // the text the user tapped.
                            pickupDay = choices[which];
                            txtPickupDay.setText(pickupDay);
                        } else {
                            pickupTime = choices[which];
                            txtPickupTime.setText(pickupTime);
                        }
                        // Called after every pick, so the presenter gets the new day or time
                        // immediately.
                        checkOutSummaryPresenter.updateOrderTime();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showPickupChoices.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showPickupChoices");
            viewShowErrorAlert();
        }
    }

    /**
     * Subtotal of all lines; the coupon applies to the lines of its package type ("A" = all);
     * the wallet covers at most what is left.
     */
    private void updateTotals() {
        // Reset and rebuilt from cartItems on each call. Nothing carries over from the previous
        // run.
        subTotal = 0;
        int couponBase = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            // An empty price counts as 0. Any other non-number makes parseInt throw out of this
            // method.
            int price = cartItems.get(i).getTestPrice().equals("") ? 0 : Integer.parseInt(cartItems.get(i).getTestPrice());
            subTotal += price;
            // A line counts toward the coupon base when the coupon has no package type, has type
            // "A", or matches the line's own type ignoring case.
            if (couponPackageType.equals("") || couponPackageType.equalsIgnoreCase("A") || couponPackageType.equalsIgnoreCase(cartItems.get(i).getTestType())) {
                couponBase += price;
            }
        }

        couponEffectiveValue = 0;
        if (!appliedCouponCode.equals("")) {
            if (couponType.equalsIgnoreCase("P")) {
                // Uses integer division, so 15 percent of a 333 base gives 4995 / 100 = 49.
                couponEffectiveValue = couponBase * couponValue / 100;
            } else {
                // A flat coupon is capped at the base. For example, 600 off lines worth 500 gives
                // 500.
                couponEffectiveValue = Math.min(couponValue, couponBase);
            }
        }

        walletAmountApplied = 0;
        if (chkWallet.isChecked()) {
            // Takes the smaller of the stored balance and what remains after the coupon, but not
            // below 0. For example, subtotal 800, coupon 50 and balance 1000 give 750 from the
            // wallet and a net payable of 0.
            walletAmountApplied = Math.max(0, Math.min(db.getInt(WalletBalance), subTotal - couponEffectiveValue));
        }
        netPayable = subTotal - couponEffectiveValue - walletAmountApplied;

        txtSubTotal.setText("\u20B9" + subTotal);
        // Names the accepted code next to the discount. Without one, a plain zero is shown.
        txtDiscount.setText(appliedCouponCode.equals("") ? "\u20B90" : "- \u20B9" + couponEffectiveValue + " (" + appliedCouponCode + ")");
        txtWalletAmount.setText("- \u20B9" + walletAmountApplied);
        txtNetPayable.setText("\u20B9" + netPayable);
    }

    /**
     * The reply of ApplyCouponVersion1: a JSON array whose first object has coupon_value (whole
     * number), coupon_type ("P" percent, otherwise rupees) and package_type ("A" every line, or
     * the PackageType of the lines it covers).
     * "0" or an empty array means the code is not valid.
     */
    @Override
    public void getCouponResponse(String result) throws JSONException {
        try {
            // A bare "0" reply becomes an empty array, so both rejection forms take the same
            // branch.
            JSONArray jsonArray = result.trim().equals("0") ? new JSONArray() : new JSONArray(result);
            if (jsonArray.length() == 0) {
                // A rejected code also clears any coupon accepted earlier, so the totals drop its
                // discount.
                appliedCouponCode = "";
                couponValue = 0;
                couponType = "";
                couponPackageType = "";
                updateTotals();
                showMessage("Please check your coupon code!");
                return;
            }
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Only the first object is used. A non-integer coupon_value throws and is rethrown
            // after logging.
            couponValue = Integer.parseInt(jsonObject.getString("coupon_value"));
            couponType = jsonObject.getString("coupon_type");
            couponPackageType = jsonObject.getString("package_type");
            // Accepts the code captured when Apply was tapped, not whatever the field holds now.
            appliedCouponCode = couponCode;
            updateTotals();
            // An accepted coupon that covers no cart line stays applied with a discount of 0. Only
            // the message differs.
            if (couponEffectiveValue == 0) {
                showMessage("This coupon does not apply to the tests in your cart.");
            } else {
                showMessage("Coupon applied.");
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getCouponResponse");
            throw ex;
        }
    }

    @Override
    public void populateAddresses(JSONArray addresses) throws JSONException {
        try {
            // A fresh list on every reply, so a second request replaces the earlier choices.
            listAddresses = new ArrayList<AddressListItem>();
            ArrayList<String> addressTexts = new ArrayList<String>();
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject jsonObject = addresses.getJSONObject(i);
                AddressListItem addressListItem = new AddressListItem();
                addressListItem.setAddressId(jsonObject.getString("opick_id"));
                addressListItem.setAddress(jsonObject.getString("a_address_line_1"));
                addressListItem.setAddressLine2(jsonObject.getString("a_address_line_2"));
                addressListItem.setLandMark(jsonObject.getString("a_landmark"));
                addressListItem.setCity(jsonObject.getString("city_name"));
                addressListItem.setPincode(jsonObject.getString("a_pincode"));
                addressListItem.setLatitude(jsonObject.getString("a_geo_latitude"));
                addressListItem.setLongitude(jsonObject.getString("a_geo_longitude"));
                addressListItem.setGeoAddress(jsonObject.getString("geo_address"));
                listAddresses.add(addressListItem);
                // Added at the same time as listAddresses, keeping the dialog texts and the items
                // index-aligned.
                addressTexts.add(getAddressText(addressListItem));
            }
            if (listAddresses.size() == 0) {
                showMessage("You have not saved any addresses.");
                return;
            }
            showCustomerAddresses(addressTexts);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateAddresses");
            // Rethrown after logging, so the caller sees the failure.
            throw ex;
        }
    }

    /**
     * Uses the same joining rule as loadPickupAddress: trimmed non-empty parts separated by ", ".
     */
    private String getAddressText(AddressListItem addressListItem) {
        String[] parts = {addressListItem.getAddress(), addressListItem.getAddressLine2(), addressListItem.getLandMark(),
                addressListItem.getCity(), addressListItem.getPincode()};
        String address = "";
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && !parts[i].trim().equals("")) {
                address = address + (address.equals("") ? "" : ", ") + parts[i].trim();
            }
        }
        return address;
    }

    /**
     * The chosen address replaces the PickupAddress row and PREF_ADDRESS, in the order
     * PickupDetailsFragment writes it.
     */
    private void showCustomerAddresses(ArrayList<String> addressTexts) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_common, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.ListViewCommon);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.layout_list_common_item, R.id.tv_Common_List_Item, addressTexts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // alert is assigned before the dialog is shown, so it is set by the time an
                    // item can be tapped.
                    alert.dismiss();
                    AddressListItem addressListItem = listAddresses.get(position);
                    checkOutSummaryPresenter.updatePickupAddress(addressListItem);

                    ArrayList<String> addressLine = new ArrayList<String>();
                    addressLine.add(addressListItem.getAddressId());
                    addressLine.add(addressListItem.getAddress());
                    addressLine.add(addressListItem.getAddressLine2());
                    addressLine.add(addressListItem.getLandMark());
                    addressLine.add(addressListItem.getCity());
                    addressLine.add(addressListItem.getPincode());
                    addressLine.add(addressListItem.getGeoAddress());
                    db.putListString("PREF_ADDRESS", addressLine);

                    // Reads the row back, so the shown address, day and time follow what is now
                    // stored.
                    loadPickupAddress();
                } catch (Exception ex) {
                    viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showCustomerAddresses.ItemClick");
                    viewShowErrorAlert();
                }
            }
        });
        builder.setTitle("Pickup Address");
        builder.setView(dialogView);
        alert = builder.create();
        alert.show();
        // Cancellable, so tapping outside or pressing back closes the list without changing the
        // address.
        alert.setCancelable(true);
    }

    @Override
    public String getViewOrderTime() {
        return pickupTime;
    }

    @Override
    public String getViewOrderDate() {
        // Starts from the device's current date. "Today", and any text not matched below, give
        // today's date.
        Calendar calendar = Calendar.getInstance();
        if (pickupDay.equals("Tomorrow")) {
            // Calendar.add rolls over month and year, so a day near the end of a month moves into
            // the next one.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (pickupDay.equals("Day After Tomorrow")) {
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        }
        return returnDateFormat.format(calendar.getTime());
    }

    @Override
    public String getViewOrderDay() {
        return pickupDay;
    }

    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(getContext());
    }

    @Override
    public String getCouponCode() {
        // The last code sent for checking. It can differ from appliedCouponCode after a rejected
        // attempt.
        return couponCode;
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

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // A new helper on each call. loadCartItems and loadPickupAddress open a readable database
        // from it and close it in finally.
        return new SQLiteHelper(getContext());
    }
}
