/*
 * Collects a family member's name, birth date, birth time and birth place, checks that each is
 * filled, and POSTs them with the stored user id to the server's add-family endpoint. The place
 * comes from the Places autocomplete screen, whose result gives both the shown place name and the
 * latitude and longitude kept in fields. The date and time come from managed picker dialogs, whose
 * listeners write the shown text and the 24-hour time string. The add button first runs
 * validateBeforeSubmit, which copies the views into fields and sets isFormContentValid, and then
 * addMember, whose request reads those same fields when Volley builds the body. When the server
 * reports status 0, it broadcasts MEMBER_ADDED_SUCCESSFULLY inside the app and closes.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class AddFamilyMemberActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private EditText nameText;
    private TextView dobText;
    private TextView timeText;
    private EditText countryText;
    private Button addButton;

    private ImageView backButton;

    private EditText emailText;

    /**
     * Picker state: the date fields seed the date dialog, and the hour and minute feed the time
     * dialog and both time formats; hour and minute are never set in onCreate, so they start at 0.
     */
    private int mYear;
    private int mMonth;

    private int mDay;
    private int mHour;
    private int mMinute;

    private static final int DATE_DIALOG_ID = 0;
    private static final int TIME_DIALOG_ID = 1;

    /**
     * Cleared by validateBeforeSubmit on any empty field and read by the add button right after,
     * so it must be reset to true before each validation pass.
     */
    private boolean isFormContentValid = true;

    private TextView titleText;
    boolean validEmail = false;

    /**
     * Rebuilt on every addMember call and filled from the server reply with both day predictions
     * and rashi entries.
     */
    private ArrayList<PredictionByDay> mPredictionByDay;
    boolean emailVerificationStatus = true;

    private ImageView appNameText;

    /**
     * 24-hour "HH:mm" string built by the time listener and sent as the "time" parameter; it
     * starts as "" so the request body never gets a null here.
     */
    String time = "";
    String name ;
    String dob ;
    /**
     * Set only by a successful autocomplete result, so they stay null until a place has been
     * picked.
     */
    String latitude;
    String longitude;
    String tob ;
    String country;
    String email;

    /**
     * Marks the autocomplete result in onActivityResult; only that code is handled there.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout, so the next lines hide the app-name image and the email
        // field and change the title and button text to turn it into an add-member form.
        setContentView(R.layout.activity_registration);

        appNameText         = (ImageView) findViewById(R.id.appNameTxt);
        titleText           = (TextView) findViewById(R.id.titleTxt);
        nameText            = (EditText) findViewById(R.id.nameTxt);
        emailText           = (EditText) findViewById(R.id.emailTxt);
        dobText             = (TextView) findViewById(R.id.dobTxt);
        timeText            = (TextView) findViewById(R.id.timeTxt);
        countryText         = (EditText) findViewById(R.id.countryTxt);
        addButton           = (Button) findViewById(R.id.profileUpdateBtn);
        progressBar         = (ProgressBar) findViewById(R.id.progressBar);
        backButton          = (ImageView) findViewById(R.id.backBtn);

        appNameText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.add_family_member));

        emailText.setVisibility(View.GONE);
        addButton.setText(getResources().getString(R.string.add));

        // The date picker opens on today's date until the user picks one.
        final Calendar calendar = Calendar.getInstance();
        mDay   = calendar.get(Calendar.DAY_OF_MONTH);
        mMonth = calendar.get(Calendar.MONTH);
        mYear  = calendar.get(Calendar.YEAR);

        // Both a click and gaining focus open the autocomplete screen, because the first tap on an
        // unfocused EditText normally only gives it focus and does not fire a click. Nothing
        // happens while offline.
        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkAvailableCheck.isNetworkAvailable(AddFamilyMemberActivity.this)) {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                .build(AddFamilyMemberActivity.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                        // TODO: Handle the error.
                        Log.e("ERROR", "error 1546 : " + e.getMessage());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // TODO: Handle the error.
                        Log.e("ERROR", "error 1547 : " + e.getMessage());
                    }
                }
            }
        });

        countryText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus && NetworkAvailableCheck.isNetworkAvailable(AddFamilyMemberActivity.this)) {
                    try {
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                .build(AddFamilyMemberActivity.this);
                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                    } catch (GooglePlayServicesRepairableException e) {
                        // TODO: Handle the error.
                        Log.e("ERROR", "error 1548 : " + e.getMessage());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // TODO: Handle the error.
                        Log.e("ERROR", "error 1549 : " + e.getMessage());
                    }
                }
            }
        });

        // The date and time views only open their pickers and clear any earlier "required" error;
        // their text is set by the picker listeners.
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                showDialog(DATE_DIALOG_ID);
                dobText.setError(null);
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                showDialog(TIME_DIALOG_ID);
                timeText.setError(null);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // validateBeforeSubmit only ever sets the flag to false, so without this reset one
                // failed attempt would block every later one.
                isFormContentValid = true;
                validateBeforeSubmit();

                if(isFormContentValid) {
                    addMember();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Any result for this request code reaches the field snapshot at the end, including a
            // cancel, which leaves latitude and longitude unchanged.
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(this, data);

                    countryText.setText(place.getName());
                    // LatLng's string form looks like "lat/lng: (12.97,77.59)". The lazy regex
                    // takes the first parenthesised part, the subsequence strips the brackets to
                    // "12.97,77.59", and the split gives latitude "12.97" and longitude "77.59".
                    String latitude_longitude = String.valueOf(place.getLatLng());
                    Pattern p = Pattern.compile("\\(.*?\\)");
                    Matcher m = p.matcher(latitude_longitude);
                    String coordinates = "";

                    if (m.find()) {
                        coordinates = String.valueOf(m.group().subSequence(1, m.group().length() - 1));
                    }
                    // If no parenthesised part is found, coordinates stays "", the split gives one
                    // element, and reading index 1 throws; the outer catch only logs this.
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

                // Clears the "required" error as soon as the place field has text.
                if (!countryText.getText().toString().equals("")) {
                    countryText.setError(null);
                }

                // Refreshes the snapshot that getParams later sends.
                name = nameText.getText().toString();
                dob = dobText.getText().toString();
                tob = timeText.getText().toString();
                country = countryText.getText().toString();
            }
        }catch (Exception ex) {
            Log.e("ERROR", "onACtivity result error : " + ex.getMessage());
        }

    }

    private void validateBeforeSubmit() {

        // These fields are what getParams sends, so the request carries exactly what was validated
        // here.
        name = nameText.getText().toString();
        dob = dobText.getText().toString();
        tob = timeText.getText().toString();
        country = countryText.getText().toString();

        // Each check clears or sets its own view's error and only ever lowers the flag, so every
        // empty field is marked in one pass, not just the first.
        if(name != null && !name.trim().equals("")) {
            nameText.setError(null);
        }else {
            nameText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }

        if(dob != null && !dob.trim().equals("")) {
            dobText.setError(null);
        }else {
            dobText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }

        if(tob != null && !tob.trim().equals("")) {
            timeText.setError(null);
        }else {
            timeText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }

        if(country != null && !country.trim().equals("")) {
            countryText.setError(null);
        }else {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }

        // The coordinates have no view of their own, so their errors go on the place field.
        // Because these checks run after the country check, a place name without coordinates still
        // ends with the place field marked as required.
        if(latitude != null && !latitude.trim().equals("")) {
            countryText.setError(null);
        }else {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }

        if(longitude != null && !longitude.trim().equals("")) {
            countryText.setError(null);
        }else {
            countryText.setError(getResources().getString(R.string.this_field_is_required));
            isFormContentValid = false;
        }
    }

    private void addMember() {
        // The endpoint is the configured server URL, then the fixed "cosmicconnect/" segment, then
        // the add-family extension.
        String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.ADD_FAMILY_RASHI_EXTENSION_URL;
        Log.d("FAMILY", "url : " + URL);

        // A fresh list each time keeps entries from an earlier attempt out of this reply.
        mPredictionByDay = new ArrayList<PredictionByDay>();

        try {

            // When offline, only a toast is shown: no request is queued and the progress bar stays
            // hidden.
            if(! NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())){
                Log.d("NETWORK", "offline");

                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.please_connect_to_network),
                        Toast.LENGTH_SHORT
                ).show();
            }else {

                // Stays visible until one of the two listeners below hides it.
                progressBar.setVisibility(View.VISIBLE);

                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST, URL,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String result) {

                                // Hidden before parsing, so it disappears even if the reply turns
                                // out to be malformed.
                                progressBar.setVisibility(View.GONE);

                                try {
                                    JSONObject response = new JSONObject(result);
                                    Log.d("FAMILY", "Response : " + response);

                                    // A reply without "daystatus" is silently ignored apart from
                                    // hiding the progress bar. daystatus 0 first collects the day
                                    // predictions, and any other value skips them. Both paths then
                                    // apply the same "status" handling.
                                    if (response.has("daystatus")) {
                                        int dayStatus = response.getInt("daystatus");
                                        if (dayStatus == 0) {

                                            JSONArray jsonArray = response.getJSONArray("dayprediction");

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                // Each element is re-parsed from its string form. A
                                                // missing key makes getString throw, which jumps to
                                                // the catch below and shows the
                                                // could-not-be-determined toast.
                                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                                                PredictionByDay prediction = new PredictionByDay();

                                                prediction.id = jsonObject.getString("id");
                                                prediction.day = jsonObject.getString("day");
                                                prediction.description = jsonObject.getString("description");


                                                mPredictionByDay.add(prediction);
                                            }

                                            String errorMessage = "";

                                            // status 0 means the member was added, and "message"
                                            // then holds an array of rashi objects. Any other
                                            // status treats "message" as a plain error string, and
                                            // an empty toast is shown if it is absent.
                                            if (response.has("status")) {
                                                int status = response.getInt("status");

                                                if (status == 0) {

                                                    JSONArray rashiArray = response.getJSONArray("message");

                                                    for (int j = 0; j < rashiArray.length(); j++) {

                                                        JSONObject rashiObject = new JSONObject(rashiArray.get(j).toString());

                                                        PredictionByDay prediction = new PredictionByDay();

                                                        prediction.rasiid = rashiObject.getString("rasiid");
                                                        prediction.moonsign = rashiObject.getString("moonsign");
                                                        prediction.sunsign = rashiObject.getString("sunsign");
                                                        prediction.ascendant = rashiObject.getString("ascendant");
                                                        prediction.nakshatra = rashiObject.getString("nakshatra");


                                                        mPredictionByDay.add(prediction);
                                                    }

                                                    Toast.makeText(
                                                            AddFamilyMemberActivity.this,
                                                            getResources().getString(R.string.new_member_added_successfully),
                                                            Toast.LENGTH_SHORT
                                                    ).show();

                                                    // Sent through LocalBroadcastManager, so only
                                                    // receivers in this process registered for this
                                                    // action receive it. The form then closes.
                                                    Intent i = new Intent("MEMBER_ADDED_SUCCESSFULLY");
                                                    i.putExtra("type", "1");
                                                    LocalBroadcastManager.getInstance(AddFamilyMemberActivity.this).sendBroadcast(i);
                                                    Log.d("TAG", "send");

                                                    finish();
                                                } else {
                                                    if (response.has("message")) {
                                                        errorMessage = response.getString("message");
                                                    }

                                                    Log.d("FAMILY", "response error : " + errorMessage);

                                                    Toast.makeText(
                                                            AddFamilyMemberActivity.this,
                                                            errorMessage,
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }
                                            }
                                        } else {

                                            // The description is only logged; the user-facing
                                            // outcome still depends on "status" below.
                                            if (response.has("description")) {

                                                String description = response.getString("description");

                                                Log.d("FAMILY", "response error : " + description);
                                            }

                                            String errorMessage = "";

                                            if (response.has("status")) {
                                                int status = response.getInt("status");

                                                if (status == 0) {

                                                    JSONArray rashiArray = response.getJSONArray("message");

                                                    for (int j = 0; j < rashiArray.length(); j++) {

                                                        JSONObject rashiObject = new JSONObject(rashiArray.get(j).toString());

                                                        PredictionByDay prediction = new PredictionByDay();

                                                        prediction.rasiid = rashiObject.getString("rasiid");
                                                        prediction.moonsign = rashiObject.getString("moonsign");
                                                        prediction.sunsign = rashiObject.getString("sunsign");
                                                        prediction.ascendant = rashiObject.getString("ascendant");
                                                        prediction.nakshatra = rashiObject.getString("nakshatra");


                                                        mPredictionByDay.add(prediction);
                                                    }

                                                    Toast.makeText(
                                                            AddFamilyMemberActivity.this,
                                                            getResources().getString(R.string.new_member_added_successfully),
                                                            Toast.LENGTH_SHORT
                                                    ).show();

                                                    Intent i = new Intent("MEMBER_ADDED_SUCCESSFULLY");
                                                    i.putExtra("type", "1");
                                                    LocalBroadcastManager.getInstance(AddFamilyMemberActivity.this).sendBroadcast(i);
                                                    Log.d("TAG", "send");

                                                    finish();
                                                } else {
                                                    if (response.has("message")) {
                                                        errorMessage = response.getString("message");
                                                    }

                                                    Log.d("FAMILY", "response error : " + errorMessage);

                                                    Toast.makeText(
                                                            AddFamilyMemberActivity.this,
                                                            errorMessage,
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Reached on any JSON error or missing key, including a
                                    // "message" that is not an array when status is 0.
                                    String msg = "error 1550: " + ex.getMessage();
                                    Log.e("ERROR", msg);
                                    Toast.makeText(
                                            AddFamilyMemberActivity.this,
                                            getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                try {


                                    // Called by Volley for timeouts, connection failures and error
                                    // HTTP statuses; with no retries set below, the first failure
                                    // ends up here.
                                    progressBar.setVisibility(View.GONE);

                                    Log.d("FAMILY", "volley error : " + volleyError.toString());

                                    Toast.makeText(
                                            AddFamilyMemberActivity.this,
                                            getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }catch (Exception ex) {
                                    Log.e("ERROR" , "error1551 : " + ex.getMessage());
                                    Toast.makeText(
                                            AddFamilyMemberActivity.this,
                                            getResources().getString(R.string.your_rashi_could_not_be_determined_please_try_again_later),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // Volley calls this when it builds the request body, so values are read at
                        // send time, not when the request object is created.
                        String userid = UserPreference.getInstance().getUserId(AddFamilyMemberActivity.this);

                        // A Hashtable throws NullPointerException on a null value, so every value
                        // put here must be non-null. Validation guarantees this for the name,
                        // date, place and coordinates.
                        Map<String, String> params = new Hashtable<String, String>();

                        params.put("date", dob);
                        params.put("latitude", latitude);
                        params.put("name", name);
                        params.put("country", country);
                        // Sends the 24-hour string, not the 12-hour text shown in timeText that
                        // validation checks.
                        params.put("time", time);
                        params.put("longitude", longitude);
                        params.put("user_id", userid);

                        Log.d("FAMILY", "---------------------Post parameters--------------------");
                        Log.d("FAMILY", "       " + params);

                        return params;
                    }

                };

                //Adding request to the queue
                int socketTimeout = 30000;//30 seconds
                // Waits 30 000 ms for a reply and allows 0 retries, so the POST is sent at most
                // once; the backoff multiplier has no effect with no retries.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                stringRequest.setRetryPolicy(policy);
                // The request goes on the shared queue held by the ApplicationLaunch singleton,
                // and both listeners run back on the main thread.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        }catch (Exception ex) {
            // Covers failures while building or queueing the request and shows them in a ShowError
            // dialog.
            Log.e("ERROR" , "error 1552 : " + ex.getMessage());

            ShowError showError = new ShowError(AddFamilyMemberActivity.this);
            showError.displayError("ERROR" , ex.getMessage());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only once per id and then reuses the same dialog, so later opens
        // show the dialog's last picked value. Any id other than DATE_DIALOG_ID gets the time
        // picker. That picker first opens at 12:00 AM because hour and minute start at 0, and it
        // uses 12-hour mode because of the false flag.
        if(id == DATE_DIALOG_ID)
            return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateSetListener, mYear, mMonth, mDay);
        else
            return new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, timeSetListener, mHour, mMinute, false);

    }

    // The Date listener
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Log.d("FAMILY", String.valueOf(dateSetListener));
            // monthOfYear is zero-based just like Calendar.MONTH, so it is stored and set
            // unchanged. For example, picking 5 March 1990 gives 2, which is formatted as
            // "05-03-1990".
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // Starts from the current instant and overwrites only the date, so the time of day
            // carried in the Date is ignored by the date-only format.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH ,  mDay);
            calendar.set(Calendar.MONTH , mMonth);
            calendar.set(Calendar.YEAR ,  mYear);
            updateDisplayDate(calendar.getTime());
        }
    };

    // The time listener
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.d("FAMILY", String.valueOf(timeSetListener));
             mHour = hourOfDay;
            mMinute = minute;

            // Builds a zero-padded 24-hour string. For example, 9:30 gives "09:30" from the first
            // branch, 9:05 is overwritten by the second branch as "09:05", 14:05 becomes "14:05",
            // and 14:30 comes from the last branch.
            if(mHour < 10) {
                time = "0"+mHour+":"+mMinute;
            }
            if(mMinute < 10) {
                time = (mHour < 10 ? "0" : "")+mHour+":0"+mMinute;
            }
            if(mHour >= 10 && mMinute >= 10) {
                time = mHour+":"+mMinute;
            }

            Log.d("FAMILY", "time : " + time);

            // Writes the 12-hour form into timeText, which validation reads as the birth time.
            time(mHour , mMinute);
        }
    };

    // update the date in the date of birth text
    private void updateDisplayDate(Date date) {

        Log.d("FAMILY" , " date : " + date);

        // Formats as day-month-year with two-digit day and month; the same string is sent as the
        // "date" parameter.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        String dateString = df.format(date);

        dobText.setText(dateString);
        Log.d("FAMILY", " dob : " + dobText.getText().toString());
    }

    // Left-pads single digit values with a zero
    private static String pad(int c) {
        // For example, 7 becomes "07" and 12 stays "12".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    // Converts 24hr format to 12hr format with AM and PM values and shows it in the time text
    private void time(int hour, int minute) {
        String timeSet;
        // Maps 0 to 12 AM, 1 to 11 to AM, 12 to 12 PM, and 13 to 23 to hour minus 12 as PM. For
        // example, hour 14 and minute 5 show "02:05 PM".
        if (hour > 12) {
            hour -= 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour += 12;
            timeSet = "AM";
        } else if (hour == 12){
            timeSet = "PM";
        }else{
            timeSet = "AM";
        }


        timeText.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)).append(" ").append(timeSet));

        Log.d("FAMILY", "selected time : " + timeText.getText().toString());
    }

    private void hideKeyboard(View view) {
        // Closes the soft keyboard for the window that holds the tapped view, so it does not cover
        // the picker dialog.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
