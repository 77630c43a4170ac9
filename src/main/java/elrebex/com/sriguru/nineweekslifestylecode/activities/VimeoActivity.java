/*
 * Plays a Vimeo video inside a WebView. It builds the embed player URL from the required
 * "video_id" extra and loads it only when a network is available. The WebView client shows the
 * progress bar while a page loads and keeps followed links inside the same view. Pause, resume and
 * destroy are forwarded to the WebView, and the back arrow and Back key both leave the screen.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

public class VimeoActivity extends AppCompatActivity {

    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;

    String videoUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // The activity must be started with extras; without them getExtras() returns null and this
        // line throws.
        String video_id = getIntent().getExtras().getString("video_id");
        Log.d("SPECIAL","vimeo video id : "+video_id);
        videoUrl = "http://player.vimeo.com/video/"+video_id+"?title=1&amp;byline=1&amp;portrait=1&amp;autoplay=true";

        backButton = (ImageView) findViewById(R.id.backBtn);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Media in the page won't start until the user taps it in the player.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        // When offline, an error dialog is shown and nothing is loaded, so the WebView stays
        // blank.
        if (NetworkAvailableCheck.isNetworkAvailable(this)) {
            webView.loadUrl(videoUrl);
            Log.d("SPECIAL", "video url : " + videoUrl);
        } else {
            ShowError showError = new ShowError(this);
            showError.displayError(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.please_connect_to_network));
            Log.d("NETWORK", "offline");
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("");
                finish();
            }
        });

    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar shown by either onPageStarted or shouldOverrideUrlLoading.
            progressBar.setVisibility(View.GONE);


        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.loadUrl("");
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the pause lets the WebView suspend its page work while the activity is in the
        // background.
        webView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        //free memory
        webView.destroy();
        webView=null;
        super.onDestroy();
    }
}
