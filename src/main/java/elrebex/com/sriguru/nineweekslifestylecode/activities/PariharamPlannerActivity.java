/*
 * Loads the pariharam entries for one rasi from the server and shows them in a single text view.
 * onCreate takes the rasi id from the launching Intent's "rasiid" extra, binds the views and calls
 * pariharam. When the device is online, pariharam POSTs that id through the shared Volley queue
 * while the progress bar spins. The response listener runs later: a status of 0 fills the tips
 * text with every entry's description, and any other status shows the server's message in the
 * empty-state text. The error listener reports network failures in a toast.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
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
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PariharamPlannerActivity extends AppCompatActivity {

    private TextView appNameText;
    private ImageView backButton;
    private GifImageView solarGif;
    private TextView periodText;
    private TextView titleText;
    private TextView tipsText;
    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * Rasi id sent as the "rasiid" POST parameter. onCreate replaces it before pariharam runs,
     * which matters because getParams reads it only when the queued request is actually sent.
     */
    String rasiid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        // This must run before pariharam, since the request body is built from this value.
        // getExtras() returns null when the Intent carries no extras, so the launcher has to
        // supply "rasiid".
        rasiid = getIntent().getExtras().getString("rasiid");

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        solarGif = (GifImageView) findViewById(R.id.loadingSolarWebView);
        periodText = (TextView) findViewById(R.id.periodTxt);
        titleText = (TextView) findViewById(R.id.titleTxt);
        tipsText = (TextView) findViewById(R.id.tipsTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        appNameText.setText(getResources().getString(R.string.nine_weeks_pariharam));

        // Hidden here because this screen shows its loading state through progressBar, which
        // pariharam toggles.
        solarGif.setVisibility(View.GONE);

        pariharam();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    /**
     * Builds the endpoint, then either warns that the device is offline or queues a single POST
     * whose listeners update the views. Nothing appears in the tips area until the response
     * arrives.
     */
    private void pariharam() {
        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.PARIHARAM_PLANNER_EXTENSION_URL;

        Log.d("TIPS","url : "+URL);


        // This try only covers building and queueing the request. Exceptions inside the listeners
        // happen later and are caught by their own handlers.
        try {
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();

            } else {
                // Shown before queueing and hidden again by both the success and error listeners,
                // so it is visible only while the request is in flight.
                progressBar.setVisibility(View.VISIBLE);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Hidden first so it disappears even when parsing below fails. If
                                // the response has no "status" key, no other view changes.
                                progressBar.setVisibility(View.GONE);
                                try {
                                    JSONObject jsonObj = new JSONObject(response);

                                    Log.d("TIPS","Response : "+jsonObj);

                                    if (jsonObj.has("status")) {
                                        int status = jsonObj.getInt("status");

                                        // Status 0 is the success case: only the tips text stays
                                        // visible, and "message" must be an array of entry
                                        // objects.
                                        if (status == 0) {

                                            emptyText.setVisibility(View.GONE);
                                            titleText.setVisibility(View.GONE);
                                            periodText.setVisibility(View.GONE);
                                            tipsText.setVisibility(View.VISIBLE);

                                            JSONArray jsonArray = jsonObj.getJSONArray("message");

                                            // Each element must carry pp_title, pp_description,
                                            // period and rasi_id, or getString throws a
                                            // JSONException and the catch below shows an error
                                            // dialog. An empty array leaves tipsText holding
                                            // whatever text it already had.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                                String title = jsonObject.getString("pp_title");
                                                String descriptionHtml = jsonObject.getString("pp_description");
                                                jsonObject.getString("period");
                                                jsonObject.getString("rasi_id");

                                                Html.fromHtml(title).toString();
                                                // Html.fromHtml strips the markup so plain text goes
                                                // into the TextView. For two entries with
                                                // descriptions "A" and "B", pass 0 sets "A" and pass
                                                // 1 makes "A\n\nB". The i == 0 case overwrites any
                                                // text left from an earlier load.
                                                String description = Html.fromHtml(descriptionHtml).toString();

                                                // Each entry's description follows the last one's.
                                                tipsText.setText(i == 0 ? description : tipsText.getText() + "\n\n" + description);

                                            }


                                        } else {
                                            // Stays empty when the failure response has no
                                            // "message", so the empty-state text is then blank.
                                            String message = "";

                                            if (jsonObj.has("message")) {
                                                message = jsonObj.getString("message");
                                            }
                                            Log.d("TIPS", "response error : " + message);

                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyText.setText(message);

                                            titleText.setVisibility(View.GONE);
                                            tipsText.setVisibility(View.GONE);
                                            periodText.setVisibility(View.GONE);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Catches JSON errors from either branch and reports them in a
                                    // dialog. The progress bar is already hidden at this point.
                                    String error = "error 1449: " + e.getMessage();
                                    Log.e("ERROR", error);
                                    new ShowError(PariharamPlannerActivity.this).displayError("ERROR", e.getMessage());
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts arrive here instead of onResponse. The
                        // views keep their previous visibility, and only the toast reports the
                        // problem.
                        try {
                            progressBar.setVisibility(View.GONE);

                            Log.d("TIPS","volley error : "+error.toString());

                            Toast.makeText(getApplicationContext(),
                                    error.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            String errorVolley = "error1450 : " + e.getMessage();
                            Log.e("ERROR", errorVolley);
                        }

                    }
                }) {

                    /*
                    * Passing the POST parameters
                    * */
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Hashtable accepts no null values, so rasiid must be non-null by the time
                        // Volley calls this.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("rasiid", rasiid);

                        Log.d("TIPS","---------------------Post parameter--------------------");
                        Log.d("TIPS","       "+params);

                        return params;
                    }
                };

                // A 30 000 ms timeout with 0 retries means the POST is attempted once, and a
                // timeout goes straight to onErrorResponse. The backoff multiplier has no effect
                // without retries.
                int socketTimeout = 30000;//30 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                // Hands the request to the app-wide queue. The call returns at once, and the
                // listeners above run when the response or error arrives.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        } catch (Exception e) {
            String error = "error 1451 : " + e.getMessage();
            Log.e("ERROR", error);

            ShowError showError = new ShowError(PariharamPlannerActivity.this);
            showError.displayError("ERROR", e.getMessage());
        }

    }
}
