/*
 * Middle step of the push registration chain: obtains a GCM registration token in the background,
 * stores it in UserSession, and passes it to AWSCreateEndpointTask along with the SNS platform
 * application ARN and the custom data "app_user".
 */
package elrebex.com.sriguru.nineweekslifestylecode.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;

public class AWSTokenFetchAsyncTask extends AsyncTask<Void, Void, String> {
    private Context applicationContext;

    public AWSTokenFetchAsyncTask(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty if getToken throws, which onPostExecute treats as no token.
        String gcmToken = "";
        try {
            InstanceID instanceID = InstanceID.getInstance(applicationContext);
            // Fetching the token is a blocking network call, which is why it runs in
            // doInBackground.
            gcmToken = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            UserSession.gcm_token = gcmToken;
            Log.d("PUSH", "gcm token is: " + UserSession.gcm_token);
        } catch (Exception ex) {
            Log.e("PUSH", "get token exception1253: " + ex.getMessage());
        }
        return gcmToken;
    }

    @Override
    protected void onPostExecute(String deviceToken) {

        try {
            // Endpoint creation starts only with a non-empty token.
            if(!deviceToken.equals("")) {
                Log.i("PUSH", "callig AWSCreateEndpointTask");
                //Call Asynctask to create end point with amazon SNS
                new AWSCreateEndpointTask(applicationContext).execute("arn:aws:sns:ap-southeast-1:YOUR_ACCOUNT_ID:app/GCM/YOUR_APP_NAME", deviceToken, "app_user");
            }
        } catch (Exception ex){
            Log.e("PUSH", "exception1255: " + ex.getMessage());
        }
    }
}
