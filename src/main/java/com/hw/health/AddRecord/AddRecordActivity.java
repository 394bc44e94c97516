/*
 * Lets the user file a PDF as a health record. The PDF's path comes from the "data" intent extra,
 * and the user picks a record type, a date that is not in the future and a family member.
 * startupTasks wires the screen and then starts PDFCreationTask, which renders every page to a
 * bitmap off the main thread and stacks the pages in lnrImages. The slide-up panel and the member
 * list are built at the same time, without waiting for the task. Saving hands control to the
 * presenter built with this activity. The activity's getView methods then supply the Base64 file,
 * the yyyy-MM-dd date, the type code and memberId. The file field is set on the task's worker
 * thread, and memberId and historyTextView are shared between the list builder and the row click
 * listeners.
 */
package com.hw.health.AddRecord;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;
import Utility.SQLiteHelper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.hw.health.HealthApplication;
import com.hw.health.R;
import com.hw.health.Records.RecordsActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;

public class AddRecordActivity extends AppCompatActivity implements AddRecordView,DatePickerDialog.OnDateSetListener {

    /**
     * Passed as the class name in every logging call below.
     */
    String className = AddRecordActivity.class.getSimpleName();
    /**
     * Toggle read by ShowAddMember: 0 means the member list is closed, 1 means it is open.
     */
    int slideOpen = 0;

    TextView historyTextView;			//global variable used for showing selected member

    /**
     * Panel offset in pixels. It starts at 50% of the screen height, the layout listener replaces
     * it with a measured value, and ShowAddMember sets it to 20% when the list opens.
     */
    int margin;
    LinearLayout layoutView;		// For listing all members
    TextView textView;				// To display member name
    DisplayMetrics displaymetrics;
    LinearLayout dynamicLayout;

