/*
 * Shows an evening menu with one gated tile that opens PariharamPlannerActivity, two ungated tiles
 * and a back image. Access depends on three pieces of state: the profileSet flag read from
 * UserPreference, the static UserSession.freeorpaid value and Subscriber.isSubscriber. The
 * free-trial label and its blink are set from the last two in onCreate and again in onResume. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, refreshes profileSet
 * when a profile update is announced.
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

public class EveningActivity extends AppCompatActivity {
    private ImageView backButton;
    private RelativeLayout pariharamButton;
    private RelativeLayout thinkButton;
    private RelativeLayout toDoButton;
    /**
     * Cached at creation and refreshed only by the PROFILE_UPDATED receiver. The pariharam click
     * reads this copy, not UserPreference directly.
     */
    private boolean profileSet;
    private BroadcastReceiver mMeassageReceiver;
    private TextView pariharamFreeTrialText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evening);

        profileSet = UserPreference.getInstance().getProfileSet(EveningActivity.this);

        backButton = (ImageView) findViewById(R.id.backBtn);
        pariharamButton = (RelativeLayout) findViewById(R.id.pariharamBtn);
        thinkButton = (RelativeLayout) findViewById(R.id.thinkBtn);
        toDoButton = (RelativeLayout) findViewById(R.id.toDoBtn);
        pariharamFreeTrialText = (TextView) findViewById(R.id.pariharamFreeTrialTxt);

        // The label is hidden when freeorpaid is 0 or the user is a subscriber, and is shown
        // blinking otherwise. onResume repeats this same check, so the two blocks must stay in
        // step.
        if (UserSession.freeorpaid == 0) {
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else if (Subscriber.isSubscriber) {
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            pariharamFreeTrialText.setVisibility(View.VISIBLE);
            startBlink();
        }
        // Registering here, before any click can happen, lets a PROFILE_UPDATED broadcast sent
        // while another screen is on top update profileSet before the user returns.
        listenToNotificaitonToChangeView();


        pariharamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a profile the user always goes to registration first, with "nineWeeks"
                // as the next target. Only once a profile exists does the freeorpaid/subscriber
                // gate choose between the planner and PurchaseActivity.
                if (profileSet) {
                    // The rasi id is read at click time, so it reflects the stored profile even if
                    // that changed after onCreate.
                    String rasiid = UserPreference.getInstance().getRasi(EveningActivity.this);
                    if (UserSession.freeorpaid == 0) {
                        Intent i = new Intent(EveningActivity.this, PariharamPlannerActivity.class);
                        i.putExtra("rasiid", rasiid);
                        startActivity(i);
                    } else if (Subscriber.isSubscriber) {
                        Intent i = new Intent(EveningActivity.this, PariharamPlannerActivity.class);
                        i.putExtra("rasiid", rasiid);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(EveningActivity.this, PurchaseActivity.class);
                        // An empty activity_name is sent here, unlike the "family_rashi" tag that
                        // FamilyMemberHomeActivity sends.
                        intent.putExtra("activity_name", "");
                        startActivity(intent);
                    }
                } else {
                    Intent i = new Intent(EveningActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "nineWeeks");
                    startActivity(i);
                }
            }
        });

        thinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EveningActivity.this, ThinkGrowRichActivity.class);
                startActivity(i);
            }
        });

        toDoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EveningActivity.this, PrayerMantrasActivity.class);
                startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    protected void listenToNotificaitonToChangeView() {
        // The null check stops a second call from registering another receiver, because this field
        // holds the only reference that onDestroy unregisters.
        if (mMeassageReceiver == null) {
            mMeassageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "received**");
                    // Only type "1" is handled and every other type is ignored. A broadcast on
                    // this action must carry a "type" string extra, because the switch reads it
                    // directly.
                    switch (intent.getExtras().getString("type")) {
                        case "1":
                            profileSet = UserPreference.getInstance().getProfileSet(EveningActivity.this);
                            break;
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mMeassageReceiver, new IntentFilter("PROFILE_UPDATED"));
        }


    }
    private void startBlink() {

        // Fades alpha from 0 to 1 in 50 ms after a 300 ms start offset. REVERSE then plays it back
        // to 0, and INFINITE repeats this without end, which reads as a quick flash.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);

        anim.setDuration(50); //You can manage the blinking time with this parameter

        anim.setStartOffset(300);

        anim.setRepeatMode(Animation.REVERSE);

        anim.setRepeatCount(Animation.INFINITE);

        pariharamFreeTrialText.startAnimation(anim);
    }

    private void stopBlink() {

        // Starting this zero-length animation on the label replaces the infinite blink the view
        // was running, which is how the blink stops. It has no visible effect when no blink was
        // running.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);

        anim.setDuration(0);

        anim.setStartOffset(0);

        pariharamFreeTrialText.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every return because freeorpaid and isSubscriber are static and may change
        // while another screen, such as PurchaseActivity, is on top.
        if (UserSession.freeorpaid == 0) {
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else if (Subscriber.isSubscriber) {
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            pariharamFreeTrialText.setVisibility(View.VISIBLE);
            startBlink();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy releases the receiver, so LocalBroadcastManager no
        // longer holds a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMeassageReceiver);
        super.onDestroy();
    }
}
