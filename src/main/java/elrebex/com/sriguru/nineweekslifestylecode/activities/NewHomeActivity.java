/*
 * Wires the hub's buttons to the screens they open and asks the server for the current special
 * event, which labels and reveals the special button. It also starts AccessKeyFetchAsyncTask once
 * per creation. The daily prediction takes a detour: the birth-date screen is started for a
 * result, and onActivityResult then opens the prediction or the purchase screen according to the
 * free/paid flags. specialId and specialText are written by the network callback and read by the
 * special button's click, both on the main thread.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import elrebex.com.sriguru.nineweekslifestylecode.BuildConfig;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.aws.AccessKeyFetchAsyncTask;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home hub after the splash. It opens the screens that no other screen starts, shows the
 * current special event's button when the server names one, and starts the push registration.
 */
public class NewHomeActivity extends AppCompatActivity {

    /**
     * Kept as a field because the response callbacks of specialEvent change its text and
     * visibility after onCreate has returned.
     */
    private Button specialButton;
    /**
     * Empty until the special event response arrives, so a click before then sends empty "id" and
     * "text" extras.
     */
    String specialId = "", specialText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);

        // Each Intent is built once here, and the same object is started on every click, so its
        // extras stay fixed for the activity's lifetime.
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("free_content", false);
        open(R.id.homeBtn, home);
        open(R.id.secondTimeUserBtn, new Intent(this, SecondTimeUserActivity.class));
        Intent rasi = new Intent(this, Rasi2Activity.class);
        rasi.putExtra("nextActivity", "");
        open(R.id.rasiBtn, rasi);
        open(R.id.minionBtn, new Intent(this, MinionActivity.class));
        open(R.id.loginBtn, new Intent(this, LoginActivity.class));

        findViewById(R.id.dailyPredictionBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is the same constant that onActivityResult later compares
                // against the result code.
                startActivityForResult(new Intent(NewHomeActivity.this, NewDobEntryActivity.class),
                        Settings.DOB_ENTER_FOR_DAILY_PREDICTION_NON_REGISTERED_USER);
            }
        });

        specialButton = (Button) findViewById(R.id.specialBtn);
        specialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewHomeActivity.this, SpecialVideosActivity.class);
                i.putExtra("id", specialId);
                i.putExtra("text", specialText);
                startActivity(i);
            }
        });
        // Called only after specialButton is assigned, because the callbacks it queues dereference
        // that field.
        specialEvent();

        new AccessKeyFetchAsyncTask(getApplicationContext()).execute();
    }

    private void open(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the current special event; its button shows only when there is one.
     */
    private void specialEvent() {
        // Sent as a POST with no parameters through the shared application queue. Volley delivers
        // both callbacks on the main thread, so they can touch the button directly.
        String url = BuildConfig.BASE_URL + Settings.SPECIAL_VIDEOS_BUTTON_TEXT_EXTENSION_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A non-zero status leaves the button as the layout set it.
                    if (response.getInt("status") == 0) {
                        JSONArray message = response.getJSONArray("message");
                        // The last element of "message" is taken as the current event. An empty
                        // array makes getJSONObject(-1) throw, and the catch then hides the
                        // button.
                        JSONObject event = message.getJSONObject(message.length() - 1);
                        specialId = event.getString("id");
                        specialText = event.getString("text");
                        specialButton.setText(specialText);
                        specialButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    specialButton.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                specialButton.setVisibility(View.GONE);
            }
        });
        ApplicationLaunch.getInstance().addToRequestQueue(request);
    }

    /**
     * The visitor's date of birth comes back as the result code, and the daily prediction opens
     * behind the same gate as on the other hubs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, not the request code, and a null data intent is
        // ignored. The birth date itself travels in the "dob" extra.
        if (resultCode == Settings.DOB_ENTER_FOR_DAILY_PREDICTION_NON_REGISTERED_USER && data != null) {
            Intent intent;
            // A freeorpaid of 0 opens the prediction for everyone; any other value requires
            // Subscriber.isSubscriber, which PurchaseActivity sets after a paid purchase.
            if (UserSession.freeorpaid == 0 || Subscriber.isSubscriber) {
                intent = new Intent(this, DailyPredictionActivity.class);
                intent.putExtra("dob", data.getStringExtra("dob"));
            } else {
                // An empty activity_name selects the daily-content subscription. After a purchase
                // nothing here reopens the prediction, so the visitor taps the button again.
                intent = new Intent(this, PurchaseActivity.class);
                intent.putExtra("activity_name", "");
            }
            startActivity(intent);
        }
    }
}
