/*
 * Shows a day's good and bad time ranges, fetched from a server, for a date the user steps through
 * with previous and next arrows or picks on a calendar view. Every date change follows the same
 * path: the date is written into the shared date field as yyyy-MM-dd, updateDisplayDate refreshes
 * the day, suffix, month and year labels, and loadGoodTimeBadTime posts that date with Volley and
 * fills the result labels from the JSON reply. The reply's descriptions are kept in fields, so the
 * info icons can later show them in a dialog through todayDescriptionPopUp. A location-permission
 * path can feed truncated coordinates into the same loader. onStart and onStop wrap the App
 * Indexing view action between connecting and disconnecting the client.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.phlox.datepick.CalendarNumbersView;
import com.phlox.datepick.CalendarPickerView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each load replaces what is shown, and the date field is the one value that says which day the
 * screen is showing and which reply may still be displayed.
 */
public class GoodTimeBadTimeActivity extends AppCompatActivity {
    private CalendarPickerView calendarView;
    private ImageView backButton, previousButton, nextButton;
    private ProgressBar progressBar;
    private TextView dayText, daySuffixText, monthText, yearText;
    private Button updateLocationButton, updatePlaceButton;
    private TextView goodTimeText,badTimeText,emptyText;
    private ImageView goodTimeInfoImage,badTimeInfoImage;

    /**
     * Day, month and year of the shown date. onCreate seeds them, but updateDisplayDate overwrites
     * all three with numbers parsed from formatted text, so mMonth ends up 1 to 12 and drives the
     * month-name switch.
     */
    private int mDay;
    private int mMonth;
    private int mYear;

