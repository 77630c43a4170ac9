/*
 * Passes each incoming GCM broadcast unchanged to GcmReceiver and adds no handling of its own.
 */
package elrebex.com.sriguru.nineweekslifestylecode.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

public class MyGcmReceiver extends GcmReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		super.onReceive(context, intent);
	}

}
