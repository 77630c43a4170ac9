/*
 * Collects a birth date, a time of birth with AM or PM, a name and a birth place, saves each
 * through UserPreference, and posts them to Settings.RASI_GET_URL to get a rasi back. onCreate
 * wires the fields and listeners first and restores saved values last. The submit handler parses
 * the fields into instance fields. The request's getParams reads those fields, together with lat
 * and lon from the place picker or the restored preferences. A reply carrying rasi saves its id,
 * may start PariharamPlannerActivity, and finishes the activity. checkAllFieldsAndProceed
 * separately checks the date against a strict calendar and sets the activity result.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * day, month and year are not declared here, so they are inherited from NewDobEntryActivity. The
 * class is also the listener for failed Google API connections.
 */
public class Rasi2Activity extends NewDobEntryActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * hour and minute are null until setupTimeEntryAutoMovement assigns them, so any code that
     * touches them must run after it.
     */
    protected EditText hour;
    protected EditText minute;
    /**
     * Set to true by the text watchers once a complete hour or minute has been typed, and never
     * reset to false.
     */
    private boolean hourEntryOk;
    private boolean minnuteEntryOk;
    private ProgressDialog pDialog;
    /**
     * mmm is the month from 1 to 12 and mm is the minute. In checkAllFieldsAndProceed the local mm
     * is the month instead.
     */
    private int dd;
    private int mmm;
    private int yy;
    private int hh;
    private int mm;
    private double lat;
    private double lon;
    /**
     * true means AM. Only the submit handler assigns it, from the AM radio button.
     */
    private boolean amOrPm;
    /**
     * The submit handler parses into dd..amOrPm before queuing the request, and getParams reads
     * them later. A date or time that fails to parse shows a toast and nothing is sent. lat and lon
     * are those of the place picked or restored.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rasi2);

        setupTimeEntryAutoMovement();
        setupDataEntryFieldAutoMovement();
        setupPlaceAutoCompletion();
        setupSubmitButton();
        // Must stay last: it writes into hour and minute, which the time setup assigns, and each
        // setText fires the watchers added above.
        loadLastEnteredValuesByUser();
    }

    /**
     * Copies stored preferences back into the form, zero-padding numbers to the field widths. The
     * title turns green only when date, time and place were all found.
     */
    @Override
    protected void loadLastEnteredValuesByUser(){
        try{
            boolean dobDataSaved = false;
            boolean tobDataSaved = false;
            boolean pobDataSaved = false;
            UserPreference userPreference = UserPreference.getInstance();
            //load previous entered values - if any
            int previousEnteredDay = userPreference.getDobDay(this);
            // Only values above zero are restored. For example, a stored 5 becomes "05" and 23 is
            // shown as is.
            if(previousEnteredDay > 0){
                if (previousEnteredDay < 10) {
                    day.setText("0" + previousEnteredDay);
                }
                else {
                    day.setText(String.valueOf(previousEnteredDay));
                }
            }
            int previousEnteredMonth = userPreference.getDobMonth(this);
            if(previousEnteredMonth > 0){
                if (previousEnteredMonth < 10) {
                    month.setText("0" + previousEnteredMonth);
                }
                else {
                    month.setText(String.valueOf(previousEnteredMonth));
                }
            }
            int previousEnteredYear = userPreference.getDobYear(this);
            // Years are padded to four digits, so 987 becomes "0987" and 45 becomes "0045".
            if(previousEnteredYear > 0){
                if (previousEnteredYear < 10) {
                    year.setText("000" + previousEnteredYear);
                }
                else if (previousEnteredYear < 100) {
                    year.setText("00" + previousEnteredYear);
                }
                else if (previousEnteredYear < 1000) {
                    year.setText("0" + previousEnteredYear);
                }
                else {
                    year.setText(String.valueOf(previousEnteredYear));
                }
                // The date counts as saved once the year is above zero; day and month are not
                // checked for this.
                dobDataSaved = true;
            }
            int previousEnteredHour = userPreference.getTobHour(this);
            // Setting the text fires the hour watcher. A restored "05" has length 2, so focus
            // moves to minute.
            if(previousEnteredHour > 0){
                if (previousEnteredHour < 10) {
                    hour.setText("0" + previousEnteredHour);
                }
                else {
                    hour.setText(String.valueOf(previousEnteredHour));
                }
            }
            int previousEnteredMinute = userPreference.getTobMinute(this);
            // A stored minute of 0 leaves the field blank and does not count as a saved time.
            if(previousEnteredMinute > 0){
                if (previousEnteredMinute < 10) {
                    minute.setText("0" + previousEnteredMinute);
                }
                else {
                    minute.setText(String.valueOf(previousEnteredMinute));
                }
                tobDataSaved = true;
            }
            // This local shadows the field, so the field keeps its value until the next submit. AM
            // is checked when true, PM otherwise.
            boolean amOrPm = userPreference.getAmOrPm(this);
            RadioButton amRadioButton = (RadioButton) findViewById(R.id.amRadioButton);
            amRadioButton.setChecked(amOrPm);
            RadioButton pmRadioButton = (RadioButton) findViewById(R.id.pmRadioButton);
            pmRadioButton.setChecked(!amOrPm);
            String name = userPreference.getName(this);
            if(userPreference.getName(this)!= null) {
                EditText nameText = (EditText) findViewById(R.id.name);
                nameText.setText(name);
            }
            String placename = userPreference.getPobPlacename(this);
            // A saved place name counts as a full place entry: the name is put back into the
            // fragment and its coordinates are sent.
            if(placename != null) {
                PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                        getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
                autocompleteFragment.setText(placename);
                lat = userPreference.getPobLat(this);
                lon = userPreference.getPobLon(this);
                pobDataSaved = true;
                Log.i("INFO",""+userPreference.getPobLat(this)+userPreference.getPobLon(this));
            }
            // Focus is cleared from minute, which the hour watcher may have just given it.
            if(dobDataSaved && tobDataSaved && pobDataSaved){
                TextView title = (TextView) findViewById(R.id.title);
                title.setText("Your details correct ? or can update");
                title.setTextColor(Color.GREEN);
                minute.clearFocus();
            }
        }catch (Exception ex){
            // Any exception stops restoring at that step, and the values set before it stay in
            // place.
            Log.d("ERROR","error1022: " +ex.getMessage());
        }
    }

    /**
     * Date, time and name each have their own try. A bad date or time shows a toast and sends
     * nothing; a bad name is only logged.
     */
    private void setupSubmitButton() {
        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference userPreference = UserPreference.getInstance();
                //save date of birth
                try {
                    // The fields are assigned before the request is built because getParams reads
                    // them, not the text boxes. parseInt throws on an empty or non-numeric box.
                    dd = Integer.parseInt(day.getText().toString());
                    mmm = Integer.parseInt(month.getText().toString());
                    yy = Integer.parseInt(year.getText().toString());
                    userPreference.setDob(Rasi2Activity.this, dd, mmm, yy);
                } catch (Exception ex) {
                    Log.e("ERROR", "error2200: " + ex.getMessage());
                    Toast.makeText(Rasi2Activity.this, "Invalid date - please check your entry", Toast.LENGTH_SHORT).show();
                    return;
                }
                //save time of birth
                try {
                    hh = Integer.parseInt(hour.getText().toString());
                    mm = Integer.parseInt(minute.getText().toString());
                    userPreference.setTob(Rasi2Activity.this, hh, mm);
                    RadioButton amRadioButton = (RadioButton) findViewById(R.id.amRadioButton);
                    // Sent later as "am" when true and "pm" when false.
                    if (amRadioButton.isChecked()) {
                        amOrPm = true;
                        userPreference.setAmOrPm(Rasi2Activity.this, true);
                    } else {
                        amOrPm = false;
                        userPreference.setAmOrPm(Rasi2Activity.this, false);
                    }
                } catch (Exception ex) {
                    Log.e("ERROR", "error1543: " + ex.getMessage());
                    Toast.makeText(Rasi2Activity.this, "Invalid time - please check your entry", Toast.LENGTH_SHORT).show();
                    return;
                }
                //save name
                try {
                    EditText nameText = (EditText) findViewById(R.id.name);
                    String name = nameText.getText().toString();
                    if (name != null) {
                        userPreference.saveName(Rasi2Activity.this, name);
                    }
                } catch (Exception ex) {
                    Log.e("ERROR", "error1757: " + ex.getMessage());
                }
                Log.d("INFO", "calling " + Settings.RASI_GET_URL);
                pDialog = new ProgressDialog(Rasi2Activity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                // Volley delivers both listeners on the main thread, so they can show toasts and
                // start activities directly.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, Settings.RASI_GET_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("INFO",response.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // A reply with rasi must also carry rasiid, or getString
                                    // throws and the catch below only logs it. A reply with
                                    // neither rasi nor info is ignored without a message.
                                    if (jsonObject.has("rasi")) {
                                        String rasi = jsonObject.getString("rasi");
                                        String rasiid = jsonObject.getString("rasiid");
                                        Toast.makeText(Rasi2Activity.this, "Your Rasi (star) : " + rasi, Toast.LENGTH_LONG).show();
                                        //save rasi id
                                        userPreference.saveRasi(Rasi2Activity.this, rasiid);
                                        //start pariharam planner activity
                                        if(getIntent().getExtras().getString("nextActivity").compareTo("")!= 0) {
                                            // Started only when the launching intent's
                                            // nextActivity extra is non-empty. The new screen
                                            // receives rasiid.
                                            Intent pariharamIntent = new Intent(Rasi2Activity.this, PariharamPlannerActivity.class);
                                            pariharamIntent.putExtra("rasiid", rasiid);
                                            Rasi2Activity.this.startActivity(pariharamIntent);
                                        }

                                        //end current activity
                                        Rasi2Activity.this.finish();
                                        // Called after finish so that the closing uses a fade
                                        // instead of the default transition.
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    } else if (jsonObject.has("info")) {
                                        // Informs the user only; the activity stays open so the
                                        // entry can be submitted again.
                                        Toast.makeText(Rasi2Activity.this, "Unable to determine your rasi at this time - please retry later", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Covers malformed JSON and missing keys. The user gets no
                                    // message in this case.
                                    Log.e("ERROR", "error0621:" + e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the Volley error message. When the server did reply, its body is
                        // also logged as text.
                        Toast.makeText(Rasi2Activity.this, "error1650: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            // The raw body bytes are decoded with the platform default charset.
                            Log.e("ERROR", new String(networkResponse.data));
                        } else {
                            Log.e("ERROR", error.toString());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls this when it builds the form body, so it sends the field
                        // values present at that moment.
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("day", String.valueOf(dd));
                        // Converts the number to an English month name, so 4 is sent as "April". A
                        // value outside 1 to 12 adds no month key at all.
                        switch (mmm){
                            case 1: params.put("month", "January");
                                break;
                            case 2: params.put("month", "February");
                                break;
                            case 3: params.put("month", "March");
                                break;
                            case 4: params.put("month", "April");
                                break;
                            case 5: params.put("month", "May");
                                break;
                            case 6: params.put("month", "June");
                                break;
                            case 7: params.put("month", "July");
                                break;
                            case 8: params.put("month", "August");
                                break;
                            case 9: params.put("month", "September");
                                break;
                            case 10: params.put("month", "October");
                                break;
                            case 11: params.put("month", "November");
                                break;
                            case 12: params.put("month", "December");
                                break;
                        }
                        params.put("year", String.valueOf(yy));
                        params.put("hour", String.valueOf(hh));
                        params.put("minute", String.valueOf(mm));
                        // lat and lon of the chosen place; 0 if none was picked or saved
                        params.put("latitude", String.valueOf(lat));
                        params.put("longitude", String.valueOf(lon));
                        // amOrPm was taken from the AM radio button on submit.
                        if (amOrPm) {
                            params.put("ampm", "am");
                        } else {
                            params.put("ampm", "pm");
                        }
                        return params;
                    }
                };
                // The request is queued on the app-wide queue and runs asynchronously, so onClick
                // returns before any response arrives.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        });

    }

    /**
     * Picking a place replaces any lat and lon restored from preferences and stores the name with
     * its coordinates, so the next launch can restore them.
     */
    private void setupPlaceAutoCompletion() {
        PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("PLACE", "Place: " + place.getName());
                Log.i("PLACE", "Place: " + place.getLatLng().latitude +", "+place.getLatLng().longitude);
                UserPreference userPreference = UserPreference.getInstance();
                lat = place.getLatLng().latitude;
                lon = place.getLatLng().longitude;
                userPreference.setPob(Rasi2Activity.this,
                        place.getName().toString(),
                        place.getLatLng().latitude, place.getLatLng().longitude);
            }
            @Override
            public void onError(Status status) {
                // An error is only logged. lat and lon keep whatever values they had before.
                Log.i("PLACE", "An error occurred: " + status);
            }
        });
    }

    /**
     * An empty or non-numeric field makes parseInt throw, and the catch shows the toast and moves
     * focus to the year. The calendar is not lenient, so a date that does not exist, such as
     * 31-04, throws at getTime and lands there too.
     */
    @Override
    protected void checkAllFieldsAndProceed() {
        try{
            Calendar calendar= Calendar.getInstance();
            // With lenient off, out-of-range fields are not rolled over into the next month; they
            // throw when the time is computed.
            calendar.setLenient(false);
            int yy= Integer.parseInt(year.getText().toString());
            calendar.set(Calendar.YEAR, yy);
            int mm=Integer.parseInt(month.getText().toString());
            // Calendar months are zero-based, so April, typed as 4, is set as 3.
            calendar.set(Calendar.MONTH, mm - 1);
            int dd=Integer.parseInt(day.getText().toString());
            calendar.set(Calendar.DAY_OF_MONTH, dd );
            // The result is discarded; the call exists to force the strict validation.
            calendar.getTime();
            // Saved with the zero-based month, such as 3 for April, while the intent extras below
            // use the month as typed.
            UserPreference.getInstance().saveDOB(getApplicationContext(), dd, mm - 1, yy);
            UserPreference.getInstance().getDobNew(getApplicationContext());

            Intent i=new Intent();
            // Built without padding, so 5 April 1990 gives "5-4-1990".
            i.putExtra("dob",dd+"-"+mm+"-"+yy);
            i.putExtra("d",dd);
            i.putExtra("m",mm);
            i.putExtra("y",yy);
            hour.requestFocus();
            // Only sets the result code from Settings and the extras; the activity is not finished
            // here.
            setResult(Settings.DOB_ENTER_FOR_DAILY_PREDICTION_NON_REGISTERED_USER,i);
        }catch(Exception ex){
            Toast.makeText(this, "Invalid date - please check your entry",Toast.LENGTH_SHORT).show();
            year.requestFocus();
        }
    }
    /**
     * The hour watcher runs before minute is assigned below, but it only touches minute when text
     * changes, by which point minute is set.
     */
    protected void setupTimeEntryAutoMovement(){
        // The hour box takes focus first, so time entry starts here.
        hour=(EditText)findViewById(R.id.hour);
        hour.requestFocus();
        hour.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves to minute once the hour is unambiguous. "1" waits, because a second
                // digit may follow, "12" moves on, "07" moves on by its length, and "13" only
                // shows a toast and keeps focus.
                if(s.length() >=1 ){
                    int hh=Integer.parseInt(s.toString());
                    if(hh>12){
                        Toast.makeText(Rasi2Activity.this, "Invalid hour - must be less than or equal to 12", Toast.LENGTH_SHORT).show();
                    }else if(hh>=10){
                        hourEntryOk=true;
                        minute.requestFocus();
                    }else if(s.length()==2){
                        hourEntryOk=true;
                        minute.requestFocus();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        minute=(EditText)findViewById(R.id.minute);
        minute.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the hour check without moving focus. "7" waits, "07" or "45" marks the
                // minute complete, and "75" shows a toast.
                if(s.length() >=1 ){
                    int mm=Integer.parseInt(s.toString());
                    if(mm>59){
                        Toast.makeText(Rasi2Activity.this, "Invalid minute - must be 00 to 59", Toast.LENGTH_SHORT).show();
                    }else if(mm>=10){
                        minnuteEntryOk=true;
                    }else if(s.length()==2){
                        minnuteEntryOk=true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Connection to Google places api failed",Toast.LENGTH_LONG).show();
    }
}
