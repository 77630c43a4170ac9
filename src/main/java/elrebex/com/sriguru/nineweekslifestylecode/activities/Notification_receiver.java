/*
 * Posts a notification for each broadcast it receives; tapping the notification opens
 * NewHomeActivity and dismisses the notification.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class Notification_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent repeating_intent=new Intent(context,NewHomeActivity.class);
        // CLEAR_TOP brings an existing NewHomeActivity forward by finishing the activities above
        // it in its task.
        repeating_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,999,repeating_intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(context).setContentIntent(pendingIntent).setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Check out your daily prediction...").setContentText("Enhance your day with this information...").setAutoCancel(true);
        // Reusing id 999 replaces any earlier notification from this receiver instead of stacking
        // another, just as request code 999 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
        notificationManager.notify(999,builder.build());
    }
}
