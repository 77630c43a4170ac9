/*
 * Replaces the page-loading step of PushWebViewActivity. The share button is wired first; then
 * either the inherited load runs for a given address, or the article is fetched from the server
 * and rendered as HTML. In the fetched case url is reassigned to the article endpoint before the
 * request, so sharing and the rendered page's base URL both use that endpoint.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import elrebex.com.sriguru.nineweekslifestylecode.BuildConfig;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Read more" for a tip: shows the page at "readMoreUrl", or when that is empty fetches the
 * article by "catid" and "tipid". Share sends "shareTitle" with the page's address.
 */
public class WebViewActivity extends PushWebViewActivity {

    @Override
    protected void loadPage() {
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("shareTitle"));
                // The address is read at click time, so it is the endpoint once the article path
                // has replaced an empty url. A missing "shareTitle" is concatenated as the text
                // "null".
                share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("shareTitle") + " " + url);
                startActivity(Intent.createChooser(share, getIntent().getStringExtra("title")));
            }
        });
        // A non-empty address from the intent skips the server request entirely.
        if (!url.equals("")) {
            super.loadPage();
            return;
        }
        url = BuildConfig.BASE_URL + Settings.ARTICLE_LIST_READ_MORE_EXTENSION_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Hidden before parsing so the spinner goes away on success, server error and
                // parse failure alike.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == 0) {
                        JSONArray message = response.getJSONArray("message");
                        // The last array element is the article shown. An empty array throws and
                        // falls through to the generic toast.
                        JSONObject article = message.getJSONObject(message.length() - 1);
                        // The title becomes an h3 heading, and the description follows it,
                        // inserted as HTML without escaping.
                        webView.loadDataWithBaseURL(url, "<h3>" + article.getString("ntip_title") + "</h3>"
                                + article.getString("ntip_description"), "text/html", "UTF-8", null);
                    } else {
                        Toast.makeText(WebViewActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(WebViewActivity.this, getResources().getString(R.string.tips_not_available), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WebViewActivity.this, getResources().getString(R.string.tips_not_available), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Values are read from the intent extras when Volley builds the request body.
                params.put("catid", getIntent().getStringExtra("catid"));
                params.put("tipid", getIntent().getStringExtra("tipid"));
                return params;
            }
        };
        ApplicationLaunch.getInstance().addToRequestQueue(request);
    }
}
