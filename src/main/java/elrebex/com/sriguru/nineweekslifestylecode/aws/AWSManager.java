/*
 * Lazily creates one shared SNS client on first request, using the access and secret keys in
 * UserSession at that moment and the AP_SOUTHEAST_1 region. Settings.SNS_ENDPOINT overrides the
 * endpoint when it is non-empty. Keys loaded into UserSession later are not picked up by the
 * existing client.
 */
package elrebex.com.sriguru.nineweekslifestylecode.aws;

import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;

public class AWSManager {
    private static AmazonSNSClient snsClient = null;

    public static AmazonSNSClient getSNSClient() {
        if (snsClient == null) {
            Log.d("SNS", "Access key from usersession : " + UserSession.access_key);
            snsClient = new AmazonSNSClient(new BasicAWSCredentials(UserSession.access_key, UserSession.secret_key));
            snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
            if (!Settings.SNS_ENDPOINT.equals(""))
                snsClient.setEndpoint(Settings.SNS_ENDPOINT);
        }
        return snsClient;
    }
}
