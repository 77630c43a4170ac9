/*
 * First step of the push registration chain: downloads SNS credentials and the main topic from the
 * app server into UserSession, then starts AWSTokenFetchAsyncTask once both keys are non-empty.
 * The later tasks and AWSManager read these UserSession fields, so they rely on this task having
 * filled them first.
 */
package elrebex.com.sriguru.nineweekslifestylecode.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessKeyFetchAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context applicationContext;

    public AccessKeyFetchAsyncTask(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = Settings.SERVER_URL + "api/" + Settings.SNS_ACCESS_EXTENSION_URL;
            Log.d("PUSH", "aws access url : " + url);
            String jsonResponse = NetworkManager.getInstance(applicationContext).getJsonFromUrl(url, "");
            JSONObject jsonObj = new JSONObject(jsonResponse);

            // A response without "status" defaults to -1 and is handled as a failure, logging
            // "msg" if present.
            int status = -1;
            if (jsonObj.has("status")) {
                status = jsonObj.getInt("status");
            }
            if (status == 0) {
                JSONArray messageArray = jsonObj.getJSONArray("message");

                // Each element overwrites the same three fields, so with two entries the second
                // entry's keys and topic are the ones kept; an empty array leaves them unchanged.
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageObject = new JSONObject(messageArray.get(i).toString());
                    UserSession.access_key = messageObject.getString("accesskey");
                    Log.d("PUSH", "Access key : " + UserSession.access_key);
                    UserSession.secret_key = messageObject.getString("secretkey");
                    UserSession.main_topic = messageObject.getString("maintopic");
                    Log.d("PUSH", "Main topic : " + UserSession.main_topic);
                }
            } else {
                if (jsonObj.has("msg")) {
                    String message = jsonObj.getString("msg");
                    Log.d("PUSH", "aws access : " + message);
                }
            }

        } catch (Exception ex) {
            // Network or JSON errors are only logged; the UserSession fields keep what they held,
            // including any set before the error.
            Log.e("PUSH","errro 1207 : access key exception1413: " +ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground; the token step is skipped when either key
        // is still empty.
        if(!UserSession.access_key.equals("") && !UserSession.secret_key.equals("")) {
            Log.i("PUSH", "calling AWSTokenFetchAsyncTask");
            new AWSTokenFetchAsyncTask(applicationContext).execute();
        }
    }
}
