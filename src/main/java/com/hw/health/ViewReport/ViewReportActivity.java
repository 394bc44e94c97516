/*
 * Shows one stored health record for a family member: its detail fields, the member's photo, and
 * the document itself, either as page bitmaps or in a web view. On start, the intent extras
 * RecordId, RecordType and MemberId select the record. If Common reports the record is on the
 * device, PDFCreationTask renders the stored base64 PDF into bitmaps for a ViewPager, and the
 * details come from the local store; otherwise the presenter's getRecord is asked to load it, and
 * showRecord fills the screen from a JSON response. The floating menu offers edit, archive and
 * share; edits go from a dialog into the on-screen TextViews, which the presenter reads back
 * through the getView* methods. The switches over detail layouts all key on recordType ("R", "P",
 * "D" or "I"), and any other value matches no branch, so nothing type-specific is shown or read.
 */
package com.hw.health.ViewReport;

import HelperClasses.TouchImageView;

import Utility.Common;
import Utility.Logger;
import Utility.RecordDetails;
import Utility.SQLiteHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;

public class ViewReportActivity extends AppCompatActivity implements ViewReportView, DatePickerDialog.OnDateSetListener {

    /**
     * Created in activityStartActions before setRecord runs, because renderRecordDetailView and
     * the edit dialog's save handler both call into it.
     */
    ViewReportPresenter viewReportPresenter;
    FloatingActionsMenu fabMenu;
    LinearLayout addFabLayoutContainer;
    WebView webView;
    /**
     * The inflated edit dialog layout, replaced each time showEditDetailsPopup runs. onDateSet
     * writes the picked date into this view, so a date always lands in the most recently opened
     * dialog.
     */
    View dialogView;
    /**
     * Both come from intent extras and stay null when the matching extra is absent. A null
     * memberId also means setMemberPhoto leaves the photo untouched.
     */
    String recordId, memberId;
    final String className = "ViewReportActivity";
    /**
     * Pixel size of the default display, read once in setLayoutControls. setMemberPhoto uses the
     * width to size the square member photo.
     */
    int screenWidth, screenHeight;
    CirclePageIndicator circlePageIndicator;
    AlertDialog.Builder builder;
    LinearLayout lnrImages;
    /**
     * The file that displayFile hands to an external viewer as application/pdf.
     */
    File dest_file;
    ImageView memberImage;

    private LinearLayout noInternetContainer;
    private RelativeLayout tapToRetryViewContainer;
    /**
     * The picker built on each date-field tap. calendarRecordDate holds the last picked date and
     * sets the day the next picker opens on.
     */
    private DatePickerDialog recordDate;
    Calendar calendarRecordDate;
    /**
     * The edit dialog currently shown. The save handler cancels it only after the save path
     * finishes without an exception.
     */
    AlertDialog alert;

    Tracker analyticsTracker;
    HealthApplication application;

