package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;

import standin.billing.BillingStandIn;

/**
 * Offers the subscription: "activity_name" is "" for the daily content or "family_rashi" for the
 * family rashi. A paid purchase sets the matching Subscriber flag and closes this screen, and the
 * calling screen re-checks the flag when it resumes; an unpaid one unlocks nothing.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        final boolean familyRashi = "family_rashi".equals(getIntent().getStringExtra("activity_name"));
        final TextView statusText = (TextView) findViewById(R.id.statusTxt);
        ((TextView) findViewById(R.id.appNameTxt)).setText(familyRashi ? R.string.family_rashi_subscription : R.string.subscription);

        findViewById(R.id.buyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingStandIn.purchase(PurchaseActivity.this, familyRashi ? "family_rashi" : "subscription")) {
                    if (familyRashi) {
                        Subscriber.isFamilyRashiSubscriber = true;
                    } else {
                        Subscriber.isSubscriber = true;
                    }
                    finish();
                } else {
                    statusText.setText(R.string.purchase_not_completed);
                }
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
