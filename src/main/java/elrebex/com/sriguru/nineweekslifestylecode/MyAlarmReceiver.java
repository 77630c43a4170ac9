/*
 * Handles alarm broadcasts in two modes chosen by the boolean "notification" extra. When it is
 * false, the int "alarmIntent" extra is handed to RingAlarmActivity, started in a new task. When
 * it is true, a notification that opens NewHomeActivity is posted and, on Android 6 and later, the
 * receiver re-arms itself for 8:00 the next day. The re-armed broadcast carries "alarmIntent" 0
 * and "notification" true, so each later delivery takes the notification path again.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.RingAlarmActivity;

import java.util.Calendar;

public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing key yields 0 or false, so a broadcast without "notification" takes the
            // ring path; an intent with no extras at all makes getExtras() null, and the catch
            // below only logs the failure.
            int pendingIntentValue = intent.getExtras().getInt("alarmIntent");
            boolean dailyNotification = intent.getExtras().getBoolean("notification");
            Log.d("TAG", "alarm received");
            if (!dailyNotification) {
                Intent ringIntent = new Intent(context, RingAlarmActivity.class);
                ringIntent.putExtra("alarmIntent", pendingIntentValue);
                // A receiver has no activity task of its own, so NEW_TASK is needed to start an
                // activity from here; NO_HISTORY drops the ring screen from the back stack once
                // the user leaves it.
                ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(ringIntent);
                // Returning here skips both the notification and the rescheduling below.
                return;
            }
            // 128522 lies above 0xFFFF, so toChars returns a surrogate pair and the appended
            // string is two chars long.
            String smiley = new String(Character.toChars(128522));
            // A fixed id means each new notification replaces the previous one if it is still
            // shown.
            int NOTIFICATION_ID = -110;
            Intent homeIntent = new Intent(context, NewHomeActivity.class);
            // CLEAR_TOP reuses a running NewHomeActivity and closes the activities above it
            // instead of stacking another copy.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Resources res = context.getResources();
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.setSmallIcon(R.drawable.notification);
            } else {
                notification.setSmallIcon(R.drawable.ic_launcher);
            }
            notification.setContentIntent(pendingIntent);
            notification.setAutoCancel(true);
            notification.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            // The pattern waits 500 ms, then vibrates 1000 ms; the light below blinks 3 s on and 3
            // s off.
            notification.setVibrate(new long[]{500, 1000});
            notification.setLights(Color.RED, 3000, 3000);
            notification.setContentTitle(res.getString(R.string.app_name));
            notification.setContentText(context.getResources().getString(R.string.checkout_your_daily_prediction)+smiley);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.setCategory(NotificationCompat.CATEGORY_CALL);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification.build());
            Log.d("TAG", "Daily Notifications sent.");
            // Exact alarms do not repeat, so schedule tomorrow's 8:00 notification here
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent dailyAlarmIntent = new Intent(context, MyAlarmReceiver.class);
                dailyAlarmIntent.putExtra("alarmIntent", 0);
                dailyAlarmIntent.putExtra("notification", true);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the matching existing
                // PendingIntent with these extras, so scheduling it replaces any pending alarm for
                // it rather than adding a second.
                PendingIntent dailyPendingIntent = PendingIntent.getBroadcast(context, 0, dailyAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar cal = Calendar.getInstance();
                // Adding a day before setting the hour always targets tomorrow: fired at 08:00:02
                // on the 5th, the next alarm is 08:00:00 on the 6th. Milliseconds are not cleared,
                // so the current ones carry over.
                cal.add(Calendar.DATE, 1);
                cal.set(Calendar.HOUR_OF_DAY, 8);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), dailyPendingIntent);
                Log.d("TAG", "Set daily notification for android 6 and above");
            }
        } catch (Exception e) {
            Log.e("ERROR","My alarm receiver error : " + e.getMessage());
        }
    }
}
