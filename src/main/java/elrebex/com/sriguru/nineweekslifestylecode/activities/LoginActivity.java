/*
 * Signs a user in. The form is prefilled from stored preferences. The login button hides the
 * keyboard and checks that neither field is blank, and only then does attemptLogin POST the values
 * with Volley. The response's integer status decides the outcome: 0 saves the returned profile,
 * rasi id and credentials through UserPreference and replaces this screen with
 * MainContentActivity; 2 and 3 show the server's message on the email or password field; any other
 * value shows a generic toast. The isFormContentValid flag is shared between the click handler and
 * validateBeforeSubmit, so it must be reset before each validation pass.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import pl.droidsonroids.gif.GifImageView;

public class LoginActivity extends Activity {

    private ImageView backButton;
    private EditText emailText, passwordText;
    private Button loginButton;
    private ProgressBar progressBar;
    private GifImageView solarView;

    /**
     * Profile values copied from the success response before they are saved. They start empty and
     * keep the last received values across attempts.
     */
    private String userId = "";
    private String rasiId = "";
    private String name = "";
    private String userEmail = "";
    private String dob = "";

    /**
     * validateBeforeSubmit clears this when a field is blank and never sets it back, so the click
     * handler resets it to true before every check.
     */
    private boolean isFormContentValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Keeps the keyboard closed when the screen opens, and lets the layout shrink rather than
        // be covered once the user focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        solarView = (GifImageView) findViewById(R.id.loadingSolarWebView);

        backButton = findViewById(R.id.backBtn);
        emailText = findViewById(R.id.emailTxt);
        passwordText = findViewById(R.id.passwordTxt);
        loginButton = findViewById(R.id.loginBtn);
        progressBar = findViewById(R.id.progressBar);

        // get Login Details
        String email = UserPreference.getInstance().getLoginDetails(LoginActivity.this, 1);
        String password = UserPreference.getInstance().getLoginDetails(LoginActivity.this, 2);
        // The success path stores these values through saveLoginDetails, so a returning user finds
        // the form already filled.
        emailText.setText(email);
        passwordText.setText(password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the clicked button's window token, so the progress bar
                // and field errors are not covered by it.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // This reset must come first: validateBeforeSubmit only ever sets the flag to
                // false, so without it one failed check would block every later login.
                isFormContentValid = true;
                validateBeforeSubmit();
                if (isFormContentValid) {
                    attemptLogin();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds and queues the login POST and returns at once; the outcome arrives later in
     * onResponse or onErrorResponse. When the network is unavailable no request is made and only a
     * toast appears.
     */
    private void attemptLogin() {

        // The endpoint is the server base URL, then a fixed path segment, then the login extension
        // from Settings.
        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.LOGIN_EXTENSION_URL;
        Log.d("LOGIN", "url : " + URL);
        try {
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_LONG).show();
            } else {
                // Stays visible until one of the two listeners hides it; no other path in this
                // class clears it.
                progressBar.setVisibility(View.VISIBLE);

                // Request A string response
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String result) {

                                progressBar.setVisibility(View.GONE);

                                try {

                                    // The body must be a JSON object. A parse failure is caught
                                    // below and only logged, so the user sees the spinner vanish
                                    // with no message.
                                    JSONObject response = new JSONObject(result);
                                    Log.d("LOGIN", "Response : " + response);

                                    // A response without a status key is silently ignored once the
                                    // progress bar is hidden.
                                    if (response.has("status")) {
                                        int status = response.getInt("status");

                                        if (status == 0) {

                                            // On success, message is an array of user records.
                                            // Each pass overwrites the fields, so with several
                                            // entries the last one wins. With an empty array the
                                            // earlier values are saved, which are empty strings on
                                            // the first attempt.
                                            JSONArray jsonArray = response.getJSONArray("message");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Each element is turned to text and parsed again as
                                                // its own object. A missing key in it throws and
                                                // aborts the whole success path before anything is
                                                // saved.
                                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                                userId = jsonObject.getString("user_id");
                                                rasiId = jsonObject.getString("rasi_id");
                                                userEmail = jsonObject.getString("user_email");
                                                name = jsonObject.getString("user_fname");
                                                dob = jsonObject.getString("dob");
                                            }

                                            // saving user's rasi id
                                            UserPreference.getInstance().saveRasi(LoginActivity.this, rasiId);

                                            // saving user details
                                            UserPreference.getInstance().saveDetails(LoginActivity.this, name, userEmail, dob,
                                                                                        "", "",
                                                                                        "", "", userId);

                                            // storing login credentials
                                            UserPreference.getInstance().saveLoginDetails(LoginActivity.this, userEmail, passwordText.getText().toString());

                                            // Saving happens before navigation, so
                                            // MainContentActivity can read the name, dob and rasi
                                            // id from preferences. The password stored is whatever
                                            // the field holds when the response arrives, and
                                            // finish removes the login screen from the back stack.
                                            Intent intent = new Intent(LoginActivity.this, MainContentActivity.class);
                                            startActivity(intent);
                                            finish();

                                        } else if (status == 2) {
                                            // Status 2 flags the email: the field is emptied and
                                            // shows the server's message, and any old password
                                            // error is cleared so only one field is marked.
                                            String msg = response.getString("message");
                                            Log.d("LOGIN", "response error : " + msg);

                                            emailText.setText("");
                                            emailText.setError(msg);
                                            passwordText.setError(null);
                                        } else if (status == 3) {
                                            // Status 3 mirrors status 2 for the password field,
                                            // emptying it and clearing the email error.
                                            String msg = response.getString("message");
                                            Log.d("LOGIN", "response error : " + msg);

                                            passwordText.setText("");
                                            passwordText.setError(msg);
                                            emailText.setError(null);
                                        } else {
                                            // The message is only logged; the user gets the fixed
                                            // invalid-credentials text. If message is absent,
                                            // getString throws and the catch below swallows it
                                            // without any toast.
                                            String msg = response.getString("message");
                                            Log.d("LOGIN", "response error : " + msg);

                                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_username_password), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    String msg = "error 1611: " + e.getMessage();
                                    Log.e("ERROR", msg);
                                }

                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {

                                    // Covers timeouts, connection failures and HTTP error codes.
                                    // The user only sees the spinner disappear, and the error goes
                                    // to the log.
                                    progressBar.setVisibility(View.GONE);

                                    Log.d("LOGIN", "volley error : " + error.toString());
                                } catch (Exception e) {
                                    Log.e("ERROR", "error1612 : " + e.getMessage());
                                }

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls this when it builds the request body, so the values are
                        // those in the fields at that moment. Hashtable rejects null values, which
                        // getText().toString() does not return.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("uname", emailText.getText().toString());
                        params.put("pword", passwordText.getText().toString());
                        Log.d("LOGIN", "---------------------Post parameters--------------------");
                        // password is left out of the log
                        Log.d("LOGIN", "       uname=" + params.get("uname"));
                        return params;
                    }
                };

                // A 30 000 ms timeout with zero retries means a slow login POST is never resent,
                // and onErrorResponse fires after about 30 seconds. The backoff multiplier has no
                // effect when there are no retries.
                int socketTimeout = 30000;//30 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                // Hands the request to the queue held by the ApplicationLaunch instance, which
                // sends it and later calls one of the listeners above.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request land here, where they are
            // logged and also shown in a ShowError dialog.
            Log.e("ERROR", "error 1613 : " + e.getMessage());
            ShowError showError = new ShowError(LoginActivity.this);
            showError.displayError("ERROR", e.getMessage());
        }
    }

    /**
     * Checks both fields independently, so a blank email and a blank password are flagged in one
     * pass. Because of trim, whitespace-only input such as "   " counts as blank. Valid fields
     * have any old error removed.
     */
    private void validateBeforeSubmit() {
        String email = emailText.getText().toString();
        String password = passwordText.getText().toString();

        if (email == null || email.trim().equals("")) {
            emailText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            emailText.setError(null);
        }

        if (password == null || password.trim().equals("")) {
            passwordText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            passwordText.setError(null);
        }
    }
}
