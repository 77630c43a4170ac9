// Stand-in for Google Play Services' GcmReceiver: passes a received message intent on to the
// service of this app that declares the RECEIVE action (none declared: the message is dropped).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent query = new Intent(GcmListenerService.ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(query, 0);
        if (found == null || found.isEmpty()) {
            return;
        }
        ServiceInfo service = found.get(0).serviceInfo;
        Intent message = new Intent(intent)
                .setAction(GcmListenerService.ACTION_RECEIVE)
                .setComponent(new ComponentName(service.packageName, service.name));
        context.startService(message);
    }
}