    ViewPager slidePager;
    CustomImageSlideView sideImageScreenAdapter = null;
    /**
     * recordType defaults to "R" when the intent has no RecordType extra. recordLink keeps the
     * unescaped link from the last showRecord call and is the fallback for "Share link".
     */
    String recordType = "R", recordLink = "";
    /**
     * Formats picked dates as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, the text written into the dialog's date fields.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker is fetched before super.onCreate so that the screen-view event is logged
        // first. Any exception during setup, including those rethrown from activityStartActions,
        // is logged and shown as an error alert instead of ending the activity.
        try {
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();

            viewLogEvent("View Report", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_report);
            // Crashlytics is started through Fabric with debuggable enabled, after the layout has
            // been set.
            Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);
            // Keeps the soft keyboard hidden when the screen opens, even though the layout and
            // dialog contain editable fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);
            fabMenu = (FloatingActionsMenu) findViewById(R.id.FloatMenu);
            addFabLayoutContainer = (LinearLayout) findViewById(R.id.addFabLayoutContainer);
            // While the menu is expanded, the container behind it is tinted and made clickable, so
            // a tap outside the buttons collapses the menu. Collapsing removes the tint and the
            // clickability, so touches reach the content below again.
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    addFabLayoutContainer.setBackgroundColor(getResources().getColor(R.color.fab_bg_color));
                    addFabLayoutContainer.setClickable(true);
                    addFabLayoutContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.collapse();
                        }
                    });
                }

                @Override
                public void onMenuCollapsed() {
                    addFabLayoutContainer.setBackgroundColor(Color.TRANSPARENT);
                    addFabLayoutContainer.setClickable(false);
                }
            });
            noInternetContainer = (LinearLayout) findViewById(R.id.NoInternetContainer);
            tapToRetryViewContainer = (RelativeLayout) findViewById(R.id.TapToRetryViewContainer);
            // A retry repeats the connectivity check and, when online, asks the presenter for the
            // record again. Its listener is set before the presenter exists, but it can only fire
            // after onCreate has finished.
            tapToRetryViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renderRecordDetailView();
                }
            });
            activityStartActions();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    /**
     * Defines the action on press of the back button.
     */
    @Override
    public void onBackPressed() {
        // The first back press only collapses an open menu. With the menu closed, the activity
        // finishes with the same slide animation as the toolbar back button.
        if (fabMenu.isExpanded())
            fabMenu.collapse();
        else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    /**
     * Shows the progress dialog.
     */
    @Override
    public void showProgress() {
        Common.showCancellableProgressDialog(this);
    }

    /**
     * Hides the progress dialog.
     */
    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    /**
     * Shows toast message.
     */
    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends analytics events.
     */
    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    /**
     * Shows error alerts.
     */
    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    /**
     * Opens dest_file in whichever installed app handles application/pdf. The exception is logged
     * and rethrown so the caller decides how to report it.
     */
    @Override
    public void displayFile() {
        try {
            Uri path = Uri.fromFile(dest_file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/pdf");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "displayFile");
            throw ex;
        }
    }

    /**
     * Fills the screen from a server response. Only the first object in the array is used, and an
     * empty array changes nothing. A non-empty recordlink is loaded into the web view, which is
     * made visible; then the fields for recordType are copied into their TextViews. getString
     * throws JSONException for a missing key, so every key the current type reads must be present;
     * the exception is logged and rethrown.
     */
    @Override
    public void showRecord(JSONArray recordDetails) throws JSONException {
        try {
            if (recordDetails.length() > 0) {
                JSONObject jsonObject = recordDetails.getJSONObject(0);
                if (!jsonObject.getString("recordlink").equals("")) {
                    // The link arrives with JSON-escaped slashes; the replace gives a plain URL,
                    // for example "a\/b.pdf" becomes "a/b.pdf". The same transform is repeated
                    // when the URL is built below.
                    recordLink = jsonObject.getString("recordlink").replace("\\/", "/");
                    // JavaScript is enabled because the document is shown through an embedded
                    // online viewer page rather than loaded directly.
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The client shows the progress dialog when a page starts and hides it when
                    // the page finishes or the main document fails, so the dialog stays up only
                    // while something loads.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            showProgress();
                        }

                        // Every navigation loads in this same web view; returning true tells the
                        // WebView the app has handled the URL, so no external browser opens.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                view.loadUrl(url);
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "webView.Load");
                                viewShowErrorAlert();
                            }
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideProgress();
                        }

                        // On a main document load error the web view is hidden and an error alert replaces it.
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            if (!request.isForMainFrame())
                                return;
                            webView.setVisibility(View.GONE);
                            hideProgress();
                            viewShowErrorAlert();
                        }
                    });
                    // The document URL is percent-encoded with Uri.encode so that its own "?", "&"
                    // and "/" characters stay inside the viewer's url parameter instead of
                    // splitting its query string.
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(jsonObject.getString("recordlink").replace("\\/", "/")));
                    webView.setVisibility(View.VISIBLE);
                }
                // Each branch writes the value, or an empty string when the value is empty. An
                // unknown recordType matches no case and leaves every field as it was.
                switch (recordType) {
                    case "R":
                        if (!jsonObject.getString("test_name").equals(""))
                            ((TextView) findViewById(R.id.TestName)).setText(jsonObject.getString("test_name"));
                        else
                            ((TextView) findViewById(R.id.TestName)).setText("");
                        if (!jsonObject.getString("lab_name").equals(""))
                            ((TextView) findViewById(R.id.LabName)).setText(jsonObject.getString("lab_name"));
                        else
                            ((TextView) findViewById(R.id.LabName)).setText("");
                        if (!jsonObject.getString("report_date").equals(""))
                            ((TextView) findViewById(R.id.TestDate)).setText(jsonObject.getString("report_date"));
                        else
                            ((TextView) findViewById(R.id.TestDate)).setText("");
                        break;
                    case "P":
                        if (!jsonObject.getString("doctor_name").equals(""))
                            ((TextView) findViewById(R.id.DoctorName)).setText(jsonObject.getString("doctor_name"));
                        else
                            ((TextView) findViewById(R.id.DoctorName)).setText("");
                        if (!jsonObject.getString("disease").equals(""))
                            ((TextView) findViewById(R.id.PrescriptionDisease)).setText(jsonObject.getString("disease"));
                        else
                            ((TextView) findViewById(R.id.PrescriptionDisease)).setText("");
                        if (!jsonObject.getString("prescription_date").equals(""))
                            ((TextView) findViewById(R.id.PrescriptionDate)).setText(jsonObject.getString("prescription_date"));
                        else
                            ((TextView) findViewById(R.id.PrescriptionDate)).setText("");
                        break;
                    case "D":
                        if (!jsonObject.getString("dietician").equals(""))
                            ((TextView) findViewById(R.id.DietitianName)).setText(jsonObject.getString("dietician"));
                        else
                            ((TextView) findViewById(R.id.DietitianName)).setText("");
                        if (!jsonObject.getString("dietchart_date").equals(""))
                            ((TextView) findViewById(R.id.ChartDate)).setText(jsonObject.getString("dietchart_date"));
                        else
                            ((TextView) findViewById(R.id.ChartDate)).setText("");
                        break;
                    case "I":
                        if (!jsonObject.getString("disease").equals(""))
                            ((TextView) findViewById(R.id.InvoiceDisease)).setText(jsonObject.getString("disease"));
                        else
                            ((TextView) findViewById(R.id.InvoiceDisease)).setText("");
                        if (!jsonObject.getString("invoice_date").equals(""))
                            ((TextView) findViewById(R.id.InvoiceDate)).setText(jsonObject.getString("invoice_date"));
                        else
                            ((TextView) findViewById(R.id.InvoiceDate)).setText("");
                        break;
                }

            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showRecord");
            throw ex;
        }
    }

    /**
     * Read by the presenter to know which record to load or save.
     */
    @Override
    public String getViewRecordId() {
        return recordId;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Reads the TextView's current text, so edits saved from the dialog are included; null text
     * gives "". getViewLabName, getViewDoctor and getViewDietitianName follow the same rule for
     * their fields.
     */
    @Override
    public String getViewTestName() {
        return ((TextView) findViewById(R.id.TestName)).getText() != null ? ((TextView) findViewById(R.id.TestName)).getText().toString() : "";
    }

    @Override
    public String getViewLabName() {
        return ((TextView) findViewById(R.id.LabName)).getText() != null ? ((TextView) findViewById(R.id.LabName)).getText().toString() : "";
    }

    @Override
    public String getViewDoctor() {
        return ((TextView) findViewById(R.id.DoctorName)).getText() != null ? ((TextView) findViewById(R.id.DoctorName)).getText().toString() : "";
    }

    /**
     * Picks the date TextView that belongs to recordType, for example "P" reads PrescriptionDate.
     * An unknown type or null text falls through to "".
     */
    @Override
    public String getViewDate() {
        switch (recordType) {
            case "R":
                if (((TextView) findViewById(R.id.TestDate)).getText() != null)
                    return ((TextView) findViewById(R.id.TestDate)).getText().toString();
                break;
            case "D":
                if (((TextView) findViewById(R.id.ChartDate)).getText() != null)
                    return ((TextView) findViewById(R.id.ChartDate)).getText().toString();
                break;
            case "P":
                if (((TextView) findViewById(R.id.PrescriptionDate)).getText() != null)
                    return ((TextView) findViewById(R.id.PrescriptionDate)).getText().toString();
                break;
            case "I":
                if (((TextView) findViewById(R.id.InvoiceDate)).getText() != null)
                    return ((TextView) findViewById(R.id.InvoiceDate)).getText().toString();
                break;
        }
        return "";
    }

    /**
     * Only "P" and "I" have a disease field, each in its own view; every other type returns "".
     */
    @Override
    public String getViewDisease() {
        switch (recordType) {
            case "P":
                if (((TextView) findViewById(R.id.PrescriptionDisease)).getText() != null)
                    return ((TextView) findViewById(R.id.PrescriptionDisease)).getText().toString();
                break;
            case "I":
                if (((TextView) findViewById(R.id.InvoiceDisease)).getText() != null)
                    return ((TextView) findViewById(R.id.InvoiceDisease)).getText().toString();
                break;
        }
        return "";
    }

    @Override
    public String getViewDietitianName() {
        return ((TextView) findViewById(R.id.DietitianName)).getText() != null ? ((TextView) findViewById(R.id.DietitianName)).getText().toString() : "";
    }

    /**
     * Each call constructs a new SQLiteHelper bound to this activity, so repeated calls get
     * separate helper instances.
     */
    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(this);
    }

    @Override
    public String getViewMemberId() {
        return memberId;
    }

    @Override
    public String getViewRecordType() {
        return recordType;
    }

    /**
     * The customer id comes from Common, not from the intent.
     */
    @Override
    public int getViewCustomerId() {
        return Common.getCustomerId(this);
    }

    /**
     * Initializes the activity actions.
     */
    private void activityStartActions() {
        // Order matters here: setLayoutControls must run first because setMemberPhoto needs
        // memberImage and screenWidth, and setRecord uses webView. The presenter must exist before
        // setRecord, since the not-on-device path calls getRecord. showDetailsView runs only when
        // the intent carries RecordType, so without it recordType stays "R" but no detail block is
        // made visible.
        try {
            setLayoutControls();
            viewReportPresenter = new ViewReportPresenterImpl(this);
            customizeActionBar();
            if (getIntent().getStringExtra("RecordId") != null)
                recordId = getIntent().getStringExtra("RecordId");
            if (getIntent().getStringExtra("RecordType") != null) {
                recordType = getIntent().getStringExtra("RecordType");
                showDetailsView();
            }
            setMemberPhoto();
            setRecord();
            setFloatingButtonActions();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "activityStartActions");
            throw ex;
        }
    }

    /**
     * Defines the header name and the actions of back button in the toolbar.
     */
    private void customizeActionBar() {
        try {
            ((TextView) findViewById(R.id.tv_ToolbarText)).setText("My Report");
            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "customizeActionBar");
            throw ex;
        }
    }

    /**
     * Sets the layout according to the type of record that is being viewed.
     */
    private void showDetailsView() {
        // Only makes the detail block and its title for recordType visible; it hides nothing, so
        // it relies on each call being made once per screen for a single type.
        try {
            switch (recordType) {
                case "R":
                    findViewById(R.id.ReportDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.ReportDetailsTitle).setVisibility(View.VISIBLE);
                    break;
                case "P":
                    findViewById(R.id.PrescriptionDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.PrescriptionDetailsTitle).setVisibility(View.VISIBLE);
                    break;
                case "D":
                    findViewById(R.id.DietChartDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.DietChartDetailsTitle).setVisibility(View.VISIBLE);
                    break;
                case "I":
                    findViewById(R.id.InvoiceDetails).setVisibility(View.VISIBLE);
                    findViewById(R.id.InvoiceDetailsTitle).setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showDetailsView");
            throw ex;
        }
    }

    /**
     * Shows the sharing options for the current record and reacts accordingly.
     */
    private void showShareOptions() {
        // Item 0 shares text: the link Common stores for recordId, or recordLink from showRecord
        // when Common returns "". Item 1 shares a PDF file that Common builds from the record,
        // passed as a file Uri in EXTRA_STREAM. Errors after a tap are logged and shown as an
        // alert; only errors while building the dialog are rethrown.
        try {
            final CharSequence[] items = {"Share link", "Share pdf"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try {
                        viewLogEvent("showShareOptions.Click", Logger.LogType.Event, className, "showShareOptions.Click");
                        Intent sharingIntent;
                        switch (item) {
                            case 0:
                                sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Record Share");
                                // GetRecordLink is called twice, once to test for an empty result
                                // and once for the value, so both calls must return the same link
                                // for the fallback to behave.
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, Common.GetRecordLink(getBaseContext(), recordId).equals("") ? recordLink : Common.GetRecordLink(getBaseContext(), recordId));
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                dialog.dismiss();
                                break;
                            case 1:
                                sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("application/pdf");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Common.CreatePdfFromReportId(ViewReportActivity.this, recordId, recordType)));
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                                dialog.dismiss();
                                break;
                        }
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showShareOptions.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.show();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showShareOptions");
            throw ex;
        }
    }

    public void addToLayout(Bitmap bitmap) {
        try {
            TouchImageView img = new TouchImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addToLayout");
            throw ex;
        }
    }

    /**
     * Sets the common attributes of the layout controls.
     */
    private void setLayoutControls() {
        // Caches the views other steps use and reads the display metrics. calendarRecordDate
        // starts at the current moment, so the first date picker opens on today.
        try {
            webView = (WebView) findViewById(R.id.WebViewPDF);
            slidePager = (ViewPager) findViewById(R.id.pager);
            memberImage = (ImageView) findViewById(R.id.MemberImage);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
            calendarRecordDate = Calendar.getInstance();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw ex;
        }
    }

    /**
     * Checks if the record exists on the device and performs corresponding actions.
     */
    private void setRecord() {
        try {
            // When Common has the record for this id and type, the PDF is rendered from local data
            // and the details come from the local store, with the web view hidden. PDFCreationTask
            // may make the web view visible again if rendering fails. Otherwise the record is
            // fetched over the network.
            if (Common.RecordExists(this, recordId, recordType)) {
                showPDF();
                webView.setVisibility(View.GONE);
                setRecordDetails();
            } else
                renderRecordDetailView();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setRecord");
            throw ex;
        }
    }

    /**
     * Shows the record details layout if internet is connected, else show no internet layout with tap to retry button.
     */
    private void renderRecordDetailView() {
        // Online, the no-internet panel is hidden, the floating menu shown, and the presenter
        // asked to load the record. Offline, the menu is hidden and the panel shown; tapping its
        // retry area comes back to this method.
        if (Common.IsInternetConnected(this)) {
            noInternetContainer.setVisibility(View.GONE);
            findViewById(R.id.FloatMenu).setVisibility(View.VISIBLE);
            viewReportPresenter.getRecord();
        } else {
            findViewById(R.id.FloatMenu).setVisibility(View.GONE);
            noInternetContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the details of the record to the corresponding screen controls.
     */
    private void setRecordDetails() {
        try {
            // A null RecordDetails leaves every field unchanged. Otherwise each null getter value
            // is written as "". Every type takes its date from getRecordDate, placed in the date
            // view for that type.
            RecordDetails recordDetails = Common.GetRecordDetails(this, recordId);
            if (recordDetails != null) {
                switch (recordType) {
                    case "R":
                        if (recordDetails.getLabName() != null)
                            ((TextView) findViewById(R.id.LabName)).setText(recordDetails.getLabName());
                        else
                            ((TextView) findViewById(R.id.LabName)).setText("");
                        if (recordDetails.getTestName() != null)
                            ((TextView) findViewById(R.id.TestName)).setText(recordDetails.getTestName());
                        else
                            ((TextView) findViewById(R.id.TestName)).setText("");
                        if (recordDetails.getRecordDate() != null)
                            ((TextView) findViewById(R.id.TestDate)).setText(recordDetails.getRecordDate());
                        else
                            ((TextView) findViewById(R.id.TestDate)).setText("");
                        break;
                    case "P":
                        if (recordDetails.getDoctorName() != null)
                            ((TextView) findViewById(R.id.DoctorName)).setText(recordDetails.getDoctorName());
                        else
                            ((TextView) findViewById(R.id.DoctorName)).setText("");
                        if (recordDetails.getDisease() != null)
                            ((TextView) findViewById(R.id.PrescriptionDisease)).setText(recordDetails.getDisease());
                        else
                            ((TextView) findViewById(R.id.PrescriptionDisease)).setText("");
                        if (recordDetails.getRecordDate() != null)
                            ((TextView) findViewById(R.id.PrescriptionDate)).setText(recordDetails.getRecordDate());
                        else
                            ((TextView) findViewById(R.id.PrescriptionDate)).setText("");
                        break;
                    case "D":
                        if (recordDetails.getDietitianName() != null)
                            ((TextView) findViewById(R.id.DietitianName)).setText(recordDetails.getDietitianName());
                        else
                            ((TextView) findViewById(R.id.DietitianName)).setText("");
                        if (recordDetails.getRecordDate() != null)
                            ((TextView) findViewById(R.id.ChartDate)).setText(recordDetails.getRecordDate());
                        else
                            ((TextView) findViewById(R.id.ChartDate)).setText("");
                        break;
                    case "I":
                        if (recordDetails.getDisease() != null)
                            ((TextView) findViewById(R.id.InvoiceDisease)).setText(recordDetails.getDisease());
                        else
                            ((TextView) findViewById(R.id.InvoiceDisease)).setText("");
                        if (recordDetails.getRecordDate() != null)
                            ((TextView) findViewById(R.id.InvoiceDate)).setText(recordDetails.getRecordDate());
                        else
                            ((TextView) findViewById(R.id.InvoiceDate)).setText("");
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setRecordDetails");
            throw ex;
        }
    }

    /**
     * Sets the photo of the member to the layout.
     */
    private void setMemberPhoto() {
        try {
            // Without a MemberId extra, memberId stays null and the photo keeps its layout
            // default. The cast assumes memberImage sits in a LinearLayout; any other parent would
            // throw ClassCastException here.
            if (getIntent().getStringExtra("MemberId") != null) {
                memberId = getIntent().getStringExtra("MemberId");
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) memberImage.getLayoutParams();
                // Integer division gives a square a quarter of the screen width: a 1081-pixel-wide
                // screen gives 1081 / 4 = 270, so a 270 by 270 photo.
                parms.height = ((screenWidth * 1) / 4);
                parms.width = ((screenWidth * 1) / 4);
                parms.gravity = Gravity.CENTER;
                memberImage.setLayoutParams(parms);
                // The stored photo is a base64 string, decoded to bytes and then to a bitmap; an
                // empty string shows the bundled avatar. Common is asked for the photo twice, once
                // to test it and once to decode it.
                if (!Common.getFamilyMemberPhotoFromId(this, memberId).equals("")) {
                    byte[] decodedString = Base64.decode(Common.getFamilyMemberPhotoFromId(this, memberId).getBytes(), Base64.DEFAULT);
                    Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    memberImage.setImageBitmap(decodebitmap);
                } else {
                    memberImage.setImageResource(R.drawable.avatar1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setMemberPhoto");
            throw ex;
        }
    }

    /**
     * Displays the pdf view inside the activity.
     */
    public void showPDF() {
        // Returns as soon as the task is started. The pages, or the web fallback, appear later
        // when onPostExecute runs on the UI thread.
        try {
            new PDFCreationTask(this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showPDF");
            throw ex;
        }
    }

    /**
     * Sets the on click actions of the floating action buttons.
     */
    public void setFloatingButtonActions() {
        // Each button gets its own listener instance, and all three share one onClick that
        // dispatches on the clicked view's id.
        findViewById(R.id.FloatShare).setOnClickListener(new FloatingActionButtonClickListener());
        findViewById(R.id.FloatArchive).setOnClickListener(new FloatingActionButtonClickListener());
        findViewById(R.id.FloatEdit).setOnClickListener(new FloatingActionButtonClickListener());
    }

    /**
     * Click listener for floating action buttons.
     */
    private class FloatingActionButtonClickListener implements View.OnClickListener {
        /**
         * The menu is collapsed first so its tinted overlay does not stay over the dialog or
         * message that follows. For archive, a local archive is tried first; only when Common
         * reports false does SyncTask sync the record and retry the archive in the background.
         */
        public void onClick(View view) {
            try {
                fabMenu.collapse();
                viewLogEvent("FloatingActionButtonClick", Logger.LogType.Event, className, "FloatingActionButtonClick");
                switch (view.getId()) {
                    case R.id.FloatEdit:
                        showEditDetailsPopup();
                        break;
                    case R.id.FloatArchive:
                        if (Common.ArchiveRecord(getBaseContext(), recordId))
                            showMessage("The record has been archived.");
                        else {
                            SyncTask syncTask = new SyncTask();
                            syncTask.execute();
                        }
                        break;
                    case R.id.FloatShare:
                        showShareOptions();
                        break;
                }
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "FloatingActionButtonClick");
                viewShowErrorAlert();
            }
        }
    }

    /**
     * Builds an edit dialog prefilled from the current on-screen TextViews for recordType. Save
     * copies the values back and then persists them through the presenter. Touch listeners are
     * attached to all four date fields regardless of type, so report_details_edit must contain
     * every one of those ids or the call on the missing view would throw.
     */
    private void showEditDetailsPopup() {
        try {
            builder = new AlertDialog.Builder(this);
            dialogView = getLayoutInflater().inflate(R.layout.report_details_edit, null);
            switch (recordType) {
                case "R":
                    dialogView.findViewById(R.id.ReportDetails).setVisibility(View.VISIBLE);
                    ((TextView) dialogView.findViewById(R.id.TestName)).setText(((TextView) findViewById(R.id.TestName)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.LabName)).setText(((TextView) findViewById(R.id.LabName)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.TestDate)).setText(((TextView) findViewById(R.id.TestDate)).getText().toString());
                    break;
                case "P":
                    dialogView.findViewById(R.id.PrescriptionDetails).setVisibility(View.VISIBLE);
                    ((TextView) dialogView.findViewById(R.id.DoctorName)).setText(((TextView) findViewById(R.id.DoctorName)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.PrescriptionDisease)).setText(((TextView) findViewById(R.id.PrescriptionDisease)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.PrescriptionDate)).setText(((TextView) findViewById(R.id.PrescriptionDate)).getText().toString());
                    break;
                case "D":
                    dialogView.findViewById(R.id.DietChartDetails).setVisibility(View.VISIBLE);
                    ((TextView) dialogView.findViewById(R.id.DietitianName)).setText(((TextView) findViewById(R.id.DietitianName)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.ChartDate)).setText(((TextView) findViewById(R.id.ChartDate)).getText().toString());
                    break;
                case "I":
                    dialogView.findViewById(R.id.InvoiceDetails).setVisibility(View.VISIBLE);
                    ((TextView) dialogView.findViewById(R.id.InvoiceDisease)).setText(((TextView) findViewById(R.id.InvoiceDisease)).getText().toString());
                    ((TextView) dialogView.findViewById(R.id.InvoiceDate)).setText(((TextView) findViewById(R.id.InvoiceDate)).getText().toString());
                    break;
            }
            dialogView.findViewById(R.id.TestDate).setOnTouchListener(new DateTouchListener());
            dialogView.findViewById(R.id.ChartDate).setOnTouchListener(new DateTouchListener());
            dialogView.findViewById(R.id.PrescriptionDate).setOnTouchListener(new DateTouchListener());
            dialogView.findViewById(R.id.InvoiceDate).setOnTouchListener(new DateTouchListener());
            dialogView.findViewById(R.id.SaveRecordDetails).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        viewLogEvent("SaveRecordDetails.Click", Logger.LogType.Event, className, "SaveRecordDetails.Click");
                        switch (recordType) {
                            case "R":
                                dialogView.findViewById(R.id.ReportDetails).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.TestName)).setText(((TextView) dialogView.findViewById(R.id.TestName)).getText().toString());
                                ((TextView) findViewById(R.id.LabName)).setText(((TextView) dialogView.findViewById(R.id.LabName)).getText().toString());
                                ((TextView) findViewById(R.id.TestDate)).setText(((TextView) dialogView.findViewById(R.id.TestDate)).getText().toString());
                                break;
                            case "P":
                                dialogView.findViewById(R.id.PrescriptionDetails).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.DoctorName)).setText(((TextView) dialogView.findViewById(R.id.DoctorName)).getText().toString());
                                ((TextView) findViewById(R.id.PrescriptionDisease)).setText(((TextView) dialogView.findViewById(R.id.PrescriptionDisease)).getText().toString());
                                ((TextView) findViewById(R.id.PrescriptionDate)).setText(((TextView) dialogView.findViewById(R.id.PrescriptionDate)).getText().toString());
                                break;
                            case "D":
                                dialogView.findViewById(R.id.DietChartDetails).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.DietitianName)).setText(((TextView) dialogView.findViewById(R.id.DietitianName)).getText().toString());
                                ((TextView) findViewById(R.id.ChartDate)).setText(((TextView) dialogView.findViewById(R.id.ChartDate)).getText().toString());
                                break;
                            case "I":
                                dialogView.findViewById(R.id.InvoiceDetails).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.InvoiceDisease)).setText(((TextView) dialogView.findViewById(R.id.InvoiceDisease)).getText().toString());
                                ((TextView) findViewById(R.id.InvoiceDate)).setText(((TextView) dialogView.findViewById(R.id.InvoiceDate)).getText().toString());
                                break;
                        }
                        // A record held on the device is saved through the presenter's local save
                        // and confirmed with a toast. Otherwise the presenter's server save is
                        // used and no toast is shown here. If any step throws, the dialog stays
                        // open and an error alert is shown.
                        if (Common.RecordExists(getBaseContext(), recordId, recordType)) {
                            viewReportPresenter.saveRecordDetails();
                            showMessage("Details Saved.");
                        } else
                            viewReportPresenter.saveRecordDetailsToServer();
                        alert.cancel();
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SaveRecordDetails.Click");
                        viewShowErrorAlert();
                    }
                }
            });
            builder.setView(dialogView);
            // alert is assigned before the dialog can be interacted with, so the save handler's
            // alert.cancel() always finds it set.
            alert = builder.create();
            alert.show();
            alert.setCancelable(true);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "showEditDetailsPopup");
            throw ex;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        calendarRecordDate = Calendar.getInstance();
        try {
            calendarRecordDate.set(Calendar.YEAR, year);
            calendarRecordDate.set(Calendar.MONTH, monthOfYear);
            calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The new Calendar built before the picked day was set has an earlier time than this
            // one, so picking today is accepted; picking tomorrow lands about a day ahead and is
            // refused.
            if (Calendar.getInstance().getTimeInMillis() < calendarRecordDate.getTimeInMillis()) {
                showMessage("Please check the selected date. ");
            } else {
                calendarRecordDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The formatted date goes into the dialog field for recordType; an unknown type
                // writes nothing.
                switch (recordType) {
                    case "R":
                        ((EditText) dialogView.findViewById(R.id.TestDate)).setText(returnDateFormat.format(calendarRecordDate.getTime()));
                        break;
                    case "P":
                        ((EditText) dialogView.findViewById(R.id.PrescriptionDate)).setText(returnDateFormat.format(calendarRecordDate.getTime()));
                        break;
                    case "D":
                        ((EditText) dialogView.findViewById(R.id.ChartDate)).setText(returnDateFormat.format(calendarRecordDate.getTime()));
                        break;
                    case "I":
                        ((EditText) dialogView.findViewById(R.id.InvoiceDate)).setText(returnDateFormat.format(calendarRecordDate.getTime()));
                        break;
                }
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }

    /**
     * Gets PDF and displays it in the screen. Runs asynchronously.
     */
    private class PDFCreationTask extends AsyncTask<URL, Integer, Bitmap[]> {
        Context context;

        public PDFCreationTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            // The progress dialog opens before the background work starts and is hidden in both
            // result branches of onPostExecute.
            Common.showCancellableProgressDialog(context);
            super.onPreExecute();
        }

        protected Bitmap[] doInBackground(URL... urls) {
            Bitmap[] bitmap = null;
            DecodeServiceBase decodeService = new DecodeServiceBase(new PdfContext());
            try {
                String pdfSTring = Common.GetRecordPDFString(context, recordId, recordType);
                // The file name is fixed and the stream opens with append false, so each run
                // overwrites the previous run's file.
                File myFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "record1.pdf");
                byte[] pdfAsBytes = android.util.Base64.decode(pdfSTring, 0);
                FileOutputStream os = new FileOutputStream(myFile, false);
                // The stream is closed in finally, so a failed write still releases the file
                // before the exception reaches the outer catch.
                try {
                    os.write(pdfAsBytes);
                    os.flush();
                } finally {
                    os.close();
                }
                decodeService.setContentResolver(getContentResolver());
                decodeService.open(Uri.fromFile(myFile));
                int pageCount = decodeService.getPageCount();
                bitmap = new Bitmap[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    // Each page is rendered at its reported width and height over the rectangle
                    // from 0 to 1 on both axes. A PDF with no pages gives an empty, non-null
                    // array.
                    RectF rectF = new RectF(0, 0, 1, 1);
                    int width = decodeService.getPage(i).getWidth();
                    int height = decodeService.getPage(i).getHeight();
                    bitmap[i] = decodeService.getPage(i).renderBitmap(width, height, rectF);
                }
                // Runs only after every page has been rendered, and is skipped when any earlier
                // step throws.
                Common.clearFolders(ViewReportActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PDFCreationTask");
                bitmap = null;
            } finally {
                // The decode service is recycled on both the success and the failure paths.
                decodeService.recycle();
            }
            return bitmap;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * A non-null array, even an empty one, goes to the pager branch; the indicator is bound to
         * the pager so it shows one dot per page. A null result hides the pager and loads Common's
         * stored link for recordId through the embedded viewer. The progress dialog is hidden
         * here, and the web client shows it again while the page loads.
         */
        protected void onPostExecute(Bitmap[] result) {
            try {
                if (result != null) {
                    Common.hideProgressDialog();
                    sideImageScreenAdapter = new CustomImageSlideView(ViewReportActivity.this, result);
                    slidePager = (ViewPager) findViewById(R.id.pager);
                    slidePager.setAdapter(sideImageScreenAdapter);
                    circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
                    circlePageIndicator.setViewPager(slidePager);
                } else {
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            showProgress();
                        }

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                view.loadUrl(url);
                            } catch (Exception ex) {
                                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "webView.Load");
                                viewShowErrorAlert();
                            }
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideProgress();
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            if (!request.isForMainFrame())
                                return;
                            webView.setVisibility(View.GONE);
                            hideProgress();
                            viewShowErrorAlert();
                        }
                    });
                    // The link is unescaped and percent-encoded exactly as in showRecord, but it
                    // comes from Common's stored record, not from a server response.
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Common.GetRecordLink(ViewReportActivity.this, recordId).replace("\\/", "/")));
                    webView.setVisibility(View.VISIBLE);
                    slidePager.setVisibility(View.GONE);
                    Common.hideProgressDialog();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onPostExecute");
                viewShowErrorAlert();
            }
        }
    }

    /**
     * Syncs the record and archives it. Runs asynchronously.
     */
    private class SyncTask extends AsyncTask<String, Integer, Integer> {

        public SyncTask() {
        }

        protected void onPreExecute() {
            showProgress();
        }

        /**
         * Returns 1 when the record is archived, or 0 when it is not or either step throws.
         * onPostExecute shows the archived message only for 1.
         */
        @Override
        protected Integer doInBackground(String... strings) {
            // SyncRecord's result is not checked; only the archive outcome decides between the
            // toast and the error alert.
            try {
                Common.SyncRecord(getBaseContext(), recordId);
                return Common.ArchiveRecord(getBaseContext(), recordId) ? 1 : 0;
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "SyncTask");
                return 0;
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            showProgress();
        }

        @Override
        protected void onPostExecute(Integer i) {
            hideProgress();
            if (i == 1)
                showMessage("The record has been archived.");
            else
                viewShowErrorAlert();
        }
    }

    /**
     * Listens touch event on the date picker button. Starts the date picker display function.
     */
    private class DateTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // calendarRecordDate is normally set in setLayoutControls; this guard ensures
                    // the picker still opens on today if it is null.
                    if (calendarRecordDate == null)
                        calendarRecordDate = Calendar.getInstance();
                    recordDate = DatePickerDialog.newInstance(
                            ViewReportActivity.this,
                            calendarRecordDate.get(Calendar.YEAR),
                            calendarRecordDate.get(Calendar.MONTH),
                            calendarRecordDate.get(Calendar.DAY_OF_MONTH));
                    recordDate.vibrate(false);
                    recordDate.show(getFragmentManager(), "Datepickerdialog");
                }
            } catch (Exception ex) {
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "DateOnTouchListener");
                viewShowErrorAlert();
            }
            return true;
        }
    }
}
