/*
 * Lists six mantras in a ListView through MantrasAdapter, each built from a name string, a purpose
 * string and an audio address. Nothing on this screen changes the list after onCreate fills it.
 * The read-more button opens PushWebViewActivity on an article page, and the back button closes
 * the screen.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.adapter.MantrasAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Mantras;

import java.util.ArrayList;

public class PrayerMantrasActivity extends AppCompatActivity {

    private ListView mantrasListView;
    private TextView emptyListText;
    private ProgressBar progressBar;
    private Button readMoreButton;
    private TextView appNameText;
    private ImageView backButton;

    /**
     * Backing list for mMantrasAdapter; row order follows the add calls in onCreate.
     */
    private ArrayList<Mantras> mMantras;
    private MantrasAdapter mMantrasAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_planner);

        mantrasListView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyListText = (TextView) findViewById(R.id.emptyListTxt);
        readMoreButton = (Button) findViewById(R.id.readMoreBtn);
        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);

        appNameText.setText(getResources().getString(R.string.prayers_to_do_mantras));

        // PrayerPlannerActivity also uses the activity_prayer_planner layout, but this screen is
        // the one that makes the read-more button visible.
        readMoreButton.setVisibility(View.VISIBLE);

        mMantras = new ArrayList<>();
        // Each Mantras entry takes the display name, then its purpose label, then the audio
        // address. Both labels are read from string resources.
        mMantras.add(new Mantras(getResources().getString(R.string.durga_mantra),getResources().getString(R.string.for_protection),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Durga-Mantra-Ringtone.mp3"));
        mMantras.add(new Mantras(getResources().getString(R.string.ganesh_mantra),getResources().getString(R.string.for_success),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Ganesh-Mantra-Ringtone.mp3"));
        mMantras.add(new Mantras(getResources().getString(R.string.hari_mantra),getResources().getString(R.string.for_good_health),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Hari-Mantra-Ringtone.mp3"));
        mMantras.add(new Mantras(getResources().getString(R.string.kundalini_mantra),getResources().getString(R.string.for_balancing),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Kundalini-Mantra-Ringtone.mp3"));
        mMantras.add(new Mantras(getResources().getString(R.string.lakshmi_mantra),getResources().getString(R.string.for_abundance),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Laxmi-Mantra-Ringtone.mp3"));
        mMantras.add(new Mantras(getResources().getString(R.string.shiva_mantra),getResources().getString(R.string.for_consciousness),
                "https://dhyaanguru.com/wp-content/uploads/2016/09/Shiva-Mantra-Ringtone.mp3"));


        // The adapter is created after all six entries are added, so the list shows them on first
        // layout without a notifyDataSetChanged call.
        mMantrasAdapter = new MantrasAdapter(this,mMantras);
        mantrasListView.setAdapter(mMantrasAdapter);

        // read more about mantras
        // open the URL on click
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the page address under "url" and the header text under "title". These
                // keys must match what PushWebViewActivity reads.
                Intent i = new Intent(PrayerMantrasActivity.this, PushWebViewActivity.class);
                i.putExtra("url", "https://dhyaanguru.com/all-you-need-to-know-about-mantras/");
                i.putExtra("title", getResources().getString(R.string.prayers_to_do_mantras));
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

}
