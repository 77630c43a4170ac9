/*
 * Shows a home screen for one family member, whose name, rasi id and birth date arrive as intent
 * extras and are passed on to the screens it opens. The daily prediction and pariharam tiles are
 * gated by UserSession.freeorpaid and Subscriber.isFamilyRashiSubscriber, and otherwise fall
 * through to PurchaseActivity tagged "family_rashi". The personality tile opens regardless of that
 * gate. Two free-trial labels share one visibility-and-blink state, set in onCreate and refreshed
 * in onResume from the same two static values.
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

public class FamilyMemberHomeActivity extends AppCompatActivity {
    private RelativeLayout dailyPredictionButton,pariharamButton,personalityButton;
    private TextView appNameText;
    private ImageView backButton;
    private TextView dailyFreeTrialText;
    private TextView pariharamFreeTrialText;
    /**
     * These defaults stay "" only when the intent has no extras at all. If a Bundle exists but
     * lacks one of the keys, getString returns null, which overwrites the default.
     */
    String name="";
    String rasiid="";
    String dob="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_home);

        Bundle extras=getIntent().getExtras();
        if (extras!=null) {
            name=extras.getString("name");
            rasiid=extras.getString("rasiid");
            dob=extras.getString("dob");
        }

        backButton = (ImageView) findViewById(R.id.backBtn);
        appNameText = (TextView) findViewById(R.id.appNameTxt);
        dailyPredictionButton=(RelativeLayout) findViewById(R.id.dailyPredictionBtn);
        pariharamButton=(RelativeLayout) findViewById(R.id.pariharamBtn);
        personalityButton=(RelativeLayout) findViewById(R.id.personalityBtn);
        dailyFreeTrialText=(TextView) findViewById(R.id.dailyFreeTrialTxt);
        pariharamFreeTrialText=(TextView) findViewById(R.id.pariharamFreeTrialTxt);

        // The header shows the member's name rather than a fixed title.
        appNameText.setText(name);

        // Both labels are always hidden or shown together. They are hidden when freeorpaid is 0 or
        // isFamilyRashiSubscriber is set, and shown blinking otherwise. This gate uses a different
        // subscription flag from the isSubscriber check in EveningActivity.
        if (UserSession.freeorpaid==0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();

        }  else if (Subscriber.isFamilyRashiSubscriber) {
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            dailyFreeTrialText.setVisibility(View.VISIBLE);
            pariharamFreeTrialText.setVisibility(View.VISIBLE);
            startBlink();
        }

        dailyPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When freeorpaid is 0 the prediction opens with no subscription check. Otherwise
                // isFamilyRashiSubscriber decides between the prediction and PurchaseActivity.
                // DailyPredictionActivity receives this member's dob from the extras.
                if (UserSession.freeorpaid==0) {
                    Intent intent = new Intent(FamilyMemberHomeActivity.this, DailyPredictionActivity.class);
                    intent.putExtra("dob", dob);
                    startActivity(intent);
                } else {
                    if (Subscriber.isFamilyRashiSubscriber) {
                        Intent intent = new Intent(FamilyMemberHomeActivity.this, DailyPredictionActivity.class);
                        intent.putExtra("dob", dob);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(FamilyMemberHomeActivity.this, PurchaseActivity.class);
                        // The purchase screen receives "family_rashi" under activity_name, the
                        // same tag the pariharam tile sends.
                        intent.putExtra("activity_name","family_rashi");
                        startActivity(intent);
                    }
                }
            }
        });

        pariharamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same two-step gate as the daily tile, passing the member's rasiid from
                // the extras to PariharamPlannerActivity.
                if (UserSession.freeorpaid==0) {
                    Intent intent=new Intent(FamilyMemberHomeActivity.this, PariharamPlannerActivity.class);
                    intent.putExtra("rasiid", rasiid);
                    startActivity(intent);
                } else {
                    if (Subscriber.isFamilyRashiSubscriber) {
                        Intent intent=new Intent(FamilyMemberHomeActivity.this, PariharamPlannerActivity.class);
                        intent.putExtra("rasiid",rasiid);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(FamilyMemberHomeActivity.this, PurchaseActivity.class);
                        intent.putExtra("activity_name","family_rashi");
                        startActivity(intent);
                    }
                }
            }
        });

        personalityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no subscription check here: YourPersonalityActivity gets the dob
                // whatever freeorpaid or the subscription flag hold.
                Intent intent = new Intent(FamilyMemberHomeActivity.this, YourPersonalityActivity.class);
                intent.putExtra("dob", dob);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void startBlink() {

        Animation anim = new AlphaAnimation(0.0f, 1.0f);

        anim.setDuration(50); //You can manage the blinking time with this parameter

        anim.setStartOffset(300);

        anim.setRepeatMode(Animation.REVERSE);

        anim.setRepeatCount(Animation.INFINITE);

        // One animation object drives both labels, so they fade in and out in step.
        dailyFreeTrialText.startAnimation(anim);

        pariharamFreeTrialText.startAnimation(anim);
    }

    private void stopBlink() {

        // Starting this zero-length animation on each label replaces the infinite blink it was
        // running, which stops the blink on both.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);

        anim.setDuration(0);

        anim.setStartOffset(0);

        dailyFreeTrialText.startAnimation(anim);
        pariharamFreeTrialText.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each return because the static freeorpaid and isFamilyRashiSubscriber
        // values can change while PurchaseActivity or another screen is on top. This block must
        // stay in line with the one in onCreate.
        if (UserSession.freeorpaid==0) {
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();

        }  else if (Subscriber.isFamilyRashiSubscriber) {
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
