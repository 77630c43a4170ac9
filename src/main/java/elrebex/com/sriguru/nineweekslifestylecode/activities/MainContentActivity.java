/*
 * Shows the home menu: a greeting built from the current hour and the stored name, and a grid of
 * tiles that each start another activity. Two static flags gate access, UserSession.freeorpaid and
 * Subscriber.isSubscriber, both read but never written here. When freeorpaid is nonzero and the
 * user is not a subscriber, the free-trial badges blink and the daily prediction and pariharam
 * tiles open PurchaseActivity instead. onCreate and onResume apply the same badge rule, so
 * returning from another screen picks up any change in those flags.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.Calendar;

public class MainContentActivity extends AppCompatActivity {

    /**
     * Each of these RelativeLayouts acts as a button and gets one click listener in onCreate.
     */
    private RelativeLayout alarmButton, dailyPredictionButton, videosButton,
                        pariharamButton, foodAndHealthButton, quoteButton,
                        ayurvedaButton, thinkButton, personalityButton;

    /**
     * The two free-trial labels are the only views whose visibility and animation depend on the
     * subscription state.
     */
    private TextView appNameText, dailyFreeTrialText, pariharamFreeTrialText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);

        // The stored name is fetched once, so the greeting does not update if the name changes
        // while this screen stays alive.
        String name = UserPreference.getInstance().getDetails(MainContentActivity.this,
                1);
        appNameText = (TextView) findViewById(R.id.appNameTxt);

        dailyPredictionButton = (RelativeLayout) findViewById(R.id.dailyPredictionBtn);
        personalityButton = (RelativeLayout) findViewById(R.id.personalityBtn);
        alarmButton = (RelativeLayout) findViewById(R.id.wakeUpBtn);
        quoteButton = (RelativeLayout) findViewById(R.id.quoteBtn);
        videosButton = (RelativeLayout) findViewById(R.id.videosBtn);
        pariharamButton = (RelativeLayout) findViewById(R.id.pariharamBtn);
        thinkButton = (RelativeLayout) findViewById(R.id.thinkBtn);
        foodAndHealthButton = (RelativeLayout) findViewById(R.id.foodBtn);
        ayurvedaButton = (RelativeLayout) findViewById(R.id.ayurvedaBtn);

        dailyFreeTrialText = (TextView) findViewById(R.id.dailyFreeTrialTxt);
        pariharamFreeTrialText = (TextView) findViewById(R.id.pariharamFreeTrialTxt);

        backButton = (ImageView) findViewById(R.id.backBtn);

        // getting current hour
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY yields 0 to 23 in the device's time zone.
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        // The buckets are 0–11 morning, 12–15 afternoon, 16–20 evening and 21–23 night. For
        // example, hour 14 gives the afternoon greeting, a space and the name.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            appNameText.setText(getResources().getString(R.string.good_morning) + " " + name);
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            appNameText.setText(getResources().getString(R.string.good_afternoon) + " " + name);
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            appNameText.setText(getResources().getString(R.string.good_evening) + " " + name);
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            appNameText.setText(getResources().getString(R.string.good_night) + " " + name);
        }

        // Is Free or Paid
        if (UserSession.freeorpaid == 0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            if (Subscriber.isSubscriber) {
                dailyFreeTrialText.setVisibility(View.GONE);
                pariharamFreeTrialText.setVisibility(View.GONE);
                stopBlink();
            } else {
                // Non-subscribers in paid mode see both badges blinking, marking the tiles that
                // lead to purchase.
                dailyFreeTrialText.setVisibility(View.VISIBLE);
                pariharamFreeTrialText.setVisibility(View.VISIBLE);
                startBlink();
            }
        }

        // personality button click
        personalityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The date of birth is read at click time rather than cached, so the latest stored
                // value is passed as the dob extra.
                String dob = UserPreference.getInstance().getDetails(MainContentActivity.this, 3);
                Intent intent = new Intent(MainContentActivity.this, YourPersonalityActivity.class);
                intent.putExtra("dob", dob);
                startActivity(intent);
            }
        });

        dailyPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This uses the same gate as the badges. Free mode or a subscriber reaches
                // DailyPredictionActivity with the dob extra; anyone else is sent to
                // PurchaseActivity with an empty activity_name extra.
                String dob = UserPreference.getInstance().getDetails(MainContentActivity.this, 3);

                // Is Free or Paid
                if (UserSession.freeorpaid == 0) {
                    Intent intent = new Intent(MainContentActivity.this, DailyPredictionActivity.class);
                    intent.putExtra("dob", dob);
                    startActivity(intent);
                } else {
                    if (Subscriber.isSubscriber) {
                        Intent intent = new Intent(MainContentActivity.this, DailyPredictionActivity.class);
                        intent.putExtra("dob", dob);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainContentActivity.this, PurchaseActivity.class);
                        intent.putExtra("activity_name", "");
                        startActivity(intent);
                    }
                }
            }
        });

        pariharamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rasi id stored at login by saveRasi is passed as the rasiid extra, but only
                // when the same free-or-subscriber gate lets the user through.
                String rasiid = UserPreference.getInstance().getRasi(MainContentActivity.this);

                // Is Free or Paid
                if (UserSession.freeorpaid == 0) {
                    Intent i = new Intent(MainContentActivity.this, PariharamPlannerActivity.class);
                    i.putExtra("rasiid", rasiid);
                    startActivity(i);
                } else {
                    if (Subscriber.isSubscriber) {
                        Intent i = new Intent(MainContentActivity.this, PariharamPlannerActivity.class);
                        i.putExtra("rasiid", rasiid);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(MainContentActivity.this, PurchaseActivity.class);
                        intent.putExtra("activity_name", "");
                        startActivity(intent);
                    }
                }
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainContentActivity.this, AlarmActivity.class);
                startActivity(i);
            }
        });

        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainContentActivity.this, QuoteOfTheDayActivity.class);
                startActivity(i);
            }
        });

        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainContentActivity.this, SadhguruVideoActivity.class);
                startActivity(i);
            }
        });

        thinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainContentActivity.this, ThinkGrowRichActivity.class);
                startActivity(i);
            }
        });

        foodAndHealthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tip tiles open NightTipsActivity and differ only in the title string and
                // the cat_id value placed in the bundle.
                String appName = getResources().getString(R.string.food_and_health_tips);
                Intent i = new Intent(MainContentActivity.this, NightTipsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                bundle.putString("cat_id", "2");
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        ayurvedaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getResources().getString(R.string.ayurveda);
                Intent i = new Intent(MainContentActivity.this, NightTipsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                bundle.putString("cat_id", "3");
                i.putExtras(bundle);
                startActivity(i);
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
     * After a 300 ms offset the badges fade from transparent to opaque over 50 ms, and the
     * animation repeats in reverse without end, giving a fast flicker. One Animation instance
     * drives both labels, so they blink in step.
     */
    private void startBlink(){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50);
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        dailyFreeTrialText.startAnimation(anim);
        pariharamFreeTrialText.startAnimation(anim);
    }

    /**
     * A zero-length animation replaces any running blink on both labels, so they stop at once and
     * settle at normal opacity.
     */
    private void stopBlink(){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(0);
        anim.setStartOffset(0);
        dailyFreeTrialText.startAnimation(anim);
        pariharamFreeTrialText.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        // Repeats the onCreate badge rule because the flags may have changed while another
        // activity, such as PurchaseActivity, was in front.
        super.onResume();

        // Is Free or Paid
        if (UserSession.freeorpaid == 0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            if (Subscriber.isSubscriber) {
                dailyFreeTrialText.setVisibility(View.GONE);
                pariharamFreeTrialText.setVisibility(View.GONE);
                stopBlink();
            } else {
                dailyFreeTrialText.setVisibility(View.VISIBLE);
                pariharamFreeTrialText.setVisibility(View.VISIBLE);
                startBlink();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