    /**
     * date holds the selected day as yyyy-MM-dd and is both sent to the server and compared with
     * each reply. The four result strings are cleared and refilled on each successful reply and
     * are read later by the description dialog.
     */
    private String goodTime = "",badTime="",goodDescription ="",badDescription="",date = "",currentDate = "";
    /**
     * Built at the end of onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    Fragment requestingFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_time_bad_time);

        backButton = (ImageView)findViewById(R.id.backBtn);
        dayText = (TextView)findViewById(R.id.dayTxt);
        daySuffixText = (TextView)findViewById(R.id.textView2);
        monthText = (TextView)findViewById(R.id.monthTxt);
        yearText = (TextView)findViewById(R.id.yearTxt);
        emptyText = (TextView)findViewById(R.id.nullTxt);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        goodTimeText = (TextView)findViewById(R.id.goodTxt);
        badTimeText = (TextView)findViewById(R.id.badTxt);
        goodTimeInfoImage=(ImageView) findViewById(R.id.goodInfoImg);
        badTimeInfoImage=(ImageView)findViewById(R.id.badInfoImg);
        calendarView = (CalendarPickerView)findViewById(R.id.view);

        updateLocationButton = (Button)findViewById(R.id.loacationBtn);
        updatePlaceButton = (Button)findViewById(R.id.placeBtn);
        previousButton = (ImageView)findViewById(R.id.previousBtn);
        nextButton = (ImageView)findViewById(R.id.nextBtn);

        // Both arrow listeners capture this single Calendar, so each tap moves it one day from
        // where the last tap left it; two taps on previous from the 10th reach the 8th. The
        // calendar picker does not write into it, so the arrows keep stepping from this calendar's
        // own date.
        final Calendar cal = Calendar.getInstance();
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // The header is filled before the first request, so it shows today's date while the reply
        // is still pending.
        updateDisplayDate(cal.getTime());

        Date cDate = new Date();
        date = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        Log.d("TODAY","date : "+date);

        // Zero for both coordinates selects the date-only endpoint in loadGoodTimeBadTime.
        loadGoodTimeBadTime(0,0);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls over month and year boundaries, so stepping back from the 1st
                // of a month gives the last day of the month before.
                cal.add(Calendar.DATE, -1);
                Date pDate = cal.getTime();
                date = new SimpleDateFormat("yyyy-MM-dd").format(pDate);
                Log.d("DAILY", "previous date : "+date);
                updateDisplayDate(cal.getTime());
                loadGoodTimeBadTime(0,0);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.add(Calendar.DATE, 1);
                Date nDate = cal.getTime();
                date = new SimpleDateFormat("yyyy-MM-dd").format(nDate);
                Log.d("DAILY","next date : "+date);
                updateDisplayDate(cal.getTime());
                loadGoodTimeBadTime(0,0);
            }
        });

        // The listener's parameter is also named date and hides the field, so the field has to be
        // reached through GoodTimeBadTimeActivity.this.
        calendarView.setListener(new CalendarNumbersView.DateSelectionListener() {
            @Override
            public void onDateSelected(Calendar date) {
                SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
                GoodTimeBadTimeActivity.this.date = formatter.format(date.getTime());
                Log.d("TODAY","date : "+GoodTimeBadTimeActivity.this.date);
                updateDisplayDate(date.getTime());
                loadGoodTimeBadTime(0,0);
            }
        });

        goodTimeInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 selects the good description; the bad icon passes 2, and any value other than
                // 1 shows the bad one.
                todayDescriptionPopUp(1);
            }
        });

        badTimeInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todayDescriptionPopUp(2);
            }
        });

        updateLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the location and the place button only show a short toast and start no
                // request.
                Toast.makeText(GoodTimeBadTimeActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        updatePlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(GoodTimeBadTimeActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen; nothing is saved, since all state lives in this activity's
                // fields.
                finish();
            }
        });
        // Client for the App Indexing API.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    private LocationManager locationManager ;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    private String provider = "";
    private final int REQUEST_PERMISSION_PHONE_STATE = 1;
    private String permissionCheck = "";
    private String location = "";


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the coarse-location request code is handled; any other code gets nothing beyond the
        // superclass call.
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                try {
                    // An empty grantResults array, which happens when the request is interrupted,
                    // goes to the denied branch.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();
                        Location location = locationManager.getLastKnownLocation(provider);
                        // Casting to long drops the fraction, so 12.97 becomes 12 and -0.5 becomes
                        // 0. A coordinate that truncates to 0 makes loadGoodTimeBadTime pick the
                        // date-only endpoint.
                        long lat = (long) location.getLatitude();
                        long lon = (long) location.getLongitude();
                        loadGoodTimeBadTime(lat,lon);
                    } else {
                        Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                    }
                } catch (SecurityException ex) {
                    // A SecurityException from reading the location is reported in the log and a
                    // long toast; nothing is loaded.
                    Log.e("ERROR", "error1923: " + ex.getMessage());
                    Toast.makeText(this, "Error1923:  " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * If coarse location is not yet granted, this only asks for it, and the answer arrives later
     * in onRequestPermissionsResult. Otherwise it reads the last GPS fix and loads with its
     * truncated coordinates; with no fix, nothing is loaded or shown.
     */
    private void getLocactionAndCallGoodTimeBadTime() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                            {Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_ACCESS_COARSE_LOCATION);
        } else {
            //Last known GPS location; may be null if the provider has never had a location.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location!=null){
                Log.e("TAG","GPS is on");
                long lat = (long) location.getLatitude();
                long lon = (long) location.getLongitude();
                Toast.makeText(this, "latitude:" + lat + " longitude:" + lon, Toast.LENGTH_SHORT).show();
                loadGoodTimeBadTime(lat,lon);
            }
        }
    }

    /**
     * Posts the selected date and the given coordinates to the server and fills the result views
     * from the reply. The request is asynchronous, so the method returns at once, and its
     * callbacks may run after the user has already moved to another date.
     */
    private void loadGoodTimeBadTime(long latitude,long longitude){
        // Each load hides the calendar picker and the place button, whatever date source started
        // it.
        calendarView.setVisibility(View.GONE);
        updatePlaceButton.setVisibility(View.GONE);
        String URL = "";
        boolean hasLatitude = latitude!=0;
        boolean hasLongitude = longitude!=0;
        // Both coordinates must be non-zero to use the location-based endpoint; a pair of 12 and 0
        // goes to the date-only one.
        boolean locationBased = hasLatitude & hasLongitude;
        if(locationBased){
            URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.GOOD_TIME_BAD_TIME_LOCATION_BASED_EXTENSION_URL;
        }else{
            URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.GOOD_TIME_BAD_TIME_EXTENSION_URL;
        }
        Log.d("TODAY","url : "+ URL);
        // Final copies, so getParams in the anonymous request below can read them when Volley
        // builds the body.
        final long lat = latitude;
        final long lon = longitude;
        try {
            // When offline, only a toast appears; the previous results stay on screen and no
            // progress bar is shown.
            if (!(NetworkAvailableCheck.isNetworkAvailable(getApplicationContext()))) {
                Log.d("NETWORK","offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            } else {
                String Url = Settings.SERVER_URL + "cosmicconnect/" + Settings.GOOD_TIME_BAD_TIME_LOCATION_BASED_EXTENSION_URL;
                Log.d("INFO", "url : " + Url);
                try {
                    if (!(NetworkAvailableCheck.isNetworkAvailable(getApplicationContext()))) {
                        Log.d("NETWORK","offline");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        // Captured now because the date field can change before the reply arrives;
                        // getParams and the stale-reply check both use this copy.
                        final String requestDate = date;
                        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        // A reply for a date that is no longer selected is dropped
                                        // before it touches any view. The progress bar is then
                                        // left to the newer request's own callbacks to hide.
                                        if (!requestDate.equals(date)) return; // another date was chosen since
                                        progressBar.setVisibility(View.GONE);
                                        try {
                                            JSONObject response = new JSONObject(result);
                                            Log.d("TODAY","Response : " + response);
                                            // A reply without a status key changes nothing except
                                            // hiding the progress bar.
                                            if(response.has("status")){
                                                int status = response.getInt("status");
                                                if(status==0){
                                                    //success
                                                    JSONArray jsonArray = response.getJSONArray("message");
                                                    // Clearing first means an empty message array leaves
                                                    // all four strings empty, so both time labels and
                                                    // both info icons end up hidden.
                                                    goodTime = badTime = goodDescription = badDescription = "";
                                                    // When the array holds several entries, each one
                                                    // overwrites the previous, so only the last entry is
                                                    // shown.
                                                    for(int i=0;i<jsonArray.length();i++){
                                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                                        goodTime = jsonObject.getString("data_goodtime");
                                                        goodDescription = jsonObject.getString("data_goodsdesc");
                                                        badTime = jsonObject.getString("data_badtime");
                                                        badDescription = jsonObject.getString("data_baddesc");
                                                    }
                                                    emptyText.setVisibility(View.GONE);
                                                    // The literal text null, which org.json's getString
                                                    // returns for a JSON null, and the text Not
                                                    // Available count as no value, the same as an empty
                                                    // string.
                                                    if(goodTime.equals("") || goodTime.equals("Not Available") || goodTime.equals("null") || goodTime.equals(null)){
                                                        goodTimeText.setVisibility(View.GONE);
                                                    }else{
                                                        goodTimeText.setVisibility(View.VISIBLE);
                                                        goodTimeText.setText(getResources().getString(R.string.good_time)+" : "+goodTime);
                                                    }
                                                    if(badTime.equals("") || badTime.equals("Not Available") || badTime.equals("null") || badTime.equals(null)){
                                                        badTimeText.setVisibility(View.GONE);
                                                    }else{
                                                        badTimeText.setVisibility(View.VISIBLE);
                                                        badTimeText.setText(getResources().getString(R.string.bad_time)+" : "+badTime);
                                                    }
                                                    // An info icon is shown only when there is
                                                    // description text for the dialog to open.
                                                    if(goodDescription.equals("")){
                                                        goodTimeInfoImage.setVisibility(View.GONE);
                                                    }else{
                                                        goodTimeInfoImage.setVisibility(View.VISIBLE);
                                                    }
                                                    if(badDescription.equals("")){
                                                        badTimeInfoImage.setVisibility(View.GONE);
                                                    }else{
                                                        badTimeInfoImage.setVisibility(View.VISIBLE);
                                                    }
                                                }else{
                                                    //error
                                                    String msg = response.getString("message");
                                                    Log.d("TODAY","response error : "+msg);
                                                    goodTimeText.setVisibility(View.GONE);
                                                    badTimeText.setVisibility(View.GONE);
                                                    goodTimeInfoImage.setVisibility(View.GONE);
                                                    badTimeInfoImage.setVisibility(View.GONE);
                                                    emptyText.setVisibility(View.VISIBLE);
                                                    emptyText.setText(msg);
                                                }
                                            }

                                        } catch (Exception ex) {
                                            // Malformed JSON or a missing key lands here; the
                                            // exception text is shown in the empty label, with the
                                            // same views hidden as for an error status.
                                            String msg = "error 1330: " + ex.getMessage();
                                            Log.e("ERROR", msg);
                                            goodTimeText.setVisibility(View.GONE);
                                            badTimeText.setVisibility(View.GONE);
                                            goodTimeInfoImage.setVisibility(View.GONE);
                                            badTimeInfoImage.setVisibility(View.GONE);
                                            emptyText.setVisibility(View.VISIBLE);
                                            emptyText.setText(msg);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        try {
                                            // A network error or timeout hides the progress bar,
                                            // leaves the previous results on screen and shows the
                                            // error text in a toast.
                                            progressBar.setVisibility(View.GONE);
                                            Log.d("TODAY","volley error : "+volleyError.toString());
                                            Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            Log.e("ERROR", "error1331 : " + ex.getMessage());
                                        }
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Volley calls this to build the form body. Coordinates are sent
                                // as whole numbers, for example latitude=12, and as 0 when there
                                // is no location.
                                Map<String, String> params = new Hashtable<String, String>();
                                params.put("date", requestDate);
                                params.put("latitude",""+ lat);
                                params.put("longitude",""+ lon);
                                return params;
                            }
                        };

                        // A 30000 ms timeout with zero retries means one attempt; if the server
                        // takes longer than 30 seconds, the error listener gets a timeout.
                        int socketTimeout = 30000;//30 seconds
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        stringRequest.setRetryPolicy(policy);
                        // The shared application queue sends the request off the main thread and
                        // delivers both listeners back on it.
                        ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
                    }

                } catch (Exception ex) {
                    Log.e("ERROR", "error 1332 : " + ex.getMessage());
                }
            }
        }catch(Exception ex){
            Log.e("ERROR", "error 1332 : " + ex.getMessage());
        }
    }

    /**
     * Fills the header from a Date by formatting it into day, month and year text, then parsing
     * those back into the numeric fields.
     */
    private void updateDisplayDate(Date value) {
        Log.d("TODAY", " date : " + value);
        //SimpleDateFormat("dd") is used to get the day of the month like 22 (1-31)
        DateFormat sdfDay = new SimpleDateFormat("dd");
        //SimpleDateFormat("MM") is used to get the month value like 03 (1-12)
        DateFormat sdfMonth = new SimpleDateFormat("MM");
        // When formatting, a three-letter year pattern still prints the full year, so the year
        // label shows all its digits.
        DateFormat sdfYear = new SimpleDateFormat("yyy");

        String day = sdfDay.format(value);
        String month = sdfMonth.format(value);
        String year = sdfYear.format(value);
        try {
            mDay = Integer.parseInt(day);
            mMonth = Integer.parseInt(month);
            mYear = Integer.parseInt(year);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
        Log.d("TODAY", "day : " + mDay+"\nmonth : "+mMonth+"\nyear : "+mYear);
        String monthName = "";
        // mMonth is 1 to 12 here because it comes from the MM pattern; any other value leaves the
        // month label empty.
        switch (mMonth){
            case 1:
                monthName = getResources().getString(R.string.january);
                break;
            case 2:
                monthName = getResources().getString(R.string.february);
                break;
            case 3:
                monthName = getResources().getString(R.string.march);
                break;
            case 4:
                monthName = getResources().getString(R.string.april);
                break;
            case 5:
                monthName = getResources().getString(R.string.may);
                break;
            case 6:
                monthName = getResources().getString(R.string.june);
                break;
            case 7:
                monthName = getResources().getString(R.string.july);
                break;
            case 8:
                monthName = getResources().getString(R.string.august);
                break;
            case 9:
                monthName = getResources().getString(R.string.september);
                break;
            case 10:
                monthName = getResources().getString(R.string.october);
                break;
            case 11:
                monthName = getResources().getString(R.string.november);
                break;
            case 12:
                monthName = getResources().getString(R.string.december);
                break;
        }
        // The day label uses the formatted text, so it keeps a leading zero, such as 05, while
        // mDay holds 5.
        dayText.setText(day);
        monthText.setText(monthName);
        yearText.setText(year);
        // Only 1, 21, 31, 2, 22, 3 and 23 get a special suffix, so 11, 12 and 13 fall through to
        // th; 22 gives nd and 12 gives th.
        if(mDay==1 || mDay==21 || mDay==31){
            daySuffixText.setText("st");
        }else if(mDay==2 || mDay==22){
            daySuffixText.setText("nd");
        }else if(mDay==3 || mDay==23){
            daySuffixText.setText("rd");
        }else{
            daySuffixText.setText("th");
        }
    }

    /*ToDay pop up for descriptions*/
    public void todayDescriptionPopUp(int i) {
        // Shows the description saved from the last successful reply, so it reflects whichever
        // date was loaded most recently.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.pop_up, null);
        dialogBuilder.setView(dialogView);
        Button okButton = (Button)dialogView.findViewById(R.id.okBtn);
        TextView titleText = (TextView)dialogView.findViewById(R.id.textView);
        TextView descriptionText = (TextView)dialogView.findViewById(R.id.contentTxt);
        if(i==1){
            titleText.setText(getResources().getString(R.string.good_time_description));
            // Html.fromHtml parses any markup in the description, and toString keeps only the
            // plain text, so tags disappear and styling is dropped.
            descriptionText.setText(Html.fromHtml(goodDescription).toString());
        }else{
            titleText.setText(getResources().getString(R.string.bad_time_description));
            descriptionText.setText(Html.fromHtml(badDescription).toString());
        }
        // Not cancelable, so the back key and taps outside do nothing, and the OK button is the
        // only way to close the dialog.
        dialogBuilder.setCancelable(false);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        // The listener needs the created dialog b, so it is set after create; the button already
        // exists because it came from the inflated view.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.cancel();
            }
        });
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // Describes this screen to App Indexing; the name and URL text are passed as they stand.
        Thing object = new Thing.Builder()
                .setName("GoodTimeBadTime Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before start is called with it. onStop reverses this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The view action is ended while the client is still connected, and only then is the
        // client disconnected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
