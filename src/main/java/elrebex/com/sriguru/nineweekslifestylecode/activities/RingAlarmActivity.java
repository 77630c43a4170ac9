/*
 * Runs the full-screen alarm screen for one stored alarm, chosen by the "alarmIntent" extra.
 * onCreate loads the alarm row, saves the device ringer mode and music volume into UserSession,
 * forces normal ringing and, on API 23 and up, re-arms the next repeat. onResume then starts the
 * chosen tone and vibration. onPause and onResume together keep the tone playing if the screen is
 * left. The dismiss button and onDestroy stop playback, switch an "Only once" alarm off in the
 * database and restore the saved ringer mode and volume.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.MyAlarmReceiver;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;
import elrebex.com.sriguru.nineweekslifestylecode.utility.VolumeRunnable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RingAlarmActivity extends AppCompatActivity {
    /**
     * Starts as a plain player so the isPlaying checks in onResume work before a tone is chosen;
     * onResume releases it and replaces it with a player built from a raw resource.
     */
    MediaPlayer mMediaPlayer = null;
    Vibrator mVibrator;
    private Button dismissButton;
    private TextView timeText;
    int mHour;
    int mMinute;
    private int requestCode;

    /**
     * Starts at once, then three 800 ms buzzes with 200 ms gaps; vibrate(pattern, 0) repeats the
     * whole pattern until cancel() is called.
     */
    long[] mVibratePattern = new long[]{0, 800, 200, 800, 200, 800, 200, 800};
    /**
     * Defaults used only if no alarm row is read: tone 5 falls through to the flute, and "off"
     * makes onResume finish the screen without sounding.
     */
    int mRingTone = 5;
    String mVibrate = "on";
    String mTime = "";
    String mAlarmOn_OffStatus = "off";
    int mID = 0;
    String mRepeatDays = "";
    /**
     * Alarm id from the launching intent; it selects the database row and is the base of the
     * re-arm request code.
     */
    int alarmIntent;

    AudioManager audio = null;

    /**
     * Playback position saved by onPause so onResume can seek back to it instead of restarting the
     * tone.
     */
    private int resumePosition = 0;
    /**
     * True once onPause has paused a playing tone; onResume then resumes instead of building a new
     * player.
     */
    private boolean onBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ring_alarm);

        // A launch without extras throws here, because getExtras() returns null and getInt is
        // called on it.
        Bundle bundle = getIntent().getExtras();
        alarmIntent = bundle.getInt("alarmIntent");
        Log.d("RING", "alarmIntent : " + alarmIntent);

        Window wind = this.getWindow();

        // After locking screen, you can also get the screen
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hides the navigation and status bars so the alarm covers the whole screen.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        timeText = (TextView) findViewById(R.id.timeTxt);

        dismissButton = (Button) findViewById(R.id.dismissBtn);

        mMediaPlayer = new MediaPlayer();
        // Must run before the repeat check below, which reads mRepeatDays, mHour and mMinute from
        // the loaded row.
        buildAlarmToneList();
        // Shared flag telling other parts of the app that an alarm is sounding; cleared on dismiss
        // and in onDestroy.
        UserSession.alarmRunning = true;
        try {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


            // Saves the current ringer mode so dismiss and onDestroy can put it back after the
            // alarm forces normal mode.
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    UserSession.systemRingerMode = AudioManager.RINGER_MODE_SILENT;
                    Log.d("RING", "Silent mode");
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    UserSession.systemRingerMode = AudioManager.RINGER_MODE_VIBRATE;
                    Log.d("RING", "Vibrate mode");
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    UserSession.systemRingerMode = AudioManager.RINGER_MODE_NORMAL;
                    Log.d("RING", "Normal mode");
                    break;
            }
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Saves the music stream volume before VolumeRunnable changes it; dismiss and
            // onDestroy restore this value.
            UserSession.systemVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d("RING", "system volume : " + UserSession.systemVolume);

            Handler h = new Handler();
            h.post(new VolumeRunnable(audio, h));
        } catch (Exception ex) {
            Log.e("ERROR", "alarm ring error : " + ex.getMessage());
        }


        // Re-arming uses setExactAndAllowWhileIdle, which exists from API 23, so older devices
        // schedule nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The day list is stored for "Every day": all seven days take 27 characters.
            if (mRepeatDays.equals("Every day") || mRepeatDays.length() == 27) {
                setRepeatAlarm(0);
            } else if (mRepeatDays.equals("Only once")) {
                Log.d("RING", "--------Only once---------");
            } else {
                // Any other day list, such as a few chosen weekdays, re-arms this weekday one week
                // ahead.
                setRepeatAlarm(1);
            }
        }


        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }

                    if (mVibrator.hasVibrator())
                        mVibrator.cancel();


                    // A one-time alarm is switched off in the database so it does not fire again.
                    if (mRepeatDays.equals("Only once")) {

                        ApplicationLaunch.databaseManagerStatic.editAlarm(mTime, mRepeatDays, mRingTone, mVibrate, "off", alarmIntent);

                    }
                    UserSession.alarmRunning = false;
                    UserSession.firstTimeAlarmVolumeDetect = true;

                    // Restores the saved volume and ringer mode before finishing; onDestroy
                    // repeats the same restore.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, UserSession.systemVolume, 0);
                    Log.d("RING", "system volume on dismiss button : " + UserSession.systemVolume);
                    audio.setRingerMode(UserSession.systemRingerMode);
                    Log.d("RING", "system ring mode on dismiss button : " + UserSession.systemRingerMode);
                    finish();

                } catch (Exception e) {

                }


            }
        });
    }

    private void playSound(final Context context) {

        Thread background = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();

                } catch (Exception ex) {
                    Log.i("RING", "Thread  exception " + ex);
                }

            }
        });

        // Start Thread
        background.start();
    }

    /**
     * Re-arms under the request code of the schedule that just fired: alarmIntent * 10 + 8 for
     * every day, or + today's DAY_OF_WEEK for a weekday. FLAG_CANCEL_CURRENT replaces it.
     */
    public void setRepeatAlarm(int week) {

        // Example: alarmIntent 3 gives request code 38 for every day, or 33 when today's
        // DAY_OF_WEEK is 3 (Tuesday).
        requestCode = alarmIntent * 10 + (week == 0 ? 8 : Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        AlarmManager am = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        // The receiver gets the same alarm id back, so the next firing reopens this screen for the
        // same row.
        Intent intent = new Intent(getApplicationContext(),
                MyAlarmReceiver.class);
        intent.putExtra("alarmIntent", alarmIntent);
        intent.putExtra("notification", false);
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar alarmTime = Calendar.getInstance();
        if (week == 0) {

            // Tomorrow at the stored hour and minute, seconds zeroed: an alarm for 07:30 ringing
            // today is set for 07:30 the next day.
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            }

        } else {

            // Same time of day seven days ahead, on the weekday that is ringing now.
            alarmTime.add(Calendar.DAY_OF_MONTH, 7);
            alarmTime.set(Calendar.HOUR_OF_DAY, mHour);
            alarmTime.set(Calendar.MINUTE, mMinute);
            alarmTime.set(Calendar.SECOND, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);
            }
        }
    }

    private Uri getAlarmUri() {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    private void buildAlarmToneList() {
        try {
            // Reads the row for alarmIntent; if the cursor holds several rows, the last one's
            // values win.
            Cursor c = ApplicationLaunch.databaseManagerStatic.getAlarm(alarmIntent);


            if (c.moveToFirst()) {
                do {

                    mID = c.getInt(c.getColumnIndex("id"));
                    mRingTone = c.getInt(c.getColumnIndex("ringTone"));
                    mVibrate = c.getString(c.getColumnIndex("vibration"));
                    mTime = c.getString(c.getColumnIndex("time"));
                    // Expects "HH:mm": "07:30" gives hour 7 from characters 0 to 1 and minute 30
                    // from characters 3 to 4. A badly formed time throws, is logged and closes the
                    // screen.
                    mHour = Integer.parseInt(mTime.substring(0, 2));
                    mMinute = Integer.parseInt(mTime.substring(3, 5));
                    mAlarmOn_OffStatus = c.getString(c.getColumnIndex("onOff"));
                    mRepeatDays = c.getString(c.getColumnIndex("repeat"));
                    Log.d("RING", "ring tone : " + mRingTone);
                    Log.d("RING", "vibration : " + mVibrate);
                    Log.d("RING", "time : " + mTime);
                    Log.d("RING", "alarm_onOff : " + mAlarmOn_OffStatus);

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception ex) {
            Log.e("ERROR", "ring alarm list error : " + ex.getMessage());
            // finish() does not end onCreate, which still runs with the default field values.
            finish();
        }
    }

    /**
     * Left-pads to two digits: 5 gives "05" and 10 gives "10".
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Converts 24-hour time to 12-hour text: 13:05 gives "01:05 PM", 0:00 gives "12:00 AM" and
     * 12:15 gives "12:15 PM".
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


        String selectedTime = String.valueOf(new StringBuilder().append(pad(hours)).append(":").append(pad(mins)).append(" ").append(timeSet));
        Log.d("RING", "selected time : " + selectedTime);
        return selectedTime;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the position only when the tone is playing, and marks onBackground so onResume
            // resumes the tone rather than building a new one.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Log.d("RING", "-------playing-------");
                onBackground = true;
                mMediaPlayer.pause();
                resumePosition = mMediaPlayer.getCurrentPosition();
                Log.d("RING", "------pause------ : position " + resumePosition);
            }

            if (mRepeatDays.equals("Only once")) {

                ApplicationLaunch.databaseManagerStatic.editAlarm(mTime, mRepeatDays, mRingTone, mVibrate, "off", alarmIntent);

            }

            // Keep the alarm sounding even when the activity goes to the background
            if (!mMediaPlayer.isPlaying()) {
                // Both branches call onResume directly, so a paused tone restarts at once; if
                // onBackground is false, onResume runs the first-start path.
                if (onBackground) {
                    onResume();

                } else {
                    onBackground = false;
                    onResume();
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only a stopped player is acted on, so repeated calls, including the direct ones from
            // onPause, do not restart a tone that is already playing.
            if (!mMediaPlayer.isPlaying()) {
                Log.d("RING", "#########pause######### : " + onBackground);
                if (onBackground) {
                    // Resumes from the position saved in onPause with the same player, keeping its
                    // looping setting.
                    mMediaPlayer.seekTo(resumePosition);
                    mMediaPlayer.start();
                    int currentAlarmVolume = audio.getStreamVolume(
                            AudioManager.STREAM_MUSIC);
                    Log.d("RING", "----resume position----  " + resumePosition);
                    Log.d("RING", "*******SOUND********" + currentAlarmVolume);

                } else {
                    Log.d("RING", "-----starts playing-----");
                    try {

                        // A row marked "off", or no row at all, closes the screen without sound.
                        if (mAlarmOn_OffStatus.equals("on")) {

                            try {
                                if (!mTime.equals("")) {

                                    // Parses the stored time again for display; an empty time
                                    // closes the screen.
                                    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                    Date convertedDate = dateFormat.parse(mTime);

                                    Log.d("RING", "time from string : " + convertedDate);
                                    mHour = convertedDate.getHours();
                                    mMinute = convertedDate.getMinutes();

                                    String selectedTime = time(mHour, mMinute);
                                    timeText.setText(selectedTime);

                                } else {
                                    finish();
                                }
                            } catch (Exception ex) {
                                Log.e("ERROR", "error 1616 :" + ex.getMessage());
                                finish();
                            }


                            // Tone indexes 0, 1 and 2 are the only distinct choices. Any other
                            // index, including the default 5, plays the flute. The player it
                            // replaces is released first.
                            mMediaPlayer.release();
                            if (mRingTone == 0) {
                                mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.gayathrimanthramtrim);


                            } else if (mRingTone == 1) {
                                mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ohmnamshivayatrim);

                            } else if (mRingTone == 2) {
                                mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.flute);

                            } else {
                                mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.flute);
                            }

                            // Looping keeps the tone sounding until dismiss or onDestroy stops it.
                            mMediaPlayer.setLooping(true);

                            mMediaPlayer.start();


                            // Repeat index 0 loops the whole vibration pattern until it is
                            // cancelled.
                            if (mVibrate.equals("on"))
                                mVibrator.vibrate(mVibratePattern, 0);
                            else
                                Log.d("RING", "-----vibration false----");

                        } else {
                            finish();
                        }
                    } catch (Exception ex) {
                        Log.e("ERROR", "error 1816 :" + ex.getMessage());
                        finish();
                    }
                }
            }
            Log.d("RING", "----is playing---- : " + mMediaPlayer.isPlaying());
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops and releases the player, then releases the saved device state, so leaving the
            // screen by any route silences the alarm and undoes the forced ringer mode and volume.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            if (mMediaPlayer != null)
                mMediaPlayer.release();

            if (mVibrator.hasVibrator())
                mVibrator.cancel();


            if (mRepeatDays.equals("Only once")) {

                ApplicationLaunch.databaseManagerStatic.editAlarm(mTime, mRepeatDays, mRingTone, mVibrate, "off", alarmIntent);

            }
            UserSession.alarmRunning = false;
            UserSession.firstTimeAlarmVolumeDetect = true;

            audio.setStreamVolume(AudioManager.STREAM_MUSIC, UserSession.systemVolume, 0);
            Log.d("RING", "system volume on destroy : " + UserSession.systemVolume);
            audio.setRingerMode(UserSession.systemRingerMode);
            Log.d("RING", "system ring mode on destroy : " + UserSession.systemRingerMode);
        } catch (Exception e) {

        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For these keys the superclass handling is skipped, so the back key does not close the
        // alarm screen by the default route.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME ||
                keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_SETTINGS || keyCode == KeyEvent.KEYCODE_APP_SWITCH ||
                keyCode == KeyEvent.KEYCODE_MOVE_HOME) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
