/*
 * Shows a small menu in which only the ayurveda tile opens another screen, AyurvedaActivity. The
 * videos and wisdom tiles just show a coming-soon toast, and the back button finishes the
 * activity.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.R;

public class MinionActivity extends AppCompatActivity {

    private RelativeLayout ayurvedaButton, videosButton, wisdomButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minion);

        backButton = (ImageView) findViewById(R.id.backBtn);
        ayurvedaButton = (RelativeLayout) findViewById(R.id.ayurvedaBtn);
        videosButton = (RelativeLayout) findViewById(R.id.videosBtn);
        wisdomButton = (RelativeLayout) findViewById(R.id.wisdomBtn);

        ayurvedaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MinionActivity.this, AyurvedaActivity.class);
                startActivity(i);
            }
        });

        // These two tiles start no activity; each only shows the shared coming-soon string as a
        // short toast.
        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MinionActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        wisdomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MinionActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        // Calling finish returns the user to whichever screen started this one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
