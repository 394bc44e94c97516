/*
 * Lets the user create or edit a medicine reminder: a medicine name, an optional photo, which of
 * the morning, afternoon and evening slots are on, how many days it runs, the dose, and the family
 * member it belongs to. onCreateView wires the widgets through renderReminderView. When the
 * arguments carry a non-zero reminderId, it loads that reminder from the presenter and paints it
 * with updateReminderDetail. The presenter reads the form back through the SetReminderView
 * getters, which use the slot flags, times, duration, dose and photo state kept in fields. The
 * host calls pushReminderDetailToDB for a new reminder or updateReminderDetail() for an existing
 * one, and both validate before saving.
 */
package com.hw.health.Reminder.SetReminder;

import HelperClasses.MemberItem;

import Utility.BitmapUtils;
import Utility.Common;
import Utility.Logger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.health.R;
import com.hw.health.Reminder.CameraRecordActivityforReminder;
import com.hw.health.Reminder.ReminderActivity;
import com.hw.health.Reminder.ReminderSummary.ReminderDetail;
import com.hw.health.Reminder.ReminderSummary.ReminderSummaryActivity;
import com.hw.health.Reminder.ReminderView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SetReminderFragment extends Fragment implements SetReminderView
{
    /**
     * Tag passed as the class name to viewLogEvent when an exception or click is logged.
     */
    private static final String className = "SetReminderFragment";

    private LinearLayout addReminderImageUploadContainer;
    private LinearLayout morningTimeDisplayContainer;
    private LinearLayout afterNoonTimeDisplayContainer;
    private LinearLayout eveningTimeDisplayContainer;

    private ImageView morningIC_IV;
    private ImageView afternoonIC_IV;
    private ImageView eveningIC_IV;
    private TextView morningTextTV;
    private TextView afterNoonTextTV;
    private TextView eveningTextTV;
    private TextView morningTimeTV;
    private TextView afternoonTimeTV;
    private TextView eveningTimeTV;

    /**
     * Filled by getViewMedicineImage each time the shown photo is encoded, together with
     * encodedImage and bitmap below.
     */
    private byte[] byteArray;
    private String encodedImage;
    private Bitmap bitmap;
    /**
     * File path the camera activity returns under "image_data_path"; read only in
     * onActivityResult.
     */
    private String image_file_path;

    /**
     * Slot flags: each is toggled by tapping its container and set when a loaded reminder has a
     * time other than "00:00". clearFields clears them. A getter returns its slot's time only
     * while the flag is set, and saving needs at least one flag set.
     */
    private boolean isMorningAlarmSelected = false;
    private boolean isAfternoonAlarmSelected = false;
    private boolean isEveningAlarmSelected = false;
    private ImageView addReminderDisplayIV;
    private TextView changeTimingReminderTV;
    private TextView timeDurationTextTV;
    private TextView deleteMedicneTextTV;
    /**
     * Dose shown in quantityDisplayTV. The increase button has no upper bound, and the decrease
     * button stops at 1.
     */
    private int quantity_dose = 1;
    private TextView quantityDecreaseTV;
    private TextView quantityDisplayTV;
    private TextView quantityIncreaseTV;
    /**
     * Request code given to startActivityForResult in startCamera and matched again in
     * onActivityResult.
     */
    private int Reqest_for_Camera = 11;
    private EditText medicineReminderValueET;
    private AlertDialog.Builder builder;
    private AlertDialog alert;
    private EditText etxtSearch;
    /**
     * Full member list, rebuilt on every OnShowMembersList call; the search filter copies from it
     * and leaves it unchanged.
     */
    private ArrayList<MemberDetail> listItems;
    // Members currently shown in the dialog list (all or filtered)
    private ArrayList<MemberDetail> shownItems;
    /**
     * Replaced with a new adapter each time the search text changes, so it always wraps
     * shownItems.
     */
    private FamilyMemberListViewAdapter adapter;
    /**
     * Created in onCreateView with this fragment as its view; every load, save, update and delete
     * goes through it.
     */
    private SetReminderPresenter setReminderPresenter;
    private TextView selectFamilyMemberTV;
    private TextView displayFamilyMemberTV;
    /**
     * Host activity, cast in onAttach; used only to open the change-time dialog.
     */
    private ReminderView reminderView;
    private Context context;
    /**
     * memberName and memberId start as the logged-in customer in renderReminderView. A loaded
     * reminder or a pick from the member dialog replaces them, and both are handed to the
     * presenter on save; an empty name blocks saving.
     */
    private String memberName;
    private String memberId;

    /**
     * Slot times are 24-hour "HH:mm" strings; they start at 08:00, 14:00 and 20:00 in onCreate and
     * change through updateReminderTimes or a loaded reminder.
     */
    private String morningReminderTime;
    private String afternoonReminderTime;
    private String eveningReminderTime;

    private int numberOfReminder;
    /**
     * 0 means a new reminder; any other value is the id of the stored reminder being edited.
     */
    private int reminderId;
    /**
     * Seek bar index 0 to 11, while timeDurationOfReminder below holds the matching number of
     * days.
     */
    private int reminderDuration;
    private SeekBar timeDurationSelectorSeekBar;
    /**
     * Day count returned by getDurationofReminder; displaySelectedTimeDurationOfReminder rewrites
     * it from the seek bar index.
     */
    private int timeDurationOfReminder = 5;

    /**
     * Set when a photo is shown, either captured or loaded; getViewMedicineImage encodes the image
     * only while this is true.
     */
    private Boolean isPhotoTaken = false;
    /**
     * Set to true whenever the member dialog is opened.
     */
    private Boolean familyMemberSelected = false;
    private ListView listView;
    private String medicineName;
    private RelativeLayout selectFamilyMembereContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so context and the default times exist before any widget or
        // listener uses them.
        super.onCreate(savedInstanceState);

        context = getActivity();
        // Placeholder only: renderReminderView replaces it with the customer id as soon as the
        // view is built.
        this.memberId="0";
        numberOfReminder = Common.GetReminderCount(context);
        morningReminderTime = "08:00";
        afternoonReminderTime = "14:00";
        eveningReminderTime = "20:00";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // renderReminderView needs the presenter for its delete listener, and the edit branch
        // below needs it to load the reminder, so the presenter is created first.
        View rootView = inflater.inflate(R.layout.add_reminder_activity, container, false);
        setReminderPresenter = new SetReminderPresenterImpl(this);
        renderReminderView(rootView);

        //check is new reminder or previous reminder;
        reminderId = getArguments().getInt("reminderId");
        // The fragment must be created with an arguments bundle; Bundle.getInt gives 0 for a
        // missing key, which takes the new-reminder branch.
        if(reminderId == 0) {
            // A new reminder has nothing stored yet, so the delete action is hidden.
            deleteMedicneTextTV.setVisibility(View.GONE);
        } else {
            deleteMedicneTextTV.setVisibility(View.VISIBLE);
            // Loading runs after renderReminderView, so the stored member and slots overwrite the
            // defaults set there.
            ReminderDetail reminderDetail = setReminderPresenter.loadReminderDetailById(reminderId);
            updateReminderDetail(reminderDetail);
        }

        return  rootView;
    }

    private void updateReminderDetail(ReminderDetail reminderDetail) {
        // Copies a stored reminder into the form and into the fields the getters read, so saving
        // again without edits sends back the same values.
        if(reminderDetail.getMedicineName() != null) {
            medicineReminderValueET.setText(reminderDetail.getMedicineName());
            // Moves the cursor to the end of the loaded name.
            medicineReminderValueET.setSelection(reminderDetail.getMedicineName().length());
        }

        // The stored image is Base64 text of a JPEG, the same form getViewMedicineImage produces.
        // It is decoded into the photo view and the upload placeholder is hidden. isPhotoTaken is
        // set so an update re-encodes it.
        if(reminderDetail.getReminderImage() != null) {
            byte[] decodeString = Base64.decode(reminderDetail.getReminderImage().getBytes(),
                    Base64.DEFAULT);
            Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0,
                    decodeString.length);
            addReminderDisplayIV.setImageBitmap(decodebitmap);
            isPhotoTaken = true;
            addReminderDisplayIV.setVisibility(View.VISIBLE);
            addReminderImageUploadContainer.setVisibility(View.GONE);
        }


        // A missing time or "00:00" leaves the slot off. For a stored morning time of "08:30", the
        // slot turns red, shows "08:30 AM" and keeps "08:30" as the value to save.
        if((reminderDetail.getMorningTime() != null) && (!reminderDetail.getMorningTime().equals("00:00"))) {
            morningIC_IV.setBackgroundResource(R.drawable.ic_morning_red_imageview);
            morningTextTV.setTextColor(Color.parseColor("#d62d20"));
            morningTimeTV.setTextColor(Color.parseColor("#d62d20"));
            morningTimeTV.setText(convertTimeFormat(reminderDetail.getMorningTime()));
            morningReminderTime = reminderDetail.getMorningTime();
            isMorningAlarmSelected = true;
        }

        if((reminderDetail.getAfternoonTime() != null) && (!reminderDetail.getAfternoonTime().equals("00:00"))) {
            afternoonIC_IV.setBackgroundResource(R.drawable.ic_afternoon_blue_imageview);
            afterNoonTextTV.setTextColor(Color.parseColor("#0057e7"));
            afternoonTimeTV.setTextColor(Color.parseColor("#0057e7"));
            afternoonTimeTV.setText(convertTimeFormat(reminderDetail.getAfternoonTime()));
            afternoonReminderTime = reminderDetail.getAfternoonTime();
            isAfternoonAlarmSelected = true;
        }

        if((reminderDetail.getEveningTime() != null) && (!reminderDetail.getEveningTime().equals(("00:00")))) {
            eveningIC_IV.setBackgroundResource(R.drawable.ic_evening_yellow_imageview);
            eveningTextTV.setTextColor(Color.parseColor("#ffa700"));
            eveningTimeTV.setTextColor(Color.parseColor("#ffa700"));
            eveningTimeTV.setText(convertTimeFormat(reminderDetail.getEveningTime()));
            eveningReminderTime = reminderDetail.getEveningTime();
            isEveningAlarmSelected = true;
        }

        // The stored day count is turned into a seek bar index, and display then turns the index
        // back into days. A stored 14 becomes index 6, shown as "2 weeks" with 14 days. A stored 4
        // has no case, so it falls to index 1 and becomes 2 days.
        timeDurationOfReminder = reminderDetail.getDuration();
        reminderDuration = getReminderSeekbarDuration(timeDurationOfReminder);
        displaySelectedTimeDurationOfReminder(reminderDuration);
        timeDurationSelectorSeekBar.setProgress(reminderDuration);

        quantity_dose = reminderDetail.getQuantity();
        quantityDisplayTV.setText(String.valueOf(reminderDetail.getQuantity()));

        // The stored member replaces the customer default set in renderReminderView.
        displayFamilyMemberTV.setText(reminderDetail.getMemberName());
        this.memberName = reminderDetail.getMemberName();
        this.memberId = reminderDetail.getMemberId();
    }


    //convert 24-hour time to 12-hour format
    private String convertTimeFormat(String morningTime) {
        // Parses the "HH:mm" value and formats it as "hh:mm a", so "14:05" becomes "02:05 PM"; the
        // AM/PM text follows the default locale.
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");

        Date _24HourDt = null;
        try {
            _24HourDt = _24HourSDF.parse(morningTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(_12HourSDF.format(_24HourDt));

        return _12HourSDF.format(_24HourDt);
    }

    /**
     * Inverse of displaySelectedTimeDurationOfReminder, mapping days to seek bar index, so a
     * stored 30 gives index 8. Any day count without a case, 2 included, keeps the starting value
     * 1, which is the index for 2 days.
     */
    private int getReminderSeekbarDuration(int timeDurationOfReminder) {
        int reminderDuration = 1;
        switch(timeDurationOfReminder) {
            case 1:
                reminderDuration = 0;
                break;
            case 3:
                reminderDuration = 2;
                break;
            case 5:
                reminderDuration = 3;
                break;
            case 7:
                reminderDuration = 4;
                break;
            case 10:
                reminderDuration = 5;
                break;
            case 14:
                reminderDuration = 6;
                break;
            case 21:
                reminderDuration = 7;
                break;
            case 30:
                reminderDuration = 8;
                break;
            case 60:
                reminderDuration = 9;
                break;
            case 90:
                reminderDuration = 10;
                break;
            case 180:
                reminderDuration = 11;
                break;
        }

        return  reminderDuration;
    }

    //Permission Functions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A camera tap needs both CAMERA (code 15) and WRITE_EXTERNAL_STORAGE (code 14). When one
        // is granted, the other is checked again and may be requested next. If neither is held:
        // the tap asks for code 15; granting it makes case 15 call getWritePermission, which asks
        // for code 14; granting that makes case 14 find the camera permission held and start the
        // camera.
        try {
            switch (requestCode) {
                case 15:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (getWritePermission()) {
                            startCamera();
                        }
                    }
                    break;
                // Code 13 is the one getReadPermission uses. This case checks only the write
                // permission and does not look at grantResults.
                case 13:
                    if (getWritePermission()) {
                        startCamera();
                    }
                    break;
                case 14:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (getCameraPermission()) {
                            startCamera();
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception, className,
                    "onRequestPermissionsResult");
            viewShowErrorAlert();
        }
    }



    /**
     * Looks up every widget and installs all click, seek bar and toggle listeners. It also sets
     * the default member, so it must run once the layout is inflated and before any reminder is
     * loaded.
     */
    private  void renderReminderView(View rootView) {
        timeDurationSelectorSeekBar = (SeekBar) rootView.findViewById(R.id.Time_Duration_Selector_SeekBar);
        // Tints the seek bar's progress drawable red.
        timeDurationSelectorSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));

        addReminderImageUploadContainer = (LinearLayout) rootView.findViewById(R.id.Add_Reminder_Image_Upload_Container);
        morningTimeDisplayContainer = (LinearLayout) rootView.findViewById(R.id.Morning_Time_Display_Container);
        afterNoonTimeDisplayContainer = (LinearLayout) rootView.findViewById(R.id.AfterNoon_Time_Display_Container);
        eveningTimeDisplayContainer = (LinearLayout) rootView.findViewById(R.id.Evening_Time_Display_Container);
        morningIC_IV = (ImageView) rootView.findViewById(R.id.ID_Morning_IC_IV);
        afternoonIC_IV = (ImageView) rootView.findViewById(R.id.ID_Afternoon_IC_IV);
        eveningIC_IV = (ImageView) rootView.findViewById(R.id.ID_Evening_IC_IV);
        morningTextTV = (TextView) rootView.findViewById(R.id.Morning_Text_TV);
        afterNoonTextTV = (TextView) rootView.findViewById(R.id.AfterNoon_Text_TV);
        eveningTextTV = (TextView) rootView.findViewById(R.id.Evening_Text_TV);
        morningTimeTV = (TextView) rootView.findViewById(R.id.Morning_Time_TV);
        afternoonTimeTV = (TextView) rootView.findViewById(R.id.Afternoon_Time_TV);
        eveningTimeTV = (TextView) rootView.findViewById(R.id.Evening_Time_TV);

        medicineReminderValueET = (EditText) rootView.findViewById(R.id.Medicine_reminder_Value_ET);
        addReminderDisplayIV = (ImageView) rootView.findViewById(R.id.Add_Reminder_Display_IV);
        changeTimingReminderTV = (TextView) rootView.findViewById(R.id.Change_Timing_Reminder_TV);
        timeDurationTextTV = (TextView) rootView.findViewById(R.id.Time_Duration_Text_TV);
        deleteMedicneTextTV = (TextView) rootView.findViewById(R.id.Delete_Medicine_Text_TV);
        quantityDecreaseTV = (TextView) rootView.findViewById(R.id.Quantity_Decrease_TV);
        quantityDisplayTV = (TextView) rootView.findViewById(R.id.Quantity_Display_TV);
        quantityIncreaseTV = (TextView) rootView.findViewById(R.id.Quantity_Increase_TV);
        selectFamilyMemberTV = (TextView) rootView.findViewById(R.id.Select_Family_Member_Text_TV);
        selectFamilyMembereContainer = (RelativeLayout)rootView.findViewById(R.id.Select_Family_Membere_Container);
        displayFamilyMemberTV = (TextView) rootView.findViewById(R.id.Display_Family_Member_Text_TV);

        //Setting Image View
        morningIC_IV.setBackgroundResource(R.drawable.ic_morning_blank_imageview);
        afternoonIC_IV.setBackgroundResource(R.drawable.ic_afternoon_blank_imageview);
        eveningIC_IV.setBackgroundResource(R.drawable.ic_evening_blank_imageview);


        // The write permission is checked only after the camera permission is granted, so a tap
        // raises at most one permission request. onRequestPermissionsResult then carries on toward
        // startCamera.
        addReminderImageUploadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCameraPermission()) {
                    if (getWritePermission())
                        startCamera();
                }
            }
        });

        // Tapping an existing photo retakes it through the same permission path.
        addReminderDisplayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCameraPermission()) {
                    if (getWritePermission())
                        startCamera();
                }
            }
        });

        changeTimingReminderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reminderView must have been set in onAttach. New times come back through
                // updateReminderTimes.
                reminderView.showChangeReminderTimeDialog();
            }
        });

        quantityIncreaseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity_dose++;
                quantityDisplayTV.setText(String.valueOf(quantity_dose));
            }
        });

        quantityDecreaseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dose never goes below 1, so repeated taps at 1 leave it at 1.
                if(quantity_dose > 1) {
                    quantity_dose--;
                }
                quantityDisplayTV.setText(String.valueOf(quantity_dose));
            }
        });

        deleteMedicneTextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After deleting, the summary screen opens only if reminders remain; otherwise
                // this activity just closes.
                setReminderPresenter.deleteReminderById(reminderId);
                if(Common.GetReminderCount(context) != 0) {
                    startActivity( new Intent(context, ReminderSummaryActivity.class));
                }
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.left_to_right,
                        R.anim.right_to_left);
            }
        });

        selectFamilyMemberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and its surrounding container both open the same member dialog.
                OnShowMembersList();
            }
        });

        // container click
        selectFamilyMembereContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnShowMembersList();
            }
        });

        timeDurationSelectorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                                   // Holds the last index seen, so releasing the thumb
                                                                   // reapplies the same index that dragging showed.
                                                                   int progress=0;
                                                                   @Override
                                                                   public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                                                                       this.progress=progresValue;
                                                                       displaySelectedTimeDurationOfReminder(progress);
                                                                   }

                                                                   @Override
                                                                   public void onStartTrackingTouch(SeekBar seekBar) {

                                                                   }

                                                                   @Override
                                                                   public void onStopTrackingTouch(SeekBar seekBar) {
                                                                       displaySelectedTimeDurationOfReminder(progress);
                                                                   }
                                                               }
        );


        morningTimeDisplayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each tap flips the slot between on (coloured icon and text) and off (blank icon,
               // grey #696969 text). Only the flag and colours change; the slot's time string
               // stays as it is.
               if(isMorningAlarmSelected) {
                   morningIC_IV.setBackgroundResource(R.drawable.ic_morning_blank_imageview);
                   morningTextTV.setTextColor(Color.parseColor("#696969"));
                   morningTimeTV.setTextColor(Color.parseColor("#696969"));
                   isMorningAlarmSelected = false;

               } else {
                   morningIC_IV.setBackgroundResource(R.drawable.ic_morning_red_imageview);
                   morningTextTV.setTextColor(Color.parseColor("#d62d20"));
                   morningTimeTV.setTextColor(Color.parseColor("#d62d20"));
                   isMorningAlarmSelected = true;
               }
            }
        });

        afterNoonTimeDisplayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAfternoonAlarmSelected) {
                    afternoonIC_IV.setBackgroundResource(R.drawable.ic_afternoon_blank_imageview);
                    afterNoonTextTV.setTextColor(Color.parseColor("#696969"));
                    afternoonTimeTV.setTextColor(Color.parseColor("#696969"));
                    isAfternoonAlarmSelected = false;

                } else {
                    afternoonIC_IV.setBackgroundResource(R.drawable.ic_afternoon_blue_imageview);
                    afterNoonTextTV.setTextColor(Color.parseColor("#0057e7"));
                    afternoonTimeTV.setTextColor(Color.parseColor("#0057e7"));
                    isAfternoonAlarmSelected = true;
                }
            }
        });

        eveningTimeDisplayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEveningAlarmSelected) {
                    eveningIC_IV.setBackgroundResource(R.drawable.ic_evening_blank_imageview);
                    eveningTextTV.setTextColor(Color.parseColor("#696969"));
                    eveningTimeTV.setTextColor(Color.parseColor("#696969"));
                    isEveningAlarmSelected = false;
                } else {
                    eveningIC_IV.setBackgroundResource(R.drawable.ic_evening_yellow_imageview);
                    eveningTextTV.setTextColor(Color.parseColor("#ffa700"));
                    eveningTimeTV.setTextColor(Color.parseColor("#ffa700"));
                    isEveningAlarmSelected = true;
                }
            }
        });

        // here set the default family memeber name
        memberName = Common.GetCustomerName(context);
        displayFamilyMemberTV.setText(Common.GetCustomerName(context));
        this.memberId = String.valueOf(Common.getCustomerId(context));
    }

    private void startCamera() {
        // The captured image path comes back in onActivityResult under Reqest_for_Camera.
        Intent intent = new Intent(context, CameraRecordActivityforReminder.class);
        startActivityForResult(intent, Reqest_for_Camera);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ReminderView for the change-timing tap to work; a
        // failed cast is only printed.
        try {
            reminderView = (ReminderView) context;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }

    }

    private void displaySelectedTimeDurationOfReminder(int progress) {
        // Maps a seek bar index 0 to 11 to a label and a day count, so index 4 shows "1 week" and
        // sets 7 days. An index without a case leaves both label and days as they were.
        switch (progress) {
            case 0:
                timeDurationTextTV.setText("1 day");
                timeDurationOfReminder = 1;
                break;
            case 1:
                timeDurationTextTV.setText("2 days");
                timeDurationOfReminder = 2;
                break;
            case 2:
                timeDurationTextTV.setText("3 days");
                timeDurationOfReminder = 3;
                break;
            case 3:
                timeDurationTextTV.setText("5 days");
                timeDurationOfReminder = 5;
                break;
            case 4:
                timeDurationTextTV.setText("1 week");
                timeDurationOfReminder = 7;
                break;
            case 5:
                timeDurationTextTV.setText("10 days");
                timeDurationOfReminder = 10;
                break;
            case 6:
                timeDurationTextTV.setText("2 weeks");
                timeDurationOfReminder = 14;
                break;
            case 7:
                timeDurationTextTV.setText("3 weeks");
                timeDurationOfReminder = 21;
                break;
            case 8:
                timeDurationTextTV.setText("1 month");
                timeDurationOfReminder = 30;
                break;
            case 9:
                timeDurationTextTV.setText("2 months");
                timeDurationOfReminder = 60;
                break;
            case 10:
                timeDurationTextTV.setText("3 months");
                timeDurationOfReminder = 90;
                break;
            case 11:
                timeDurationTextTV.setText("6 months");
                timeDurationOfReminder = 180;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful camera result is handled. A non-empty path shows the photo and hides
        // the placeholder. An empty or missing path clears isPhotoTaken, so no image is sent.
        if (requestCode == Reqest_for_Camera) {
            if (resultCode == Activity.RESULT_OK) {
                image_file_path = data.getStringExtra("image_data_path");
                if(image_file_path != null && !image_file_path.equals("")) {
                    isPhotoTaken = true;
                    addReminderDisplayIV.setImageBitmap(BitmapUtils.decodeFile(image_file_path, 800));

                    addReminderDisplayIV.setVisibility(View.VISIBLE);
                    addReminderImageUploadContainer.setVisibility(View.GONE);

                    Log.i("image_file_path", image_file_path);
                } else {
                    isPhotoTaken = false;
                }
            }
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void viewLogEvent(String logText, Logger.LogType logType, String className,
                             String functionName) {

    }

    @Override
    public void viewShowErrorAlert() {

    }

    @Override
    public String getViewReminderName() {
        // Returns the trimmed medicine name as typed.
        this.medicineName = medicineReminderValueET.getText().toString();
        if(medicineReminderValueET != null && medicineName != null) {
            return medicineName.trim();
        }
        return null;
    }

    @Override
    public String getViewMedicineImage() {
        // Whatever bitmap the photo view currently shows, captured or loaded, is compressed as
        // JPEG at quality 50 and returned as Base64 text. This relies on the view's drawable being
        // a BitmapDrawable, which setImageBitmap provides.
        if(isPhotoTaken) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap = ((BitmapDrawable) addReminderDisplayIV.getDrawable()).getBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byteArray = stream.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return encodedImage;
        }
        return null;
    }

    @Override
    public String getViewMorningReminderTime() {
        // Each slot getter returns the 24-hour time only while its slot is on, and null otherwise;
        // with the morning slot on and no changes it returns "08:00".
        if(isMorningAlarmSelected) {
            return morningReminderTime;
        }
        return null;
    }

    @Override
    public String getViewAfternoonReminderTime() {
        if(isAfternoonAlarmSelected) {
            return afternoonReminderTime;
        }
        return null;
    }

    @Override
    public String getViewEveningReminderTime() {
        if(isEveningAlarmSelected) {
            return eveningReminderTime;
        }
        return null;
    }

    @Override
    public void clearFields() {
        // Resets the form for another entry: empty name, photo placeholder back, all slots off,
        // duration index 5 (10 days) and dose 1. The slot time strings and the chosen member are
        // kept.
        showMessage("Query submitted successfully");
        // Clear all fields
        medicineReminderValueET.setText("");
        addReminderDisplayIV.setVisibility(View.GONE);
        addReminderImageUploadContainer.setVisibility(View.VISIBLE);
        morningIC_IV.setBackgroundResource(R.drawable.ic_morning_blank_imageview);
        morningTextTV.setTextColor(Color.parseColor("#696969"));
        morningTimeTV.setTextColor(Color.parseColor("#696969"));
        isMorningAlarmSelected = false;
        afternoonIC_IV.setBackgroundResource(R.drawable.ic_afternoon_blank_imageview);
        afterNoonTextTV.setTextColor(Color.parseColor("#696969"));
        afternoonTimeTV.setTextColor(Color.parseColor("#696969"));
        isAfternoonAlarmSelected = false;
        eveningIC_IV.setBackgroundResource(R.drawable.ic_evening_blank_imageview);
        eveningTextTV.setTextColor(Color.parseColor("#696969"));
        eveningTimeTV.setTextColor(Color.parseColor("#696969"));
        isEveningAlarmSelected = false;
        displaySelectedTimeDurationOfReminder(5);
        quantity_dose = 1;
        quantityDisplayTV.setText(String.valueOf(quantity_dose));
        // Clearing this flag stops the old photo from being encoded even though the view still
        // holds its bitmap.
        isPhotoTaken = false;

    }

    @Override
    public int getDurationofReminder() {
        // Returns days, not the seek bar index.
        return timeDurationOfReminder;
    }

    @Override
    public int getQuantityofMedicine() {
        return quantity_dose;
    }

    @Override
    public SQLiteOpenHelper getViewSQLHelperObject() {
        // Gives the presenter its database helper from Common, based on this fragment's context.
        return Common.getSQLiteOpenHelper(context);
    }

    @Override
    public void updateReminderTimes(String[] timeArray) {
        // Indices 3 to 5 are the display texts for morning, afternoon and evening; indices 0 to 2
        // are the matching values that are saved.
        morningTimeTV.setText(timeArray[3]);
        afternoonTimeTV.setText(timeArray[4]);
        eveningTimeTV.setText(timeArray[5]);

        morningReminderTime = timeArray[0];
        afternoonReminderTime = timeArray[1];
        eveningReminderTime = timeArray[2];
    }

    public Boolean pushReminderDetailToDB() {
        // Trimming makes a name of only spaces count as empty.
        this.medicineName  = medicineReminderValueET.getText().toString().trim();

        // Checks run in order (name, then at least one slot, then member). The first failure shows
        // a toast and returns false without saving.
        if((medicineName == null) || (medicineName.equals(""))) {
            Toast.makeText(context, "Please enter medicine name", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!isMorningAlarmSelected && !isAfternoonAlarmSelected && !isEveningAlarmSelected) {
            Toast.makeText(context, "Please Select At least One time", Toast.LENGTH_SHORT).show();
            return false;
        }

        if((this.memberName == null) || (memberName.equals(""))) {
            Toast.makeText(context, "Please Select member", Toast.LENGTH_SHORT).show();
            return false;
        }

        // On success the presenter stores the reminder for the chosen member, then the user is
        // asked whether to add another.
        setReminderPresenter.pushReminderDetailToDB(this.memberId, this.memberName);
        showNewReminderAlert();
        return true;
    }

    public Boolean updateReminderDetail() {
        // Same checks and order as pushReminderDetailToDB, but it updates the reminder identified
        // by reminderId instead of inserting one.
        this.medicineName  = medicineReminderValueET.getText().toString().trim();

        if((medicineName == null) || (medicineName.equals(""))) {
            Toast.makeText(context, "Please enter medicine name", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!isMorningAlarmSelected && !isAfternoonAlarmSelected && !isEveningAlarmSelected) {
            Toast.makeText(context, "Please Select At least One time", Toast.LENGTH_SHORT).show();
            return false;
        }

        if((this.memberName == null) || (memberName.equals(""))) {
            Toast.makeText(context, "Please Select member", Toast.LENGTH_SHORT).show();
            return false;
        }

        setReminderPresenter.updateReminderDetailById(this.reminderId, this.memberId, this.memberName);
        // After the update the summary screen opens and this activity closes with the
        // left-to-right animation.
        startActivity( new Intent(context, ReminderSummaryActivity.class));
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_to_right,
                R.anim.right_to_left);

        return true;
    }

    public void OnShowMembersList() {
        try{
            this.familyMemberSelected =true;
            // Copies id, name and photo of every member returned by Common.GetAllMembers for "all"
            // into MemberDetail items for the dialog. Any exception while loading is only printed,
            // and then no dialog opens.
            ArrayList<MemberItem> members = Common.GetAllMembers(context,"all");
            listItems = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                MemberDetail memberItem = new MemberDetail();
                memberItem.setId(members.get(i).getMemberId());
                memberItem.setName(members.get(i).getMemberName());
                memberItem.setMemberPhoto(members.get(i).getMemberPhoto());
                listItems.add(memberItem);
            }
            openMemberListDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openMemberListDialog() {
        try{
            builder = new AlertDialog.Builder(context);
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.member_list_lyt, null);
            etxtSearch = (EditText) dialogView.findViewById(R.id.SearchText);
            etxtSearch.setHint("Name");

            listView = (ListView) dialogView.findViewById(R.id.list);
            etxtSearch.addTextChangedListener(new TextChangeListener());
            // The dialog starts on the full list, so a click position maps straight into listItems
            // until a filter replaces shownItems.
            shownItems = listItems;
            adapter = new FamilyMemberListViewAdapter(context, R.layout.member_list_items, listItems);
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position refers to shownItems, which the search listener swaps together
                    // with the adapter, so a click picks the member that is actually shown.
                    memberId = shownItems.get(position).getId();
                    memberName = shownItems.get(position).getName();
                    displayFamilyMemberTV.setText(memberName);
                    alert.dismiss();
                }
            });
            builder.setView(dialogView);
            alert = builder.create();
            alert.show();
            // Cancelling the dialog leaves the current member unchanged.
            alert.setCancelable(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Filters the member dialog as the search text changes; only afterTextChanged does any work.
     */
    private class TextChangeListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text restores the full list.
            if(s.toString().trim().equals("")) {
                shownItems = listItems;
                adapter =new FamilyMemberListViewAdapter(context, R.layout.list_item, listItems);
                listView.setAdapter(adapter);
            } else {
                //Filter Result
                ArrayList<MemberDetail> tempList = new ArrayList<>(listItems);
                for (int i = 0, removedItems = 0; i < listItems.size(); i++) {
                    MemberDetail listItem = tempList.get(i - removedItems);
                    if (!(listItem.getName().toUpperCase().contains(s.toString().toUpperCase()))) {
                        // Remove this item, and increase our "removed count" so we adjust for next time.
                        tempList.remove(i - removedItems);
                        removedItems++;
                    }
                }

                // shownItems must change together with the adapter so click positions match the
                // filtered rows.
                shownItems = tempList;
                adapter =new FamilyMemberListViewAdapter(context, R.layout.list_item, tempList);
                listView.setAdapter(adapter);
            }
        }
    }

    public void showNewReminderAlert() {

        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // "Ok" opens ReminderActivity to enter another reminder. "No" opens the summary screen
            // with the slide animation. Both close this activity.
            builder.setMessage("Reminder saved. Would you like to add another reminder?").setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        viewLogEvent("showMergeMessage.Click", Logger.LogType.Event,
                                className, "showMergeMessage.Click");

                        dialog.dismiss();
                        startActivity( new Intent(context, ReminderActivity.class));
                        getActivity().finish();

                    } catch (Exception ex) {
                        viewLogEvent(ex.getMessage(),
                                Logger.LogType.Exception, className,
                                "showMergeMessage.Click");
                        viewShowErrorAlert();
                    }
                }
            })
                    .setPositiveButton("No", new DialogInterface.OnClickListener()

                    {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity( new Intent(context, ReminderSummaryActivity.class));
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.left_to_right,
                                    R.anim.right_to_left);

                        }

                    });

            AlertDialog alert = builder.create();
            alert.show();

        }catch(Exception ex){
            // Errors while building the dialog are logged and then rethrown to the caller.
            viewLogEvent(ex.getMessage(), Logger.LogType.Exception,
                    className, "showMergeMessage");
            throw  ex;
        }
    }

    //Permission Functions
    public Boolean getCameraPermission() {
        // Returns true when the camera permission is held. Otherwise it requests it with code 15
        // and returns false, so the caller stops and onRequestPermissionsResult resumes the flow.
        if (Common.HasPermission(getContext(), Manifest.permission.CAMERA)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA }, 15);
            return false;
        }
    }

    public Boolean getReadPermission() {

        // Same pattern for reading external storage, using request code 13.
        if (Common.HasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE }, 13);
            return false;
        }

    }

    public Boolean getWritePermission() {
        // Same pattern for writing external storage, using request code 14.
        if (Common.HasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, 14);
            return false;
        }
    }
}
