/*
 * Backs AlarmActivity's alarm list. Each row shows an alarm's time in 12-hour form, its repeat
 * text and an on/off switch. Switching an alarm on schedules AlarmManager broadcasts to
 * MyAlarmReceiver through forday, one per repeat day. Either switch direction saves the state via
 * the static database manager and sends a local "ALARM_UPDATED" broadcast of type "1". A long
 * press sends type "2" with the alarm's ids, and a tap opens EditAlarmActivity. The fields mHour,
 * mMinute and alarmIntent are shared between rows: the switch listener must set them before each
 * forday call, which reads them.
 */
package elrebex.com.sriguru.nineweekslifestylecode.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.MyAlarmReceiver;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.activities.AlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.EditAlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Alarms;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Alarm List Adapter
 */
public class AlarmAdapter extends BaseAdapter {
    /**
     * The activity serves as the Context for inflation, broadcasts and alarms, and supplies the
     * add and delete buttons.
     */
    private AlarmActivity activity;
    private ArrayList<Alarms> mAlarms;
    private ImageView addButton, deleteButton;
    /**
     * These are written both when a row is drawn and when a switch is toggled, with the last
     * writer winning. forday reads whatever values the listener set just before calling it.
     */
    private int mHour, mMinute;
    /**
     * The id of the alarm being scheduled, used as the base of every request code that forday
     * computes.
     */
    private int alarmIntent;
    private int requestCode;

    /**
     * Adaper for Alarm Activity List
     *
     * @param activity
     * @param mAlarms a list of Alarms
     */
    public AlarmAdapter(AlarmActivity activity, ArrayList<Alarms> mAlarms) {
        this.activity = activity;
        this.mAlarms = mAlarms;
        // Both buttons are fetched once here and toggled by the row tap and long-press handlers.
        addButton = this.activity.getAddButton();
        deleteButton = this.activity.getDeleteButton();
    }

