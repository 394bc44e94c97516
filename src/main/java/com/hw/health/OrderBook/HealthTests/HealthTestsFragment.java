/*
 * Shows the catalogue of health test packages and lets the user pick packages for each family
 * member while a running price total is kept. onCreateView creates the presenter, rebuilds the
 * saved per-member selection into memberSelectedPackagesInfo and wires the views. It then either
 * asks the presenter for the catalogue, which comes back through populatePackages, or reads the
 * locally stored list in setPackages. Checking a row, or tapping Book in the detail dialog built
 * by showTestDetails, edits selectedPackagesInfo. That list is the same object as the current
 * member's value in the map, so both change together. loadMemberPackages must run whenever the
 * host switches member, so that later edits land in that member's list.
 */
package com.hw.health.OrderBook.HealthTests;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.OrderBook.OrderBooking.OrderBookingView;
import com.hw.health.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthTestsFragment extends Fragment implements HealthTestsView {
    /**
     * Passed as the class tag to every log call in this fragment.
     */
    final String className = "HealthTestsFragment";
    HealthApplication application;
    Tracker analyticsTracker;
    HealthTestsPresenter healthTestsPresenter;
    /**
     * Filled from the first detail row in showTestDetails and appended to the text the Share
     * button sends.
     */
    String pdfLink = "";//used in the share text

    ArrayList<HealthTestItem> healthTests;
    /**
     * Maps a member id string to that member's list of PackageInfo. It stays null until a saved
     * test is restored or the first package is selected.
     */
    private Map<String, ArrayList> memberSelectedPackagesInfo;
    /**
     * The current member's list. Once it has been put into memberSelectedPackagesInfo it is shared
     * with the map, so add and remove calls edit both; it is null when the member has nothing
     * selected.
     */
    ArrayList selectedPackagesInfo;
    AlertDialog.Builder builder;
    /**
     * Set by showTestDetails and read later by the Book and Share click handlers, so those
     * handlers use whichever dialog was built last.
     */
    String selectedPackageId, selectedPackageName, selectedPackagePrice;

    ListView listView;
    HealthTestsListViewAdapter testAdapter;
    String searchedText = "";
    /**
     * Sum of package prices across all members, not only the current one; it is shown beside
     * Continue after the rupee sign.
     */
    int totalPrice = 0;
    /**
     * Assigned in onAttach by casting the host context; it stays null if the host does not
     * implement OrderBookingView.
     */
    OrderBookingView orderBookingView;
    View myFragmentView;
    /**
     * The last detail dialog that was built; its button handlers dismiss it.
     */
    AlertDialog alert;

    public HealthTestsFragment() {
    }

    public static HealthTestsFragment newInstance() {
        HealthTestsFragment fragment = new HealthTestsFragment();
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
            application = (HealthApplication) getActivity().getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Health Tests", Logger.LogType.Screen, className, "onCreateView");
            super.onCreate(savedInstanceState);

            // The view must be inflated before populateExistingPackages, because that call ends in
            // setViewDetails, which writes into myFragmentView.
            myFragmentView = inflater.inflate(R.layout.health_test_layout, container, false);

            healthTestsPresenter = new HealthTestsPresenterImpl(this);
            populateExistingPackages(healthTestsPresenter.getSavedTests());
            // startEvents assigns listView, which setPackages and populatePackages both use, so it
            // has to run before either of them.
            startEvents();
            // An empty TestsLoaded preference means the catalogue has never been stored, so it is
            // requested through the presenter; otherwise setPackages reads the stored copy.
            if (Common.GetSharePreferenceValue(getContext(), Common.SharedPreferenceKey.TestsLoaded).equals(""))
                healthTestsPresenter.getHealthTests();
            else setPackages();

        } catch (Exception ex) {
            // Any failure is logged and a generic alert is shown, but the view, possibly null, is
            // still returned.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreateView");
            viewShowErrorAlert();

        }
        return myFragmentView;
    }

    @Override
    public void setPackages() {
        // setPackages writes the flag "1" below, so later fragment creations take this local path
        // and skip the presenter fetch.
        healthTests = Common.GetHealthTests(getContext());
        testAdapter = new HealthTestsListViewAdapter(getContext(), R.layout.health_test_list_item, healthTests, HealthTestsFragment.this);
        listView.setAdapter(testAdapter);

        myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
        myFragmentView.findViewById(R.id.Records).setVisibility(View.VISIBLE);
        Common.SetSharePreferenceValue(getContext(), "1", Common.SharedPreferenceKey.TestsLoaded);

        // Re-applies the current member's selection once the adapter exists.
        if (memberSelectedPackagesInfo != null) loadMemberPackages();
    }

    public void populateExistingPackages(ArrayList tests) {
        try {
            // The initial "0" is never used as a key: the first element always takes the branch
            // below with memberPackages null, so the put is skipped and memberid is replaced.
            String memberid = "0";

            ArrayList memberPackages = null;
            if (tests != null) {
                if (memberSelectedPackagesInfo == null) memberSelectedPackagesInfo = new HashMap<>();
                Iterator iter;
                iter = tests.iterator();
                while (iter.hasNext()) {
                    Object element = iter.next();
                    // saved packages are grouped per member id
                    if (memberPackages == null || !memberid.equals(((PackageInfo) element).memberId)) {
                        if (memberPackages != null) memberSelectedPackagesInfo.put(memberid, memberPackages);
                        memberid = ((PackageInfo) element).memberId;
                        memberPackages = new ArrayList();
                    }
                    try {
                        // A non-numeric or null price adds nothing to the total, but the package
                        // is still kept. For example "500" adds 500 and "" adds 0.
                        totalPrice += Integer.parseInt(((PackageInfo) element).packagePrice);
                    } catch (Exception ex) {
                    }
                    memberPackages.add(element);
                }
                // Stores the last group, which the loop never closes itself.
                if (memberPackages != null) memberSelectedPackagesInfo.put(memberid, memberPackages);
                setViewDetails();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populateExistingPackages");
            viewShowErrorAlert();
        }
    }

    private void setViewDetails() {
        // Counts packages across every member. With 2 for one member and 1 for another, the label
        // reads "3 Tests Selected".
        if (memberSelectedPackagesInfo != null && memberSelectedPackagesInfo.size() > 0) {

            int packageCount = 0;
            Iterator iterator = memberSelectedPackagesInfo.values().iterator();
            while (iterator.hasNext()) {
                Object packages = iterator.next();
                packageCount += ((ArrayList) packages).size();
            }

            ((TextView) myFragmentView.findViewById(R.id.NoofPackages)).setText(packageCount + " Tests Selected");
        } else {
            ((TextView) myFragmentView.findViewById(R.id.NoofPackages)).setText("None");
        }
        ((TextView) myFragmentView.findViewById(R.id.tv_Continue)).setText("Continue(\u20B9" + totalPrice + ")");
    }

    public void startEvents() {
        try {
            // The loading panel stays visible until setPackages or populatePackages swaps it for
            // the records panel.
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
            myFragmentView.findViewById(R.id.Records).setVisibility(View.GONE);
            ((EditText) myFragmentView.findViewById(R.id.et_Search_Package)).addTextChangedListener(new TextChangeListener(this));
            myFragmentView.findViewById(R.id.iv_Search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showKeyBoard();
                        myFragmentView.findViewById(R.id.et_Search_Package).requestFocus();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "iv_Search.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            myFragmentView.findViewById(R.id.tv_Continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewLogEvent("tv_Continue.Click", Logger.LogType.Event, className, "tv_Continue.Click");
                        // Moving on is left to the host activity.
                        orderBookingView.nextClick();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "tv_Continue.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            // setPackages, populatePackages and loadMemberPackages all call setAdapter on this
            // field.
            listView = (ListView) myFragmentView.findViewById(R.id.list);
            listView.setFastScrollEnabled(true);
            listView.setFastScrollAlwaysVisible(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startEvents");
            // Rethrown so that onCreateView's catch logs it again and shows the alert.
            throw ex;
        }
    }


    @Override
    public void saveSelectedPackages() {
        try {
            healthTestsPresenter.saveSelectedPackages();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "saveSelectedPackages");
            throw ex;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If this cast fails, orderBookingView stays null and the error alert is shown.
            orderBookingView = (OrderBookingView) context;
        } catch (ClassCastException ex) {
            // The activity doesn't implement the interface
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

    @Override
    public void packageSelectionChanged(String text, Boolean isChecked) {
        try {
            // tag fields (id, price, name, type) are separated by "break"
            if (selectedPackagesInfo == null) selectedPackagesInfo = new ArrayList();
            // Unchecking removes only the first entry whose id matches.
            if (!isChecked) {
                //remove the package from the arraylist
                for (int x = 0; x < selectedPackagesInfo.size(); x++) {

                    if (((PackageInfo) selectedPackagesInfo.get(x)).packageId.equals(text.split("break")[0])) {
                        selectedPackagesInfo.remove(x);
                        break;//exit the loop
                    }
                }
                //remove the price from the total price that is being displayed on bottom
                if (!text.split("break")[1].equals(""))
                    totalPrice -= Integer.parseInt(text.split("break")[1]);
            } else {
                //add the package to the arraylist
                PackageInfo pkinfo = new PackageInfo();
                pkinfo.packageId = text.split("break")[0];
                pkinfo.packagePrice = text.split("break")[1];
                pkinfo.packageName = text.split("break")[2];
                pkinfo.packageType = text.split("break")[3];
                selectedPackagesInfo.add(pkinfo);
                //add the  price to the total price that is being displayed on bottom
                if (!text.split("break")[1].equals(""))
                    totalPrice += Integer.parseInt(text.split("break")[1]);
            }


            // The key always comes from the member currently selected in the host. Putting the
            // same list object again is harmless because it is already shared with the map.
            if (selectedPackagesInfo.size() > 0) {//save packages if there are packages selected
                //save the arraylist(that contains this member's packages) in the memberSelectedPackagesInfo hashmap using the member id as key
                if (memberSelectedPackagesInfo == null) {
                    memberSelectedPackagesInfo = new HashMap<>();
                    memberSelectedPackagesInfo.put(orderBookingView.getViewSelectedMemberId(), selectedPackagesInfo);
                } else {
                    memberSelectedPackagesInfo.put(orderBookingView.getViewSelectedMemberId(), selectedPackagesInfo);//update
                }
            } else {
                //remove the member id if the selected member doesn't have any packages selected
                memberSelectedPackagesInfo.remove(orderBookingView.getViewSelectedMemberId());
            }
            // The count and total are refreshed after every change.
            setViewDetails();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "packageSelectionChanged");
            throw ex;
        }
    }

    @Override
    public void populatePackages(JSONArray packages) throws JSONException {
        try {
            // The records panel is shown even when the array is empty, in which case the list
            // keeps no adapter.
            myFragmentView.findViewById(R.id.Loading).setVisibility(View.GONE);
            myFragmentView.findViewById(R.id.Records).setVisibility(View.VISIBLE);
            healthTests = new ArrayList<HealthTestItem>();

            if (packages.length() > 0) {
                for (int i = 0; i < packages.length(); i++) {
                    HealthTestItem healthTestItem = new HealthTestItem();
                    JSONObject newJ = packages.getJSONObject(i);
                    // Each field is set only when non-empty. getString throws JSONException for a
                    // missing key, and that exception is rethrown.
                    if (!newJ.getString("pkg_id").equals("")) {
                        healthTestItem.setTestId(newJ.getString("pkg_id"));
                    }
                    if (!newJ.getString("pkg_name").equals("")) {
                        healthTestItem.setTestName(newJ.getString("pkg_name"));

                    }
                    if (!newJ.getString("pkg_price").equals("")) {
                        healthTestItem.setTestPrice(newJ.getString("pkg_price"));
                        // The discounted price starts equal to the plain price.
                        healthTestItem.setTestDiscountedPrice(newJ.getString("pkg_price"));

                    }
                    if (!newJ.getString("pac_test_type").equals("")) {
                        healthTestItem.setTestType(newJ.getString("pac_test_type"));

                    }

                    healthTests.add(healthTestItem);
                }
                if (packages.length() > 0) {

                    testAdapter = new HealthTestsListViewAdapter(getContext(), R.layout.health_test_list_item, healthTests, HealthTestsFragment.this);
                    listView.setAdapter(testAdapter);

                    // The saved selection is restored only after the new adapter has been
                    // attached.
                    if (memberSelectedPackagesInfo != null) loadMemberPackages();
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "populatePackages");
            throw ex;
        }
    }

    @Override
    public void getTestDetails(String testTag) {
        try {
            // This tag has the layout type "break" id. "Pbreak12" asks the presenter for the
            // details of "12", and any type other than "P" is ignored.
            if (testTag.split("break")[0].equals("P")) {
                healthTestsPresenter.getTestDetails(testTag.split("break")[1]);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getTestDetails");
            throw ex;
        }
    }

    @Override
    public void showTestDetails(JSONArray details) throws JSONException {
        try {
            builder = new AlertDialog.Builder(getContext());
            JSONObject j;
            // Numbers only the headings that fall into the default branch, starting from 1.
            int testTypeCount = 1;
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View convertView = inflater.inflate(R.layout.layout_test_details, null);
            LinearLayout detailsView = (LinearLayout) convertView.findViewById(R.id.ll_TestDetails);

            for (int i = 0; i < details.length(); i++) {
                j = details.getJSONObject(i);
                // Overwritten on every row, so the last row's pkg_id becomes the package that Book
                // and Share act on.
                selectedPackageId = j.getString("pkg_id");

                // Rows whose package field is empty are skipped entirely, including row 0. In that
                // case the name and pdfLink are not set for this dialog.
                if (!j.getString("package").equals("")) {
                    if (i == 0) {
                        ((TextView) convertView.findViewById(R.id.tv_PackageName)).setText(j.getString("package"));
                        pdfLink = j.getString("pdflink");//used in the share text
                    }
                    if (!j.getString("heading").equals(""))
                        switch (j.getString("heading")) {
                            case "Detail":
                                ((TextView) convertView.findViewById(R.id.tv_PackageDetail)).setText(j.getString("value").replace("!@# ", "\n").replace("!@#", "\n"));
                                break;
                            case "Charges":
                                ((TextView) convertView.findViewById(R.id.tv_PackageCharges)).setText(j.getString("value"));
                                break;
                            // Any other heading becomes a numbered bold title with an indented
                            // body, so the first such row reads "1.<heading>".
                            default:
                                final TextView tv_head = new TextView(this.getContext());
                                final TextView tv_body = new TextView(this.getContext());
                                detailsView.addView(tv_head);
                                detailsView.addView(tv_body);
                                // addView has already given each child default LinearLayout
                                // params, so the cast and the resize work. The same params object
                                // is then shared by both text views.
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_head.getLayoutParams();
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                tv_head.setLayoutParams(lp);
                                tv_body.setLayoutParams(lp);
                                BitmapUtils.boldText(tv_head, testTypeCount + "." + j.getString("heading"));
                                // Each line is indented by four spaces: "a!@#b" becomes "    a\n
                                // b".
                                tv_body.setText("    " + j.getString("value").replace("!@#", "\n    "));
                                testTypeCount++;
                                break;
                        }
                }
            }
            // Name and price are looked up in the catalogue by id. If no item matches, the values
            // from the previous dialog remain.
            for (int i = 0; i < healthTests.size(); i++) {
                HealthTestItem test = healthTests.get(i);
                if (test.getTestId().equals(selectedPackageId)) {
                    selectedPackageName = test.getTestName();
                    selectedPackagePrice = test.getTestPrice();
                    break;//exit the loop
                }
            }

            convertView.findViewById(R.id.img_Back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alert != null) alert.dismiss();
                }
            });
            //book test click
            convertView.findViewById(R.id.BookTest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PackageInfo pkg = new PackageInfo();
                        pkg.packageId = selectedPackageId;
                        pkg.packageName = selectedPackageName;
                        pkg.packagePrice = selectedPackagePrice;
                        // Booking from the dialog always records the type "P".
                        pkg.packageType = "P";
                        Boolean booked = false;
                        // An id that is already in the list is not added again and its price is
                        // not counted twice.
                        if (selectedPackagesInfo != null && selectedPackagesInfo.size() > 0) {

                            for (int i = 0; i < selectedPackagesInfo.size(); i++) {
                                PackageInfo selectedPackage = (PackageInfo) selectedPackagesInfo.get(i);
                                if (selectedPackage.packageId.equals(pkg.packageId)) {
                                    //exit the loop
                                    booked = true;
                                    break;
                                }
                            }
                        } else {
                            // A fresh list is made when the member has none or has an empty one;
                            // the package is added directly and booked is set to skip the later
                            // add.
                            selectedPackagesInfo = new ArrayList<>();
                            selectedPackagesInfo.add(pkg);
                            // parsePrice turns a missing or non-numeric price into 0 instead of
                            // throwing.
                            totalPrice += parsePrice(pkg.packagePrice);
                            booked = true;
                        }
                        if (!booked) {
                            selectedPackagesInfo.add(pkg);
                            totalPrice += parsePrice(pkg.packagePrice);
                        }
                        if (memberSelectedPackagesInfo == null)
                            memberSelectedPackagesInfo = new HashMap<String, ArrayList>();
                        // Storing under the current member and then calling loadMemberPackages
                        // rebuilds the adapter, so the row shows as selected.
                        memberSelectedPackagesInfo.put(orderBookingView.getViewSelectedMemberId(), selectedPackagesInfo);

                        loadMemberPackages();
                        setViewDetails();
                        showMessage("Package selected.");
                        alert.dismiss();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "BookTest");
                        viewShowErrorAlert();
                    }
                }
            });
            convertView.findViewById(R.id.ShareTest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    alert.dismiss();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, selectedPackageName);
                    // The shared text is the package name, a newline, then the PDF link taken from
                    // the first detail row.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, selectedPackageName + "\n" + pdfLink);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
            // The progress dialog is hidden before the details dialog is shown.
            hideProgress();
            builder.setView(convertView);
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showTestDetails");
            throw ex;
        }


    }

    @Override
    public Boolean clearSearchBox() {
        try {
            // Returns true when the box is already empty. Otherwise it clears the box, which
            // through afterTextChanged restores the full list, and returns false, so a caller can
            // clear the search on one call and act on the next.
            if (((EditText) myFragmentView.findViewById(R.id.et_Search_Package)).getText().toString().equals("")) {
                return true;
            } else {

                ((EditText) myFragmentView.findViewById(R.id.et_Search_Package)).setText("");
                return false;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "clearSearchBox");
            throw ex;
        }
    }


    @Override
    public List getSelectedPackages() {

        // Returns only the current member's package ids, or null when that member has no entry.
        if (memberSelectedPackagesInfo != null && memberSelectedPackagesInfo.get(orderBookingView.getViewSelectedMemberId()) != null) {
            ArrayList pkgInfo = memberSelectedPackagesInfo.get(orderBookingView.getViewSelectedMemberId());
            ArrayList<String> pkgIds = new ArrayList<String>();
            for (int i = 0; i < pkgInfo.size(); i++) pkgIds.add(((PackageInfo) pkgInfo.get(i)).packageId);
            return pkgIds;
        } else return null;
    }

    @Override
    public Boolean IsLoggedInCustomerBooked() {
        if (memberSelectedPackagesInfo != null) {
            // The logged-in customer's numeric id is turned into the string key. Because an entry
            // is dropped when its list empties in packageSelectionChanged, a key here means that
            // customer has packages selected.
            if (memberSelectedPackagesInfo.get(Integer.toString(Common.getCustomerId(getContext()))) != null) return true;
            else return false;
        } else return false;
    }

    private class TextChangeListener implements TextWatcher {
        /**
         * Handed to each new adapter, which receives this fragment as its view.
         */
        HealthTestsView healthTestsView;

        public TextChangeListener(HealthTestsView healthTestsView) {
            this.healthTestsView = healthTestsView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                searchedText = s.toString().trim();
                if (searchedText.length() == 0) {
                    testAdapter = new HealthTestsListViewAdapter(getContext(), R.layout.health_test_list_item, healthTests, healthTestsView);
                    listView.setAdapter(testAdapter);
                } else {
                    int removedCount = 0;
                    // Filters a copy so that healthTests keeps the full catalogue; the match is a
                    // case-insensitive substring test on the name.
                    ArrayList<HealthTestItem> filteredList = new ArrayList<>(healthTests);

                    for (int i = 0; i < healthTests.size(); i++) {
                        // The copy shrinks as items are removed, so i - removedCount is the item's
                        // current position. For example, with [Blood, Sugar, Blood Count] and the
                        // search "blood", Sugar goes at i=1 and i=2 reads index 1, which keeps
                        // Blood Count.
                        HealthTestItem item1 = filteredList.get(i - removedCount);
                        if (!item1.getTestName().toLowerCase().contains(searchedText.toLowerCase())) {
                            filteredList.remove(i - removedCount);
                            removedCount++;
                        }
                    }

                    testAdapter = new HealthTestsListViewAdapter(getContext(),
                            R.layout.health_test_list_item, filteredList, healthTestsView);
                    listView.setAdapter(testAdapter);
                }
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "afterTextChanged");
                viewShowErrorAlert();
            }
        }
    }

    @Override
    public String getSearchedText() {
        // Returned upper-cased, whereas afterTextChanged stores it trimmed in its original case.
        return searchedText.toUpperCase();
    }

    public void showKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED toggles the keyboard, so a second tap can hide it again.
            if (imm != null)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showKeyboard");
            throw ex;
        }
    }

    @Override
    public Map GetViewSelectedPackagesInfo() {
        // Returns the live map, not a copy, so callers see and can change the selection state.
        return memberSelectedPackagesInfo;
    }

    @Override
    public String GetViewOrderId() {
        return orderBookingView.getViewOrderId();
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // A new helper is made on every call.
        return new SQLiteHelper(getContext());
    }

    @Override
    public void loadMemberPackages(){
        try {
            // Points selectedPackagesInfo at the current member's list, or null when they have
            // none, so the next check or Book edits that member. This must run after the host
            // changes member.
            if (memberSelectedPackagesInfo != null) {
                if (memberSelectedPackagesInfo.get(orderBookingView.getViewSelectedMemberId()) != null)
                    //load the arraylist with that member's packages
                    selectedPackagesInfo = memberSelectedPackagesInfo.get(orderBookingView.getViewSelectedMemberId());
                else selectedPackagesInfo = null;
            }
            // The adapter is rebuilt so the rows reflect the member's selection. Nothing is
            // rebuilt before the catalogue has loaded.
            if (testAdapter != null) {
                if (((EditText) myFragmentView.findViewById(R.id.et_Search_Package)).getText().toString().trim().equals("")) {
                    testAdapter = new HealthTestsListViewAdapter(getContext(), R.layout.health_test_list_item, healthTests, HealthTestsFragment.this);
                    listView.setAdapter(testAdapter);
                } else {
                    int removedCount = 0;
                    ArrayList<HealthTestItem> filteredList = new ArrayList<>(healthTests);

                    for (int i = 0; i < healthTests.size(); i++) {
                        HealthTestItem item1 = filteredList.get(i - removedCount);
                        // The same filter as afterTextChanged, done with upper case and reading
                        // the search box directly.
                        if (!item1.getTestName().toUpperCase().contains(((EditText) myFragmentView.findViewById(R.id.et_Search_Package)).getText().toString().trim().toUpperCase())) {
                            filteredList.remove(i - removedCount);
                            removedCount++;
                        }
                    }
                    testAdapter = new HealthTestsListViewAdapter(getContext(),
                            R.layout.health_test_list_item, filteredList, HealthTestsFragment.this);
                    listView.setAdapter(testAdapter);
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "loadMemberPackages");
            viewShowErrorAlert();
        }
    }

    /**
     * Used by the Book handler: a null or non-numeric price yields 0 instead of a
     * NumberFormatException.
     */
    private int parsePrice(String price) {
        try {
            return Integer.parseInt(price);
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public Boolean IsPackageSelected() {
        if (memberSelectedPackagesInfo != null) {
            // True when any member, not only the current one, has an entry in the map.
            if (memberSelectedPackagesInfo.size() > 0) return true;
            else return false;
        } else return false;
    }
}
