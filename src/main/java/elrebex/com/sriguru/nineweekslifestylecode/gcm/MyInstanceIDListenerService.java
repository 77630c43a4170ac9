/*
 * Reacts to an instance ID token refresh only by running the base handler and logging; no new
 * token is requested or stored here.
 */
package elrebex.com.sriguru.nineweekslifestylecode.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
	
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		
		Log.d("TAG", "onTokenRefresh");
	}

}
