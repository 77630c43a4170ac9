/*
 * Presents the morning menu and starts a separate screen for each option: alarm, meditation tips,
 * yoga tips, exercise and a daily prediction. Setup happens in onCreate. The daily prediction
 * button checks three things in turn: whether a profile is set, then UserSession.freeorpaid, then
 * Subscriber.isSubscriber. These decide whether it opens registration, the prediction or the
 * purchase screen. profileSet is read once at creation and then refreshed only by a local
 * broadcast receiver, which is registered here and released in onDestroy. The blinking free-trial
 * label is shown or hidden from the same two flags in both onCreate and onResume.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class MorningActivity extends AppCompatActivity {

    private RelativeLayout alarmButton,
            meditationButton,
            yogaButton,
            exerciseButton,
            dailyPredictionButton;
    private ImageView backButton;
    /**
     * Cached copy of the stored profile flag, read in onCreate. Afterwards it is rewritten only
     * when a "PROFILE_UPDATED" broadcast of type "1" arrives, so the click handler sees a profile
     * completed on another screen.
     */
    private boolean profileSet;
    private TextView dailyFreeTrialText;
    /**
     * Created and registered at most once, in listenToNotificaitonToChangeView. It is unregistered
     * in onDestroy.
     */
    private BroadcastReceiver mMeassageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning);

        profileSet = UserPreference.getInstance().getProfileSet(this);

        backButton = (ImageView) findViewById(R.id.backBtn);
        dailyPredictionButton = (RelativeLayout) findViewById(R.id.dailyPredictionBtn);
        alarmButton = (RelativeLayout) findViewById(R.id.wakeUpBtn);
        meditationButton = (RelativeLayout) findViewById(R.id.meditationBtn);
        yogaButton = (RelativeLayout) findViewById(R.id.yogaBtn);
        exerciseButton = (RelativeLayout) findViewById(R.id.exerciseBtn);
        dailyFreeTrialText = (TextView) findViewById(R.id.dailyFreeTrialTxt);

        // The label is hidden and its blink replaced when freeorpaid is 0 or the user is a
        // subscriber. In every other case it is shown and blinks.
        if (UserSession.freeorpaid == 0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else if (Subscriber.isSubscriber) {
            dailyFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            dailyFreeTrialText.setVisibility(View.VISIBLE);
            startBlink();
        }
        // Registration must happen before the user can leave for registration, so the profile
        // update is not missed while this screen is in the back stack.
        listenToNotificaitonToChangeView();

        dailyPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a profile, registration opens with nextActivity "dailyPrediction". With
                // a profile, the stored detail at index 3 is forwarded as "dob", and the same
                // free/subscriber check as the label decides between the prediction and purchase
                // screens.
                if (profileSet) {
                    String dob = UserPreference.getInstance().getDetails(MorningActivity.this, 3);
                    if (UserSession.freeorpaid == 0) {
                        Intent intent = new Intent(MorningActivity.this, DailyPredictionActivity.class);
                        intent.putExtra("dob", dob);
                        startActivity(intent);
                    } else if (Subscriber.isSubscriber) {
                        Intent intent = new Intent(MorningActivity.this, DailyPredictionActivity.class);
                        intent.putExtra("dob", dob);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MorningActivity.this, PurchaseActivity.class);
                        intent.putExtra("activity_name", "");
                        startActivity(intent);
                    }
                } else {
                    Intent i = new Intent(MorningActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "dailyPrediction");
                    startActivity(i);
                }
            }
        });

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MorningActivity.this, AlarmActivity.class);
                startActivity(i);
            }
        });

        meditationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Meditation and yoga share MorningTipsActivity. Only the title text and the
                // category id differ ("1" here, "2" for yoga), and that screen posts the id to the
                // server.
                String appName = getResources().getString(R.string.meditation_tips);
                Intent i = new Intent(MorningActivity.this, MorningTipsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                bundle.putString("cat_id", "1");
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        yogaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getResources().getString(R.string.yoga_tips);
                Intent i = new Intent(MorningActivity.this, MorningTipsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                bundle.putString("cat_id", "2");
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        exerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MorningActivity.this, ExerciseActivity.class);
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

    protected void listenToNotificaitonToChangeView() {
        // The null guard stops a second call from registering a duplicate receiver that onDestroy
        // would never unregister.
        if (mMeassageReceiver == null) {
            mMeassageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "received**");
                    // Only type "1" is acted on; other types are ignored. The profile flag is
                    // re-read from storage rather than taken from the intent.
                    String type = intent.getExtras().getString("type");
                    switch (type) {
                        case "1":
                            profileSet = UserPreference.getInstance().getProfileSet(MorningActivity.this);
                            break;
                    }
                }
            };

            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(mMeassageReceiver,
                            new IntentFilter("PROFILE_UPDATED")
                    );
        }
    }

    private void startBlink() {
        // Alpha runs from 0 to 1 over 50 ms after a 300 ms start offset. It then reverses and
        // repeats without end, which makes the label flicker.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50);
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        dailyFreeTrialText.startAnimation(anim);
    }

    private void stopBlink() {
        // Starting a zero-length animation replaces whatever blink animation the view is running,
        // which ends the flicker.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(0);
        anim.setStartOffset(0);
        dailyFreeTrialText.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate decision on every return to this screen. A change to freeorpaid or
        // isSubscriber made while another screen was on top then updates the label. On first start
        // this runs right after onCreate.
        if (UserSession.freeorpaid == 0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else if (Subscriber.isSubscriber) {
            dailyFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            dailyFreeTrialText.setVisibility(View.VISIBLE);
            startBlink();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate, so it is always non-null here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMeassageReceiver);
        super.onDestroy();
    }
}
