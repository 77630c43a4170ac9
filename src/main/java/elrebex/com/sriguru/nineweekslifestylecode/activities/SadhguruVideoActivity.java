/*
 * Shows a list of videos fetched from the server. onCreate attaches an empty adapter and calls
 * videoList. videoList checks the network and sends a Volley POST. Its response listener turns the
 * JSON "message" array into Videos objects and attaches a new adapter. Errors are shown as a
 * toast, a dialog or the empty-list text, depending on where they occur.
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

public class SadhguruVideoActivity extends AppCompatActivity {
    private ImageView backButton;
    private ListView videosListView;
    private ArrayList<Videos> mVideos;
    private VideosAdapter mVideosAdapter;
    private ProgressBar progressBar;
    private TextView emptyListText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sadhguru_video);

        videosListView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyListText = (TextView) findViewById(R.id.emptyListTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);

        mVideos = new ArrayList<>();
        // Shows an empty list until the request returns; videoList replaces both the list and the
        // adapter.
        mVideosAdapter = new VideosAdapter(this, mVideos);
        videosListView.setAdapter(mVideosAdapter);

        videoList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void videoList() {
        // Builds the address from the shared server base, the "cosmicconnect/" path and the videos
        // extension.
        final String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.VIDEOS_EXTENSION_URL;
        Log.d("VIDEO", "url : " + URL);
        // A fresh list is filled by the response, which is why the response listener attaches a
        // new adapter instead of reusing the one from onCreate.
        mVideos = new ArrayList<>();
        try {

            // When offline, only a toast is shown; no request is sent and the list stays empty.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {

                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();

            } else {

                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject response = new JSONObject(result);
                            Log.d("VIDEO", "Response : " + response);
                            // A response without "status" only hides the progress bar; the list is
                            // left as it was.
                            if (response.has("status")) {
                                int status = response.getInt("status");
                                // Status 0 means success, with the videos in the "message" array;
                                // any other status shows a "no videos" error dialog.
                                if (status == 0) {

                                    JSONArray jsonArray = response.getJSONArray("message");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Each element is copied into a new JSONObject; getString
                                        // throws if any of the five fields is missing, and the
                                        // catch below then shows the empty-list text.
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                                        Videos videos = new Videos();
                                        videos.video_id = jsonObject.getString("video_id");
                                        videos.video_title = jsonObject.getString("video_title");
                                        videos.video_url = jsonObject.getString("video_url");
                                        videos.video_tumbnail_url = jsonObject.getString("video_tumbnail_url");
                                        videos.video_description = jsonObject.getString("video_description");

                                        mVideos.add(videos);

                                    }

                                    // An empty array is still a success, so the "no videos" text
                                    // is shown in place of a dialog.
                                    if (jsonArray.length() <= 0) {
                                        emptyListText.setVisibility(View.VISIBLE);
                                        emptyListText.setText(getResources().getString(R.string.no_sadhguru_videos_available));
                                    }

                                } else {

                                    String msg = getResources().getString(R.string.no_sadhguru_videos_available);
                                    Log.d("VIDEO", "response error : " + msg);
                                    new ShowError(SadhguruVideoActivity.this).displayError("", msg);
                                }
                                // Runs for any status value, so a failed status attaches an
                                // adapter over an empty list.
                                mVideosAdapter = new VideosAdapter(SadhguruVideoActivity.this, mVideos);
                                videosListView.setAdapter(mVideosAdapter);
                            }
                        } catch (Exception ex) {

                            // A malformed body or a missing field lands here; items parsed before
                            // the failure are never attached.
                            String msg = "error 1530: " + ex.getMessage();
                            Log.e("ERROR", msg);
                            emptyListText.setVisibility(View.VISIBLE);
                            emptyListText.setText(getResources().getString(R.string.no_sadhguru_videos_available));

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.d("VIDEO", "volley error : " + volleyError.toString());
                            // Network failures and timeouts show the Volley error text as a long
                            // toast.
                            Toast.makeText(getApplicationContext(),volleyError.toString(),Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            Log.e("ERROR", "error1531 : "+ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The POST carries no form fields.
                        Map<String, String> params = new Hashtable<String, String>();
                        return params;
                    }
                };

                // Waits up to 30 seconds; a retry count of 0 means a timeout is reported at once
                // and not sent again.
                int socketTimeout = 30000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // Queued on the app-wide request queue; the listeners run later, after videoList
                // has returned.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }

        } catch (Exception ex) {
            // Errors raised while building or queueing the request are shown in a dialog.
            Log.e("ERROR", "error 1532 : " + ex.getMessage());
            ShowError showError = new ShowError(SadhguruVideoActivity.this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }
}
