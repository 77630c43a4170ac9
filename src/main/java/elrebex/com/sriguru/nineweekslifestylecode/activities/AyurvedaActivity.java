/*
 * Shows one Ayurveda tip at a time, fetched from the server, and lets the user step to the
 * previous or next day's tip or open the full text. loadTips posts catid "1" and the current
 * tipdate through the Volley queue from ApplicationLaunch. The response listener fills the title
 * and text, keeps the tip's id and category for the read more button, and stores the previous and
 * next dates the server sent. The arrow buttons copy one of those dates into tipdate and call
 * loadTips again, so every step goes through the server.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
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

public class AyurvedaActivity extends AppCompatActivity {

    String URL = "";

    private ImageView backButton;
    private ImageView previousButton;
    private ImageView nextButton;

    private TextView titleText, tipsText, emptyText;

    private Button readMoreButton;
    private ProgressBar progressBar;

    private ArrayList<Tips> mTips;

    /**
     * Id and category of the last tip parsed, sent to WebViewActivity by the read more button.
     */
    private String tip_id = "";
    private String tip_category = "";
    /**
     * Dates taken from the last response's previousday and nextday fields; they are set only when
     * non-empty and read only by the arrow buttons.
     */
    private String previousDay = "";
    private String nextDay = "";
    /**
     * Date sent as the tipdate parameter; it is empty until an arrow button sets it, so the first
     * request sends "".
     */
    private String tipdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayurveda);

        backButton = (ImageView) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleTxt);
        tipsText = (TextView) findViewById(R.id.tipsTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);
        readMoreButton = (Button) findViewById(R.id.readMoreBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        previousButton = (ImageView) findViewById(R.id.prevBtn);
        nextButton = (ImageView) findViewById(R.id.nextBtn);

        loadTips();

        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the category and id of the tip on screen plus fixed
                // values: an empty read more URL and share title, the Ayurveda title string, and
                // "night" as tip.
                Intent i=new Intent(AyurvedaActivity.this,WebViewActivity.class);
                i.putExtra("catid",tip_category);
                i.putExtra("tipid",tip_id);
                i.putExtra("readMoreUrl","");
                i.putExtra("shareTitle","");
                i.putExtra("title",getResources().getString(R.string.ayurveda));
                i.putExtra("tip","night");
                startActivity(i);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParams reads tipdate when the request is built and sent. The field must
                // therefore be set before loadTips() is called.
                tipdate = previousDay;
                loadTips();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the previous button, using the next day's date.
                tipdate = nextDay;
                loadTips();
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

        URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.ARTICLE_LIST_EXTENSION_URL;
        Log.d("INFO", "url : " + URL);
        mTips = new ArrayList<>();
        try {
            // When offline no request is made, and the screen keeps whatever it showed before;
            // only a toast tells the user.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_LONG).show();
            } else {

                progressBar.setVisibility(View.VISIBLE);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        // The spinner is hidden before parsing, so it disappears even if parsing
                        // throws.
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject response = new JSONObject(result);
                            Log.d("TIPS", "Response : " + response);
                            // A response without status changes nothing on screen. Status 0 means
                            // message holds an array of tips; any other status means message holds
                            // an error text.
                            if (response.has("status")) {
                                int status = response.getInt("status");
                                if (status == 0) {

                                    JSONArray jsonArray = response.getJSONArray("message");
                                    // Each entry overwrites the title, text and ids, so with
                                    // several entries the last one is what stays visible and what
                                    // read more opens.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        Tips tips = new Tips();
                                        // getString throws if a field is missing; that ends the
                                        // loop in the catch below, so entries after a bad one are
                                        // not shown.
                                        tips.ntip_id = jsonObject.getString("ntip_id");
                                        tips.ntip_title = jsonObject.getString("ntip_title");
                                        tips.ntip_description = jsonObject.getString("ntip_description");
                                        tips.ntip_imageurl = jsonObject.getString("ntip_imageurl");
                                        tips.ntip_category = jsonObject.getString("ntip_category");
                                        tips.previousday = jsonObject.getString("previousday");
                                        tips.nextday = jsonObject.getString("nextday");

                                        tip_id =tips.ntip_id;
                                        tip_category = tips.ntip_category;

                                        mTips.add(tips);

                                        // Html.fromHtml parses the markup and toString drops the
                                        // styling, so "<b>Rest</b>" becomes "Rest".
                                        String title = Html.fromHtml(tips.ntip_title).toString();
                                        String description = Html.fromHtml(tips.ntip_description).toString();
                                        titleText.setText(title);
                                        tipsText.setText(description);
                                        readMoreButton.setVisibility(View.VISIBLE);

                                        // An empty previousday means there is no earlier tip, so
                                        // the button is hidden and previousDay keeps its old
                                        // value.
                                        if (tips.previousday.equals("")) {
                                            previousButton.setVisibility(View.GONE);
                                        } else {
                                            previousDay = tips.previousday;
                                            previousButton.setVisibility(View.VISIBLE);
                                        }

                                        if (tips.nextday.equals("")) {
                                            nextButton.setVisibility(View.GONE);
                                        } else {
                                            nextDay = tips.nextday;
                                            nextButton.setVisibility(View.VISIBLE);
                                        }

                                    }

                                    // An empty array shows the not available text and hides read
                                    // more and both arrows, since there is no tip to open or move
                                    // from.
                                    if (jsonArray.length() <= 0) {
                                        emptyText.setVisibility(View.VISIBLE);

                                        emptyText.setText(getResources().getString(R.string.tips_not_available));

                                        readMoreButton.setVisibility(View.GONE);

                                        previousButton.setVisibility(View.GONE);
                                        nextButton.setVisibility(View.GONE);

                                    }

                                } else {

                                    // msg stays empty if the error response has no message,
                                    // leaving emptyText visible but blank.
                                    String msg = "";
                                    if (response.has("message")) {
                                        msg = response.getString("message");
                                    }
                                    Log.d("TIPS", "response error : " + msg);

                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText(msg);

                                    readMoreButton.setVisibility(View.GONE);

                                    previousButton.setVisibility(View.GONE);
                                    nextButton.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception ex) {
                            // Parse errors are only logged; the screen keeps whatever the loop had
                            // already set.
                            String msg = "error 1226: " + ex.getMessage();
                            Log.e("ERROR", msg);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            // On a network or server error the spinner is hidden and the error
                            // text is shown as a toast; the rest of the screen is left as it was.
                            progressBar.setVisibility(View.GONE);
                            Log.d("TIPS", "volley error : " + volleyError.toString());
                            Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            Log.e("ERROR", "error1227 : " + ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Hashtable rejects null values; tipdate is never null, because it starts
                        // as "" and is only assigned strings that came from getString.
                        Map<String, String> params = new Hashtable<>();
                        params.put("catid", "1");
                        params.put("tipdate", tipdate);


                        Log.d("TIPS", "---------------------Post parameter--------------------");
                        Log.d("TIPS", "       " + params);
                        return params;
                    }

                };

                // Each attempt waits up to 30000 ms, and a retry count of 0 sends a timed-out
                // request straight to the error listener.
                int socketTimeout = 30000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);


                // Volley delivers both listeners on the main thread, which is why they can change
                // views directly.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }

        } catch (Exception ex) {
            // Failures while building or queueing the request are logged and then shown through
            // ShowError.
            Log.e("ERROR", "error 1228 : " + ex.getMessage());
            ShowError showError = new ShowError(AyurvedaActivity.this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }
}
