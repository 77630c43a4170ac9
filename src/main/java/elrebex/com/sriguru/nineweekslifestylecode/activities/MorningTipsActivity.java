/*
 * Shows one morning tip at a time for the category passed in by the caller. The tip's title, web
 * page or YouTube thumbnail come from a server response. loadTips posts the category and a tip
 * date through Volley, and its response callback fills the views. The callback also stores the
 * previous and next dates and the tip's link in fields. The previous and next buttons copy one of
 * those dates into tipdate and call loadTips again. The read-more and play buttons both open
 * readMoreUrl. ImageAsyncTask downloads a video thumbnail off the UI thread. myWebClient keeps
 * link navigation inside the embedded WebView and toggles its progress bars.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Tips;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MorningTipsActivity extends AppCompatActivity {

    private TextView appNameText,
            titleText,
            tipsText,
            emptyText,
            nameText;
    private Button readMoreButton;
    private ProgressBar progressBar;
    private ProgressBar wevViewprogressBar, thumbProgressBar;
    private ImageView backButton, previousButton, nextButton, playButton, thumbImageView;
    private WebView webView;
    /**
     * Never assigned by this class. The response handler declares its own local video variable.
     */
    String video = "";
    /**
     * Rebuilt empty on each loadTips call and filled from the latest response only.
     */
    private ArrayList<Tips> mTips;
    /**
     * Both come from the launching intent. They stay empty if the intent has no extras, and become
     * null if the extras lack a key.
     */
    String appName = "", catId = "";
    String URL = "";
    /**
     * Dates returned by the last successful response. They are kept only when non-empty, so an
     * older value can remain while its button is hidden.
     */
    private String previousDay = "";
    private String nextDay = "";
    /**
     * Empty on the first request. The prev and next buttons overwrite it before each reload, and
     * getParams reads it when Volley builds the request body.
     */
    private String tipdate = "";
    /**
     * Holds the tip_description of the last parsed tip. It is either a YouTube watch URL, which
     * the play button uses, or a page address, which the WebView and read-more button use.
     */
    private String readMoreUrl = "";

    private GifImageView solarGif;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appName = extras.getString("app_name");
            catId = extras.getString("cat_id");
        }
        Log.d("TIPS", "bundle : " + extras);
        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        solarGif = (GifImageView) findViewById(R.id.loadingSolarWebView);

        nameText = (TextView) findViewById(R.id.textView);
        titleText = (TextView) findViewById(R.id.titleTxt);
        tipsText = (TextView) findViewById(R.id.tipsTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);
        readMoreButton = (Button) findViewById(R.id.readMoreBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        previousButton = (ImageView) findViewById(R.id.prevBtn);
        nextButton = (ImageView) findViewById(R.id.nextBtn);

        webView = (WebView) findViewById(R.id.webView);
        wevViewprogressBar = (ProgressBar) findViewById(R.id.webViewprogressBar);

        thumbImageView = (ImageView) findViewById(R.id.thumbImg);
        playButton = (ImageView) findViewById(R.id.playBtn);
        thumbProgressBar = (ProgressBar) findViewById(R.id.thumbProgressBar);
        appNameText.setText(appName);

        solarGif.setVisibility(View.GONE);

        // The first request goes out with an empty tipdate.
        loadTips();

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one step back using the date from the last response, then reloads every
                // view from the new response.
                tipdate = previousDay;
                loadTips();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipdate = nextDay;
                loadTips();
            }
        });

        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the link and the screen title. The catid, tipid and shareTitle
                // extras are sent empty, and "tip" marks the request as a morning tip.
                Intent i = new Intent(MorningTipsActivity.this, WebViewActivity.class);
                i.putExtra("catid", "");
                i.putExtra("tipid", "");
                i.putExtra("readMoreUrl", readMoreUrl);
                i.putExtra("shareTitle", "");
                i.putExtra("title", appName);
                i.putExtra("tip", "morning");
                startActivity(i);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MorningTipsActivity.this, YouTubeActivity.class);
                // The full watch URL is passed, not the extracted video id.
                i.putExtra("youtube_url", readMoreUrl);
                i.putExtra("title", getResources().getString(R.string.video));
                startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadTips() {
        // The endpoint is the server base URL plus a fixed path and the morning-tips extension
        // from Settings.
        URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.MORNING_TIPS_EXTENSION_URL;
        Log.d("TIPS", "url : " + URL);
        mTips = new ArrayList<Tips>();
        try {
            // When offline, only a toast is shown. No request is queued and the views keep their
            // previous content.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressBar.setVisibility(View.GONE);

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    Log.d("TIPS", "Response : " + obj);
                                    // A response without a "status" key leaves every view
                                    // untouched apart from the hidden progress bar.
                                    if (obj.has("status")) {
                                        int status = obj.getInt("status");
                                        // Status 0 means success. The video views are reset first,
                                        // so a thumbnail from an earlier tip does not stay on
                                        // screen when the new tip is a web page.
                                        if (status == 0) {
                                            emptyText.setVisibility(View.GONE);
                                            titleText.setVisibility(View.VISIBLE);
                                            playButton.setVisibility(View.GONE);
                                            thumbProgressBar.setVisibility(View.GONE);
                                            thumbImageView.setVisibility(View.GONE);
                                            JSONArray jsonArray = obj.getJSONArray("message");
                                            // Each array entry overwrites the same views and
                                            // fields. With several entries, the last one is
                                            // displayed and supplies readMoreUrl and the previous
                                            // and next dates. With an empty array, the old texts
                                            // stay.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonobject = new JSONObject(jsonArray.get(i).toString());
                                                Tips mTip = new Tips();
                                                mTip.ntip_id = jsonobject.getString("tip_id");
                                                mTip.ntip_title = jsonobject.getString("tip_title");
                                                mTip.ntip_description = jsonobject.getString("tip_description");
                                                mTip.ntip__shortdescription = jsonobject.getString("tip_shortdescription");
                                                mTip.ntip_imageurl = jsonobject.getString("tip_image");
                                                mTip.ntip_category = jsonobject.getString("tip_category");
                                                mTip.previousday = jsonobject.getString("previousday");
                                                mTip.nextday = jsonobject.getString("nextday");
                                                mTips.add(mTip);
                                                // Titles and short descriptions may contain HTML,
                                                // which is converted to plain text before display.
                                                String title = Html.fromHtml(mTip.ntip_title).toString();
                                                String description = Html.fromHtml(mTip.ntip__shortdescription).toString();
                                                titleText.setText(title);
                                                tipsText.setText(description);
                                                tipsText.setVisibility(View.GONE);
                                                // The WebView stays hidden until myWebClient reports
                                                // the page finished loading.
                                                webView.setVisibility(View.GONE);
                                                readMoreUrl = mTip.ntip_description;
                                                // With an empty description, neither branch runs.
                                                // The read-more button keeps whatever visibility the
                                                // previous tip left it in.
                                                if (!readMoreUrl.equals("")) {
                                                    if ("www.youtube.com".equals(Uri.parse(readMoreUrl).getHost())) {
                                                        readMoreButton.setVisibility(View.GONE);
                                                        // video id is the value after the last '='
                                                        String video = readMoreUrl.substring(readMoreUrl.lastIndexOf("=") + 1);
                                                        String imagePath = "http://img.youtube.com/vi/" + video + "/0.jpg";
                                                        thumbImageView.setVisibility(View.VISIBLE);
                                                        thumbProgressBar.setVisibility(View.VISIBLE);
                                                        new ImageAsyncTask(thumbImageView).execute(imagePath);

                                                    } else {
                                                        readMoreButton.setVisibility(View.VISIBLE);
                                                        webView.setWebViewClient(new myWebClient());
                                                        // Each successful load reattaches the client and
                                                        // enables JavaScript before loading the page.
                                                        webView.getSettings().setJavaScriptEnabled(true);
                                                        webView.loadUrl(mTip.ntip_description);
                                                    }

                                                }

                                                // An empty date from the server hides that
                                                // navigation arrow, so the user cannot move past the
                                                // first or last tip.
                                                if (mTip.previousday.equals("")) {
                                                    previousButton.setVisibility(View.GONE);
                                                } else {
                                                    previousDay = mTip.previousday;
                                                    previousButton.setVisibility(View.VISIBLE);
                                                }
                                                if (mTip.nextday.equals("")) {
                                                    nextButton.setVisibility(View.GONE);
                                                } else {
                                                    nextDay = mTip.nextday;
                                                    nextButton.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            // Any non-zero status shows the server's message, if
                                            // present, in place of the tip and hides all tip and
                                            // navigation controls.
                                            String msg = "";
                                            if (obj.has("message")) {
                                                msg = obj.getString("message");
                                            }
                                            Log.d("TIPS", "response error : " + msg);
                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyText.setText(msg);
                                            titleText.setVisibility(View.GONE);
                                            tipsText.setVisibility(View.GONE);
                                            webView.setVisibility(View.GONE);
                                            previousButton.setVisibility(View.GONE);
                                            nextButton.setVisibility(View.GONE);
                                            readMoreButton.setVisibility(View.GONE);
                                            playButton.setVisibility(View.GONE);
                                            thumbProgressBar.setVisibility(View.GONE);
                                            thumbImageView.setVisibility(View.GONE);
                                        }
                                    }

                                } catch (Exception e) {
                                    // JSON errors are only logged, so views updated before the
                                    // failing field keep their new values.
                                    String error = "error 1510: " + e.getMessage();
                                    Log.e("ERROR", error);
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {

                                    // A network or server error only clears the spinner and shows
                                    // Volley's error text. The current tip stays on screen.
                                    progressBar.setVisibility(View.GONE);
                                    String message = error.toString();
                                    Log.d("TIPS", "volley error : " + message);
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    String err = "error1511 : " + e.getMessage();
                                    Log.e("ERROR", err);
                                }
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Hashtable rejects null values, so put throws if catId or tipdate is
                        // null.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("catid", catId);
                        params.put("tipdate", tipdate);
                        Log.d("TIPS", "---------------------Post parameter--------------------");
                        Log.d("TIPS", "       " + params);
                        return params;
                    }

                };

                int socketTimeout = 30000;// 30 seconds
                // A 30-second timeout with 0 retries, so a slow POST is never sent twice.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        } catch (Exception e) {
            Log.e("ERROR", "error 1512 : " + e.getMessage());
            // Failures while building or queueing the request are shown in a dialog as well as
            // logged.
            ShowError showError = new ShowError(MorningTipsActivity.this);
            showError.displayError("ERROR", e.getMessage());
        }
    }

    /**
     * An inner class, so it can reach the activity's thumbProgressBar and playButton. The target
     * ImageView is passed in.
     */
    public class ImageAsyncTask extends AsyncTask<String, Void, Drawable> {

        ImageView imageView;

        public ImageAsyncTask(ImageView iv) {
            this.imageView = iv;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Stays null on any failure, so the caller receives null instead of an exception.
            Drawable drawable = null;
            try {
                URL url = new URL(params[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // The try-with-resources closes the stream after decoding, whether or not decoding
                // succeeded.
                try (InputStream is = (InputStream) urlConnection.getContent()) {
                    drawable = Drawable.createFromStream(is, "src");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Gallery", "Error 1412 : " + e.getMessage(), e);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the UI thread. A null result clears the image, and the play button is shown
            // even when the download failed.
            thumbProgressBar.setVisibility(View.GONE);
            imageView.setImageDrawable(result);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the page and shows the main progress bar while a page loads.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL ourselves keeps followed links inside this
            // WebView instead of opening another app. The WebView's own progress bar is shown for
            // these later pages.
            view.loadUrl(url);
            wevViewprogressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the page and hides both progress bars, whichever one the load started.
            webView.setVisibility(View.VISIBLE);
            wevViewprogressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        }
    }

}
