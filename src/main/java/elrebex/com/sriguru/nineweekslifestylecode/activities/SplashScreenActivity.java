/*
 * Opens the app with a splash image and, on the first launch only, schedules an 8 am alarm
 * broadcast to MyAlarmReceiver, guarded by a stored flag that is cleared once scheduling succeeds.
 * If the startup-song preference is on, it starts a flute sound on a background task. After 1.5
 * seconds it opens NewHomeActivity with a fade and finishes itself. The MediaPlayer is held in a
 * public static field, so the reference is not tied to this activity instance.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import elrebex.com.sriguru.nineweekslifestylecode.MyAlarmReceiver;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.net.URL;
import java.util.Calendar;

public class SplashScreenActivity extends Activity {

    private ImageView splashImage;
    public static MediaPlayer player;
    /**
     * Returned by the sound task; nothing in this class changes it, so the task yields 0.
     */
    long result = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        splashImage = (ImageView) findViewById(R.id.splashanimation);

        //alarm for starting notification
        try {
            // Scheduling runs only while this stored flag is true. It is cleared further down, so
            // later launches skip the whole block.
            boolean firstDailyNotificationLaunch=UserPreference.getInstance().getFirstDailyPushLaunchStatus(SplashScreenActivity.this);
            if(firstDailyNotificationLaunch) {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
                intent.putExtra("alarmIntent", 0);
                intent.putExtra("notification", true);
                // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent
                // has its extras replaced rather than being duplicated.
                PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar alarmStartTime = Calendar.getInstance();
                Calendar now = Calendar.getInstance();

                // Moves the target to 8:00:00 on today's date; milliseconds keep the value from
                // getInstance().
                alarmStartTime.set(Calendar.HOUR_OF_DAY, 8);
                alarmStartTime.set(Calendar.MINUTE, 0);
                alarmStartTime.set(Calendar.SECOND, 0);

                // Example: launched at 9:30, today's 8:00 has already passed, so the alarm moves
                // to 8:00 tomorrow. Launched at 7:00, it stays today.
                if (now.after(alarmStartTime)) {
                    Log.d("TAG", "Added a day");
                    alarmStartTime.add(Calendar.DATE, 1);
                }

                // From API 23 the app sets one exact alarm that fires even in Doze and does not
                // repeat on its own. Older versions get an inexact alarm repeating every
                // INTERVAL_DAY.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pi);
                }else{
                    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
                }

                Log.d("TAG", "Daily Notification set for everyday 8 am.");
                // Reached only if every step above succeeded. An exception earlier leaves the flag
                // true, so the next launch tries again.
                UserPreference.getInstance().saveFirstDailyPushLaunchStatus(SplashScreenActivity.this,false);
            }
        } catch (Exception e) {
            // The exception is swallowed so a scheduling failure never blocks the splash or
            // navigation.
            Log.d("APP","error 1025 : "+e.getMessage());
        }


        //play startup song if enabled
        BackgroundSound mBackgroundSound = new BackgroundSound();
        boolean startupSong = UserPreference.getInstance().getStartupSongStatus(getApplicationContext());
        Log.d("APP", "startupSong : " + startupSong);
        if (startupSong) {
            mBackgroundSound.execute();
        }

        //handler for changing activity
        Handler handler = new Handler();
        // Runs on the main thread 1500 ms later, whether or not the sound has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value returned here is not used.
                UserPreference.getInstance().getSecondTimeUser(getApplicationContext());
                Intent i = new Intent(SplashScreenActivity.this, NewHomeActivity.class);
                startActivity(i);

                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                // Removes the splash from the back stack, so Back from the home screen does not
                // return to it.
                finish();
            }
        }, 1500);


    }

    /**
     * Ignores its URL parameters and progress. It only creates the flute player from the raw
     * resource, starts it, and stores it in the static field.
     */
    private class BackgroundSound extends AsyncTask<URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... params) {
            try {
                player = MediaPlayer.create(getApplicationContext(), R.raw.flute);
                player.start();
            } catch (Exception e) {
                // On failure the stack trace is printed and no sound plays; navigation is
                // unaffected.
                e.printStackTrace();
            }

            return result;

        }
    }

}
