/*
 * Performs one blocking HTTP request and returns the response body as a UTF-8 string, or "" on any
 * exception. One shared instance is created lazily on first request, and the Context argument is
 * not used.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP for background threads: a GET when params is empty, else a form POST of params.
 */
public class NetworkManager {

    private static NetworkManager instance;

    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public String getJsonFromUrl(String url, String params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Without a body, the connection keeps HttpURLConnection's default GET. A null params
            // throws here, and the method returns "".
            if (!params.equals("")) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // Codes of 400 and above read the error stream, so an error page comes back just like
            // a success body, and callers never see the status.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("NETWORK", "request failed : " + e.getMessage());
            return "";
        }
    }
}
