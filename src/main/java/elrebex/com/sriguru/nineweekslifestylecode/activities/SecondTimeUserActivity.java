/*
 * Shows the returning-user home screen: it greets the user by the stored name, loads the stored
 * profile details and birth time from UserPreference, and wires each button to open another
 * screen. All work happens in onCreate; the click listeners only build intents, adding extras
 * where the target needs them, and start activities. Only the pariharam button checks state first,
 * reading the profile flag, the free-or-paid mode and the subscriber flag to choose between
 * registration, the planner and purchase. The birth time is formatted into an HH:MM string that is
 * only written to the log.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.BuildConfig;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.domain.PredictionByDay;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class SecondTimeUserActivity extends AppCompatActivity {

    private RelativeLayout infoLayout;
    private ImageView rtpImg;
    private RelativeLayout settingsButton;
    private RelativeLayout alarmButton;
    private Button weeklyPredictionButton;
    private Button todayButton;
    private Button pariharamPlannerButton;
    private TextView nameText;
    /**
     * Filled in onCreate from UserPreference.getDetails, with indexes 1 through 7 taken in
     * declaration order.
     */
    String name, email, dob, tob, country, latitude, longitude;
    private GifImageView image;
    private ProgressBar progressBar;

    /**
     * Birth hour and minute come from UserPreference.getTOB with indexes 1 and 2, and are used
     * only to build time.
     */
    private int mHour;
    private int mMinute;
    String description = "", rashiName = "";

    private ArrayList<PredictionByDay> mPredictionByDay;

    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_time_user);

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        rtpImg = (ImageView) findViewById(R.id.rtpImg);
        image = (GifImageView) findViewById(R.id.loadingSolarWebView);

        nameText = (TextView) findViewById(R.id.nameTxt);
        todayButton = (Button) findViewById(R.id.todayBtn);
        pariharamPlannerButton = (Button) findViewById(R.id.pariharamBtn);
        weeklyPredictionButton = (Button) findViewById(R.id.predictionBtn);
        alarmButton = (RelativeLayout) findViewById(R.id.alarmBtn);
        settingsButton = (RelativeLayout) findViewById(R.id.settingsBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        name = UserPreference.getInstance().getDetails(this, 1);
        // The greeting is the localized welcome_back string, a space, then the stored name.
        nameText.setText(getResources().getString(R.string.welcome_back) + " " + name);

        name = UserPreference.getInstance().getDetails(this, 1);
        email = UserPreference.getInstance().getDetails(this, 2);
        dob = UserPreference.getInstance().getDetails(this, 3);
        tob = UserPreference.getInstance().getDetails(this, 4);
        country = UserPreference.getInstance().getDetails(this, 5);
        latitude = UserPreference.getInstance().getDetails(this, 6);
        longitude = UserPreference.getInstance().getDetails(this, 7);


        mHour = UserPreference.getInstance().getTOB(this, 1);
        mMinute = UserPreference.getInstance().getTOB(this, 2);

        // Builds a zero-padded HH:MM string in three steps, where a later branch overwrites an
        // earlier one. For 7:05 the first branch gives 07:5 and the minute branch rewrites it to
        // 07:05. For 14:03 only the minute branch runs and gives 14:03. For 7:30 only the first
        // branch runs and gives 07:30.
        if (mHour < 10) {
            time = "0" + mHour + ":" + mMinute;
        }
        if (mMinute < 10) {
            time = (mHour < 10 ? "0" : "") + mHour + ":0" + mMinute;
        }
        // Both parts already have two digits, as in 14:30, so no padding is added.
        if (mHour >= 10 && mMinute >= 10) {
            time = mHour + ":" + mMinute;
        }

        Log.d("MAIN", "time : " + time);


        // Opens PushWebViewActivity on the About Us page. The full address is built from
        // BuildConfig.BASE_URL plus the about-us path, and the localized title is passed with it.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecondTimeUserActivity.this, PushWebViewActivity.class);
                i.putExtra("url", BuildConfig.BASE_URL + Settings.ABOUT_US_EXTENSION_URL);
                i.putExtra("title", getResources().getString(R.string.about_us));
                startActivity(i);
            }
        });

        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecondTimeUserActivity.this, GoodTimeBadTimeActivity.class);
                startActivity(i);
            }
        });

        pariharamPlannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as EveningActivity: registration without a profile, then free mode or
                // subscriber opens the planner with the stored rasi, anyone else goes to purchase.
                if (UserPreference.getInstance().getProfileSet(SecondTimeUserActivity.this)) {
                    String rasiid = UserPreference.getInstance().getRasi(SecondTimeUserActivity.this);
                    // Both flags are static fields read at tap time, so a change made elsewhere
                    // takes effect on the next tap without reopening this screen.
                    if (UserSession.freeorpaid == 0 || Subscriber.isSubscriber) {
                        Intent i = new Intent(SecondTimeUserActivity.this, PariharamPlannerActivity.class);
                        i.putExtra("rasiid", rasiid);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(SecondTimeUserActivity.this, PurchaseActivity.class);
                        intent.putExtra("activity_name", "");
                        startActivity(intent);
                    }
                } else {
                    Intent i = new Intent(SecondTimeUserActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "nineWeeks");
                    startActivity(i);
                }
            }
        });

        weeklyPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HomeActivity gets the "free_content" extra as false from this button.
                Intent i = new Intent(SecondTimeUserActivity.this, HomeActivity.class);
                i.putExtra("free_content", false);
                startActivity(i);
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecondTimeUserActivity.this, AlarmActivity.class);
                startActivity(i);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecondTimeUserActivity.this, SettingsActivity.class);
                startActivity(i);
            }
        });

        rtpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The real-time position image has no screen of its own; a tap only shows a long
                // toast.
                Toast.makeText(SecondTimeUserActivity.this, SecondTimeUserActivity.this.getResources().getString(R.string.guru_real_time_position_coming_soon), Toast.LENGTH_LONG).show();
            }
        });
    }
}
