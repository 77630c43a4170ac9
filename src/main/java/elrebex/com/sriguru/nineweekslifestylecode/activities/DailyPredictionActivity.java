/*
 * Shows a daily prediction for the date of birth passed in the launching intent, one calendar day
 * at a time, starting from today. onCreate wires the views, shows today's date and sends the first
 * request through dailyPrediction. The previous and next buttons move one shared Calendar by a
 * day, refresh currentDate and the header through updateDisplayDate, then send a new request.
 * dailyPrediction posts dob and the date through the application's Volley queue; its response
 * handler fills the prediction text or shows a not-available message. currentDate ties each reply
 * to the day on screen, so replies for a day no longer selected are dropped.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class DailyPredictionActivity extends AppCompatActivity {

    /**
     * Rebuilt from Settings at the start of every dailyPrediction call.
     */
    String URL = "";
    private ImageView backButton, previousButton, nextButton;
    private ProgressBar progressBar;
    private TextView dayText, prediction_text, daySuffixText, monthText, yearText, emptyText;
    /**
     * onCreate first fills these from Calendar, where the month is zero-based, but
     * updateDisplayDate overwrites them at once with values parsed from formatted text, so from
     * then on mMonth runs 1 to 12.
     */
    private int mYear, mMonth, mDay;
    /**
     * currentDate is the selected day as yyyy-MM-dd; it is the value posted as curdate and the
     * value each reply is checked against.
     */
    private String currentDate = "", prediction = "", dob = "";
    private GifImageView solarGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prediction);


        // The date of birth is read once and sent unchanged with every request.
        dob = getIntent().getExtras().getString("dob");


        backButton = (ImageView) findViewById(R.id.backBtn);
        dayText = (TextView) findViewById(R.id.dayTxt);
        daySuffixText = (TextView) findViewById(R.id.textView2);
        monthText = (TextView) findViewById(R.id.monthTxt);
        yearText = (TextView) findViewById(R.id.yearTxt);
        prediction_text = (TextView) findViewById(R.id.contentTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        previousButton = (ImageView) findViewById(R.id.prevBtn);
        nextButton = (ImageView) findViewById(R.id.nextBtn);

        Date cDate = new Date();
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        Log.d("DAILY", "current date : " + currentDate);

        // Final so the click listeners can capture it; it is the single day cursor that the
        // previous and next buttons move.
        final Calendar cal = Calendar.getInstance();
        mDay = Calendar.getInstance().get(Calendar.DATE);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // The header shows today before the first request is sent.
        updateDisplayDate(cal.getTime());


        dailyPrediction(); //  Run prediction request

        //  Previous Button
        previousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Calendar.add with DATE rolls across month and year boundaries, so stepping back
                // from the 1st of a month gives the last day of the month before.
                cal.add(Calendar.DATE, -1);
                Date pDate = cal.getTime();
                // currentDate is updated before dailyPrediction runs, so the new request captures
                // the new day and any reply still pending for the old day fails the requestDate
                // check.
                currentDate = new SimpleDateFormat("yyyy-MM-dd").format(pDate);
                Log.d("DAILY", "previous date : " + currentDate);
                updateDisplayDate(cal.getTime());
                dailyPrediction(); //  Run prediction request
            }
        });

        //  Next Button
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cal.add(Calendar.DATE, +1);
                Date nDate = cal.getTime();
                currentDate = new SimpleDateFormat("yyyy-MM-dd").format(nDate);
                Log.d("DAILY", "next date : " + currentDate);
                updateDisplayDate(cal.getTime());
                dailyPrediction();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish(); //  Finish Activity
            }
        });
    }


    //  Daily Prediction
    private void dailyPrediction()
    {
        // Built again on every call from the server base, the cosmicconnect path segment and the
        // prediction endpoint.
        URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.DAILY_PREDICTION_EXTENSION_URL;
        Log.d("DAILY","url : " + URL);
        try
        {
            //  Check network availability
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext()))
            {
                Log.d("NETWORK","offline");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show(); //  Display Toast
            }
            else
            {
                //  Show Progress Bar
                progressBar.setVisibility(View.VISIBLE);
                // Captures the day at send time. It is both the posted curdate and the key for
                // discarding stale replies: if next is tapped twice quickly, the first reply
                // carries the earlier day, no longer equals currentDate, and is ignored.
                final String requestDate = currentDate;

                //  Initialize String Request
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Returns before hiding the progress bar, leaving that to the reply for
                        // the newer request.
                        if (!requestDate.equals(currentDate)) return; //  Another date was chosen since
                        progressBar.setVisibility(View.GONE); //  Hide Progress Bar

                        try
                        {
                            JSONObject result = new JSONObject(response);
                            Log.d("DAILY", "Response : " + result);

                            // A reply without a status key changes nothing on screen beyond hiding
                            // the progress bar.
                            if (result.has("status"))
                            {
                                int status = result.getInt("status");
                                // Status 0 is the only value treated as success; any other value
                                // shows the not-available text.
                                if (status == 0)
                                {
                                    emptyText.setVisibility(View.GONE);
                                    prediction_text.setVisibility(View.VISIBLE);

                                    JSONArray jArray = result.getJSONArray("message");
                                    prediction_text.setText("");

                                    // Each element overwrites the text, so only the last element's
                                    // dp_data stays visible, and an empty array leaves the text
                                    // blank.
                                    for (int i = 0; i < jArray.length(); i++)
                                    {
                                        JSONObject obj = new JSONObject(jArray.get(i).toString());

                                        prediction = obj.getString("dp_data");
                                        // Html.fromHtml parses the server's HTML and toString
                                        // keeps only the plain text, dropping the markup.
                                        String daily_prediction = Html.fromHtml(prediction).toString();
                                        prediction_text.setText(daily_prediction);
                                    }
                                }
                                else
                                {
                                    // The server's message is only logged; the user always sees
                                    // the fixed not-available string.
                                    String msg = "";
                                    if (result.has("message"))
                                    {
                                        msg = result.getString("message");
                                    }
                                    Log.d("DAILY", "response error : " + msg);
                                    prediction_text.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText(getResources().getString(R.string.daily_prediction_data_not_available));
                                }
                            }

                        }
                        catch (Exception ex)
                        {
                            // Malformed JSON or a missing key such as message or dp_data lands
                            // here and shows the same not-available text as a nonzero status.
                            String msg = "error 1405: " + ex.getMessage();
                            Log.e("ERROR", msg);
                            prediction_text.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.daily_prediction_data_not_available));
                        }

                    }

                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        try
                        {
                            // Timeouts and network failures hide the progress bar and show
                            // Volley's error text in a toast; the prediction area keeps whatever
                            // it showed before.
                            progressBar.setVisibility(View.GONE); //  Hide Progress Bar
                            Log.d("DAILY","volley error : " + error.toString());
                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception ex)
                        {
                            Log.e("ERROR", "error1406 : " + ex.getMessage());
                        }


                    }
                })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {

                        // Volley calls getParams to build the form body of the POST.
                        Map<String, String> params = new Hashtable<String, String>();


                        params.put("dob", dob);
                        // Posts requestDate rather than currentDate, so the body always matches
                        // the day the reply is later checked against.
                        params.put("curdate", requestDate);

                        Log.d("DAILY","---------------------Post parameter--------------------");
                        Log.d("DAILY","       " + params);

                        return params;
                    }
                };

                // A 30000 ms timeout with zero retries: each request is sent once and fails after
                // 30 seconds without a reply.
                int socketTimeout = 30000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // The request runs on the queue held by the ApplicationLaunch instance; its
                // listeners are called later.
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        }
        catch (Exception ex)
        {
            // Failures while building or queuing the request are shown in a dialog through
            // ShowError instead of a toast.
            Log.e("ERROR", "error 1407 : " + ex.getMessage());
            ShowError showError = new ShowError(this);
            showError.displayError("ERROR", ex.getMessage());
        }
    }

    //  Update Current Date
    private void updateDisplayDate(Date date)
    {
        // Splits the date into day, month and year text, fills the header views and picks the
        // ordinal suffix for the day.
        Log.d("DAILY"," date : " + date);
        DateFormat day_format = new SimpleDateFormat("dd");
        DateFormat month_format = new SimpleDateFormat("MM");
        // With a pattern length other than two, SimpleDateFormat prints the year as a full number
        // padded to at least three digits, so a four-digit year prints unchanged.
        DateFormat year_format = new SimpleDateFormat("yyy");

        String day = day_format.format(date);
        String month = month_format.format(date);
        String year = year_format.format(date);

        //  Convert string to integer
        try
        {
            // Parsing the formatted text gives a 1-based month, so for example "07" becomes 7,
            // which is the numbering the switch below expects.
            mDay = Integer.parseInt(day);
            mMonth = Integer.parseInt(month);
            mYear = Integer.parseInt(year);
        }
        catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
        Log.d("DAILY", "day : " + mDay + "\n" + "month : " + mMonth +"\n" + "year : " + mYear );

        String monthName = "";
        // Any value outside 1 to 12 leaves monthName empty.
        switch (mMonth)
        {
            case 1:     //  January
                monthName = getResources().getString(R.string.january);
                break;
            case 2:     //  February
                monthName = getResources().getString(R.string.february);
                break;
            case 3:     //  March
                monthName = getResources().getString(R.string.march);
                break;
            case 4:     //  April
                monthName = getResources().getString(R.string.april);
                break;
            case 5:     //  May
                monthName = getResources().getString(R.string.may);
                break;
            case 6:     //  June
                monthName = getResources().getString(R.string.june);
                break;
            case 7:     //  July
                monthName = getResources().getString(R.string.july);
                break;
            case 8:     //  August
                monthName = getResources().getString(R.string.august);
                break;
            case 9:     //  September
                monthName = getResources().getString(R.string.september);
                break;
            case 10:    //  October
                monthName = getResources().getString(R.string.october);
                break;
            case 11:    //  November
                monthName = getResources().getString(R.string.november);
                break;
            case 12:    //  December
                monthName = getResources().getString(R.string.december);
                break;
        }

        //  Update day, month and year
        dayText.setText(day);
        // The day view gets the zero-padded string, such as "05", while mDay holds 5 for the
        // suffix test.
        monthText.setText(monthName);
        yearText.setText(year);



        // Day Classification:
        if ((mDay == 1) || (mDay == 21) || (mDay == 31))    //  st
        {
            // Only days 1, 21 and 31 get st; days 11, 12 and 13 match no branch and fall through
            // to th.
            daySuffixText.setText("st");
        }
        else if ((mDay == 2) || (mDay == 22))   //  nd
        {
            daySuffixText.setText("nd");
        }
        else if ((mDay == 3) | (mDay == 23))   //  rd
        {
            daySuffixText.setText("rd");
        }
        else    //  th
        {
            daySuffixText.setText("th");
        }


    }
}
