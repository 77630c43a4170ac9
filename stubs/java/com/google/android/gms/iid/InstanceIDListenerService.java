// Stand-in for Google Play Services' InstanceIDListenerService: a Service whose onTokenRefresh
// does nothing; the stand-in token (see InstanceID) never changes, so nothing calls it.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
