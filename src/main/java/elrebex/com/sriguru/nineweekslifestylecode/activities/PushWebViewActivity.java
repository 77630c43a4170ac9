/*
 * Takes a page address and a title from the intent extras, shows the title, and loads the page in
 * a JavaScript-enabled WebView whose progress bar hides when loading finishes. Subclasses change
 * what is loaded by overriding loadPage. That hook runs only when a network is available; offline,
 * an error dialog is shown instead and loadPage is never called.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

/**
 * A titled web page. The page comes from the extra "url", or "youtube_url" or "video_url" for the
 * video screens that share this one; the title from "title".
 */
public class PushWebViewActivity extends AppCompatActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected ImageView shareButton;
    /**
     * Stays "" when the intent has no extras, or none of the looked-up keys.
     */
    protected String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle extras = getIntent().getExtras();
        // Keys are checked in order, and each later non-null value overwrites the earlier one.
        // With "url" = A and "readMoreUrl" = B, the page loaded is B.
        for (String key : new String[]{"url", "youtube_url", "video_url", "readMoreUrl"}) {
            if (extras != null && extras.getString(key) != null) {
                url = extras.getString(key);
            }
        }
        ((TextView) findViewById(R.id.appNameTxt)).setText(extras == null ? "" : extras.getString("title", ""));
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        shareButton = (ImageView) findViewById(R.id.shareBtn);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including later navigations inside the WebView.
                progressBar.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!NetworkAvailableCheck.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            new ShowError(this).displayError(getResources().getString(R.string.no_internet_connection), getResources().getString(R.string.please_connect_to_network));
        } else {
            loadPage();
        }
    }

    protected void loadPage() {
        webView.loadUrl(url);
    }
}
