/*
 * Shows a list of videos fetched from the server. onCreate binds the views, sets the title,
 * attaches an empty adapter so the list starts blank, and calls videoList. videoList checks
 * connectivity, then queues a Volley POST with no parameters on the shared request queue. On a
 * response it turns the "status"/"message" JSON into Videos objects and attaches a new adapter.
 * Problems show up as toasts, ShowError dialogs or log lines, depending on where they occur. The
 * layout is shared with other video screens, so the title text is set here.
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
import elrebex.com.sriguru.nineweekslifestylecode.adapter.VideosAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Videos;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinkGrowRichActivity extends AppCompatActivity {

    private TextView appNameText;
    private ImageView backButton;
    private ListView videosListView;
    private TextView emptyListText;
    private ProgressBar progressBar;
    private ArrayList<Videos> mVideos;
    private VideosAdapter mVideosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadhguru_video);

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        videosListView=(ListView)findViewById(R.id.listView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        emptyListText=(TextView)findViewById(R.id.emptyListTxt);
        backButton=(ImageView)findViewById(R.id.backBtn);

        appNameText.setText(getResources().getString(R.string.think_and_grow_rich));

        // Starts with an empty list so the screen shows nothing until the server answers.
        mVideos = new ArrayList<Videos>();
        mVideosAdapter = new VideosAdapter(ThinkGrowRichActivity.this, mVideos);
        videosListView.setAdapter(mVideosAdapter);

        videoList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds the request URL and sends it. On success, results appear through a freshly created
     * adapter rather than by updating the adapter made in onCreate.
     */
    private void videoList() {

        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.THINK_GROW_RICH_EXTENSION_URL;
        Log.d("VIDEO", "url : " + URL);

        // Replaces the list with a fresh instance. The adapter from onCreate still points at the
        // old, empty list, which is why the response handler builds a new adapter.
        mVideos = new ArrayList<Videos>();

        try {

            //check network connection
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
            } else {

                progressBar.setVisibility(View.VISIBLE);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                // The progress bar is hidden before parsing, so it goes away even
                                // if the JSON turns out to be malformed.
                                progressBar.setVisibility(View.GONE);

                                try {
                                    JSONObject response = new JSONObject(result);

                                    Log.d("VIDEO", "Response : " + response);

                                    //adding json array to array list
                                    if (response.has("status")) {
                                        int status = response.getInt("status");
                                        // Status 0 means success. Each element of "message"
                                        // becomes one Videos entry. getString throws on any
                                        // missing key, which jumps to the catch below, so a partly
                                        // parsed list is never displayed.
                                        if (status == 0) {
                                            JSONArray jsonArray = response.getJSONArray("message");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Each array element is re-parsed from its string
                                                // form into a JSONObject.
                                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                                Videos videos = new Videos();
                                                videos.video_id = jsonObject.getString("tv_id");
                                                videos.video_title = jsonObject.getString("tv_title");
                                                videos.video_url = jsonObject.getString("tv_url");
                                                videos.video_tumbnail_url = jsonObject.getString("tv_tn");
                                                videos.video_description = jsonObject.getString("tv_desc");
                                                videos.video_source = jsonObject.getString("video_source");
                                                mVideos.add(videos);
                                            }
                                            // A successful but empty array shows the "no videos"
                                            // text instead of a blank list.
                                            if (jsonArray.length() <= 0) {
                                                emptyListText.setVisibility(View.VISIBLE);
                                                emptyListText.setText(getResources().getString(R.string.no_videos_available));
                                            }
                                        } else {
                                            // Any non-zero status is reported as "no videos" in a
                                            // dialog with an empty title.
                                            String msg = getResources().getString(R.string.no_videos_available);
                                            Log.d("VIDEO", "response error : " + msg);
                                            new ShowError(ThinkGrowRichActivity.this).displayError("", msg);
                                        }

                                        //setting array list data to adapter
                                        mVideosAdapter = new VideosAdapter(ThinkGrowRichActivity.this, mVideos);
                                        videosListView.setAdapter(mVideosAdapter);
                                    }

                                } catch (Exception ex) {
                                    // Parsing errors are only logged; the user sees no message.
                                    String msg = "error 1531: " + ex.getMessage();
                                    Log.e("ERROR", msg);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        try {
                            // Network, timeout and HTTP errors all end here. The progress bar is
                            // hidden and the raw error text is shown in a long toast.
                            progressBar.setVisibility(View.GONE);

                            Log.d("VIDEO", "volley error : " + volleyError.toString());
                            Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            Log.e("ERROR", "error1532 : " + ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new Hashtable<String, String>();

                        return params;
                    }
                };

                // A 30-second timeout with 0 retries means exactly one attempt per call.
                int socketTimeout = 30000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }

        } catch (Exception ex) {
            // Catches failures while building or queueing the request, not errors from the
            // asynchronous response.
            Log.e("ERROR", "error 1533 : " + ex.getMessage());

            ShowError showError = new ShowError(ThinkGrowRichActivity.this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }
}
