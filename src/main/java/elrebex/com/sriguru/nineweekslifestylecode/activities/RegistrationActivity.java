/*
 * Runs a profile form that loads the saved name, email, birth date, birth time, place and
 * coordinates from UserPreference into editable views. The user edits them through text fields,
 * date and time picker dialogs, and a place-autocomplete overlay that also supplies latitude and
 * longitude. On submit, the form is checked, the values are posted to a prediction endpoint with
 * Volley, and the reply is parsed into PredictionByDay entries and a saved rasi id. It then marks
 * the profile as set and moves to the screen named by the "nextActivity" extra. Listeners,
 * validation and the request's getParams all share the plain String fields and the validEmail and
 * isFormContentValid flags, so isValidEmail must run before validateBeforeSubmit reads validEmail.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.PredictionByDay;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The date and time pickers are created through the Activity's managed showDialog/onCreateDialog
 * pair rather than by direct construction.
 */
public class RegistrationActivity extends AppCompatActivity{

    private EditText nameText;
    private EditText emailText;
    private TextView dobText;
    private TextView timeText;
    private EditText countryText;
    private TextView emailVerifyText;
    private ProgressBar progressBar;
    private Button updateButton;
    private ImageView backButton;
    /**
     * Reset to true on each submit click, and set to false by any failed check; nothing else sets
     * it back to true.
     */
    private boolean isFormContentValid = true;
    /**
     * Caches the result of the most recent isValidEmail call. validateBeforeSubmit and
     * onActivityResult read this cache instead of checking again, and it starts false until the
     * first check runs.
     */
    boolean validEmail = false;
    boolean emailVerificationStatus = true;
    String name;
    String email;
    String dob;
    String tob;
    String country;
    String latitude;
    String longitude;
    /**
     * Holds the 24-hour "HH:mm" text posted as the "time" parameter, unlike timeText, which shows
     * a 12-hour value with AM/PM. It is only ever assigned non-null strings.
     */
    String time = "";

    /**
     * Request code that lets onActivityResult recognise the place-autocomplete result.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    private int mDay;
    /**
     * The month is held zero-based, as DatePicker reports it and as DatePickerDialog expects it
     * back, and saveDOB stores it in that form.
     */
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;
    /**
     * Passed to showDialog and switched on in onCreateDialog, where any id other than
     * DATE_DIALOG_ID yields the time picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;
    /**
     * A key from the launching intent that picks the destination in nextActivity().
     */
    private String nextActivity = "";
    /**
     * Rebuilt empty on every submit and filled from a single server reply.
     */
    private ArrayList<PredictionByDay> mPredictionByDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // The launching intent must carry extras, since getExtras() is dereferenced directly here.
        nextActivity = getIntent().getExtras().getString("nextActivity");
        Log.d("MAIN","next activity : " + nextActivity);