    /**
     * Stays empty until setDynamicMembers selects a row or the user taps one. It goes to the
     * presenter and into the RecordsActivity extras.
     */
    String memberId = "";
    /**
     * Display format: two-digit day, standalone full month name, four-digit year. Stored records
     * use getViewRecordDate's separate format instead.
     */
    SimpleDateFormat returnDateFormat = new SimpleDateFormat("dd LLLL, yyyy");
    Tracker analyticsTracker;
    HealthApplication application;
    /**
     * Measured panel offset from the global layout listener. It stays 0 until the first layout
     * pass, and ShowAddMember restores margin from it when the list closes.
     */
    int margin1 = 0;
    AddRecordPresenter addRecordPresenter;
    Calendar recordCalendar;
    TextView txtRecordDate;
    String recordType = "R";
    /**
     * Replaced in startupTasks by the "data" extra, which may be null.
     */
    String filePath = "";
    /**
     * Only read, by getViewRecordImage by index and by getViewImageCount through its length.
     */
    String[] imagesPath;
    private LinearLayout lnrImages;
    private DatePickerDialog recordDate;
    private Bitmap imageBitmap;
    /**
     * Assigned inside doInBackground on the worker thread and read later by
     * getViewRecordPDFString. It is null until the task has run that far.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The tracker is fetched before super.onCreate so that the first viewLogEvent call
            // already has it.
            application = (HealthApplication) getApplication();
            analyticsTracker = application.getDefaultTracker();
            viewLogEvent("Add Record", Logger.LogType.Screen, className, "onCreate");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.add_record);

            // Crashlytics is set up, with debug mode on, each time this activity is created.
            Fabric fabric = new Fabric.Builder(this).debuggable(true).kits(new Crashlytics()).build();
            Fabric.with(fabric);

            Toolbar toolbar = (Toolbar) findViewById(R.id.Custom_Toolbar);
            setSupportActionBar(toolbar);

            //----- Prevent keypad from opening on activity startup.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // This call replaces the mode set by the line above. The combined flags keep the
            // keyboard hidden and pan the window instead of resizing it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // Must follow setContentView, since every step in it looks views up by id. Its helpers
            // rethrow, so any startup failure lands in the catch below and shows an alert instead
            // of crashing.
            startupTasks();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onCreate");
            viewShowErrorAlert();
        }
    }

    @Override
    public void showProgress() {
        Common.showProgressDialog(this);
    }

    @Override
    public void hideProgress() {
        Common.hideProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewLogEvent(String message, Logger.LogType logType, String className, String functionName) {
        Logger.logMessage(analyticsTracker, message, logType, className, functionName);
    }

    @Override
    public void viewShowErrorAlert() {
        Common.showErrorMessageAlert(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Decodes the image at imagesPath[position] with the 1024 argument and resizes it with 500. It
     * then compresses it to JPEG at quality 50 and returns it as Base64 with DEFAULT flags, which
     * puts line breaks in the output. Any failure, an out-of-range position included, is logged
     * and yields "". Each call overwrites the imageBitmap field.
     */
    @Override
    public String getViewRecordImage(int position) {
        String base64String;
        try {
            imageBitmap = BitmapUtils.decodeFile(imagesPath[position], 1024);
            imageBitmap = BitmapUtils.getResizedBitmap(imageBitmap, 500);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            base64String = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        }
        catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewRecordImage");
            base64String = "";
        }
        return base64String;
    }

    @Override
    public String getViewRecordPDFString() {
        String base64String;
        try {
            byte[] pdfbytes = BitmapUtils.convertFileToByteArray(file);
            base64String = new String(Base64.encode(pdfbytes, 0));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewRecordPDFString");
            base64String = "";
        }
        return base64String;
    }

    @Override
    public String getViewRecordDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(recordCalendar.getTime());
    }

    @Override
    public String getViewRecordType() {
        return recordType;
    }

    @Override
    public String getViewMemberId() {
        return memberId;
    }

    /**
     * Called once the presenter reports a successful save. The new-task and clear-task flags empty
     * the back stack, so RecordsActivity becomes the only screen. It opens on the same member and
     * type.
     */
    @Override
    public void reportUploaded() {
        try {
            showMessage("Record saved successfully.");
            Intent intent = new Intent(this, RecordsActivity.class);
            // Without CLEAR_TASK the user could go back to this screen after saving.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("MemberId", getViewMemberId());
            intent.putExtra("RecordType", getViewRecordType());
            startActivity(intent);
            overridePendingTransition(R.anim.enter,R.anim.exit);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "reportUploaded");
            throw ex;
        }
    }

    @Override
    public int getViewCustomerId() {
        int customerId;
        try {
            customerId = Common.getCustomerId(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getViewCustomerId");
            customerId = 0;
        }
        return customerId;
    }

    @Override
    public String getViewNewMemberName() {
        // Trimmed, unlike the value OnMemberAdded passes to MemberAlreadyExists.
        return ((EditText)findViewById(R.id.EditAddMember)).getText().toString().trim();
    }

    @Override
    public void addMemberSuccess(int newMemberId) {
        try {
            addRecordPresenter.addMemberLocally(newMemberId);
            setDynamicMembers();
            ((EditText)findViewById(R.id.EditAddMember)).setText("");
            showMessage("Member added.");
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addMemberSuccess");
            throw ex;
        }
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        return new SQLiteHelper(this);
    }

    @Override
    public int getViewImageCount() {
        return imagesPath.length;
    }

    private void customizeActionBar() {
        // The toolbar back button finishes with the left_to_right pair of transitions. The
        // hardware back button uses the system default instead.
        try {
            ((TextView)findViewById(R.id.tv_ToolbarText)).setText("Add Record");

            findViewById(R.id.img_ToolbarBackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                }
            });
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "customizeActionBar");
            throw ex;
        }
    }

    /**
     * Converts the PDF file to bitmap images and adds them to layout (i.e. to show to user),
     * shows slide up panel at bottom of the screen and lists the members.
     */
    private void createRecord() {
        try {
            // execute returns at once, so the panel and member list are set up while the pages are
            // still decoding.
            new PDFCreationTask(AddRecordActivity.this).execute();
            getSliderup();
            setDynamicMembers();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "createRecord");
            throw ex;
        }
    }

    /**
     * First method which is called on activity create.
     * It sets layout components, add record presenter, diaplay metrics and customize the action bar.
     */
    private void startupTasks() {
        try {
            setLayoutControls();
            addRecordPresenter = new AddRecordPresenterImpl(this);
            setDisplayMetrics();
            customizeActionBar();

            // The extra overrides the default type and highlights its icon. Without the extra,
            // recordType stays R and no icon is highlighted here.
            if(getIntent().getStringExtra("RecordType") != null) {
                resetImages();
                recordType = getIntent().getStringExtra("RecordType");
                setSelection(recordType);
            }

            // If the extra is absent, filePath becomes null. new File then throws in
            // doInBackground, and the task ends in the error alert.
            filePath = getIntent().getStringExtra("data");

            // Must come after filePath is assigned, because the task builds its File from that
            // field.
            createRecord();
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "startupTasks");
            throw ex;
        }
    }

    private void setLayoutControls() {
        try {
            lnrImages = (LinearLayout) findViewById(R.id.lnrImages);

            txtRecordDate = (TextView)findViewById(R.id.RecordDate);
            // 18 is the length of "Record created on ", so only the date part is coloured.
            Spannable wordtoSpan = new SpannableString("Record created on " + returnDateFormat.format(Calendar.getInstance().getTime()));
            wordtoSpan.setSpan(new ForegroundColorSpan(Color
                    .parseColor("#d62d20")), 18, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtRecordDate.setText(wordtoSpan);

            dynamicLayout = (LinearLayout)findViewById(R.id.dynamicMembers);			// LinearLayout in which Members are set dynamically

            // The record date starts at the current moment. onDateSet may replace it later.
            recordCalendar = Calendar.getInstance();
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutControls");
            throw  ex;
        }
    }

    public void OpenCalendar(View v)
    {
        try {
            viewLogEvent("OpenCalendar", Logger.LogType.Event, className, "OpenCalendar");
            // Opens on the currently chosen record date. The choice comes back through onDateSet
            // on this activity.
            recordDate = DatePickerDialog.newInstance(this,recordCalendar.get(Calendar.YEAR), recordCalendar.get(Calendar.MONTH), recordCalendar.get(Calendar.DAY_OF_MONTH));
            recordDate.vibrate(false);
            recordDate.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OpenCalendar");
            viewShowErrorAlert();
        }
    }

    public void OnSelectRecordType(View v) {
        try {
            viewLogEvent("OnSelectRecordType", Logger.LogType.Event, className, "OnSelectRecordType");
            // Every icon is reset first, so that only the new choice stays highlighted.
            resetImages();

            // A view id not listed here leaves recordType unchanged, and setSelection then
            // re-highlights the old type.
            switch(v.getId())
            {
                case R.id.ReportLL:
                    recordType = "R";
                    break;

                case R.id.PrescriptionLL:
                    recordType = "P";
                    break;

                case R.id.InvoiceLL:
                    recordType = "I";
                    break;

                case R.id.DietChartLL:
                    recordType = "D";
                    break;
            }
            setSelection(recordType);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnSelectRecordType");
            viewShowErrorAlert();
        }
    }

    /**
     * Only adds highlighting and never clears the other icons, so callers run resetImages first.
     */
    public void setSelection(String recordType) {
        try {
            switch(recordType)
            {
                case "R":
                    ((ImageView)findViewById(R.id.Report)).setImageResource(R.drawable.report_selected);
                    ((TextView)findViewById(R.id.ReportTV)).setTextColor(Color.RED);
                    break;

                case "P":
                    ((ImageView)findViewById(R.id.Prescription)).setImageResource(R.drawable.prescription_selected);
                    ((TextView)findViewById(R.id.PrescriptionTV)).setTextColor(Color.RED);
                    break;

                case "I":
                    ((ImageView)findViewById(R.id.Invoice)).setImageResource(R.drawable.invoice_selected);
                    ((TextView)findViewById(R.id.InvoiceTV)).setTextColor(Color.RED);
                    break;

                case "D":
                    ((ImageView)findViewById(R.id.DietChart)).setImageResource(R.drawable.diet_selected);
                    ((TextView)findViewById(R.id.DietChartTV)).setTextColor(Color.RED);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setSelection");
            throw  ex;
        }
    }

    public void resetImages() {
        try {
            ((ImageView)findViewById(R.id.Report)).setImageResource(R.drawable.report);
            ((ImageView)findViewById(R.id.Prescription)).setImageResource(R.drawable.prescription);
            ((ImageView)findViewById(R.id.Invoice)).setImageResource(R.drawable.invoice);
            ((ImageView)findViewById(R.id.DietChart)).setImageResource(R.drawable.diet);

            ((TextView)findViewById(R.id.ReportTV)).setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.PrescriptionTV)).setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.InvoiceTV)).setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.DietChartTV)).setTextColor(Color.BLACK);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "resetImages");
            throw  ex;
        }
    }

    /**
     * Ends the screen without saving.
     */
    public void OnRestartActivity(View v) {
        try {
            viewLogEvent("OnRestartActivity", Logger.LogType.Event, className, "OnRestartActivity");
            finish();
        }
        catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnRestartActivity");
            viewShowErrorAlert();
        }
    }

    public void OnSaveRecord(View v) {
        try {
            viewLogEvent("OnSaveRecord", Logger.LogType.Event, className, "OnSaveRecord");
            // The toast appears before saveRecord is called. Common.clearFolders runs as soon as
            // saveRecord returns.
            showMessage("Saved");
            addRecordPresenter.saveRecord();
            Common.clearFolders(this);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnSaveRecord");
            viewShowErrorAlert();
        }
    }

    /**
     * Hides the tapped button, then shows the name field and the list and focuses the field.
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    public void OnAddMember(View v)
    {
        try {
            viewLogEvent("OnAddMember", Logger.LogType.Event, className, "OnAddMember");
            v.setVisibility(View.GONE);
            findViewById(R.id.AddMemberLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.DynamicScroll).setVisibility(View.VISIBLE);
            findViewById(R.id.EditAddMember).requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnAddMember");
            viewShowErrorAlert();
        }
    }

    public void OnMemberAdded(View v) {
        try {
            viewLogEvent("OnMemberAdded", Logger.LogType.Event, className, "OnMemberAdded");
            // A blank or whitespace-only name is rejected.
            if(((EditText)findViewById(R.id.EditAddMember)).getText().toString().trim().equals("")) {
                showMessage("Please provide name of the member to be added.");
            } else if(Common.MemberAlreadyExists(this, ((EditText)findViewById(R.id.EditAddMember)).getText().toString())) {
                setDynamicMembers();
                ((EditText)findViewById(R.id.EditAddMember)).setText("");
            } else {
                // Otherwise the presenter adds the member, and its success path comes back through
                // addMemberSuccess.
                addRecordPresenter.addNewMember();
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "OnMemberAdded");
            viewShowErrorAlert();
        }
    }

    public void ShowAddMember(View v)
    {
        try {
            viewLogEvent("ShowAddMember", Logger.LogType.Event, className, "ShowAddMember");
            if(slideOpen == 0) {
                findViewById(R.id.AddMembers).setVisibility(View.VISIBLE);
                findViewById(R.id.DynamicScroll).setVisibility(View.VISIBLE);
                // The open offset is 20% of the screen height, for example 384 px on a 1920 px
                // tall screen.
                margin = (20 * displaymetrics.heightPixels) / 100;
                getSliderup1();
                slideOpen = 1;
            }
            else {
                findViewById(R.id.AddMembers).setVisibility(View.GONE);
                findViewById(R.id.DynamicScroll).setVisibility(View.GONE);
                findViewById(R.id.AddMemberLayout).setVisibility(View.GONE);
                // Closing restores the measured offset from the layout listener. That offset is 0
                // if layout has not happened yet.
                margin = margin1;
                getSliderup1();
                slideOpen = 0;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "ShowAddMember");
            viewShowErrorAlert();
        }
    }

    /**
     * Resets the panel's top margin to 0 and plays bottm_up on it. When that ends, a 1 ms
     * translate with zero offset replaces it, so the panel stays where its layout params put it.
     */
    private void getSliderup()
    {
        try {
            final ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hiddenPanel.getLayoutParams();
            lp.topMargin = 0;
            hiddenPanel.setLayoutParams(lp);
            Animation sliderUp = AnimationUtils.loadAnimation(this, R.anim.bottm_up);
            hiddenPanel.startAnimation(sliderUp);

            sliderUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hiddenPanel.getLayoutParams();
                        hiddenPanel.setLayoutParams(lp);
                        Animation myanim = new TranslateAnimation(0, 0, 0, 0);
                        myanim.setDuration(1);
                        hiddenPanel.startAnimation(myanim);
                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getSliderup");
                        viewShowErrorAlert();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getSliderup");
            throw ex;
        }
    }

    /**
     * Reapplies the panel's current layout params, which requests a new layout, and plays a 100 ms
     * translate with zero offset. It does not read margin.
     */
    private void getSliderup1()
    {
        try {
            final ViewGroup hiddenPanel = (ViewGroup) findViewById(R.id.hidden_panel);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hiddenPanel.getLayoutParams();
            hiddenPanel.setLayoutParams(lp);

            final Animation myanim = new TranslateAnimation(0, 0, 0, 0);
            myanim.setDuration(100);
            hiddenPanel.startAnimation(myanim);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "getSliderup1");
            throw ex;
        }
    }

    /**
     * Must run after layoutView has been added to dynamicLayout. addView is what gives it the
     * LinearLayout.LayoutParams that this method casts and changes.
     */
    private void setLayoutView()
    {
        try {
            float d = getResources().getDisplayMetrics().density;
            // At density 3.0 this gives 15 px left and 30 px top.
            int leftMargin = (int)(5 * d);
            int topMargin = (int)(10 * d);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(leftMargin, topMargin, 0, 0);
            layoutView.setLayoutParams(params);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setLayoutView");
            throw  ex;
        }
    }

    /**
     * Same rule as setLayoutView: textView must already be in its row. Its height is 20 dp, which
     * is 60 px at density 3.0.
     */
    private void setTextView()
    {
        try {
            float d = getResources().getDisplayMetrics().density;
            int height = (int)(20 * d);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = height;
            textView.setLayoutParams(params);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setTextView");
            throw ex;
        }
    }

    /**
     * Rebuilds the member rows from the comma-separated ids held by Common. Each row is a
     * LinearLayout holding one TextView, with the name as its text and the id as its tag. An empty
     * id string still yields one row, because split returns one empty element.
     */
    private void setDynamicMembers()
    {
        try {
            dynamicLayout.removeAllViews();			// Removing all views from LinearLayout.

            String members = Common.GetMyFamilyMemberIds(this);
            int count = members.split(",").length;

            for (int i = 0; i < count; i++) {
                // A row is selected in three cases. It is the first row while the name field is
                // empty and there is no MemberId extra. Its name matches the field, ignoring case.
                // Or its id equals the MemberId extra. When several rows match, the last one sets
                // memberId and historyTextView.
                Boolean selectCurrentMember = false;
                layoutView = new LinearLayout(this);
                dynamicLayout.addView(layoutView);
                setLayoutView();
                // A tap clears the checkmark on the previously selected row, marks the tapped row
                // and makes it the current member.
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            viewLogEvent("layoutView.Click", Logger.LogType.Event, className, "layoutView.Click");
                            if(historyTextView != null) {
                                historyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            // Child 0 is the TextView added to each row below.
                            historyTextView = (TextView) ((LinearLayout) v).getChildAt(0);
                            historyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
                            setMemberName(historyTextView.getText().toString());
                            memberId = historyTextView.getTag().toString();
                        } catch (Exception ex) {
                            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "layoutView.OnClick");
                            viewShowErrorAlert();
                        }
                    }
                });

                /****Setting TextView****/
                textView = new TextView(this);
                layoutView.addView(textView);
                setTextView();
                textView.setText(Common.getFamilyMemberNameFromId(this, members.split(",")[i]));
                // The id kept in the tag is what becomes memberId on selection.
                textView.setTag(members.split(",")[i]);

                if (i == 0 && ((EditText) findViewById(R.id.EditAddMember)).getText().toString().equals("") && getIntent().getStringExtra("MemberId") == null)
                    selectCurrentMember = true;
                else if (!((EditText)findViewById(R.id.EditAddMember)).getText().toString().equals("") && Common.getFamilyMemberNameFromId(this, members.split(",")[i]).toLowerCase().equals(((EditText)findViewById(R.id.EditAddMember)).getText().toString().toLowerCase()))
                    selectCurrentMember = true;
                else if(getIntent().getStringExtra("MemberId") != null && getIntent().getStringExtra("MemberId").equals(members.split(",")[i]))
                    selectCurrentMember = true;

                if (selectCurrentMember) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
                    historyTextView = textView;
                    setMemberName(historyTextView.getText().toString());
                    memberId = textView.getTag().toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDynamicMembers");
            throw ex;
        }
    }

    private void setMemberName(String MemberName)
    {
        try {
            TextView TV = (TextView)findViewById(R.id.MemberRecord);
            // 11 is the length of "Record for ", so only the name is coloured.
            Spannable wordtoSpan = new SpannableString("Record for "+MemberName);
            wordtoSpan.setSpan(new ForegroundColorSpan(Color
                    .parseColor("#d62d20")), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TV.setText(wordtoSpan);
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setMemberName");
            throw  ex;
        }
    }

    public void setDisplayMetrics()
    {
        try {
            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Starting offset of half the screen height, e.g. 960 px on a 1920 px screen. It is
            // used until the panel has been measured.
            margin = (50 * displaymetrics.heightPixels) / 100;

            View view = findViewById(R.id.hidden_panel);
            ViewTreeObserver vto = view.getViewTreeObserver();
            if(vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Once laid out, the offset is the screen height minus the panel
                            // height. For example, 1920 - 600 = 1320. margin1 keeps a copy for
                            // ShowAddMember.
                            margin = displaymetrics.heightPixels - view.getHeight();
                            margin1 = margin;
                            // The listener is removed only on API 16 and up. On older versions it
                            // stays and recomputes the offset on every layout pass.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception ex) {
                            // If measuring fails, both offsets fall back to half the screen
                            // height.
                            margin = displaymetrics.heightPixels / 2;
                            margin1 = margin;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "setDisplayMetrics");
            throw  ex;
        }
    }

    /**
     * Appends one page image. FIT_XY stretches it to the view's bounds, and pages appear in the
     * order this is called.
     */
    public void addToLayout(Bitmap bitmap) {
        try {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
            lnrImages.addView(img);
        } catch (Exception ex) {
            ex.printStackTrace();
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "addToLayout");
            throw ex;
        }
    }

    @Override
    public String getViewCustomerMobileNumber() {
        // When a number is stored, its first four characters are dropped, so a 14-character value
        // returns its last 10. An empty value is fetched and returned again as is.
        String mobileNumber = Common.GetCustomerMobileNumber(AddRecordActivity.this);
        if(!mobileNumber.equals(""))
            return mobileNumber.substring(4, mobileNumber.length());
        else
            return Common.GetCustomerMobileNumber(AddRecordActivity.this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The old calendar is kept so that a rejected choice can be undone.
        Calendar previousDate = recordCalendar;
        // The new instance carries the current time of day. Only year, month and day are replaced.
        recordCalendar = Calendar.getInstance();
        try {
            recordCalendar.set(Calendar.YEAR, year);
            recordCalendar.set(Calendar.MONTH, monthOfYear);
            recordCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A date later than the current moment is rejected: the label and the record's date
            // are left unchanged. Picking today passes, because the time of day comes from an
            // earlier getInstance call.
            if (Calendar.getInstance().getTimeInMillis() < recordCalendar.getTimeInMillis()) {
                recordCalendar = previousDate;
                showMessage("Please check the selected date. ");
            } else {
                recordCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Spannable wordtoSpan = new SpannableString("Record created on " + returnDateFormat.format(recordCalendar.getTime()));
                wordtoSpan.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#d62d20")), 18, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtRecordDate.setText(wordtoSpan);
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "onDateSetListener");
            viewShowErrorAlert();
        }
    }

    /**
     * Shows a progress dialog, decodes the PDF at filePath page by page on a background thread,
     * then hides the dialog and adds each page bitmap to the screen.
     */
    private class PDFCreationTask extends AsyncTask<URL, Integer, Bitmap[]> {

        Context context;
        public PDFCreationTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Common.showProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Bitmap[] doInBackground(URL... ImageLocations) {
            Bitmap[] images = null;
            DecodeServiceBase decodeServiceBase = null;
            try {
                decodeServiceBase = new DecodeServiceBase(new PdfContext());
                decodeServiceBase.setContentResolver(getContentResolver());

                // Written from the worker thread. getViewRecordPDFString reads it later on the
                // main thread.
                file = new File(filePath);

                decodeServiceBase.open(Uri.fromFile(file));
                int pageCount = decodeServiceBase.getPageCount();
                // One slot per page, filled in page order.
                images = new Bitmap[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    // The region spans 0 to 1 on both axes, and each page renders at its own
                    // reported width and height.
                    RectF rectF = new RectF(0, 0, 1, 1);
                    int width = decodeServiceBase.getPage(i).getWidth();
                    int height = decodeServiceBase.getPage(i).getHeight();
                    images[i] = decodeServiceBase.getPage(i).renderBitmap(width, height, rectF);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className, "PDFCreationTask");
                // null marks a failed decode; onPostExecute shows the error alert for it.
                images = null;
            } finally {
                if (decodeServiceBase != null) {
                    // Runs on success and on failure alike, and releases the decode service before
                    // the bitmaps are returned.
                    decodeServiceBase.recycle();
                }
            }
            return images;
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {

        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            // The dialog is hidden before the failure check, so it closes in both cases.
            Common.hideProgressDialog();
            // Decoding failed.
            if (bitmaps == null) {
                viewShowErrorAlert();
                return;
            }
            // Each page is added separately. A failure on one page is printed, and the rest are
            // still added.
            for(int i = 0; i < bitmaps.length; i++) {
                try {
                    addToLayout(bitmaps[i]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
