/*
 * Shows an exercise menu whose single tile opens PushWebViewActivity on a suryanamaskara page and
 * whose back image closes the screen. The page URL is built from Settings and the title comes from
 * a string resource.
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

public class ExerciseActivity extends AppCompatActivity {
    private ImageView backButton;
    private RelativeLayout suryanamaskaraButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        backButton = (ImageView) findViewById(R.id.backBtn);
        suryanamaskaraButton = (RelativeLayout) findViewById(R.id.suryanamaskaraBtn);

        suryanamaskaraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ExerciseActivity.this, PushWebViewActivity.class);
                // The URL is plain concatenation of SERVER_URL, "cosmicconnect/" and the
                // extension. SERVER_URL must therefore end with its own separator for the path to
                // be well formed.
                i.putExtra("url", Settings.SERVER_URL + "cosmicconnect/" + Settings.SURYANAMASKARA_EXTENSION_URL);
                i.putExtra("title", getResources().getString(R.string.suryanamaskara));
                startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to the screen that opened this one.
                finish();
            }
        });
    }
}