        nameText = (EditText) findViewById(R.id.nameTxt);
        emailText = (EditText) findViewById(R.id.emailTxt);
        dobText = (TextView) findViewById(R.id.dobTxt);
        timeText = (TextView) findViewById(R.id.timeTxt);
        countryText = (EditText) findViewById(R.id.countryTxt);
        emailVerifyText = (TextView) findViewById(R.id.emailVerifyTxt);
        updateButton = (Button) findViewById(R.id.profileUpdateBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (ImageView) findViewById(R.id.backBtn);

        //Getting existing values of OnBoard from UserPreference
        name = UserPreference.getInstance().getDetails(this, 1);
        email = UserPreference.getInstance().getDetails(this, 2);
        dob = UserPreference.getInstance().getDetails(this, 3);
        tob = UserPreference.getInstance().getDetails(this, 4);
        country = UserPreference.getInstance().getDetails(this, 5);
        latitude = UserPreference.getInstance().getDetails(this, 6);
        longitude = UserPreference.getInstance().getDetails(this, 7);

        // These numeric parts seed the picker dialogs, while the text read above fills the visible
        // fields.
        mDay = UserPreference.getInstance().getDOB(this, 1);
        mMonth = UserPreference.getInstance().getDOB(this, 2);
        mYear = UserPreference.getInstance().getDOB(this, 3);

        mHour = UserPreference.getInstance().getTOB(this, 1);
        mMinute = UserPreference.getInstance().getTOB(this, 2);

        // Builds a zero-padded 24-hour string. The minute check must follow the hour check because
        // it overwrites it. For 9:05, the first branch gives "09:5" and the second replaces it
        // with "09:05". For 14:05, only the second branch applies. For 14:30, only the third
        // branch runs.
        if (mHour < 10)
        {
            time = "0" + mHour + ":" +mMinute;
        }
        if (mMinute < 10)
        {
            time = (mHour < 10 ? "0" : "") + mHour + ":0" + mMinute;
        }
        if (mHour >= 10 && mMinute >= 10)
        {
            time = mHour + ":" +mMinute;
        }
        Log.d("MAIN","time : " + time);
        //Assigning the OnBoard values to respective EditText fields
        nameText.setText(name);
        emailText.setText(email);
        dobText.setText(dob);
        // The stored tob is the 12-hour display text, while the 24-hour form used in the request
        // lives in time.
        timeText.setText(tob);
        countryText.setText(country);

        emailText.setText(email);
        // Checks the email format when the field loses focus. A valid address does not reset
        // isFormContentValid, because the submit click resets it anyway.
        emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                if (!focus) {
                    // An empty email only hides the verify label here, and the submit-time checks
                    // report it as missing.
                    if (emailText.getText().toString().equals("")) {
                        emailVerifyText.setVisibility(View.GONE);
                    } else
                    {
                        isValidEmail(emailText.getText().toString());
                        if (!validEmail) {
                            emailText.setError(getResources().getString(R.string.invalid_email_address));
                            isFormContentValid = false;
                        }
                    }
                }
            }
        });

        //Country EditText onClick
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The overlay opens only when the network is available, and an offline tap does
                // nothing visible. Its result comes back through onActivityResult under
                // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                if (NetworkAvailableCheck.isNetworkAvailable(RegistrationActivity.this))
                {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder
                                (PlaceAutocomplete.MODE_OVERLAY).build(RegistrationActivity.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                        // Play Services errors are only logged, so the field simply stays
                        // unchanged.
                        Log.e("ERROR", "error 1706 : " + e.getMessage());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Indicates that Google Play Services is not available and the problem is not easily resolvable
                        Log.e("ERROR", "error 1707 : " + e.getMessage());
                    }
                }
            }
        });

        //Country EditText onFocus
        countryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                // The focus listener also opens the overlay, because on Android the first tap on
                // an unfocused EditText gives it focus instead of delivering a click.
                if (focus) {

                    if (NetworkAvailableCheck.isNetworkAvailable(RegistrationActivity.this)) {
                        try {
                            Intent intent = new PlaceAutocomplete.IntentBuilder
                                    (PlaceAutocomplete.MODE_OVERLAY).build(RegistrationActivity.this);
                            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                        } catch (GooglePlayServicesRepairableException e) {
                            Log.e("ERROR", "error 1706 : " + e.getMessage());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            // Indicates that Google Play Services is not available and the problem is not easily resolvable
                            Log.e("ERROR", "error 1707 : " + e.getMessage());
                        }
                    }
                }
            }
        });

        //Select DOB
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden so it does not cover the picker. showDialog builds the
                // dialog through onCreateDialog the first time and reuses that same instance on
                // later calls.
                hideKeyboard(view);
                showDialog(DATE_DIALOG_ID);
                // Clears any "required" error left by an earlier validateBeforeSubmit.
                dobText.setError(null);
            }
        });

        //Select TOB
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard(view);
                showDialog(TIME_DIALOG_ID);
                timeText.setError(null);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                hideKeyboard(view);

                isFormContentValid = true;
                isValidEmail(emailText.getText().toString());
                validateBeforeSubmit();

                if (isFormContentValid)
                {
                    // The request is sent only when every check in validateBeforeSubmit passed.
                    predictionByDay();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without a submit. Values already saved by the pickers or by
                // onActivityResult remain in UserPreference.
                finish();
            }
        });

        loadPlanetsImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // The whole body sits inside the try, so any failure below is logged and the rest of
            // the handling, including the save, is skipped.
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

                if (resultCode == RESULT_OK) {

                    Place place = PlaceAutocomplete.getPlace(this, data);

                    //Getting the Place details and assigning it to respective fields
                    countryText.setText(place.getName());
                    // LatLng.toString() has the form "lat/lng: (10.5,76.2)". The lazy regex finds
                    // "(10.5,76.2)", the substring strips the parentheses to give "10.5,76.2", and
                    // the split yields "10.5" and "76.2".
                    String latitude_longitude = String.valueOf(place.getLatLng());
                    Pattern p = Pattern.compile("\\(.*?\\)");
                    Matcher m = p.matcher(latitude_longitude);
                    String coordinates = "";
                    if (m.find()) {
                        coordinates = String.valueOf(m.group().subSequence(1, m.group().length() - 1));
                    }
                    // If no parenthesised part is found, coordinates stays empty and the split
                    // gives a single empty element. Latitude then becomes empty, reading index 1
                    // throws, and the catch below handles it.
                    String[] lat_long = coordinates.split(",");

                    latitude = lat_long[0];
                    longitude = lat_long[1];

                    Log.d("PLACE", "Lat and Long : " + place.getLatLng());
                    Log.d("PLACE", "latitude : " + latitude);
                    Log.d("PLACE", "longitude : " + longitude);
                    Log.d("PLACE", "Place : " + place.getName());

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Log.d("PLACE", status.getStatusMessage());
                }

                if (!countryText.getText().toString().equals("")) {
                    countryText.setError(null);
                }
                //Save the updated detail to UserPreference
                name = nameText.getText().toString();
                email = emailText.getText().toString();
                dob = dobText.getText().toString();
                tob = timeText.getText().toString();
                country = countryText.getText().toString();

                UserPreference.getInstance().saveDetails(RegistrationActivity.this, name, email,
                        dob, tob, country, latitude, longitude, "");

                // This uses the cached validEmail rather than re-checking the current text. Before
                // any check has run, it is false and the email is marked invalid.
                if (!validEmail) {
                    emailText.setError(getResources().getString(R.string.invalid_email_address));
                    isFormContentValid = false;
                } else {
                    emailText.setError(null);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("ERROR", "onACtivity result error : "+ ex.getMessage());
        }
    }

    /**
     * Returns the match result and also stores it in validEmail, which is the side effect callers
     * rely on, since they ignore the return value. A null target returns false and leaves
     * validEmail unchanged. Patterns.EMAIL_ADDRESS must match the whole text, so an empty string
     * fails.
     */
    public final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            validEmail = Patterns.EMAIL_ADDRESS.matcher(target).matches();
            Log.d("MAIN","valid email: " + validEmail);
            return validEmail;
        }
    }

    private void validateBeforeSubmit() {

        // Copies the views into the shared fields that getParams later posts, so this must run
        // before predictionByDay.
        name = nameText.getText().toString();
        email = emailText.getText().toString();
        dob = dobText.getText().toString();
        tob = timeText.getText().toString();
        country = countryText.getText().toString();

        if (name == null || name.trim().equals("")) {
            nameText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            nameText.setError(null);
        }

        // For an empty email, validEmail is false, so the format check below replaces this
        // "required" error with the invalid-address message.
        if (email == null || email.trim().equals("")) {
            emailText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            emailText.setError(null);
        }

        if (!validEmail) {
            emailText.setError(getResources().getString(R.string.invalid_email_address));
            isFormContentValid = false;
        } else {
            emailText.setError(null);
        }

        if (dob == null || dob.trim().equals("")) {
            dobText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            dobText.setError(null);
        }

        if (tob == null || tob.trim().equals("")) {
            timeText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            timeText.setError(null);
        }

        // Country, latitude and longitude all report on countryText, so the last of these three
        // checks decides which error text stays. isFormContentValid stays false if any of them
        // failed.
        if (country == null || country.trim().equals("")) {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            countryText.setError(null);
        }
        if (latitude == null || latitude.trim().equals("")) {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            countryText.setError(null);
        }
        if (longitude == null || longitude.trim().equals("")) {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        } else {
            countryText.setError(null);
        }
    }

    /**
     * Posts the profile and handles the reply on Volley's listener callbacks. Navigation happens
     * only when the reply's "status" is 0.
     */
    private void predictionByDay() {

        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.PREDICTION_BY_DAY_EXTENSION_URL;
        Log.d("PREDICTION", "url : " + URL);
        // A fresh list is created per submit, so entries from an earlier reply are dropped.
        mPredictionByDay = new ArrayList<>();

        try {

            // When offline, only a toast is shown and no request is queued.
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            } else
            {
                // Both the success listener and the error listener hide the progress bar again.
                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonResponse = new JSONObject(result);
                            Log.d("PREDICTION", "Response : " + jsonResponse);

                            // A reply without "daystatus" produces no message or save after the
                            // progress bar is hidden.
                            if (jsonResponse.has("daystatus")) {

                                int daystatus = jsonResponse.getInt("daystatus");

                                // With daystatus 0, the day-prediction entries (id, day,
                                // description) go into the list first, and the rasi entries are
                                // appended after them.
                                if (daystatus == 0) {

                                    JSONArray dayPredictionArray = jsonResponse.getJSONArray("dayprediction");

                                    for (int i = 0; i < dayPredictionArray.length(); i++)
                                    {
                                        JSONObject jsonPredicDetail = new JSONObject(dayPredictionArray.get(i).toString());

                                        PredictionByDay predictionByDay = new PredictionByDay();
                                        predictionByDay.id = jsonPredicDetail.getString("id");
                                        predictionByDay.day = jsonPredicDetail.getString("day");
                                        predictionByDay.description = jsonPredicDetail.getString("description");

                                        mPredictionByDay.add(predictionByDay);

                                    }

                                    // With status 0, "message" is read as an array of rasi
                                    // entries. saveRasi runs for each entry, so with several
                                    // entries the last rasiid is the one kept.
                                    if (jsonResponse.has("status")) {
                                        int status = jsonResponse.getInt("status");
                                        if (status == 0) {

                                            JSONArray jsonArray = jsonResponse.getJSONArray("message");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonPredicDetail = new JSONObject(jsonArray.get(i).toString());

                                                PredictionByDay predictionByDay = new PredictionByDay();
                                                predictionByDay.rasiid = jsonPredicDetail.getString("rasiid");
                                                predictionByDay.moonsign = jsonPredicDetail.getString("moonsign");
                                                predictionByDay.sunsign = jsonPredicDetail.getString("sunsign");
                                                predictionByDay.ascendant = jsonPredicDetail.getString("ascendant");
                                                predictionByDay.nakshatra = jsonPredicDetail.getString("nakshatra");

                                                mPredictionByDay.add(predictionByDay);

                                                //For Saving rasi id into the shared preference
                                                UserPreference.getInstance().saveRasi(RegistrationActivity.this, predictionByDay.rasiid);
                                            }

                                            //save the new details to UserPreference
                                            UserPreference.getInstance().saveDetails(RegistrationActivity.this, name, email,
                                                    dob, tob, country, latitude, longitude, "");
                                            // Marks the profile as complete before nextActivity()
                                            // reads dob and the rasi id back from UserPreference.
                                            UserPreference.getInstance().saveProfileSet(RegistrationActivity.this, true);

                                            nextActivity();
                                        } else {
                                            String msg = "";
                                            if (jsonResponse.has("message")) {
                                                msg = jsonResponse.getString("message");
                                            }
                                            Log.d("PREDICTION", "response error : " + msg);

                                            //save the new details to UserPreference
                                            UserPreference.getInstance().saveDetails(RegistrationActivity.this, name, email,
                                                    dob, tob, country, latitude, longitude, "");
                                            UserPreference.getInstance().saveProfileSet(RegistrationActivity.this, true);
                                            Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {

                                    if (jsonResponse.has("description")) {
                                        String msg = jsonResponse.getString("description");
                                        Log.d("PREDICTION", "response error : " + msg);
                                    }

                                    if (jsonResponse.has("status")) {
                                        int status = jsonResponse.getInt("status");
                                        if (status == 0) {

                                            JSONArray jsonArray = jsonResponse.getJSONArray("message");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonPredicDetail = new JSONObject(jsonArray.get(i).toString());

                                                PredictionByDay predictionByDay = new PredictionByDay();
                                                predictionByDay.rasiid = jsonPredicDetail.getString("rasiid");
                                                predictionByDay.moonsign = jsonPredicDetail.getString("moonsign");
                                                predictionByDay.sunsign = jsonPredicDetail.getString("sunsign");
                                                predictionByDay.ascendant = jsonPredicDetail.getString("ascendant");
                                                predictionByDay.nakshatra = jsonPredicDetail.getString("nakshatra");

                                                mPredictionByDay.add(predictionByDay);

                                                //For Saving rasi id into the shared preference
                                                UserPreference.getInstance().saveRasi(RegistrationActivity.this, predictionByDay.rasiid);
                                            }

                                            //save the new details to UserPreference
                                            UserPreference.getInstance().saveDetails(RegistrationActivity.this, name, email,
                                                    dob, tob, country, latitude, longitude, "");
                                            UserPreference.getInstance().saveProfileSet(RegistrationActivity.this, true);

                                            nextActivity();
                                        } else {
                                            String msg = "";
                                            if (jsonResponse.has("message")) {
                                                msg = jsonResponse.getString("message");
                                            }
                                            Log.d("PREDICTION", "response error : " + msg);

                                            //save the new details to UserPreference
                                            UserPreference.getInstance().saveDetails(RegistrationActivity.this, name, email,
                                                    dob, tob, country, latitude, longitude, "");
                                            UserPreference.getInstance().saveProfileSet(RegistrationActivity.this, true);
                                            Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex) {
                            String msg = "error 1300: " + ex.getMessage();
                            Log.e("ERROR", msg);
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.d("PREDICTION", "volley error : " + volleyError.toString());
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later), Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception ex)
                        {
                            Log.e("ERROR" , "error1301 : " + ex.getMessage());
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();

                        params.put("name", name);
                        params.put("email", email);
                        params.put("country", country);
                        params.put("latitude", latitude);
                        params.put("longitude", longitude);
                        params.put("date", dob);
                        params.put("time", time);

                        Log.d("PREDICTION", "---------------------Post parameters--------------------");
                        Log.d("PREDICTION", "       " + params);

                        return params;
                    }
                };

                // Uses a 30-second socket timeout with zero retries, so the POST is not resent
                // after a timeout and the backoff multiplier has no effect.
                int socketTimeout = 30000;//30 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // Queued on the application-wide queue that ApplicationLaunch provides.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        }catch (Exception ex)
        {
            Log.e("ERROR","error 1302 : " + ex.getMessage());

            ShowError apiError = new ShowError(RegistrationActivity.this);
            apiError.displayError("ERROR", ex.getMessage());
        }
    }

    /**
     * The local dob shadows the field and is read back from UserPreference, which was just saved,
     * along with the rasi id saved during parsing.
     */
    private void nextActivity() {

        String dob = UserPreference.getInstance().getDetails(this, 3);
        String rasiid = UserPreference.getInstance().getRasi(this);
        // Every branch finishes this screen, and "purchase" and unknown keys do only that. The
        // broadcast below still runs, because finish() does not end the method.
        switch (nextActivity) {
            case "personality":
                Intent intentPersonality = new Intent(RegistrationActivity.this, YourPersonalityActivity.class);
                intentPersonality.putExtra("dob", dob);
                startActivity(intentPersonality);
                finish();
                break;
            case "dailyPrediction":
                Intent intentDailyPrediction = new Intent(RegistrationActivity.this, DailyPredictionActivity.class);
                intentDailyPrediction.putExtra("dob", dob);
                startActivity(intentDailyPrediction);
                finish();
                break;
            case "nineWeeks":
                Intent intentNineWeeks = new Intent(RegistrationActivity.this, PariharamPlannerActivity.class);
                intentNineWeeks.putExtra("rasiid", rasiid);
                startActivity(intentNineWeeks);
                finish();
                break;
            case "familyRashi":
                Intent intentFamily = new Intent(RegistrationActivity.this, FamilyRashiActivity.class);
                startActivity(intentFamily);
                finish();
                break;
            case "purchase":
                finish();
                break;
            default:
                finish();
                break;
        }
        // Tells local receivers registered for "PROFILE_UPDATED" that the profile changed, passing
        // type "1".
        Intent i = new Intent("PROFILE_UPDATED");
        i.putExtra("type", "1");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        Log.d("TAG","send");
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateSetListener,
                        mYear, mMonth, mDay);

            default:
                return new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, timeSetListener,
                        mHour, mMinute, false);
        }
    }

    /**
     * Stores the picked date, persists it through saveDOB, and shows it as dd-MM-yyyy.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
             new DatePickerDialog.OnDateSetListener() {
                 @Override
                 public void onDateSet(DatePicker view, int year, int monthofYear, int dayofMonth)
                 {
                     Log.d("MAIN", String.valueOf(dateSetListener));
                     mYear = year;
                     mMonth = monthofYear;
                     mDay = dayofMonth;

                     //Save the Date of birth details to the UserPreference
                     UserPreference.getInstance().saveDOB(RegistrationActivity.this, mDay, mMonth, mYear);
                     // The Calendar keeps the current time of day, which is harmless because only
                     // the date part is formatted. Picking 5 March 1990 arrives as month 2 and is
                     // shown as "05-03-1990".
                     Calendar calendar = Calendar.getInstance();
                     calendar.set(Calendar.DAY_OF_MONTH, mDay);
                     calendar.set(Calendar.MONTH, mMonth);
                     calendar.set(Calendar.YEAR, mYear);
                     updateDisplayDate(calendar.getTime());
                 }
             };


    /**
     * Formats with the default locale, and the resulting text is what later gets posted as "date"
     * and saved as dob.
     */
    private void updateDisplayDate(Date date)
    {
        Log.d("MAIN", " date : " + date);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = df.format(date);
        dobText.setText(dateString);
        Log.d("MAIN"," dob : " + dobText.getText().toString());
    }

    /**
     * Stores the picked time and persists it through saveTOB. It then rebuilds the 24-hour string
     * with the same steps as onCreate and shows the 12-hour form through time().
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.d("MAIN",String.valueOf(timeSetListener));
            mHour = hourOfDay;
            mMinute = minute;

            //Save the time of birth details to the UserPreference
            UserPreference.getInstance().saveTOB(RegistrationActivity.this, mHour, mMinute);
            if (mHour < 10)
            {
                time = "0" + mHour + ":" +mMinute;
            }
            if (mMinute < 10)
            {
                time = (mHour < 10 ? "0" : "") + mHour + ":0" + mMinute;
            }
            if (mHour >= 10 && mMinute >= 10)
            {
                time = mHour + ":" +mMinute;
            }
            Log.d("MAIN","time : " + time);
            time(mHour, mMinute);
        }
    };

    /**
     * Pads to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String pad(int c)
    {
        return (c >= 10)?String.valueOf(c):"0" +String.valueOf(c);
    }

    /**
     * Converts the hour for display: 0 becomes 12 AM, 1 to 11 are AM, 12 is PM, and 13 to 23 lose
     * 12 and are PM. For example, 18:05 becomes "06:05 PM" and 0:30 becomes "12:30 AM".
     */
    private void time (int hours, int mins)
    {
        String timeSet = "";
        if (hours > 12)
        {
            hours -= 12;
            timeSet = "PM";
        }
        else if (hours == 0)
        {
            hours += 12;
            timeSet = "AM";
        }
        else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        //show the selected time in 12-hour format
        timeText.setText(new StringBuilder().append(pad(hours)).append(":").append(pad(mins)).append(" ").append(timeSet));
        Log.d("MAIN","selected time : " + timeText.getText().toString());
    }

    private void hideKeyboard(View view)
    {
        // Uses the tapped view's window token, which works from any view attached to this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void loadPlanetsImage()
    {
        // The local drawable is shown at once and also serves as Glide's placeholder and error
        // image, so a failed download leaves it in place.
        ImageView loadingSolarWebView = (ImageView) findViewById(R.id.loadingSolarWebView);
        loadingSolarWebView.setImageResource(R.drawable.scientific);
        String url = Settings.SERVER_URL + "cosmicconnect/" + Settings.PLANETS_SERVER_IAMGE;
        // asGif() asks Glide to decode the server image as an animated GIF.
        Glide.with(this)
                .load(url)
                .asGif()
                .placeholder(R.drawable.scientific)
                .error(R.drawable.scientific)
                .into(loadingSolarWebView);
    }
}
