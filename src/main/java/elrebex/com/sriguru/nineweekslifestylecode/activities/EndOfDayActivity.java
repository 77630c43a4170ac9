/*
 * Shows an end-of-day menu whose three category tiles each open NightTipsActivity, and whose back
 * image closes the screen. Each tile passes a display title read from string resources and a
 * category id. Each listener builds its own Intent and Bundle, so the tiles differ only in the
 * "app_name" title and the "cat_id" string they send.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elrebex.com.sriguru.nineweekslifestylecode.R;

public class EndOfDayActivity extends AppCompatActivity {
    private RelativeLayout foodButton;
    private RelativeLayout healthButton;
    private RelativeLayout ayurvedaButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_of_day);

        // The casts assume R.layout.activity_end_of_day declares backBtn as an ImageView and the
        // three tiles as RelativeLayouts. Any other view type under those ids fails here with a
        // ClassCastException when the screen is created.
        backButton = (ImageView) findViewById(R.id.backBtn);
        foodButton = (RelativeLayout) findViewById(R.id.foodBtn);
        healthButton = (RelativeLayout) findViewById(R.id.healthBtn);
        ayurvedaButton = (RelativeLayout) findViewById(R.id.ayurvedaBtn);

        foodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appName = getResources().getString(R.string.food_and_health_tips);

                Intent i = new Intent(EndOfDayActivity.this, NightTipsActivity.class);

                // Extras go in as Strings under "app_name" and "cat_id", so the receiving screen
                // must read them with these exact keys and as strings, not ints.
                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                bundle.putString("cat_id", "2");
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        healthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appName = getResources().getString(R.string.health_tips);

                Intent i = new Intent(EndOfDayActivity.this, NightTipsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                // This is the same "2" the food tile sends, so both tiles reach NightTipsActivity
                // with one category and differ only in the title shown.
                bundle.putString("cat_id", "2");
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        ayurvedaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appName = getResources().getString(R.string.ayurveda);

                Intent i = new Intent(EndOfDayActivity.this, NightTipsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("app_name", appName);
                // Only the ayurveda tile sends category "3".
                bundle.putString("cat_id", "3");
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() pops this screen and returns to whichever activity started it.
                finish();
            }
        });
    }

}
