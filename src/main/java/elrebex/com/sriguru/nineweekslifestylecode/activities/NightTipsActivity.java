/*
 * Shows one night tip at a time, fetched from the server, and lets the user page to earlier or
 * later days. onCreate reads the app name and category id from the launching intent, sets up the
 * header and the category image, then calls loadTips. The previous and next buttons copy a day
 * string from the last response into tipdate and call loadTips again. loadTips posts catid and
 * tipdate, and its response listener fills the title and text views, the share and read-more
 * targets and the paging state that the click listeners read later. Categories "2" and "3" get a
 * short description with share and read-more links, while other categories get the full
 * description as text.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class NightTipsActivity extends AppCompatActivity {


    /**
     * appName and catId start as empty strings and are replaced by the intent extras when any are
     * present; URL is rebuilt on every loadTips call.
     */
    String appName = "", catId = "", URL = "";
    private TextView appNameText, emptyText, titleText, tipsText, nameText, periodText;
    private Button readMoreButton;
    private ImageView backButton, previousButton, nextButton, shareButton;
    private ProgressBar progressBar, wevViewprogressBar;
    private GifImageView solarGif;
    private ArrayList<Tips> mTips;
    private WebView webView;
    /**
     * previousDay and nextDay hold the day strings from the last successful response and feed
     * tipdate when a paging button is tapped; shareUrl, shareTitle and readMoreUrl are filled only
     * by category 2 or 3 responses and are read by the share and read-more listeners.
     */
    private String previousDay = "", nextDay = "", tipdate = "", shareUrl="", shareTitle = "", readMoreUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // get extras from bundle
        Bundle bundle = getIntent().getExtras();
        // Without extras, appName and catId keep their empty defaults, so the header is blank and
        // the category checks fall to their else branches.
        if (bundle != null) {
            appName = bundle.getString("app_name");
            catId = bundle.getString("cat_id");
        }
        Log.d("TIPS", "bundle : " + bundle);

        // get views from xml
        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        solarGif = (GifImageView) findViewById(R.id.loadingSolarWebView);
        nameText = (TextView) findViewById(R.id.textView);
        titleText = (TextView) findViewById(R.id.titleTxt);
        tipsText = (TextView) findViewById(R.id.tipsTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);
        readMoreButton = (Button)findViewById(R.id.readMoreBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        previousButton = (ImageView) findViewById(R.id.prevBtn);
        nextButton = (ImageView) findViewById(R.id.nextBtn);
        periodText = (TextView) findViewById(R.id.periodTxt);
        webView = (WebView) findViewById(R.id.webView);
        wevViewprogressBar = (ProgressBar) findViewById(R.id.webViewprogressBar);
        shareButton = (ImageView)findViewById(R.id.shareBtn);

        // assign app name to header
        appNameText.setText(appName);

        // image & text controls
        if (catId.equals("3") || catId.equals("2")) {
            // Categories "2" and "3" show a fixed image and caption above the tip; the response
            // listener repeats the same test to pick the short-description layout.
            solarGif.setVisibility(View.VISIBLE);
            solarGif.setImageDrawable(getResources().getDrawable(R.drawable.drprita));
            nameText.setVisibility(View.VISIBLE);;
        } else {
            solarGif.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        }

        // get tips detail from api
        loadTips();

        /*
        -----------------------------------------
             Event Controls
        -----------------------------------------
         */
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous button is made visible only when a response named a previous day,
                // and that string is what gets posted as tipdate.
                tipdate = previousDay;
                // Reloading replaces the shown tip in place and starts no new activity, so back
                // still leaves the whole screen.
                loadTips();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same paging step in the other direction, using the nextday string from the last
                // response.
                tipdate = nextDay;
                loadTips();
            }
        });

        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // readMoreUrl and shareTitle are whatever the last category 2 or 3 response
                // stored; catid and tipid are sent empty and tip is fixed to "night".
                Intent i = new Intent(NightTipsActivity.this, WebViewActivity.class);
                i.putExtra("catid", "");
                i.putExtra("tipid", "");
                i.putExtra("readMoreUrl", readMoreUrl);
                i.putExtra("shareTitle", shareTitle);
                i.putExtra("title", appName);
                i.putExtra("tip", "night");
                startActivity(i);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text drops the "?device=android" marker from the stored URL, so
                // "…/tip?device=android" becomes "…/tip"; a URL without the marker passes
                // unchanged.
                String url = shareUrl.replace("?device=android", "");
                Log.d("TIPS", "share url : " + url);

                // ACTION_SEND wrapped in a chooser lets the user pick any app that accepts plain
                // text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,
                        "Read this article about " + shareTitle + "\n" + url);
                startActivity(Intent.createChooser(share, "Share link!"));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the tip for the current catId and tipdate and updates the screen asynchronously; it
     * returns before the response arrives, so callers see no change until a listener runs.
     */
    private void loadTips() {
        URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.NIGHT_TIPS_EXTENSION_URL;
        Log.d("INFO", "url : " + URL);
        // A fresh list on each call means mTips only holds the tips of the most recent response.
        mTips = new ArrayList<Tips>();
        try {
            // When offline only a toast appears: no request is queued, the spinner stays hidden
            // and the views keep their previous content.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            } else {
                // The spinner is hidden again in both the success and the error listener.
                progressBar.setVisibility(View.VISIBLE);

                // Volley sends the map from getParams as the form body of this POST and delivers
                // both callbacks on the main thread, which is why they can update views directly.
                StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    JSONObject jobj = new JSONObject(response);
                                    Log.d("TIPS", "Response : " + jobj);
                                    // A response without a status field changes nothing beyond
                                    // hiding the spinner.
                                    if (jobj.has("status")) {
                                        int status = jobj.getInt("status");
                                        // Status 0 is the success case; any other value shows the
                                        // server's message in place of the tip.
                                        if (status == 0) {
                                            emptyText.setVisibility(View.GONE);
                                            titleText.setVisibility(View.VISIBLE);
                                            tipsText.setVisibility(View.VISIBLE);

                                            JSONArray messageJSONArray = jobj.getJSONArray("message");
                                            // Each entry overwrites the same views, so when the
                                            // array holds several tips the last one is what stays
                                            // on screen.
                                            for (int i = 0; i < messageJSONArray.length(); i++) {
                                                // getString throws on a missing key, so an entry
                                                // lacking any of these fields stops the loop and
                                                // lands in the catch below, leaving whatever earlier
                                                // entries set.
                                                JSONObject messageJOBJ = new JSONObject(messageJSONArray.get(i).toString());
                                                Tips mTip = new Tips();
                                                mTip.ntip_id = messageJOBJ.getString("ntip_id");
                                                mTip.ntip_title = messageJOBJ.getString("ntip_title");
                                                mTip.ntip_description = messageJOBJ.getString("ntip_description");
                                                mTip.ntip__shortdescription = messageJOBJ.getString("ntip_shortdescription");
                                                mTip.ntip_imageurl = messageJOBJ.getString("ntip_imageurl");
                                                mTip.ntip_category = messageJOBJ.getString("ntip_category");
                                                mTip.previousday = messageJOBJ.getString("previousday");
                                                mTip.nextday = messageJOBJ.getString("nextday");
                                                mTips.add(mTip);

                                                // Html.fromHtml strips markup so the TextView shows
                                                // plain text, e.g. "Sleep &amp; rest" displays as
                                                // "Sleep & rest".
                                                String title = Html.fromHtml(mTip.ntip_title).toString();
                                                titleText.setText(title);

                                                if (catId.equals("3") || catId.equals("2")) {
                                                    /*
                                                        Categories 2 and 3: short description with share and read more
                                                    */
                                                    shareButton.setVisibility(View.VISIBLE);
                                                    readMoreButton.setVisibility(View.VISIBLE);
                                                    // For these categories ntip_description is used as a
                                                    // link, serving as both the share URL and the
                                                    // read-more target.
                                                    shareUrl = mTip.ntip_description;
                                                    shareTitle = mTip.ntip_title;
                                                    webView.setVisibility(View.GONE);
                                                    tipsText.setVisibility(View.VISIBLE);
                                                    String description = Html.fromHtml(mTip.ntip__shortdescription).toString();
                                                    tipsText.setText(description);
                                                    readMoreUrl = mTip.ntip_description;

                                                } else {
                                                    /*
                                                        Other categories: full HTML description as plain text
                                                    */
                                                    shareButton.setVisibility(View.GONE);
                                                    webView.setVisibility(View.GONE);
                                                    tipsText.setVisibility(View.VISIBLE);
                                                    // The full description is rendered as text here;
                                                    // shareUrl and readMoreUrl keep any earlier values.
                                                    String description = Html.fromHtml(mTip.ntip_description).toString();
                                                    tipsText.setText(description);
                                                }

                                                // An empty previousday hides the button and leaves
                                                // previousDay as it was.
                                                if (mTip.previousday.equals("")) {
                                                    previousButton.setVisibility(View.GONE);
                                                } else {
                                                    previousDay = mTip.previousday;
                                                    previousButton.setVisibility(View.VISIBLE);
                                                }

                                                // An empty nextday likewise hides the next button
                                                // and leaves nextDay unchanged.
                                                if (mTip.nextday.equals("")) {
                                                    nextButton.setVisibility(View.GONE);
                                                } else {
                                                    nextDay = mTip.nextday;
                                                    nextButton.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            // display the error message to the user
                                            String error = "";
                                            // The message key is optional; without it the
                                            // empty-text view is shown blank.
                                            if (jobj.has("message")) {
                                                error = jobj.getString("message");
                                            }
                                            Log.d("TIPS", "response error : " + error);

                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyText.setText(error);

                                            // The tip content and both paging buttons are hidden
                                            // so only the message remains.
                                            titleText.setVisibility(View.GONE);
                                            tipsText.setVisibility(View.GONE);
                                            webView.setVisibility(View.GONE);
                                            previousButton.setVisibility(View.GONE);
                                            nextButton.setVisibility(View.GONE);
                                            readMoreButton.setVisibility(View.GONE);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Parse failures are only logged; the user sees the spinner
                                    // disappear and the previous content stay.
                                    String errorMessage = "error 1510: " + e.getMessage();
                                    Log.e("ERROR", errorMessage);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // display error to the user
                        try {
                            progressBar.setVisibility(View.GONE);

                            Log.d("TIPS", "volley error : " + error.toString());
                            // The raw VolleyError text is shown, e.g. a timeout once the 30-second
                            // limit below passes.
                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            Log.e("ERROR", "error1511 : " + e.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // tipdate is empty on the first load and afterwards holds the previous or
                        // next day string chosen by a paging button.
                        Map<String, String> map = new Hashtable<String, String>();

                        map.put("catid", catId);
                        map.put("tipdate", tipdate);

                        Log.d("TIPS", "---------------------Post parameter--------------------");
                        Log.d("TIPS", "       " + map);

                        return map;
                    }
                };

                int socketTimeout = 30000; // 30 seconds
                // Zero retries with a 30000 ms timeout means a single attempt that fails after 30
                // seconds without a reply; the backoff multiplier has no effect when nothing is
                // retried.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                postRequest.setRetryPolicy(policy);
                // The request goes onto the request queue obtained from ApplicationLaunch rather
                // than one created here.
                ApplicationLaunch.getInstance().addToRequestQueue(postRequest);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are reported through
            // ShowError, while failures at response time are only logged or toasted.
            Log.e("ERROR", "error 1512 : " + e.getMessage());
            ShowError error = new ShowError(NightTipsActivity.this);
            error.displayError("ERROR", e.getMessage());
        }
    }

    //Display webpage in webview
    public class myWebClient extends WebViewClient {
        /**
         * myWebClient shows the web progress bar while a page loads and reveals the WebView once
         * loading finishes.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            wevViewprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        // Override page so it's load on my view only
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same WebView and returning true keeps navigation inside the
            // app instead of handing the URL to another app.
            view.loadUrl(url);
            wevViewprogressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If page load finish then show webview
            webView.setVisibility(View.VISIBLE);
            // onPageFinished runs for each completed load, including links followed through
            // shouldOverrideUrlLoading, so the spinner clears after every page.
            wevViewprogressBar.setVisibility(View.GONE);
        }
    }
}
