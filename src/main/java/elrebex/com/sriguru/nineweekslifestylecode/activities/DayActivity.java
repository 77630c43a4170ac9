/*
 * Menu screen with three tiles that each open another screen, plus a back button that closes this
 * one. The calendar tile passes a server URL and a title to PushWebViewActivity as the url and
 * title extras. The prayer and quote tiles start their activities with no extras. The listeners
 * share no state and none waits for a result.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;

public class DayActivity extends AppCompatActivity {

    private ImageView backButton;
    private RelativeLayout calendarButton, prayerButton, quoteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);

        backButton = (ImageView) findViewById(R.id.backBtn);
        calendarButton = (RelativeLayout) findViewById(R.id.calendarBtn);
        prayerButton = (RelativeLayout) findViewById(R.id.prayerBtn);
        quoteButton = (RelativeLayout) findViewById(R.id.quoteBtn);


        calendarButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //  Open Vedic Calendar
                Intent i = new Intent(DayActivity.this, PushWebViewActivity.class);
                // Uses the same server base and cosmicconnect path segment as the daily prediction
                // request, with the vedic calendar endpoint appended.
                i.putExtra("url", Settings.SERVER_URL + "cosmicconnect/" + Settings.VEDIC_CALENDAR_EXTENSION_URL);
                i.putExtra("title", getResources().getString(R.string.vedic_calendar));
                startActivity(i);
            }
        });

        prayerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //  Open Prayer Planner
                Intent i = new Intent(DayActivity.this, PrayerPlannerActivity.class);
                // Started without extras, so PrayerPlannerActivity gets no data from this screen.
                startActivity(i);
            }
        });

        quoteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //  Open Quote of the day
                Intent i = new Intent(DayActivity.this, QuoteOfTheDayActivity.class);
                startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closing this activity returns to whichever screen launched it.
                finish(); //  Finish Activity
            }
        });

    }
}
