/*
 * Builds one alarm from the user's choices of time, repeat days, ringtone and vibration, and saves
 * it again after each change. The time picker, the vibrate switch and the Save buttons of the two
 * list dialogs update fields on the activity and then call saveAlarm. saveAlarm takes a new id on
 * its first run, cancels that id's earlier schedules, books new ones through forday and
 * setAlarmEvenIfLowPowerMode, and then inserts or edits the database row. The repeat dialog ticks
 * days straight into the activity's list, and the ringtone dialog sets the selected index and
 * plays a preview through BackgroundSound.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import elrebex.com.sriguru.nineweekslifestylecode.MyAlarmReceiver;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AddAlarmActivity extends AppCompatActivity {

    private TextView appNameText;
    private ImageView backButton;
    private Switch vibrateSwitch;
    private RelativeLayout repeatButton, ringToneButton;
    private TextView timeText, repeatText, ringToneText;
    private ListView dialog_ListView;
    private ArrayList<String> selectedDaysArray;
    private List<String> daysArray=null, ringToneArray =null;

    private String selectedDays="Only once", alarm_onOff, selectedTime;
    private int selectedRingTone=0;
    private String vibration="off";
    private int mHour, mMinute, requestCode;
    /**
     * Id of the alarm being built, taken from UserPreference on the first save. It goes into every
     * PendingIntent request code and the database row, and into the intent extra that the receiver
     * gets.
     */
    int alarmIntent;
    /**
     * Stays 0 until the first save finishes. Saves after that edit the row and reuse its id
     * instead of creating a new one.
     */
    private int alarmSaveCount = 0;
    /**
     * Value that BackgroundSound returns. Nothing in this code changes it from 0.
     */
    long result = 0;
    private GifImageView image;
    /**
     * Static so that the preview started by one BackgroundSound can be stopped and released by the
     * next one or by either ringtone dialog button. It is null whenever no preview has been
     * started since the last release.
     */
    public static MediaPlayer player=null;

    /**
     * False until the user confirms a time, so the call to time() from onCreate only shows the
     * current time and saves nothing.
     */
    private boolean timeSelected = false;


    /**
     * Passed to showDialog. onCreateDialog ignores the id and always builds the time picker.
     */
    private static final int TIME_DIALOG_ID = 1;

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    Log.d("ADD", String.valueOf(timeSetListener));

                    // Store the picked time before calling time(), because time() builds
                    // selectedTime from these fields and not from its arguments.
                    mHour = hourOfDay;
                    mMinute = minute;
                    // Set before time() is called so that time() goes on to saveAlarm. A confirmed
                    // pick, even of the same time, therefore saves the alarm.
                    timeSelected = true;
                    time(mHour, mMinute);

                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm);

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        vibrateSwitch=(Switch) findViewById(R.id.vibrateSwitch);
        repeatButton = (RelativeLayout) findViewById(R.id.repeatBtn);
        repeatText = (TextView) findViewById(R.id.repeatTxt);
        ringToneButton = (RelativeLayout) findViewById(R.id.ringtoneBtn);
        ringToneText=(TextView) findViewById(R.id.ringtoneTxt);
        timeText = (TextView) findViewById(R.id.timeTxt);
        image=(GifImageView) findViewById(R.id.loadingSolarWebView);

        appNameText.setText(R.string.add_alarm);

        // Starts empty, which stands for "Only once". RepeatAdapter adds and removes days in this
        // list directly.
        selectedDaysArray = new ArrayList<>();

        // Matches the default selectedRingTone of 0, which the ringtone dialog's Save also maps to
        // this string.
        ringToneText.setText(R.string.gayathri_manthram);

        // Seeds the picker and the label with the current hour and minute. timeSelected is still
        // false, so no alarm is booked yet.
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        time(mHour,mMinute);

        // Copied into ArrayLists from the resource arrays. RepeatAdapter decides each day by its
        // row position, not by the text of these entries.
        daysArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.days)));
        ringToneArray=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tones)));


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Activity-managed dialog: onCreateDialog runs only the first time, and later
                // calls show the same picker again.
                showDialog(TIME_DIALOG_ID);

                timeText.setError(null);

            }
        });

        // Opens the time picker as soon as the screen appears, so a time is asked for first.
        timeText.performClick();

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as the text "on" or "off" because saveAlarm passes it to the database
                // this way.
                if(isChecked)
                    vibration="on";
                else
                    vibration="off";

                Log.d("ADD", "selected vibration mode : "+vibration);

                // Saves straight away without checking timeSelected. Flipping the switch before a
                // time is picked therefore books the alarm at the current time.
                saveAlarm();
            }
        });

        ringToneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddAlarmActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                // A new view and adapter are built each time the dialog opens, so the rows always
                // show the current selectedRingTone.
                final View dialogView = inflater.inflate(R.layout.ringtone_list_dialog_layout, null);
                dialogBuilder.setView(dialogView);

                dialog_ListView = (ListView) dialogView.findViewById(R.id.listView);
                RingToneAdapter adapter = new RingToneAdapter(AddAlarmActivity.this, ringToneArray);
                dialog_ListView.setAdapter(adapter);

                // Not cancelable, so the dialog closes only through Save or Cancel. Each of them
                // stops and releases any preview.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Stops the preview and sets player to null, so the next BackgroundSound
                        // does not release a player that is already released.
                        if(player!=null) {
                            if (player.isPlaying())
                                player.stop();
                            player.release();
                            player = null;
                        }

                        Log.d("ADD", "selected ring tone : " + selectedRingTone);

                        // Same index-to-tone mapping as BackgroundSound: 0 and 1 pick their own
                        // strings, and any other value picks the flute.
                        if(selectedRingTone==0)
                            ringToneText.setText(R.string.gayathri_manthram);
                        else if(selectedRingTone==1)
                            ringToneText.setText(R.string.ohm_namshivaya);
                        else
                            ringToneText.setText(R.string.flute);

                        // selectedRingTone was already set when a row was tapped. Save only
                        // updates the label and reschedules.
                        saveAlarm();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel stops the preview, but selectedRingTone keeps the last tapped
                        // row. The next save from any control will use that tone.
                        if(player!=null) {
                            if (player.isPlaying())
                                player.stop();
                            player.release();
                            player = null;
                        }

                        dialog.cancel();

                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();

            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddAlarmActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.repeat_list_dialog_layout, null);
                dialogBuilder.setView(dialogView);

                dialog_ListView = (ListView) dialogView.findViewById(R.id.listView);
                // Snapshot of the ticked days taken when the dialog opens. Cancel restores it
                // because the adapter changes selectedDaysArray while the boxes are ticked.
                final ArrayList<String> shownDays = new ArrayList<>(selectedDaysArray);
                // The activity's own list is handed over, so each tick changes selectedDaysArray
                // at once.
                RepeatAdapter adapter = new RepeatAdapter(AddAlarmActivity.this, daysArray, selectedDaysArray);
                dialog_ListView.setAdapter(adapter);

                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Log.d("ADD", "selected days array : "+String.valueOf(selectedDaysArray));

                        // Joins the days with commas in the order they were ticked. For example,
                        // ticking Wed and then Mon gives "Wed,Mon".
                        if(selectedDaysArray.size()!=0) {
                            selectedDays="";
                            for (int i = 0; i < selectedDaysArray.size(); i++) {
                                selectedDays += selectedDaysArray.get(i);
                                if ((i + 1) != selectedDaysArray.size())
                                    selectedDays += ",";
                            }
                            // With all seven days the label shows the "every day" string, which
                            // makes saveAlarm take its daily branch. selectedDays still holds the
                            // full comma list for the database.
                            if (selectedDaysArray.size() == 7)
                                repeatText.setText(R.string.every_day);
                            else
                                repeatText.setText(selectedDays);

                        }
                        else{
                            // With no day ticked, both the stored text and the label become the
                            // "only once" string, so saveAlarm books a single alarm.
                            selectedDays = getResources().getString(R.string.only_once);
                            repeatText.setText(selectedDays);
                        }

                        saveAlarm();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Puts back the days shown when the dialog opened.
                        selectedDaysArray.clear();
                        selectedDaysArray.addAll(shownDays);
                        dialog.cancel();
                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();
            }
        });


    }

    /**
     * Books one schedule of the current alarm. week 0 means once, week 8 means every day, and 1 to
     * 7 are Calendar.DAY_OF_WEEK values. The matching interval code, 0, 1 or 2, is passed on to
     * setAlarmEvenIfLowPowerMode. With ids up to 8, alarm 5 uses codes 50 to 58 and never reaches
     * alarm 6's code 60.
     */
    public void forday(int week) {

        // Each schedule of this alarm has its own request code, alarmIntent * 10 + week, so every
        // weekday keeps its entry. FLAG_CANCEL_CURRENT below then replaces only that same schedule.
        requestCode = alarmIntent * 10 + week;

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The extras are not part of PendingIntent matching, so saveAlarm's cancel loop can find
        // this entry with a bare intent to the same receiver.
        Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        intent.putExtra("alarmIntent", alarmIntent);
        intent.putExtra("notification", false);
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calNow = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();

        // One-off alarm set for today at the chosen time, with seconds cleared.
        if (week == 0) {
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            // If that time has already passed today, the alarm moves to tomorrow. At 18:00, a
            // 07:30 alarm becomes tomorrow at 07:30.
            if (calNow.after(alarmTime)) {
                Log.d("ADD","Added a day");
                alarmTime.add(Calendar.DATE, 1);
            }
            setAlarmEvenIfLowPowerMode(am, alarmTime, 0, pi);
        } else if (week == 8) {
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            if (calNow.after(alarmTime)) {
                Log.d("ADD","Added a day");
                alarmTime.add(Calendar.DATE, 1);
            }
            setAlarmEvenIfLowPowerMode(am, alarmTime, 1, pi);
        } else {
            // week is a Calendar.DAY_OF_WEEK value (1 = Sunday ... 7 = Saturday)
            alarmTime.set(Calendar.DAY_OF_WEEK, week);
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            Log.d("ADD", "current week : " + Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            Log.d("ADD", "alarm week : " + week);

            // Setting DAY_OF_WEEK lands within the current week, whichever day the locale starts
            // it on, so a weekday earlier than today is a past date and needs 7 more days. For
            // example, on Wednesday asking for Monday gives next week's Monday. On the same
            // weekday, 7 days are added only when the time has passed.
            if (calNow.after(alarmTime)) {
                Log.d("ADD","Added a week");
                alarmTime.add(Calendar.DATE, 7);
            }
            // Interval code 2 makes older systems repeat this entry every seven days.
            setAlarmEvenIfLowPowerMode(am, alarmTime, 2, pi);
        }
    }

    /**
     * interval selects how the alarm repeats: 0 once, 1 daily, 2 weekly. From Android M on, each
     * case books one exact alarm with setExactAndAllowWhileIdle, which has no repeat. Below M,
     * only case 0 is a single exact alarm, and the others use setRepeating.
     */
    private void setAlarmEvenIfLowPowerMode(AlarmManager am, Calendar alarmTime, int interval, PendingIntent pi) {

        if (interval == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            }
        } else if (interval == 1) {
            // On M and later this books only the next occurrence. Nothing here books the following
            // day.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                // Below M the daily case repeats every INTERVAL_DAY from the first ring.
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            }
        } else {
            // Weekly case. It follows the same split as the daily case, but below M the repeat is
            // INTERVAL_DAY * 7.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Opens on the current mHour and mMinute. The final false asks for a 12-hour picker, which
        // matches the AM/PM label that time() builds.
        return new TimePickerDialog(AddAlarmActivity.this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth, timeSetListener, mHour, mMinute,false);
    }

    /**
     * Adds a leading zero to single digits so that times stay two digits wide. For example, 7
     * gives "07" and 10 gives "10".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Shows the time in 12-hour form and keeps a 24-hour copy in selectedTime. For example, 13:05
     * shows "01:05 PM" and 00:30 shows "12:30 AM".
     */
    private void time(int hours, int mins) {

        String timeSet = "";
        // Hour 12 stays 12 and is marked PM. Hour 0 becomes 12 AM, and hours 13 to 23 lose 12.
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        // Append in a StringBuilder
        timeText.setText(
                new StringBuilder().append(pad(hours)).append(":")
                        .append(pad(mins)).append(" ").append(timeSet));

        // Built from the fields, not from hours, which has already been changed to 12-hour form.
        // It stays 24-hour, for example "13:05".
        selectedTime=String.valueOf(new StringBuilder().append(pad(mHour)).append(":")
                .append(pad(mMinute)));

        Log.d("ADD","selected time : "+timeText.getText().toString());

        // Saves only after a time has been confirmed in the picker. The first call from onCreate
        // just fills in the label.
        if(timeSelected)
            saveAlarm();
    }


    /**
     * Called after every change once a time has been picked. The first call takes a fresh id, so
     * the schedule carries it, and inserts the row; later calls edit that row.
     */
    private void saveAlarm(){

        // First save: the stored counter plus one becomes this alarm's id and is written back. For
        // example, a stored 4 gives id 5. Later saves reuse that id.
        if(alarmSaveCount==0) {
            int value = UserPreference.getInstance().getCheckValue(getApplicationContext());
            Log.d("ADD", "alarm value : " + value);
            alarmIntent = value + 1;
            UserPreference.getInstance().saveCheckValue(this, alarmIntent);
            Log.d("ADD", "alarm value saved : " + alarmIntent);
        }
        // Drops this alarm's earlier schedules (once, each weekday, every day) before the new ones.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Goes through ids 0 to 8, which covers every request code that forday can use for this
        // alarm. A change from weekdays to "once" therefore leaves no old weekday entry behind.
        for (int week = 0; week <= 8; week++)
            am.cancel(PendingIntent.getBroadcast(getApplicationContext(), alarmIntent * 10 + week, new Intent(getApplicationContext(), MyAlarmReceiver.class), 0));

        //get values
        String repeatDays=repeatText.getText().toString();

        Log.d("ADD","repeat days : "+ repeatDays);

        //schedule the alarm
        if(repeatDays.equals("Only once")) {
            // The branch is chosen from the label text, so these literals must match what the
            // only_once and every_day strings show. Any other label falls through to the
            // single-day branch.
            forday(0);
        }
        else if(repeatDays.equals("Every day")){

            forday(8);

        }
        else{
            //for specific days
            if (selectedDaysArray.contains("Sun")) {
                // Each ticked day maps to its Calendar.DAY_OF_WEEK number, from Sunday 1 to
                // Saturday 7. This number becomes part of the request code, so each weekday has
                // its own entry.
                forday(1);
            }
            if (selectedDaysArray.contains("Mon")) {
                forday(2);
            }

            if (selectedDaysArray.contains("Tue")) {
                forday(3);
            }

            if (selectedDaysArray.contains("Wed")) {
                forday(4);
            }

            if (selectedDaysArray.contains("Thu")) {
                forday(5);
            }

            if (selectedDaysArray.contains("Fri")) {
                forday(6);
            }

            if (selectedDaysArray.contains("Sat")) {
                forday(7);
            }

        }

        //saving alarm details
        if(alarmSaveCount==0) {
            Log.d("ADD", "selected days : " + selectedDays);

            // The row is always stored as switched "on". It is keyed by alarmIntent, which
            // editAlarm later uses to update the same row.
            ApplicationLaunch.databaseManagerStatic.addAlarm(selectedTime, selectedDays, selectedRingTone, vibration, "on", alarmIntent);
        }
        else
            ApplicationLaunch.databaseManagerStatic.editAlarm(selectedTime, selectedDays, selectedRingTone, vibration, "on", alarmIntent);

        // Any value above zero makes later saves take the edit branch and keep the id.
        alarmSaveCount++;

    }


    /**
     * Plays a preview of the selected tone, stopping and releasing any earlier preview first.
     * player is static so the ringtone dialog's buttons can stop and release it.
     */
    private class BackgroundSound extends AsyncTask<URL, Integer, Long> {

        /**
         * Stops and releases the previous preview before it creates the next one. The tone chosen
         * depends on selectedRingTone when the task runs, not when it was started.
         */
        @Override
        protected Long doInBackground(URL... params) {
            try {
                // Index 0 and index 1 each play their own raw resource, and any other index plays
                // the flute.
                if (selectedRingTone == 0) {
                    if(player!=null) {
                        if (player.isPlaying())
                            player.stop();
                        player.release();
                    }
                    player = MediaPlayer.create(getApplicationContext(), R.raw.gayathrimanthramtrim);
                    player.start();
                } else if (selectedRingTone == 1) {
                    if(player!=null) {
                        if (player.isPlaying())
                            player.stop();
                        player.release();
                    }
                    player = MediaPlayer.create(getApplicationContext(), R.raw.ohmnamshivayatrim);
                    player.start();
                } else {
                    if(player!=null) {
                        if (player.isPlaying())
                            player.stop();
                        player.release();
                    }
                    player = MediaPlayer.create(getApplicationContext(), R.raw.flute);
                    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is not used.
            return result;
        }
    }

    /**
     * Repeat-day list where each row is a checkbox. Row positions 0 to 6 stand for Mon to Sun, in
     * that order, no matter what each row's text says.
     */
    public class RepeatAdapter extends ArrayAdapter {

        Context context;
        List<String> mDays;
        /**
         * This is the activity's own list, so ticks take effect at once; Cancel puts back the days
         * it held when the dialog opened.
         */
        ArrayList<String> selectedDaysArray;

        public RepeatAdapter(Context context, List<String> mDays, ArrayList<String> selectedDaysArray) {
            super(context, R.layout.repeat_list_row, mDays);
            this.context = context;
            this.mDays = mDays;
            this.selectedDaysArray = selectedDaysArray;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated for each call and convertView is never reused, so every row
            // gets its own checkbox and listener.
            final String day = mDays.get(position);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.repeat_list_row, null);

            final CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBox);
            cb.setText(day);

            // The ticks are set before the listener is attached, so restoring a ticked day does
            // not add it to the list again.
            if(selectedDaysArray!=null){
                if (position == 0) {
                    if (selectedDaysArray.contains("Mon"))
                        cb.setChecked(true);
                }

                if (position == 1) {
                    if (selectedDaysArray.contains("Tue"))
                        cb.setChecked(true);
                }

                if (position == 2) {
                    if (selectedDaysArray.contains("Wed"))
                        cb.setChecked(true);
                }

                if (position == 3) {
                    if (selectedDaysArray.contains("Thu"))
                        cb.setChecked(true);
                }

                if (position == 4) {
                    if (selectedDaysArray.contains("Fri"))
                        cb.setChecked(true);
                }

                if (position == 5) {
                    if (selectedDaysArray.contains("Sat"))
                        cb.setChecked(true);
                }

                if (position == 6) {
                    if (selectedDaysArray.contains("Sun"))
                        cb.setChecked(true);
                }
            }

            // Ticking appends the position's day, and unticking removes it, which keeps the list
            // free of repeats. The list is shared with the activity, so these changes are live and
            // only Cancel undoes them.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        switch (position){
                            case 0:
                                selectedDaysArray.add("Mon");
                                break;

                            case 1:
                                selectedDaysArray.add("Tue");
                                break;

                            case 2:
                                selectedDaysArray.add("Wed");
                                break;

                            case 3:
                                selectedDaysArray.add("Thu");
                                break;

                            case 4:
                                selectedDaysArray.add("Fri");
                                break;

                            case 5:
                                selectedDaysArray.add("Sat");
                                break;

                            case 6:
                                selectedDaysArray.add("Sun");
                                break;
                        }


                    } else {

                        switch (position){
                            case 0:
                                selectedDaysArray.remove("Mon");
                                break;

                            case 1:
                                selectedDaysArray.remove("Tue");
                                break;

                            case 2:
                                selectedDaysArray.remove("Wed");
                                break;

                            case 3:
                                selectedDaysArray.remove("Thu");
                                break;

                            case 4:
                                selectedDaysArray.remove("Fri");
                                break;

                            case 5:
                                selectedDaysArray.remove("Sat");
                                break;

                            case 6:
                                selectedDaysArray.remove("Sun");
                                break;
                        }

                    }
                }
            });
            return rowView;
        }
    }

    /**
     * Ringtone list where each row is its own RadioButton with no RadioGroup. Single choice comes
     * from selectedRingTone and from rebuilding the rows.
     */
    public class RingToneAdapter extends ArrayAdapter {

        Context context;
        List<String> mTones;

        public RingToneAdapter(Context context, List<String> mTones) {
            super(context, R.layout.ringtone_list_row, mTones);
            this.context = context;
            this.mTones = mTones;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // As in RepeatAdapter, each call inflates a fresh row and ignores convertView.
            final String tone = mTones.get(position);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ringtone_list_row, null);

            final RadioButton rb = (RadioButton) rowView.findViewById(R.id.radioBtn);
            rb.setText(tone);

            // Only the row whose position equals selectedRingTone starts checked.
            if(position==0){
                if(selectedRingTone==0)
                    rb.setChecked(true);
            }
            if(position==1){
                if(selectedRingTone==1)
                    rb.setChecked(true);
            }
            if(position==2){
                if(selectedRingTone==2)
                    rb.setChecked(true);
            }


            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        rb.setChecked(true);
                        // The row position becomes the tone index used by the preview, the dialog
                        // label and the database.
                        selectedRingTone = position;
                    }
                    else
                        rb.setChecked(false);

                    Log.d("ADD", "selected pos : "+selectedRingTone);
                    // Rebuilds every row from selectedRingTone, which unchecks the row that was
                    // chosen before.
                    notifyDataSetChanged();

                    // A preview of the current selectedRingTone starts after any check change,
                    // whether the row was checked or unchecked. A new task is made each time
                    // because an AsyncTask can run only once.
                    final BackgroundSound mBackgroundSound = new BackgroundSound();
                    Thread timer = new Thread() {
                        public void run() {
                            try {
                                mBackgroundSound.execute();
                            } catch (Exception e) {
                                Log.e("ERROR", "error 1038 : " + e.getMessage());
                            }
                        }
                    };
                    timer.start();



                }
            });
            return rowView;
        }


    }
}
