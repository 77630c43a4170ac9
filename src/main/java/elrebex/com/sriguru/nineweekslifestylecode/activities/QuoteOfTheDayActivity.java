/*
 * Shows a quote for one calendar day and lets the user step backward or forward a day at a time.
 * onCreate binds the views and starts a Calendar at today. On start and on each arrow tap it moves
 * that Calendar, rewrites currentDate as yyyy-MM-dd, redraws the date header through
 * updateDisplayDate, then calls loadQuoteOfTheDay. That method posts the date to the server
 * through Volley and, on reply, fills the quote views or shows a not-available message.
 * currentDate is shared between the taps and the reply handlers, which compare it with the date
 * their request was sent for.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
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
import elrebex.com.sriguru.nineweekslifestylecode.domain.QuoteOfTheDay;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteOfTheDayActivity extends AppCompatActivity {
    private ImageView previousButton, nextButton,backButton;
    private TextView dayText, daySuffixText, monthText, yearText, quoteText, quoteByText, emptyText;
    private ProgressBar progressBar;
    /**
     * Date the screen currently shows, in yyyy-MM-dd form; each tap overwrites it before a new
     * request is made.
     */
    private String currentDate = "";
    /**
     * onCreate first fills these with Calendar.MONTH, which counts from 0, but updateDisplayDate
     * then overwrites them by parsing the formatted date, so mMonth holds 1 to 12 when the month
     * switch reads it.
     */
    private int mDay, mMonth, mYear;

    /**
     * Replaced with a new empty list on every load and filled in the order the reply lists its
     * quotes.
     */
    private ArrayList<QuoteOfTheDay> mQuotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_of_the_day);
        backButton =(ImageView) findViewById(R.id.backBtn);
        dayText = (TextView) findViewById(R.id.dayTxt);
        daySuffixText = (TextView) findViewById(R.id.textView2);
        monthText = (TextView) findViewById(R.id.monthTxt);
        yearText = (TextView) findViewById(R.id.yearTxt);
        quoteText = (TextView) findViewById(R.id.quoteTxt);
        quoteByText = (TextView) findViewById(R.id.quoteByTxt);
        emptyText = (TextView) findViewById(R.id.emptyTxt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        previousButton = (ImageView) findViewById(R.id.prevBtn);
        nextButton = (ImageView) findViewById(R.id.nextBtn);
        Date cDate = new Date();

        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        Log.d("DAILY", "current date : " + currentDate);
        // The single day cursor that both arrow listeners move; it must be final so the anonymous
        // listeners can capture it.
        final Calendar cal = Calendar.getInstance();
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // The header is drawn before the request starts, so the new date shows even while the
        // quote is loading or if the device is offline.
        updateDisplayDate(cal.getTime());
        loadQuoteOfTheDay();
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to DAY_OF_MONTH carries into month and year, so from the first of a month
                // this lands on the last day of the previous month.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                Date pDate = cal.getTime();
                currentDate = new SimpleDateFormat("yyyy-MM-dd").format(pDate);
                Log.d("DAILY", "previous date : " + currentDate);
                updateDisplayDate(cal.getTime());
                loadQuoteOfTheDay();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                Date nDate = cal.getTime();
                currentDate = new SimpleDateFormat("yyyy-MM-dd").format(nDate);
                Log.d("DAILY", "next date : " + currentDate);
                updateDisplayDate(cal.getTime());
                loadQuoteOfTheDay();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen; a request already queued is not cancelled here.
                finish();
            }
        });
    }

    /**
     * Fetches the quote for currentDate and updates the quote views when the reply arrives; the
     * call returns at once and the work finishes in the Volley callbacks.
     */
    private void loadQuoteOfTheDay(){
        String URL = Settings.SERVER_URL + "app/" + Settings.QUOTE_OF_THE_DAY_EXTENSION_URL;
        Log.d("QUOTE", "url : " + URL);
        // The list is cleared before the network check, so it is empty after an offline attempt
        // while the quote views still show the previous day's text.
        mQuotes = new ArrayList<>();
        try {
            if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext())) {
                Log.d("NETWORK", "offline" );
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
                // Snapshot of the date for this request, shared by the reply check and getParams;
                // a later tap changes currentDate but not this copy.
                final String requestDate = currentDate;

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // A reply for a date the user has since moved away from is dropped.
                        if (!requestDate.equals(currentDate)) return;
                        // Only a reply for the current date hides the bar; a stale reply returns
                        // first, leaving the bar to the newer request.
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject response = new JSONObject(result);
                            Log.d("QUOTE","Response : " + response);

                            // A reply without a status key leaves the quote views unchanged.
                            if (response.has("status")) {
                                int status = response.getInt("status");
                                // Only status 0 is treated as success; any other value shows the
                                // not-available message.
                                if (status == 0) {
                                    emptyText.setVisibility(View.GONE);
                                    quoteText.setVisibility(View.VISIBLE);
                                    quoteByText.setVisibility(View.VISIBLE);
                                    JSONArray jsonArray = response.getJSONArray("message");
                                    // Every entry overwrites the same two views, so with several
                                    // quotes the last one is shown while all are kept in mQuotes.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element is turned back into text and parsed again,
                                        // so it must be a JSON object or the text of one.
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        QuoteOfTheDay quote = new QuoteOfTheDay();
                                        quote.quote_id = jsonObject.getString("quote_id");
                                        quote.quote_description = jsonObject.getString("quote_description");
                                        quote.quote_by = jsonObject.getString("quote_by");
                                        mQuotes.add(quote);
                                        // Html.fromHtml turns the stored markup into plain display
                                        // text, dropping tags and decoding entities.
                                        String description = Html.fromHtml(quote.quote_description).toString();
                                        quoteText.setText(description);
                                        quoteByText.setText(getResources().getString(R.string.quote_by) + quote.quote_by);
                                    }
                                    // An empty message array with status 0 shows the same
                                    // not-available text as a failed status.
                                    if (jsonArray.length()<=0) {
                                        quoteText.setVisibility(View.GONE);
                                        quoteByText.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.VISIBLE);
                                        emptyText.setText(getResources().getString(R.string.quote_is_not_available));
                                    }
                                }
                                else {
                                    String msg = getResources().getString(R.string.quote_is_not_available);
                                    Log.d("QUOTE","response error : " + msg);
                                    quoteText.setVisibility(View.GONE);
                                    quoteByText.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText(msg);
                                }
                            }
                        }
                        catch (Exception ex) {
                            // A missing key or bad JSON is only logged; views already changed
                            // before the failure stay as they are.
                            String msg = "error 1330: " + ex.getMessage();
                            Log.e("ERROR", msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Unlike the success path, this does not check requestDate, so a failed
                        // stale request still hides the bar and shows a toast.
                        try {
                            progressBar.setVisibility(View.GONE);
                            Log.d("QUOTE","volley error : " + volleyError.toString());
                            Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
                        }
                        catch (Exception ex) {
                            Log.e("ERROR", "error1331 : " + ex.getMessage());
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        // The date the request was made for, in yyyy-MM-dd form.
                        params.put("cdate", requestDate);
                        return params;
                    }
                };

                // Every request goes through the app's one shared queue.
                int socketTimeout = 30000;// 30 seconds
                // Zero retries means a single attempt that fails after 30000 ms with no reply; the
                // backoff multiplier then has no effect.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
            }
        }
        catch (Exception ex) {
            // Catches failures while building or queueing the request and shows them in a dialog
            // as well as the log.
            Log.e("ERROR", "error 1332 : " + ex.getMessage());
            ShowError showError = new ShowError(QuoteOfTheDayActivity.this);
            showError.displayError("ERROR",  ex.getMessage());
        }
    }

    /**
     * Splits the date into day, month and year strings, keeps their numeric values in the fields,
     * and fills the header views.
     */
    private void updateDisplayDate(Date date){
        Log.d("DAILY", " date : " + date);
        DateFormat dayFormat = new SimpleDateFormat("dd");
        DateFormat monthFormat = new SimpleDateFormat("MM");
        // With SimpleDateFormat only exactly two y letters give a two-digit year, so three letters
        // give the full year.
        DateFormat yearFormat = new SimpleDateFormat("yyy");
        String day = dayFormat.format(date);
        String month = monthFormat.format(date) ;
        String year = yearFormat.format(date);
        try {
            // The dd pattern pads with a zero, for example 05, which parses to 5.
            mDay = Integer.parseInt(day);
            mMonth = Integer.parseInt(month);
            mYear = Integer.parseInt(year);
        }
        catch(NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
        Log.d("DAILY", "day : " + mDay + "\n" + "month : " + mMonth + "\n" + "year : " + mYear);

        String monthName = "";
        // A value outside 1 to 12 leaves monthName empty.
        switch (mMonth) {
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
            default:
                break;
        }
        // The day view gets the padded text, for example 05, while the suffix below uses the
        // parsed number.
        dayText.setText(day);
        monthText.setText(monthName);
        yearText.setText(year);
        // Only these exact days get st, nd or rd, so 11, 12 and 13 fall through to th, while 22
        // gives nd and 23 gives rd.
        if (mDay == 1 || mDay == 21 || mDay == 31) daySuffixText.setText("st");
        else if (mDay == 2 || mDay == 22) daySuffixText.setText("nd");
        else if (mDay == 3 || mDay == 23) daySuffixText.setText("rd");
        else daySuffixText.setText("th");
    }
}