    @Override
    public int getCount() {
        return mAlarms.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mAlarms.get(position).hashCode();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Alarms alarms = mAlarms.get(position);
        View rowView;
        // a new row is inflated every time, recycled views are not reused
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // calling the layout file
        rowView = inflater.inflate(R.layout.alarm_list_row, null);
        // A new row is inflated on every call, so these lookups and listeners always belong to
        // this position's alarm.
        final TextView time = (TextView) rowView.findViewById(R.id.timeTxt);
        TextView repeat = (TextView) rowView.findViewById(R.id.repeatTxt);
        final Switch on_off = (Switch) rowView.findViewById(R.id.on_offBtn);
        //Changing the date into desired format
        try {
            // alarms.time is parsed as 24-hour "HH:mm". For example "07:30" gives hour 7 and
            // minute 30, displayed as "07:30 AM". If parsing fails, the error is logged and the
            // time label keeps its layout text.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date convertedDate;
            convertedDate = dateFormat.parse(alarms.time);
            Log.d("REMINDER", "time from string : " + convertedDate);
                mHour = convertedDate.getHours();
                mMinute = convertedDate.getMinutes();
                String selectedTime = time(mHour, mMinute);
                time.setText(selectedTime);
        } catch (Exception e) {
            Log.e("ERROR", "error 1616 :" + e.getMessage());
        }
        // Any repeat string exactly 27 characters long is shown as the every-day label. Other
        // values are shown as stored.
        if (alarms.repeat.length() == 27) {
            repeat.setText(R.string.every_day);
        } else {
            repeat.setText(alarms.repeat);
        }
        // Only the exact string "on" checks the switch. The listener is attached after this, so
        // filling the row does not reschedule alarms or write to the database.
        if (alarms.onOff.equals("on")) {
            on_off.setChecked(true);
        } else {
            on_off.setChecked(false);
        }
        on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                //if condition checks if user has turned on alarm or off
                if (isChecked) {
                    alarmIntent = alarms.alarmIntent;
                    // Hour and minute are taken from fixed positions 0–1 and 3–4. "07:30" gives 7
                    // and 30, so the stored time must be zero-padded HH:mm or parseInt throws.
                    mHour = Integer.parseInt(alarms.time.substring(0, 2));
                    mMinute = Integer.parseInt(alarms.time.substring(3, 5));
                    // The switch is already checked here, and CompoundButton.setChecked does
                    // nothing when the state is unchanged, so this does not re-enter the listener.
                    on_off.setChecked(true);
                    String repeatDays = alarms.repeat;
                    // Repeat text picks the schedule. "Only once" maps to forday(0). "Every day"
                    // or any 27-character string maps to forday(8). Otherwise each day name found
                    // maps to its Calendar day number (Sunday 1 to Saturday 7). For example, "Mon,
                    // Wed" calls forday(2) and forday(4).
                    if (repeatDays.equals("Only once")) {
                        forday(0);
                    } else if (repeatDays.equals("Every day") || repeatDays.length() == 27) {
                        forday(8);
                    } else {
                        if (repeatDays.contains("Sun")) {
                            forday(1);
                        }
                        if (repeatDays.contains("Mon")) {
                            forday(2);
                        }
                        if (repeatDays.contains("Tue")) {
                            forday(3);
                        }
                        if (repeatDays.contains("Wed")) {
                            forday(4);
                        }
                        if (repeatDays.contains("Thu")) {
                            forday(5);
                        }
                        if (repeatDays.contains("Fri")) {
                            forday(6);
                        }
                        if (repeatDays.contains("Sat")) {
                            forday(7);
                        }
                    }
                    // Saves the same fields with the state set to "on", and the alarm's
                    // alarmIntent is passed last.
                    ApplicationLaunch.databaseManagerStatic.editAlarm(alarms.time, alarms.repeat, alarms.ringTone, alarms.vibration, "on", alarms.alarmIntent);
                } else {
                    on_off.setChecked(false);
                    // Switching off only records "off" here. No AlarmManager call is made on this
                    // path.
                    ApplicationLaunch.databaseManagerStatic.editAlarm(alarms.time, alarms.repeat, alarms.ringTone, alarms.vibration, "off", alarms.alarmIntent);
                }
                // Sent after every toggle in either direction, so listeners of "ALARM_UPDATED" see
                // type "1" for on/off changes.
                Intent i = new Intent("ALARM_UPDATED");
                i.putExtra("type", "1");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                Log.d("TAG", "send");
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the add button and hides the delete button, undoing the long-press
                // state.
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                Intent i = new Intent(activity, EditAlarmActivity.class);
                // Every field of the alarm goes to the editor, with the repeat text sent under the
                // key "days".
                Bundle b = new Bundle();
                b.putInt("id", alarms.id);
                b.putString("time", alarms.time);
                b.putString("days", alarms.repeat);
                b.putInt("ringTone", alarms.ringTone);
                b.putString("vibration", alarms.vibration);
                b.putString("onOff", alarms.onOff);
                b.putInt("alarmIntent", alarms.alarmIntent);
                i.putExtras(b);
                activity.startActivity(i);
            }
        });

        //Long click to delete alarms
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Type "2" carries the row's id and alarmIntent. Returning true consumes the long
                // press, so the tap handler does not also run.
                Intent i = new Intent("ALARM_UPDATED");
                i.putExtra("type", "2");
                i.putExtra("id", alarms.id);
                i.putExtra("alarmIntent", alarms.alarmIntent);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                Log.d("TAG", "send");
                addButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return rowView;
    }

    /**
     * Request codes are alarmIntent × 10 + week, so each schedule of an alarm gets its own
     * PendingIntent. With alarmIntent 4: once gives 40, Monday gives 42, every day gives 48.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has the same code.
     */
    public void forday(int week) {
        /*Setting pending intent: one request code per schedule of the alarm*/
        requestCode = alarmIntent * 10 + week;
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.putExtra("alarmIntent", alarmIntent);
        intent.putExtra("notification", false);
        PendingIntent pi;
        pi = PendingIntent.getBroadcast(activity, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calNow = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        //repeat interval == none
        if(week == 0 ){
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            // time has passed, add a day
            if(calNow.after(alarmTime)) {
                Log.d("REMINDER", "Added a day");
                alarmTime.add(Calendar.DATE, 1);
            }
            setAlarmEvenIfLowPowerMode(am, alarmTime, 0, pi);
        }
        else if(week == 8) {
            // Every day uses the same next-occurrence rule as one-shot but requests the daily
            // interval.
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            if(calNow.after(alarmTime)) {
                Log.d("ADD", "Added a day");
                alarmTime.add(Calendar.DATE, 1);
            }
            setAlarmEvenIfLowPowerMode(am, alarmTime, 1, pi);
        }
        else {
            // Moves to the given weekday within the calendar's current week. If that moment is
            // already past, 7 days are added. For example, on a Wednesday a Monday alarm lands on
            // next Monday.
            alarmTime.set(Calendar.DAY_OF_WEEK, week);
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            //check if the selected day is overdue.
            if (calNow.after(alarmTime)) {
                Log.d("REMINDER", "Added a week");
                alarmTime.add(Calendar.DATE, 7);
            }
            setAlarmEvenIfLowPowerMode(am, alarmTime, 2, pi);
        }

    }
    /**
     * On API 23 and later, every interval uses the one-shot setExactAndAllowWhileIdle, which can
     * fire during Doze but does not repeat. Below 23, interval 0 is a one-shot exact alarm, 1
     * repeats every 86,400,000 ms and 2 every 604,800,000 ms, a value that still fits in an int.
     */
    private void setAlarmEvenIfLowPowerMode(AlarmManager am, Calendar alarmTime, int interval, PendingIntent pi){
        if (interval == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            }
        } else if (interval == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), (1000 * 60 * 60 * 24), pi); // Millisec * Second * Minute * Hour
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), (1000 * 60 * 60 * 24 * 7), pi); // Millisec * Second * Minute * Hour * Week
            }
        }
    }
    /**
     * Left-pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Converts a 24-hour value to 12-hour form. 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1
     * PM, so 13:05 gives "01:05 PM".
     */
    private String time(int hours, int mins) {
        String timeSet;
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

        String selectedTime = pad(hours) + ":" + pad(mins)
                + " " + timeSet;
        Log.d("REMINDER", "selected time : " + selectedTime);
        return selectedTime;
    }
}
