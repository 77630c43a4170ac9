/*
 * Shows the afternoon menu: the videos entry opens the video activity, the quiz entry only shows a
 * coming-soon toast, and the back image closes the screen.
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

public class AfternoonActivity extends AppCompatActivity {

    private RelativeLayout videosButton;
    private RelativeLayout quizButton;

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afternoon);

        videosButton = (RelativeLayout) findViewById(R.id.videosBtn);
        quizButton  = (RelativeLayout) findViewById(R.id.quizBtn);
        backButton  = (ImageView) findViewById(R.id.backBtn);

        // Each tap starts a new video activity on top of this one, which is still open underneath.
        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AfternoonActivity.this , SadhguruVideoActivity.class);
                startActivity(i);
            }
        });

        quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quiz has no screen yet, so the tap only shows the toast and this screen
                // stays open.
                Toast.makeText(
                        AfternoonActivity.this,
                        getResources().getString(R.string.coming_soon),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the one below it in the back stack.
                finish();
            }
        });
    }
}
