/*
 * Lets the user pick a reminder time for morning, afternoon and evening, each from six fixed
 * slots, by dragging one seek bar per period. onCreateView inflates the layout, and
 * renderReminderView wires it up in a fixed order: scale the slot label margins to the screen
 * width, load the parallel 12-hour and 24-hour slot arrays, attach listeners, apply the default
 * slot, then apply any stored times for the reminder named in the arguments. Each period has a
 * thumb seek bar and a tinted progress seek bar whose listeners copy progress to each other. The
 * thumb listener highlights the chosen label and records that slot's time in the period's two
 * string fields. getReminderTimeFromCustomTimePicker hands those six strings to the caller.
 */
package com.hw.health.Reminder.ChangeReminderTime;

import Utility.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hw.health.R;

/**
 * The three periods share one pair of slot arrays: morning reads indices 0 to 5, afternoon 6 to 11
 * and evening 12 to 17. Both arrays therefore need at least 18 entries, or the afternoon and
 * evening handlers throw ArrayIndexOutOfBoundsException.
 */
public class ChangeReminderTimeFragment extends Fragment implements ChangeReminderTimeView {
    /**
     * The progress bars are tinted per period in renderReminderView and mirror the thumb bars; in
     * the code below, only the thumb bar listeners update labels and stored times.
     */
    private SeekBar morningSeekBar, afternoonSeekBar, eveningSeekBar;
    /**
     * A thumb bar's progress (0 to 5) is the slot offset within its period: progress 3 on the
     * afternoon bar means array index 6 + 3 = 9.
     */
    private SeekBar morningThumbSeekbar, afternoonThumbSeekbar, eveningThumbSeekBar;
    /**
     * Six slot labels per period; progress N highlights label TV(N+1). Labels 2 to 6 get their top
     * margin scaled in setAllTimingTVLayoutParams, while label 1 keeps the margin from the layout.
     */
    private TextView morningTimeTV1, morningTimeTV2, morningTimeTV3, morningTimeTV4, morningTimeTV5, morningTimeTV6;
    private TextView afternoonTimeTV1, afternoonTimeTV2, afternoonTimeTV3, afternoonTimeTV4, afternoonTimeTV5, afternoonTimeTV6;
    private TextView eveningTimeTV1, eveningTimeTV2, eveningTimeTV3, eveningTimeTV4, eveningTimeTV5, eveningTimeTV6;

    private int base_width, base_height;
    /**
     * Base top margin in layout units and label text sizes in sp. renderReminderView lowers all
     * three on screens 480 px wide or less, before any of them is read.
     */
    private int marginTop = 8;
    private int defaulttimingTextSize = 14;
    private int selectedtimingTextSize = 16;

    /**
     * The ...ReminderTime fields hold the chosen slot from the 24-hour array and the ...Reminder
     * fields the same slot from the 12-hour array. Both sets are first filled by
     * setDefaultSeekBarProgressAndUpdateTime, so they are null only before onCreateView has run.
     */
    private String morningReminderTime, afternoonReminderTime, eveningReminderTime;
    private String morningReminder,afternoonReminder,eveningReminder;
    private ListView timingSlotListView;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel arrays: the same index names the same slot in both, so every handler reads the two
     * at one index to keep the two string fields of a period in step.
     */
    private String reminder_time_12_hour[], reminder_time_24_hour[];
    private Context context;

