/*
 * Edits one saved alarm. onCreate reads the alarm's time, repeat days, ring tone, vibration
 * setting and alarmIntent from the launching intent's extras, fills the screen and attaches
 * listeners, so confirming a change to time, vibration, tone or days calls saveAlarm. saveAlarm
 * cancels the nine possible AlarmManager entries in the alarm's request-code block, schedules
 * fresh ones through forday and setAlarmEvenIfLowPowerMode, and writes the values to the database
 * manager. The tone and repeat dialogs use inner ArrayAdapters that change activity state
 * directly: the radio rows set selectedRingTone, and the check boxes edit the shared
 * selectedDaysArray list. Tone previews run through BackgroundSound on the static player, which
 * the dialog buttons stop and release.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for changing an existing alarm, where each confirmed change both reschedules the system
 * alarms and updates the stored record.
 */
public class EditAlarmActivity extends AppCompatActivity {

    private TextView appNameText, timeText, repeatText, ringToneText;
    private ImageView backButton;
    private Switch vibrateSwitch;
    private RelativeLayout repeatButton, ringToneButton;

    /**
     * Reassigned each time the tone or repeat dialog opens, so it refers to the list of the most
     * recently shown dialog.
     */
    private ListView dialog_ListView;
    /**
     * Row labels for the repeat and tone dialogs, loaded from string array resources in onCreate;
     * the adapters read them by row position.
     */
    private List<String> daysArray=null;
    private List<String> ringToneArray=null;

    /**
     * mHour and mMinute hold the alarm time in 24-hour form and feed the picker, the label and the
     * scheduling. alarmIntent is the base of the alarm's request codes and is passed to the
     * database. selectedRingTone is the row index 0, 1 or 2 of the chosen tone.
     */
    private int id, mHour, mMinute, selectedRingTone,requestCode, alarmIntent;
    /**
     * selectedDays is the stored repeat text, either comma separated day abbreviations or the
     * only-once label; selectedTime is 24-hour HH:mm; vibration is "on" or "off".
     */
    private String selectedDays="", selectedTime, vibration, alarm_onOff;
    /**
     * Counts completed saveAlarm calls.
     */
    private int alarmSaveCount=0;

    /**
     * Day abbreviations currently chosen; RepeatAdapter edits this same list, and saveAlarm reads
     * it to pick weekdays.
     */
    private ArrayList<String> selectedDaysArray;
    /**
     * Returned unchanged as the Long result of BackgroundSound.
     */
    long result = 0;
    /**
     * Id passed to showDialog; onCreateDialog answers it with the time picker.
     */
    private static final int TIME_DIALOG_ID = 1;
// Declare MediaPlayer
    public static MediaPlayer player = null;


