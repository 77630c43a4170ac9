package elrebex.com.sriguru.nineweekslifestylecode;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
            int pendingIntentValue = intent.getExtras().getInt("alarmIntent");
            boolean dailyNotification = intent.getExtras().getBoolean("notification");
            Log.d("TAG", "alarm received");
            if (!dailyNotification) {
                Intent ringIntent = new Intent(context, RingAlarmActivity.class);
                ringIntent.putExtra("alarmIntent", pendingIntentValue);
                ringIntent.setFlags(1342177280);
                context.startActivity(ringIntent);
                return;
            }
            int i = 128522;
            String smiley = new String(Character.toChars(i));
            int NOTIFICATION_ID = -110;
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mIntent = new Intent(context, NewHomeActivity.class);
            mIntent.addFlags(335544320);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, 134217728);
            Resources res = context.getResources();
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= 21) {
                notification.setSmallIcon(R.drawable.notification);
            } else {
                notification.setSmallIcon(R.drawable.ic_launcher);
            }
            notification.setContentIntent(pendingIntent);
            notification.setAutoCancel(true);
            notification.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            notification.setVibrate(new long[]{500, 1000});
            notification.setLights(-65536, 3000, 3000);
            notification.setContentTitle(res.getString(R.string.app_name));
            notification.setContentText(context.getResources().getString(R.string.checkout_your_daily_prediction)+smiley);
            if (Build.VERSION.SDK_INT >= 21) {
                notification.setCategory("call");
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification.build());
            Log.d("TAG", "Daily Notifications sent.");
            // Exact alarms do not repeat, so schedule tomorrow's 8:00 notification here
            if (Build.VERSION.SDK_INT >= 23) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent dailyAlarmIntent = new Intent(context, MyAlarmReceiver.class);
                dailyAlarmIntent.putExtra("alarmIntent", 0);
                dailyAlarmIntent.putExtra("notification", true);
                PendingIntent dailyPendingIntent = PendingIntent.getBroadcast(context, 0, dailyAlarmIntent, 134217728);
                Calendar cal = Calendar.getInstance();
                cal.add(5, 1);
                cal.set(11, 8);
                cal.set(12, 0);
                cal.set(13, 0);
                am.setExactAndAllowWhileIdle(0, cal.getTimeInMillis(), dailyPendingIntent);
                Log.d("TAG", "Set daily notification for android 6 and above");
            }
        } catch (Exception e) {
            Log.e("ERROR","My alarm receiver error : " + e.getMessage());
        }
    }
}
