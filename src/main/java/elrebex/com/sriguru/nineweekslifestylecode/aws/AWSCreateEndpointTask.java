/*
 * Registers this device's push token with Amazon SNS as a platform endpoint in the background,
 * then, on the app's first launch, subscribes that endpoint to the main topic from UserSession.
 * doInBackground creates the endpoint and hands the result to onPostExecute. onPostExecute builds
 * its own SNS client from the session keys and runs the subscribe call on a separate thread. The
 * resulting subscription ARN is saved, and the first-launch flag is cleared only when that ARN is
 * non-empty, so a failed subscription leaves the flag set.
 */
package elrebex.com.sriguru.nineweekslifestylecode.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

public class AWSCreateEndpointTask extends AsyncTask<String, Void, CreatePlatformEndpointResult> {

    String endpointArn;
    Context context;

    public AWSCreateEndpointTask(Context context) {
        this.context = context;
    }

    @Override
    protected CreatePlatformEndpointResult doInBackground(String... params) {
        CreatePlatformEndpointResult endpointResult = null;
        // Expects params in order: platform application ARN, device token, custom user data; with
        // fewer than three, or on any exception, the result is null and onPostExecute does
        // nothing.
        if (params.length >= 3) {
            String amazonSNSArn = params[0];
            String deviceToken = params[1];
            String userData = params[2];
            try {
                CreatePlatformEndpointRequest request =new CreatePlatformEndpointRequest();
                request.setCustomUserData(userData);
                request.setToken(deviceToken);
                request.setPlatformApplicationArn(amazonSNSArn);
                Log.d("PUSH", "endpt rqst : " + AWSManager.getSNSClient().createPlatformEndpoint(request));
                endpointResult = AWSManager.getSNSClient().createPlatformEndpoint(request);

            } catch (Exception ex) {
                Log.e("ERROR", "exception1302 : " + ex.getMessage());
            }
        }

        return endpointResult;
    }

    @Override
    protected void onPostExecute(CreatePlatformEndpointResult endResult) {
        try {
            boolean firstLaunch = UserPreference.getInstance().getFirstLaunchStatus(context);
            Log.d("PUSH", "first launch : " + firstLaunch);
            // Reads the stored first-launch flag; when it is false the endpoint is still created
            // but no subscription is attempted.
            if (firstLaunch) {
                if (endResult != null) {
                    endpointArn = endResult.getEndpointArn();
                    if (!TextUtils.isEmpty(endpointArn)) {
                        // Builds a separate client rather than using AWSManager's shared one,
                        // configured the same way: session keys, AP_SOUTHEAST_1, and the Settings
                        // endpoint only when it is non-empty.
                        AmazonSNSClient snsClient = new AmazonSNSClient(new BasicAWSCredentials(UserSession.access_key, UserSession.secret_key));
                        snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
                        if (!Settings.SNS_ENDPOINT.equals(""))
                            snsClient.setEndpoint(Settings.SNS_ENDPOINT);
                        String topicArn = UserSession.main_topic;
                        Log.d("PUSH", "-----ARN-----");
                        Log.d("PUSH", "endpt Arn : " + endpointArn);
                        Log.d("PUSH", "topic Arn : " + topicArn);
                        // Protocol "application" subscribes the mobile endpoint ARN itself to the
                        // topic.
                        final SubscribeRequest subRequest = new SubscribeRequest(topicArn, "application", endpointArn);
                        // The subscribe call is a network request, so it runs off the main thread
                        // on which onPostExecute is called.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                try {
                                    SubscribeResult subResult = snsClient.subscribe(subRequest);
                                    String subscriptionArn = subResult.getSubscriptionArn();
                                    Log.d("PUSH", "-----Subscribe in first launch----");
                                    Log.d("PUSH", "sub result : " + subResult);
                                    Log.d("PUSH", "sub arn : " + subscriptionArn);
                                    UserPreference.getInstance().saveMainTopic(context, subscriptionArn);
                                    // An empty subscription ARN keeps the first-launch flag true,
                                    // so the next endpoint creation tries to subscribe again.
                                    if (!subscriptionArn.equals("")) {
                                        UserPreference.getInstance().saveFirstLaunchStatus(context, false);
                                    } else {
                                        UserPreference.getInstance().saveFirstLaunchStatus(context, true);
                                    }
                                } catch (Exception ex) {
                                    Log.e("PUSH", "error1555 : " + ex.getMessage());
                                }
                                // Quitting before loop() makes loop() handle only messages already
                                // queued and then return, so the thread finishes.
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("PUSH", "error1554 : " + ex.getMessage());
        }

    }
}