    private int height_of_screen,width_of_screen;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Held for the system service lookup and the database helper; renderReminderView reads it,
        // which works because the framework calls onCreate before onCreateView.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.reminder_update_time_lyt, container, false);
        renderReminderView(rootView);
        return rootView;
    }


    private void renderReminderView(View rootView)
    {

        // If the metrics lookup throws, dm keeps its zero fields: the width is then 0, the
        // narrow-screen branch below applies and every scaled margin comes out 0.
        DisplayMetrics dm = new DisplayMetrics();
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        } catch (Exception ignored) {
        }

        height_of_screen = dm.heightPixels;
        width_of_screen = dm.widthPixels;

        // Reference dimensions from integer resources; base_width is the divisor for the margin
        // scaling in setAllTimingTVLayoutParams.
        base_height = getResources().getInteger(R.integer.base_height);
        base_width = getResources().getInteger(R.integer.base_width);

        // Narrow screens get a smaller margin and smaller fonts. The reassignment must come before
        // setAllTimingTVLayoutParams and the text-update methods, which read these fields.
        if(width_of_screen<=480)
        {
            marginTop = 5;
            defaulttimingTextSize = 12;
            selectedtimingTextSize = 14;
        }
        morningTimeTV1 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView1);
        morningTimeTV2 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView2);
        morningTimeTV3 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView3);
        morningTimeTV4 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView4);
        morningTimeTV5 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView5);
        morningTimeTV6 = (TextView)rootView.findViewById(R.id.ReminderTime_Morning_TextView6);

        afternoonTimeTV1 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView1);
        afternoonTimeTV2 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView2);
        afternoonTimeTV3 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView3);
        afternoonTimeTV4 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView4);
        afternoonTimeTV5 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView5);
        afternoonTimeTV6 = (TextView)rootView.findViewById(R.id.ReminderTime_Afternoon_TextView6);

        eveningTimeTV1= (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView1);
        eveningTimeTV2 = (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView2);
        eveningTimeTV3 = (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView3);
        eveningTimeTV4 = (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView4);
        eveningTimeTV5 = (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView5);
        eveningTimeTV6 = (TextView)rootView.findViewById(R.id.ReminderTime_Evening_TextView6);

        morningSeekBar = (SeekBar)rootView.findViewById(R.id.MorningSeekBar);
        afternoonSeekBar = (SeekBar)rootView.findViewById(R.id.AfternoonSeekBar);
        eveningSeekBar = (SeekBar)rootView.findViewById(R.id.EveningSeekBar);
        morningThumbSeekbar = (SeekBar)rootView.findViewById(R.id.MorningThumbSeekbar);
        afternoonThumbSeekbar = (SeekBar)rootView.findViewById(R.id.AfternoonThumbSeekbar);
        eveningThumbSeekBar = (SeekBar)rootView.findViewById(R.id.EveningThumbSeekBar);

        // MULTIPLY mode blends the colour into the existing progress drawable, so each period's
        // track keeps its shape and only its tint changes.
        morningSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.parseColor("#d62d20"),
                        PorterDuff.Mode.MULTIPLY));

        afternoonSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.parseColor("#0057e7"),
                        PorterDuff.Mode.MULTIPLY));

        eveningSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.parseColor("#ffa700"),
                        PorterDuff.Mode.MULTIPLY));

        // The order matters. The slot arrays must be loaded before any setProgress call, because
        // the thumb listeners index into them. Listeners are attached before the defaults are set,
        // so the default progress can drive the label highlighting. Stored times are applied last
        // so they override the defaults.
        setAllTimingTVLayoutParams();
        getTimeandSetAdapter();
        defineAllSeekBarListener();
        // Runs before setStoredReminderTimes, so a period with no stored match stays on slot index
        // 2 of its range.
        setDefaultSeekBarProgressAndUpdateTime();
        // Fills in the saved times when an existing reminder is being edited; for a new reminder
        // it changes nothing.
        setStoredReminderTimes();
    }

    /**
     * An existing reminder (argument reminderId) opens on its stored times. A time that is not one
     * of its period's six slots keeps the default slot.
     */
    private void setStoredReminderTimes()
    {
        // A missing arguments bundle and an absent key both give 0, which is treated as a new
        // reminder, so the method returns before touching the database.
        int reminderId = getArguments() == null ? 0 : getArguments().getInt("reminderId");
        if (reminderId == 0)
            return;
        // The id is passed as a bound argument rather than spliced into the SQL. The inner finally
        // closes the cursor and the outer one closes the database, even if reading throws.
        SQLiteDatabase dbObject = Common.getSQLiteOpenHelper(context).getReadableDatabase();
        try {
            Cursor cursor = dbObject.rawQuery("select MorningTime, AfternoonTime, EveningTime from Reminder where _id = ?",
                    new String[]{String.valueOf(reminderId)});
            try {
                // With no row for the id, nothing is applied and all three periods keep their
                // defaults. Only the first row is read.
                if (cursor.moveToNext()) {
                    // Each column is matched against its own period's block of the 24-hour array:
                    // offset 0 for morning, 6 for afternoon and 12 for evening.
                    setSeekBarProgressForTime(morningThumbSeekbar, cursor.getString(0), 0);
                    setSeekBarProgressForTime(afternoonThumbSeekbar, cursor.getString(1), 6);
                    setSeekBarProgressForTime(eveningThumbSeekBar, cursor.getString(2), 12);
                }
            } finally {
                cursor.close();
            }
        } finally {
            Common.closeDatabase(dbObject);
        }
    }

    /**
     * Moves a thumb bar to the slot whose 24-hour string equals time. The setProgress call fires
     * that bar's listener, which highlights the label, records both strings and mirrors the
     * progress onto the tinted bar. If nothing matches, including a null time (equals returns
     * false), the bar keeps its current slot.
     */
    private void setSeekBarProgressForTime(SeekBar thumbSeekBar, String time, int firstIndex)
    {
        for (int i = 0; i < 6; i++) {
            // The loop does not stop at the first hit: if two slots in the block held the same
            // string, the later one would win. For example, stored "08:00" at index 8 with
            // firstIndex 6 sets progress 2.
            if (reminder_time_24_hour[firstIndex + i].equals(time))
                thumbSeekBar.setProgress(i);
        }
    }

    /**
     * Each top margin is marginTop * width_of_screen / base_width in integer arithmetic,
     * multiplied first so the ratio is not truncated to 0. With base_width 360, a 1080 px screen
     * gives 8 * 1080 / 360 = 24 px, and a 480 px screen (marginTop 5) gives 2400 / 360 = 6 px.
     */
    private void setAllTimingTVLayoutParams()
    {
        // The cast relies on the label's parent in the layout being a LinearLayout; other parent
        // types would throw ClassCastException here.
        LinearLayout.LayoutParams morningTimeveningTimeTV2LPM = (LinearLayout.LayoutParams) morningTimeTV2.getLayoutParams();
        morningTimeveningTimeTV2LPM.topMargin = marginTop * width_of_screen / base_width;
        morningTimeTV2.setLayoutParams(morningTimeveningTimeTV2LPM);

        LinearLayout.LayoutParams morningTimeveningTimeTV3LPM = (LinearLayout.LayoutParams) morningTimeTV3.getLayoutParams();
        morningTimeveningTimeTV3LPM.topMargin = marginTop * width_of_screen / base_width;
        morningTimeTV3.setLayoutParams(morningTimeveningTimeTV3LPM);

        LinearLayout.LayoutParams morningTimeveningTimeTV4PM = (LinearLayout.LayoutParams) morningTimeTV4.getLayoutParams();
        morningTimeveningTimeTV4PM.topMargin = marginTop * width_of_screen / base_width;
        morningTimeTV4.setLayoutParams(morningTimeveningTimeTV4PM);

        LinearLayout.LayoutParams morningTimeveningTimeTV5LPM = (LinearLayout.LayoutParams) morningTimeTV5.getLayoutParams();
        morningTimeveningTimeTV5LPM.topMargin = marginTop * width_of_screen / base_width;
        morningTimeTV5.setLayoutParams(morningTimeveningTimeTV5LPM);

        LinearLayout.LayoutParams morningTimeveningTimeTV6LPM = (LinearLayout.LayoutParams) morningTimeTV6.getLayoutParams();
        morningTimeveningTimeTV6LPM.topMargin = marginTop * width_of_screen / base_width;
        morningTimeTV6.setLayoutParams(morningTimeveningTimeTV6LPM);

        LinearLayout.LayoutParams afternoonTimeveningTimeTV2LPM = (LinearLayout.LayoutParams) afternoonTimeTV2.getLayoutParams();
        afternoonTimeveningTimeTV2LPM.topMargin = marginTop * width_of_screen / base_width;
        afternoonTimeTV2.setLayoutParams(afternoonTimeveningTimeTV2LPM);

        LinearLayout.LayoutParams afternoonTimeveningTimeTV3LPM = (LinearLayout.LayoutParams) afternoonTimeTV3.getLayoutParams();
        afternoonTimeveningTimeTV3LPM.topMargin = marginTop * width_of_screen / base_width;
        afternoonTimeTV3.setLayoutParams(afternoonTimeveningTimeTV3LPM);

        LinearLayout.LayoutParams afternoonTimeveningTimeTV4PM = (LinearLayout.LayoutParams) afternoonTimeTV4.getLayoutParams();
        afternoonTimeveningTimeTV4PM.topMargin = marginTop * width_of_screen / base_width;
        afternoonTimeTV4.setLayoutParams(afternoonTimeveningTimeTV4PM);

        LinearLayout.LayoutParams afternoonTimeveningTimeTV5LPM = (LinearLayout.LayoutParams) afternoonTimeTV5.getLayoutParams();
        afternoonTimeveningTimeTV5LPM.topMargin = marginTop * width_of_screen / base_width;
        afternoonTimeTV5.setLayoutParams(afternoonTimeveningTimeTV5LPM);

        LinearLayout.LayoutParams afternoonTimeveningTimeTV6LPM = (LinearLayout.LayoutParams) afternoonTimeTV6.getLayoutParams();
        afternoonTimeveningTimeTV6LPM.topMargin = marginTop * width_of_screen / base_width;
        afternoonTimeTV6.setLayoutParams(afternoonTimeveningTimeTV6LPM);

        LinearLayout.LayoutParams eveningTimeTV2LPM = (LinearLayout.LayoutParams) eveningTimeTV2.getLayoutParams();
        eveningTimeTV2LPM.topMargin = marginTop * width_of_screen / base_width;
        eveningTimeTV2.setLayoutParams(eveningTimeTV2LPM);

        LinearLayout.LayoutParams eveningTimeTV3LPM = (LinearLayout.LayoutParams) eveningTimeTV3.getLayoutParams();
        eveningTimeTV3LPM.topMargin = marginTop * width_of_screen / base_width;
        eveningTimeTV3.setLayoutParams(eveningTimeTV3LPM);

        LinearLayout.LayoutParams eveningTimeTV4PM = (LinearLayout.LayoutParams) eveningTimeTV4.getLayoutParams();
        eveningTimeTV4PM.topMargin = marginTop * width_of_screen / base_width;
        eveningTimeTV4.setLayoutParams(eveningTimeTV4PM);

        LinearLayout.LayoutParams eveningTimeTV5LPM = (LinearLayout.LayoutParams) eveningTimeTV5.getLayoutParams();
        eveningTimeTV5LPM.topMargin = marginTop * width_of_screen / base_width;
        eveningTimeTV5.setLayoutParams(eveningTimeTV5LPM);

        LinearLayout.LayoutParams eveningTimeTV6LPM = (LinearLayout.LayoutParams) eveningTimeTV6.getLayoutParams();
        eveningTimeTV6LPM.topMargin = marginTop * width_of_screen / base_width;
        eveningTimeTV6.setLayoutParams(eveningTimeTV6LPM);
    }
    private void getTimeandSetAdapter()
    {
        // Both arrays come from resources; setDefaultSeekBarProgressAndUpdateTime and the three
        // text-update methods index them directly and rely on them sharing one slot order.
        reminder_time_12_hour = getResources().getStringArray(R.array.reminder_time_slots);
        reminder_time_24_hour = getResources().getStringArray(R.array.reminder_time_24_hour);
    }

    /**
     * Puts every period on its third slot (progress 2) and sets the stored strings directly to
     * indices 2, 8 and 14, so the values are right even when setProgress fires no listener.
     */
    private void setDefaultSeekBarProgressAndUpdateTime()
    {
        // Each thumb bar is set before its progress bar; the two listeners copy the same value to
        // each other, so both bars end on 2.
        morningThumbSeekbar.setProgress(2);
        morningSeekBar.setProgress(2);

        afternoonThumbSeekbar.setProgress(2);
        afternoonSeekBar.setProgress(2);

        eveningThumbSeekBar.setProgress(2);
        eveningSeekBar.setProgress(2);

        // Index 2 + 6 = 8 for afternoon and 2 + 12 = 14 for evening: the period's base offset plus
        // the default progress.
        morningReminderTime = reminder_time_24_hour[2];
        afternoonReminderTime = reminder_time_24_hour[8];
        eveningReminderTime = reminder_time_24_hour[14];
        morningReminder = reminder_time_12_hour[2];
        afternoonReminder = reminder_time_12_hour[8];
        eveningReminder = reminder_time_12_hour[14];
    }

    private void defineAllSeekBarListener()
    {
        // The thumb bar listeners are the only place where dragging turns into a recorded time;
        // each listener keeps its own last progress value.
        morningThumbSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Every change, from a drag or from setProgress, mirrors the value onto the
                // morning progress bar and updates the labels and stored strings at once, not only
                // when the drag ends.
                progressValue = progress;
                morningSeekBar.setProgress(progress);
                updateMorningTextViewOnTracking(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // Reapplies the last value seen in onProgressChanged, so the state after a drag
            // matches the final thumb position.
            public void onStopTrackingTouch(SeekBar seekBar) {
                morningSeekBar.setProgress(progressValue);
                updateMorningTextViewOnTracking(progressValue);
            }
        });

        // Same pattern as the morning listener; its handler adds 6 to the progress when it reads
        // the slot arrays.
        afternoonThumbSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressValue = progress;
                afternoonSeekBar.setProgress(progressValue);
                updateAfternoonTextViewOnTracking(progressValue);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                afternoonSeekBar.setProgress(progressValue);
                updateAfternoonTextViewOnTracking(progressValue);
            }
        });

        // Same pattern again; the evening handler reads slot arrays 12 to 17.
        eveningThumbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressValue = progress;
                eveningSeekBar.setProgress(progressValue);
                updateEveningViewOnTrackingStop(progressValue);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                eveningSeekBar.setProgress(progressValue);
                updateEveningViewOnTrackingStop(progressValue);
            }
        });

        // Keep the thumb seek bars in sync with the progress seek bars
        morningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            // A change on the tinted bar flows back to the thumb bar, whose own listener then
            // updates the labels and stored strings, so either bar can drive the selection.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressValue = progress;
                morningThumbSeekbar.setProgress(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                morningThumbSeekbar.setProgress(progressValue);
            }
        });

        afternoonSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressValue = progress;
                afternoonThumbSeekbar.setProgress(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                afternoonThumbSeekbar.setProgress(progressValue);
            }
        });

        eveningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int progressValue;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressValue = progress;
                eveningThumbSeekBar.setProgress(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                eveningThumbSeekBar.setProgress(progressValue);
            }
        });
    }

    private void updateViewOnStopTracking(int child_view_no, int view_no_start_with) {
        View v = timingSlotListView.getChildAt(child_view_no);
        if (v != null) {
            for (int t = view_no_start_with; t < view_no_start_with + 6; t++) {
                TextView morningTVItem = (TextView) timingSlotListView.getChildAt(t).findViewById(R.id.ReminderTime_Item_TextView);
                if (t == child_view_no) {
                    morningTVItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    morningTVItem.setTextColor(Color.parseColor("#000000"));
                    if (view_no_start_with == 0) {
                        morningReminderTime = reminder_time_24_hour[t];
                        morningReminder = reminder_time_12_hour[t];
                    }
                    if (view_no_start_with == 6) {
                        afternoonReminderTime = reminder_time_24_hour[t];
                        afternoonReminder = reminder_time_12_hour[t];
                    }
                    if (view_no_start_with == 12) {
                        eveningReminderTime = reminder_time_24_hour[t];
                        eveningReminder = reminder_time_12_hour[t];
                    }
                    morningTVItem.setVisibility(View.VISIBLE);
                } else {
                    morningTVItem.setVisibility(View.VISIBLE);
                    morningTVItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    morningTVItem.setTextColor(Color.parseColor("#D3D3D3"));
                }
            }
        }
    }

    private void updateViewOnTracking(int child_view_no, int view_no_start_with) {
        View v = timingSlotListView.getChildAt(child_view_no);
        if (v != null) {
            for (int t = view_no_start_with; t < view_no_start_with + 6; t++) {
                TextView morningTVItem = (TextView) timingSlotListView.getChildAt(t).findViewById(R.id.ReminderTime_Item_TextView);
                if (t == child_view_no) {
                    morningTVItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    morningTVItem.setTextColor(Color.parseColor("#000000"));
                } else {
                    morningTVItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    morningTVItem.setTextColor(Color.parseColor("#D3D3D3"));
                }
            }
        }
    }

    /**
     * Greys all six morning labels at the default size, then darkens and enlarges the one for
     * child_view_no and records slot child_view_no (0 to 5) of both arrays.
     */
    private void updateMorningTextViewOnTracking(int child_view_no)
    {
        // Resetting every label first means only one label is highlighted after each call,
        // whatever the previous selection was.
        morningTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV1.setTextColor(Color.parseColor("#D3D3D3"));

        morningTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV2.setTextColor(Color.parseColor("#D3D3D3"));

        morningTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV3.setTextColor(Color.parseColor("#D3D3D3"));

        morningTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV4.setTextColor(Color.parseColor("#D3D3D3"));

        morningTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV5.setTextColor(Color.parseColor("#D3D3D3"));

        morningTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        morningTimeTV6.setTextColor(Color.parseColor("#D3D3D3"));

        // There is no default case: a value outside 0 to 5 leaves all labels grey and the stored
        // morning strings as they were.
        switch (child_view_no)
        {
            case 0:
                morningTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV1.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[0];
                morningReminder = reminder_time_12_hour[0];
                break;
            case 1:
                morningTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV2.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[1];
                morningReminder = reminder_time_12_hour[1];
                break;
            case 2:
                morningTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV3.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[2];
                morningReminder = reminder_time_12_hour[2];
                break;
            case 3:
                morningTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV4.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[3];
                morningReminder = reminder_time_12_hour[3];
                break;
            case 4:
                morningTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV5.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[4];
                morningReminder = reminder_time_12_hour[4];
                break;
            case 5:
                morningTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                morningTimeTV6.setTextColor(Color.parseColor("#000000"));
                morningReminderTime = reminder_time_24_hour[5];
                morningReminder = reminder_time_12_hour[5];
                break;
        }
    }

    /**
     * Same scheme as the morning method, shifted by 6: progress 0 to 5 selects array index 6 to
     * 11, so progress 4 records index 10.
     */
    private void updateAfternoonTextViewOnTracking(int child_view_no)
    {
        afternoonTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV1.setTextColor(Color.parseColor("#D3D3D3"));

        afternoonTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV2.setTextColor(Color.parseColor("#D3D3D3"));

        afternoonTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV3.setTextColor(Color.parseColor("#D3D3D3"));

        afternoonTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV4.setTextColor(Color.parseColor("#D3D3D3"));

        afternoonTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV5.setTextColor(Color.parseColor("#D3D3D3"));

        afternoonTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP,defaulttimingTextSize);
        afternoonTimeTV6.setTextColor(Color.parseColor("#D3D3D3"));

        // As in the morning switch, a value outside 0 to 5 leaves every label grey and keeps the
        // previous afternoon strings.
        switch (child_view_no)
        {
            case 0:
                afternoonTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV1.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[6];
                afternoonReminder = reminder_time_12_hour[6];
                break;
            case 1:
                afternoonTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV2.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[7];
                afternoonReminder = reminder_time_12_hour[7];
                break;
            case 2:
                afternoonTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV3.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[8];
                afternoonReminder = reminder_time_12_hour[8];
                break;
            case 3:
                afternoonTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV4.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[9];
                afternoonReminder = reminder_time_12_hour[9];
                break;
            case 4:
                afternoonTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV5.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[10];
                afternoonReminder = reminder_time_12_hour[10];
                break;
            case 5:
                afternoonTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedtimingTextSize);
                afternoonTimeTV6.setTextColor(Color.parseColor("#000000"));
                afternoonReminderTime = reminder_time_24_hour[11];
                afternoonReminder = reminder_time_12_hour[11];
                break;
        }
    }

    /**
     * Evening counterpart of the two methods above, shifted by 12: progress 0 to 5 selects index
     * 12 to 17. The listener calls it on every progress change, not only when tracking stops.
     */
    private void updateEveningViewOnTrackingStop(int child_view_no)
    {
        eveningTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV1.setTextColor(Color.parseColor("#D3D3D3"));

        eveningTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV2.setTextColor(Color.parseColor("#D3D3D3"));

        eveningTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV3.setTextColor(Color.parseColor("#D3D3D3"));

        eveningTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV4.setTextColor(Color.parseColor("#D3D3D3"));

        eveningTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV5.setTextColor(Color.parseColor("#D3D3D3"));

        eveningTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulttimingTextSize);
        eveningTimeTV6.setTextColor(Color.parseColor("#D3D3D3"));

        // A value outside 0 to 5 falls through every case, so the labels stay grey and the evening
        // strings keep their last values.
        switch (child_view_no)
        {
            case 0:
                eveningTimeTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV1.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[12];
                eveningReminder = reminder_time_12_hour[12];
                break;
            case 1:
                eveningTimeTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV2.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[13];
                eveningReminder = reminder_time_12_hour[13];
                break;
            case 2:
                eveningTimeTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV3.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[14];
                eveningReminder = reminder_time_12_hour[14];
                break;
            case 3:
                eveningTimeTV4.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV4.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[15];
                eveningReminder = reminder_time_12_hour[15];
                break;
            case 4:
                eveningTimeTV5.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV5.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[16];
                eveningReminder = reminder_time_12_hour[16];
                break;
            case 5:
                eveningTimeTV6.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedtimingTextSize);
                eveningTimeTV6.setTextColor(Color.parseColor("#000000"));
                eveningReminderTime = reminder_time_24_hour[17];
                eveningReminder = reminder_time_12_hour[17];
                break;
        }
    }

    /**
     * Returns the current selection on each call: morning, afternoon and evening 24-hour times at
     * indices 0 to 2, then the same three periods' 12-hour labels at indices 3 to 5.
     */
    @Override
    public String[] getReminderTimeFromCustomTimePicker() {
        // A new array is built on every call, so the caller can change it without touching the
        // fragment's fields. The strings in it are the fragment's own references.
        String time[] = new String[6];
        time[0] = morningReminderTime;
        time[1] = afternoonReminderTime;
        time[2] = eveningReminderTime;
        time[3] = morningReminder;
        time[4] = afternoonReminder;
        time[5] = eveningReminder;
        return time;
    }

}