    /**
     * Reads the alarm from the extras, shows it and attaches listeners. Nothing is saved during
     * this setup, because timeSelected is still false when time runs and each listener is attached
     * after its initial state is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getInt returns 0 for a missing key and getString returns null.
            id = extras.getInt("id");
            selectedTime = extras.getString("time");
            selectedDays = extras.getString("days");
            selectedRingTone = extras.getInt("ringTone");
            vibration = extras.getString("vibration");
            alarm_onOff = extras.getString("onOff");
            alarmIntent = extras.getInt("alarmIntent");

            Log.d("EDIT","bundle : "+extras);
        }

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        vibrateSwitch = (Switch) findViewById(R.id.vibrateSwitch);
        repeatButton = (RelativeLayout) findViewById(R.id.repeatBtn);
        repeatText = (TextView) findViewById(R.id.repeatTxt);
        ringToneButton = (RelativeLayout) findViewById(R.id.ringtoneBtn);
        ringToneText = (TextView) findViewById(R.id.ringtoneTxt);
        timeText = (TextView) findViewById(R.id.timeTxt);

        appNameText.setText(R.string.edit_alarm);

        // Seven comma separated day names take 27 characters
        if(selectedDays.length() == 27)
        {
            repeatText.setText(R.string.every_day);
        }
        else
        repeatText.setText(selectedDays);

        // The literal "Only once" maps to no chosen days; otherwise the stored text is split on
        // commas, so "Mon,Wed,Fri" becomes [Mon, Wed, Fri].
        if(selectedDays.equals("Only once"))
        {
            selectedDaysArray = new ArrayList<>();
        }
        else
            selectedDaysArray = new ArrayList<>(Arrays.asList(selectedDays.split(",")));

        // Tone indexes 0 and 1 have their own labels; any other value shows the flute label.
        if(selectedRingTone==0)
        {
            ringToneText.setText(R.string.gayathri_manthram);
        }
        else if(selectedRingTone==1)
        {
            ringToneText.setText(R.string.ohm_namshivaya);
        }
        else
        {
            ringToneText.setText(R.string.flute);
        }

        try {

            // selectedTime is stored as 24-hour HH:mm; for "18:45", mHour is 18, mMinute is 45,
            // and time shows "06:45 PM".
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date convertedDate = dateFormat.parse(selectedTime);
            Log.d("EDIT","time from string : "+convertedDate);
            mHour = convertedDate.getHours();
            mMinute = convertedDate.getMinutes();
            time(mHour, mMinute);
        }
        catch(Exception e)
        {
            // If parsing fails, mHour and mMinute keep their default 0 and the time label keeps
            // whatever text the layout gave it.
            Log.e("ERROR", "error 1616 :"+ e.getMessage());
        }


            // Both lists are built here, before any dialog can be opened.
            daysArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.days)));
            ringToneArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tones)));

            // Back button closes this screen
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                finish();
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Opens the time picker that onCreateDialog builds from the current mHour and
                // mMinute.
                showDialog(TIME_DIALOG_ID);
            }
        });

        // The switch is set before its listener is attached, so the initial state does not trigger
        // saveAlarm.
        if(vibration.equals("on"))
        {
            vibrateSwitch.setChecked(true);
        }
        else
            vibrateSwitch.setChecked(false);

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle rewrites vibration and saves the whole alarm again, which also
                // reschedules it.
                if (isChecked) {
                    vibration="on";
                } else
                    vibration="off";

                Log.d("EDIT","selected vibration mode : "+vibration);
                saveAlarm();
            }
        });

        ringToneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Builds a fresh tone dialog on every tap; checking a row changes selectedRingTone
                // at once and starts a preview.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditAlarmActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.ringtone_list_dialog_layout, null);
                dialogBuilder.setView(dialogView);
                dialog_ListView = (ListView) dialogView.findViewById(R.id.listView);


                RingToneAdapter adapter=new RingToneAdapter(EditAlarmActivity.this, ringToneArray);
                dialog_ListView.setAdapter(adapter);

                // Not cancelable, so back presses and outside taps do not close it; it closes only
                // through Save or Cancel, and both stop the preview.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // player is static, so the preview started by BackgroundSound can be
                        // stopped and released here.
                        if(player != null)
                        {
                            if(player.isPlaying())
                                player.stop();
                            player.release();
                            player = null;
                        }


                        Log.d("ADD", "selected ring tone : "+selectedRingTone);

                        // Shows the label for the tone checked in the list, then saveAlarm stores
                        // the new index.
                        if(selectedRingTone==0)
                        {
                            ringToneText.setText(R.string.gayathri_manthram);
                        }
                        else if(selectedRingTone==1)
                        {
                            ringToneText.setText(R.string.ohm_namshivaya);
                        }
                        else
                        {
                            ringToneText.setText(R.string.flute);
                        }

                        saveAlarm();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Same cleanup as Save, so no preview keeps playing after the dialog
                        // closes.
                        if(player != null)
                        {
                            if(player.isPlaying())
                                player.stop();
                            player.release();
                            player = null;
                        }

                        // Cancel only stops and releases the preview; selectedRingTone keeps the
                        // last row checked in the list.
                        dialog.cancel();
                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Builds a fresh repeat dialog on every tap.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditAlarmActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.repeat_list_dialog_layout, null);
                dialogBuilder.setView(dialogView);
                dialog_ListView = (ListView) dialogView.findViewById(R.id.listView);


                // The adapter gets the same list instance, so ticking boxes edits
                // selectedDaysArray directly. Cancel puts back the days shown on opening.
                final ArrayList<String> shownDays = new ArrayList<>(selectedDaysArray);
                RepeatAdapter adapter=new RepeatAdapter(EditAlarmActivity.this,daysArray,selectedDaysArray);
                dialog_ListView.setAdapter(adapter);

                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Log.d("EDIT","selected days array : "+selectedDaysArray);

                        // Chosen days are joined with commas in list order, so [Mon, Wed] gives
                        // "Mon,Wed"; because ticks append, ticking Fri and then Mon on an empty
                        // list gives "Fri,Mon".
                        if(selectedDaysArray.size()!=0)
                        {


                        selectedDays="";
                        for(int i=0; i<selectedDaysArray.size();i++) {
                            selectedDays = selectedDays + selectedDaysArray.get(i);

                            if(i+1 != selectedDaysArray.size())
                            {
                                selectedDays = selectedDays + ",";
                            }
                        }

                            // All seven days show the every-day label, while selectedDays keeps
                            // the full comma list.
                            if(selectedDaysArray.size()==7)
                            {
                                repeatText.setText(R.string.every_day);
                            }
                            else
                                repeatText.setText(selectedDays);
                        }
                        else
                        {
                            // With no days ticked, the only-once label is shown and also becomes
                            // the stored days text.
                            selectedDays = getResources().getString(R.string.only_once);
                            repeatText.setText(selectedDays);
                        }

                        // saveAlarm decides the schedule from repeatText, so it must run after the
                        // label is updated above.
                        saveAlarm();



                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Restores the copy taken when the dialog opened, undoing any ticks made
                        // in it.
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
     * Schedules one AlarmManager entry for this alarm. week 0 fires once at the next
     * mHour:mMinute, week 8 fires every day, and 1 to 7 are Calendar.DAY_OF_WEEK values from
     * Sunday 1 to Saturday 7.
     */
    public void forday(int week)
    {

        // Each schedule of this alarm has its own request code, alarmIntent * 10 + week, the same
        // as AddAlarmActivity gives it, so every weekday keeps its entry.
        requestCode = alarmIntent * 10 + week;

        // For alarmIntent 5 the codes are 50 for once, 51 to 57 for Sunday to Saturday, and 58 for
        // every day.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        intent.putExtra("alarmIntent", alarmIntent);
        intent.putExtra("notification",false);
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these extras.
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calNow = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();

            // The once and every-day branches compute the same next occurrence and differ only in
            // the interval code they pass on.
            if (week == 0) {

                alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
                alarmTime.set(Calendar.MINUTE, mMinute);
                alarmTime.set(Calendar.SECOND, 0);

                // If that time has already passed today, the trigger moves to tomorrow: at 14:00,
                // an alarm for 07:30 is set for 07:30 the next day.
                if(calNow.after(alarmTime))
                {
                    Log.d("EDIT","Added a day");
                    alarmTime.add(Calendar.DATE, 1);
                }

                // Interval code 0 asks for a single exact trigger.
                setAlarmEvenIfLowPowerMode(am, alarmTime, 0, pi);

            } else if (week == 8) {
                alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
                alarmTime.set(Calendar.MINUTE, mMinute);
                alarmTime.set(Calendar.SECOND, 0);

                if(calNow.after(alarmTime))
                {
                    Log.d("ADD","Added a day");
                    alarmTime.add(Calendar.DATE, 1);
                }

                setAlarmEvenIfLowPowerMode(am, alarmTime, 1, pi);

            } else {

                // Asking for Wednesday (4) on a Friday gives this week's Wednesday, which has
                // already passed, so 7 days are added to reach next Wednesday.
                alarmTime.set(Calendar.DAY_OF_WEEK, week);
                alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
                alarmTime.set(Calendar.MINUTE, mMinute);
                alarmTime.set(Calendar.SECOND, 0);

                Log.d("EDIT","current week : "+ Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                Log.d("EDIT","alarm week : "+week);

                // Setting DAY_OF_WEEK lands within the current week, whichever day the locale
                // starts it on, so the date moves forward 7 days when it is already past.
                if(calNow.after(alarmTime))
                {
                    Log.d("EDIT","Added a week");
                    alarmTime.add(Calendar.DATE, 7);
                }

                // Interval code 2 asks for a weekly repeat on releases that use setRepeating.
                setAlarmEvenIfLowPowerMode(am, alarmTime, 2, pi);

            }
    }

    /**
     * Sets alarm even if phone system is idle
     */
    private void setAlarmEvenIfLowPowerMode(AlarmManager am, Calendar cal, int interval, PendingIntent pi) {

        // Below API 23, code 0 schedules a single exact trigger, 1 repeats daily and 2 repeats
        // weekly; from API 23 every code calls setExactAndAllowWhileIdle, which fires once.
        if (interval == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakeup device even when in doze mode
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            }
        }
        else if (interval == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakeup device even when in doze mode
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setRepeating with INTERVAL_DAY repeats every 24 hours from the first trigger
                // time.
                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            } else {

                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            }
        }

        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakeup device even when in doze mode
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // INTERVAL_DAY * 7 is one week in milliseconds, 604,800,000.
                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
            } else {

                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
            }
        }
    }


    /**
     * Ignores the id and returns a 12-hour TimePickerDialog that opens at the current mHour and
     * mMinute.
     */
    protected Dialog onCreateDialog(int id) {
        return new TimePickerDialog(this,android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                timeSetListener, mHour, mMinute, false);
    }

    /**
     * Stays false until the user picks a time, so the call to time from onCreate only updates the
     * label.
     */
    private boolean timeSelected=false;

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.d("ADD", String.valueOf(timeSetListener));
            // Stores the picked 24-hour values before time formats them and saves.
            mHour = hourOfDay;
            mMinute = minute;
            timeSelected=true;
            time(mHour, mMinute);
        }
    };

    // Append zeroes if single digit
    private static String pad(int c) {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Shows the time in 12-hour form and stores selectedTime as 24-hour HH:mm. selectedTime is
     * built from mHour and mMinute, not from the parameters, so callers must set those fields
     * first.
     */
    private void time(int hours, int mins) {

        String timeSet = "";
        // 13 to 23 drop by 12 and take PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM;
        // for example 0:05 shows "12:05 AM" and 15:30 shows "03:30 PM".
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
        String aTime = new StringBuilder().append(pad(hours)).append(':')
                .append(pad(mins)).append(" ").append(timeSet).toString();

        timeText.setText(aTime);

        // For 15:30 this stores "15:30".
        selectedTime = String.valueOf(new StringBuilder().append(pad(mHour)).append(':')
                .append(pad(mMinute)));

        Log.d("ADD","selected time : "+timeText.getText().toString());
        if(timeSelected)
                saveAlarm();
    }


    /**
     * Rebuilds the alarm's schedule from the screen state and writes the values back to the
     * database.
     */
    private void saveAlarm()
    {

        // Drops the alarm's earlier schedules (once, each weekday, every day) before the new ones.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Extras play no part in PendingIntent matching, so a bare intent to the receiver with
        // codes alarmIntent*10+0 through +8 matches any entry forday registered under those codes.
        for (int week = 0; week <= 8; week++)
            am.cancel(PendingIntent.getBroadcast(getApplicationContext(), alarmIntent * 10 + week, new Intent(getApplicationContext(), MyAlarmReceiver.class), 0));

        // Whether the alarm fires once, every day or on separate weekdays follows the visible
        // repeat label, compared against the literal strings "Only once" and "Every day".
        String repeatDays = repeatText.getText().toString();
        if(repeatDays.equals("Only once"))
        {
            forday(0);

        }
        else if(repeatDays.equals("Every day"))
        {
            forday(8);
        }
        else {
            // Each abbreviation maps to its Calendar.DAY_OF_WEEK number, Sun 1 through Sat 7, and
            // gets its own entry.
            if (selectedDaysArray.contains("Sun")) {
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

        // Passes the literal "on" as the on/off value, together with the current time, days, tone,
        // vibration and alarmIntent.
        ApplicationLaunch.databaseManagerStatic.editAlarm(selectedTime,selectedDays,selectedRingTone,vibration,"on",alarmIntent);

        alarmSaveCount++;

    }

    /**
     * Plays a preview of the tone at selectedRingTone on the shared static player, first stopping
     * and releasing any earlier player.
     */
    private class BackgroundSound extends AsyncTask<URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... params) {
            try {
                if (selectedRingTone == 0) {
                    if(player != null)
                    {
                        if(player.isPlaying())
                            player.stop();
                        player.release();
                    }

                    // MediaPlayer.create returns an already prepared player, so start can follow
                    // directly.
                    player = MediaPlayer.create(getApplicationContext(), R.raw.gayathrimanthramtrim);

                    // Start player
                    player.start();
                } else if (selectedRingTone == 1) {
                    if(player != null)
                    {
                        if(player.isPlaying())
                            player.stop();
                        player.release();
                    }

                    player = MediaPlayer.create(getApplicationContext(), R.raw.ohmnamshivayatrim);

                    // Start player
                    player.start();
                } else {
                    if(player != null)
                    {
                        if(player.isPlaying())
                            player.stop();
                        player.release();
                    }

                    player = MediaPlayer.create(getApplicationContext(), R.raw.flute);
                    // Start player
                    player.start();
                }

            } catch (Exception e) {
                // A failed create or start is only printed; the dialog buttons still release
                // whatever player is set.
                e.printStackTrace();
            }

            return result;

        }
    }

    /**
     * Lists tone names with one radio button per row; the choice is held in the activity's
     * selectedRingTone, not in the rows.
     */
    public class RingToneAdapter extends ArrayAdapter {
        Context context;
        List<String> mTones;

        public RingToneAdapter(Context context, List<String> tones) {
            super(context, R.layout.ringtone_list_row, tones);
            this.context = context;
            mTones = tones;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final String tone = mTones.get(position);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call, so convertView is not reused and each row
                // starts unchecked.
                View rowView = inflater.inflate(R.layout.ringtone_list_row, null);


                final RadioButton rb = (RadioButton) rowView.findViewById(R.id.radioBtn);
                rb.setText(tone);

                // Only the row whose position equals selectedRingTone is checked.
                if(position==0 && selectedRingTone==0)
                {
                    rb.setChecked(true);
                }
                if(position==1 && selectedRingTone==1)
                {
                    rb.setChecked(true);
                }
                if(position==2 && selectedRingTone==2)
                {
                    rb.setChecked(true);
                }

                // The listener is attached after the initial check, so redrawn rows do not restart
                // a preview.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            rb.setChecked(true);
                            // Checking a row makes its position the tone index: row 2 sets
                            // selectedRingTone to 2.
                            selectedRingTone=position;
                        } else
                            rb.setChecked(false);

                        Log.d("Edit","selected pos : "+selectedRingTone);

                        // Redraws every row, so the row that was checked before now shows
                        // unchecked.
                        notifyDataSetChanged();

                        // Sound play here
                        final BackgroundSound mBackgroundSound = new BackgroundSound();
                        // Each check change starts a new thread that calls execute on a fresh
                        // BackgroundSound task.
                        Thread timer = new Thread() {
                            public void run() {

                                try {

                                    mBackgroundSound.execute();

                                } catch (Exception e) {
                                    Log.e("ERROR", "error 1038 : "+e.getMessage());
                                }
                            }
                        };
                        timer.start();

                    }
                });

            return rowView;
        }
    }

    /**
     * Lists weekday names with check boxes that add or remove abbreviations in the list passed in,
     * which is the activity's selectedDaysArray.
     */
    public class RepeatAdapter extends ArrayAdapter {
        Context context;
        List<String> mDays;
        /**
         * Has the same name as the activity field and refers to the same list object passed to the
         * constructor.
         */
        ArrayList<String> selectedDaysArray;

        public RepeatAdapter(Context context, List<String> days, ArrayList<String> selectedArray) {
            super(context, R.layout.repeat_list_row, days);
            this.context = context;
            mDays = days;
            selectedDaysArray=selectedArray;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final String day = mDays.get(position);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.repeat_list_row, null);


                final CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBox);
                cb.setText(day);
            if(selectedDaysArray!=null) {
                // Row positions map to Mon through Sun, so row 0 is checked when the list holds
                // "Mon" and row 6 when it holds "Sun".
                if (position == 0 && selectedDaysArray.contains("Mon")) {
                    cb.setChecked(true);
                }
                if (position == 1 && selectedDaysArray.contains("Tue")) {
                    cb.setChecked(true);
                }
                if (position == 2 && selectedDaysArray.contains("Wed")) {
                    cb.setChecked(true);
                }
                if (position == 3 && selectedDaysArray.contains("Thu")) {
                    cb.setChecked(true);
                }
                if (position == 4 && selectedDaysArray.contains("Fri")) {
                    cb.setChecked(true);
                }
                if (position == 5 && selectedDaysArray.contains("Sat")) {
                    cb.setChecked(true);
                }
                if (position == 6 && selectedDaysArray.contains("Sun")) {
                    cb.setChecked(true);
                }
            }


                // Attached after the initial check, so restoring a chosen day does not add it to
                // the list a second time.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            switch (position) {
                                case 0:
                                    // Ticks append to the end of the list, which sets the order of
                                    // the saved days text.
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
                            switch (position) {
                                case 0:
                                    // remove(Object) drops only the first matching abbreviation.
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
}
