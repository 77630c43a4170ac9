/*
 * Shows a list of videos for one category whose id and title arrive as intent extras. onCreate
 * sets the title, attaches an adapter over an empty list and calls videoList, which posts the id
 * as catid to the special-videos address when a network is available. On status 0 the Volley
 * response is parsed into Videos objects and shown through a new SpecialVideosAdapter. Other
 * outcomes show a server message or an empty-list note instead. The progress bar is hidden only in
 * the response and error callbacks.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import elrebex.com.sriguru.nineweekslifestylecode.adapter.SpecialVideosAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Videos;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialVideosActivity extends AppCompatActivity {
    private TextView appNameText;
    private ListView videosListView;
    private ProgressBar progressBar;
    private TextView emptyListText;

    private ArrayList<Videos> mVideos;
    private SpecialVideosAdapter mVideosAdapter;
    private ImageView backButton;

    /**
     * Category id sent as the catid parameter, and the title shown in the header; both stay empty
     * when the intent carries no extras.
     */
    String id = "";
    String text = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadhguru_video);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null for a missing key, so an intent with extras but no id leaves
            // id null.
            id = extras.getString("id");
            text = extras.getString("text");
        }

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        videosListView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyListText = (TextView) findViewById(R.id.emptyListTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);

        mVideos = new ArrayList<>();
        mVideosAdapter = new SpecialVideosAdapter(SpecialVideosActivity.this, mVideos);
        videosListView.setAdapter(mVideosAdapter);

        appNameText.setText(text);

        videoList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the category's videos asynchronously. The method returns right after queueing the
     * request, and the list fills later in onResponse, which Volley runs on the main thread so it
     * can touch views.
     */
    private void videoList() {
        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.SPECIAL_VIDEOS_EXTENSION_URL;
        Log.d("SPECIAL", "url : " + URL);

        // A new list object replaces the one given to the adapter in onCreate, which is why
        // onResponse sets a fresh adapter over this list.
        mVideos = new ArrayList<>();

        try {

            // When offline, only a toast is shown and no request is sent, so the progress bar is
            // never hidden and the list stays empty.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                //internet off
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();


            } else {

                //internet on
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        progressBar.setVisibility(View.GONE);

                        try {

                            // The expected body is an object with an integer status and, on status
                            // 0, a message array of video objects.
                            JSONObject response = new JSONObject(result);
                            Log.d("SPECIAL", "Response : " + response);

                            // A response without status skips both the list and the adapter reset,
                            // so the only change on screen is the hidden progress bar.
                            if (response.has("status")) {

                                int status = response.getInt("status");
                                if (status == 0) {


                                    JSONArray jsonArray = response.getJSONArray("message");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each entry must carry all eight keys. getString throws
                                        // JSONException on a missing key, which jumps to the catch
                                        // below and shows the empty-list note.
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                                        Videos videos = new Videos();

                                        videos.video_id = jsonObject.getString("video_id");
                                        videos.video_title = jsonObject.getString("video_title");
                                        videos.video_url = jsonObject.getString("video_url");
                                        videos.video_tumbnail_url = jsonObject.getString("video_tn");
                                        videos.video_description = jsonObject.getString("video_description");
                                        videos.video_source = jsonObject.getString("video_source");
                                        videos.video_category = jsonObject.getString("video_category");
                                        videos.video_added_date = jsonObject.getString("video_added_date");

                                        mVideos.add(videos);
                                    }

                                    // An empty array still counts as success; the note tells the
                                    // user there is nothing to show, while the adapter is set over
                                    // the empty list.
                                    if (jsonArray.length() <= 0) {
                                        emptyListText.setVisibility(View.VISIBLE);
                                        emptyListText.setText(getResources().getString(R.string.no_results_available));
                                    }


                                } else {


                                    // On a non-zero status, the message field, if present, is
                                    // shown through ShowError with an empty title.
                                    String msg = "";
                                    if (response.has("message")) {
                                        msg = response.getString("message");
                                    }
                                    Log.d("SPECIAL", "response error : " + msg);
                                    ShowError showError = new ShowError(SpecialVideosActivity.this);
                                    showError.displayError("", msg);


                                }
                                // Reached for status 0 and for any other status, so on an error
                                // status the new adapter shows an empty list.
                                mVideosAdapter = new SpecialVideosAdapter(SpecialVideosActivity.this, mVideos);
                                videosListView.setAdapter(mVideosAdapter);

                            }

                        } catch (Exception ex) {
                            String msg = "error 1630: " + ex.getMessage();
                            Log.e("ERROR", msg);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.setText(getResources().getString(R.string.no_results_available));

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.d("SPECIAL", "volley error : " + volleyError.toString());

                            Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();

                        } catch (Exception ex) {
                            Log.e("ERROR", "error1631 : " + ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Hashtable accepts no null values, so put throws NullPointerException if
                        // id is null.
                        Map<String, String> params = new Hashtable<String, String>();

                        params.put("catid", id);


                        // Log post parameters
                        Log.d("SPECIAL", "---------------------Post parameter--------------------");
                        Log.d("SPECIAL", "       " + params);

                        return params;
                    }
                };


                // 30 second timeout, no retries
                int socketTimeout = 30000;
                // With zero retries the backoff multiplier has no effect, and a timeout after
                // 30000 ms goes straight to onErrorResponse.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);


                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        } catch (Exception ex) {
            // Catches failures while building or queueing the request and shows the exception
            // message through ShowError with the title ERROR.
            Log.e("ERROR", "error 1632 : " + ex.getMessage());
            ShowError showError = new ShowError(SpecialVideosActivity.this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }


}
