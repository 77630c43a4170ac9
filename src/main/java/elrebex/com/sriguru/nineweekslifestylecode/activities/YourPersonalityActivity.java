/*
 * Shows a personality reading for a date of birth. onCreate reads the "dob" extra and a stored
 * name, binds the views and button listeners, then calls personality(). personality() POSTs the
 * date through the shared Volley queue. Its response callback writes the returned prediction into
 * the content text, while failures only log or show a toast. Volley delivers callbacks on the main
 * thread after onCreate returns, so all view fields are assigned before any callback touches them.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Your personality screen to see personality of User.
 * <p/>
 * 1.Get the personality on loading of screen.
 * 2.Buttons to buy next content.
 */
public class YourPersonalityActivity extends Activity
{
    private ImageView backButton;
    private TextView appNameText, contentText;
    private Button buyPremiumContentButton, accessFreeContentButton, continueButton;
    private ProgressBar progressBar;
    private LinearLayout alreadySubscriberButton;
    /**
     * dob is sent as the only POST parameter. prediction keeps the last prediction parsed from a
     * response and starts empty.
     */
    private String name = "", content = "", prediction = "", dob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_personality);
        // getExtras() returns null when the launching Intent carries no extras, so callers must
        // always put a "dob" extra or this line throws.
        dob = getIntent().getExtras().getString("dob");
        name = UserPreference.getInstance().getDetails(this, 1);
        backButton = (ImageView) findViewById(R.id.backBtn);
        appNameText = (TextView) findViewById(R.id.appNameTxt);
        contentText = (TextView) findViewById(R.id.contentTxt);
        buyPremiumContentButton = (Button) findViewById(R.id.buyBtn);
        accessFreeContentButton = (Button) findViewById(R.id.freeBtn);
        alreadySubscriberButton = (LinearLayout) findViewById(R.id.subscriberBtn);
        continueButton = (Button) findViewById(R.id.continueBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        appNameText.setText(getResources().getString(R.string.your_personality));
        // Must come after progressBar and contentText are bound, because it shows the bar at once
        // and the response later writes to contentText.
        personality();
        // These buttons are hidden only after the request is queued. That is still before any
        // response, since callbacks cannot run until onCreate has returned.
        buyPremiumContentButton.setVisibility(View.GONE);
        accessFreeContentButton.setVisibility(View.GONE);
        alreadySubscriberButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);

        buyPremiumContentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(YourPersonalityActivity.this, PurchaseActivity.class);
                // PurchaseActivity is started with an empty "activity_name" extra.
                i.putExtra("activity_name", "");
                startActivity(i);
            }
        });
        accessFreeContentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Finishing returns to whatever screen launched this one.
                finish();
            }
        });
        alreadySubscriberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(YourPersonalityActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(YourPersonalityActivity.this, HomeActivity.class);
                // HomeActivity is opened with "free_content" set to false.
                i.putExtra("free_content", false);
                startActivity(i);
            }
        });
        // back button click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    /**
     * Get the personality from user dob
     */
    private void personality()
    {
        // The endpoint is the server base, then the "cosmicconnect/" segment, then the personality
        // extension from Settings.
        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.YOUR_PERSONALITY_EXTENSION_URL;
        Log.d("PERSONALITY", "url : " + URL);
        try {
            // When offline, only a toast is shown. No request is made and the progress bar stays
            // hidden.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // A POST whose form body comes from getParams below. The success and error
                // listeners both run on the main thread.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result)
                    {
                        // The bar is hidden before parsing, so it also disappears when parsing
                        // fails.
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject response = new JSONObject(result);
                            Log.d("PERSONALITY", "Response : " + response);
                            //Parsing json
                            if (response.has("status")) {
                                int status = response.getInt("status");
                                // Status 0 means "message" holds an array of objects. The loop
                                // overwrites prediction on each pass, so only the last entry is
                                // shown: with three entries, the third one's prediction. An empty
                                // array shows prediction's earlier value.
                                if (status == 0) {
                                    JSONArray jsonArray = response.getJSONArray("message");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        // The value read here is discarded. However, getString
                                        // throws when "day" is missing, which aborts parsing into
                                        // the catch below.
                                        jsonObject.getString("day");
                                        prediction = jsonObject.getString("prediction");
                                    }
                                    // Html.fromHtml turns the HTML prediction into plain text,
                                    // dropping the tags.
                                    String description = Html.fromHtml(prediction).toString();
                                    contentText.setText(description);
                                } else {
                                    // For any non-zero status, "message" is read as text and shown
                                    // as a toast.
                                    String msg = response.getString("message");
                                    Log.d("PERSONALITY", "response error : " + msg);
                                    Toast.makeText(YourPersonalityActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            // Parse failures are only logged, and the user sees no message.
                            String msg = "error 1711: " + ex.getMessage();
                            Log.e("ERROR", msg);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        try {
                            // Network errors and timeouts hide the bar and are logged, with no
                            // user-facing message.
                            progressBar.setVisibility(View.GONE);
                            Log.d("PERSONALITY", "volley error : " + volleyError.toString());
                        } catch (Exception ex) {
                            Log.e("ERROR", "error1712 : " + ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        // Volley calls this when it builds the request body. A Hashtable rejects
                        // null values, so dob must be non-null at that point.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("dob", YourPersonalityActivity.this.dob);
                        Log.d("PERSONALITY", "---------------------Post parameters--------------------");
                        Log.d("PERSONALITY", "       " + params);
                        return params;
                    }
                };
                // The timeout is 30 s and the retry count is 0 in the policy, so the request gets
                // one attempt of up to 30 seconds.
                int socketTimeout = 30000;//30 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // The request goes onto the single request queue held by the ApplicationLaunch
                // instance.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        } catch (Exception ex) {
            // This outer catch covers failures while building or queueing the request. Those are
            // reported through a ShowError dialog as well as logged.
            Log.e("ERROR", "error 1713 : " + ex.getMessage());
            ShowError showError = new ShowError(YourPersonalityActivity.this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }
}
