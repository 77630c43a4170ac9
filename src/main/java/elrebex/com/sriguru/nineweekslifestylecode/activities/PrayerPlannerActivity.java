/*
 * Shows four prayer audio entries in a ListView through PrayerPlannerAdapter, each pairing a name
 * string with a file under Settings.PRAYER_AUDIO_URL. onCreate first asks for permission to write
 * to external storage, then builds the list and registers a local broadcast receiver for
 * "DOWNLOAD_SUCCESS". When such a broadcast arrives with type "1", the receiver rebuilds the same
 * four entries and attaches a fresh adapter, so every row is drawn again. onDestroy unregisters
 * that receiver.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.adapter.PrayerPlannerAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Prayers;

import java.util.ArrayList;

public class PrayerPlannerActivity extends AppCompatActivity {

    private ListView prayersListView;
    private TextView emptyListText;
    private ProgressBar progressBar;
    private ImageView backButton;

    private ArrayList<Prayers> mPrayers;
    private PrayerPlannerAdapter mPrayersAdapter;

    /**
     * Created once by listenToNotificaitonToChangeView and registered with LocalBroadcastManager.
     * It is kept as a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver mMeassageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_planner);

        // Asks only when the permission is not yet granted and Android advises no rationale. In
        // the rationale case nothing is requested and the screen carries on.
        requestExternalStoragePermission();

        prayersListView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyListText = (TextView) findViewById(R.id.emptyListTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);


        // These four entries must stay in step with the copy in the receiver, which rebuilds the
        // same list after a download.
        mPrayers = new ArrayList<>();
        mPrayers.add(new Prayers(getResources().getString(R.string.suprabhatam),Settings.PRAYER_AUDIO_URL + "suprabhatam.mp3"));
        mPrayers.add(new Prayers(getResources().getString(R.string.gayathri_manthram),Settings.PRAYER_AUDIO_URL + "gayatrimantram4a.mp3"));
        mPrayers.add(new Prayers(getResources().getString(R.string.kanda_sasti_kavacam),Settings.PRAYER_AUDIO_URL + "kandasastikavacam.mp3"));
        mPrayers.add(new Prayers(getResources().getString(R.string.omm),Settings.PRAYER_AUDIO_URL + "omm.mp3"));


        mPrayersAdapter = new PrayerPlannerAdapter(this,mPrayers);
        prayersListView.setAdapter(mPrayersAdapter);

        // Registered after the adapter exists, because the receiver replaces prayersListView's
        // adapter.
        listenToNotificaitonToChangeView();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /*
    * Listens for the download success broadcast and reloads the prayer list
    * */
    protected void listenToNotificaitonToChangeView() {
        // The null check keeps repeated calls from registering a second receiver for the same
        // action.
        if (mMeassageReceiver == null) {
            mMeassageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    Log.d("TAG", "received**");
                    // The broadcast must carry a non-null "type" extra, because a null getExtras()
                    // or a switch on a null String would throw. Only "1" is handled; any other
                    // type is ignored.
                    switch (intent.getExtras().getString("type")) {

                        case "1":

                            mPrayers = new ArrayList<>();
                            mPrayers.add(new Prayers(PrayerPlannerActivity.this.getResources().getString(R.string.suprabhatam),Settings.PRAYER_AUDIO_URL + "suprabhatam.mp3"));
                            mPrayers.add(new Prayers(PrayerPlannerActivity.this.getResources().getString(R.string.gayathri_manthram),Settings.PRAYER_AUDIO_URL + "gayatrimantram4a.mp3"));
                            mPrayers.add(new Prayers(PrayerPlannerActivity.this.getResources().getString(R.string.kanda_sasti_kavacam),Settings.PRAYER_AUDIO_URL + "kandasastikavacam.mp3"));
                            mPrayers.add(new Prayers(PrayerPlannerActivity.this.getResources().getString(R.string.omm),Settings.PRAYER_AUDIO_URL + "omm.mp3"));


                            // A new adapter over a new list makes the ListView rebuild every row
                            // from scratch, rather than reuse views bound to the old adapter.
                            mPrayersAdapter = new PrayerPlannerAdapter(PrayerPlannerActivity.this,mPrayers);
                            prayersListView.setAdapter(mPrayersAdapter);
                            mPrayersAdapter.notifyDataSetChanged();

                            break;
                    }
                }
            };

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMeassageReceiver, new IntentFilter("DOWNLOAD_SUCCESS"));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in listenToNotificaitonToChangeView. Without it, the
        // app-wide manager would keep the receiver, and through it this activity, alive and still
        // receiving broadcasts.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMeassageReceiver);
        super.onDestroy();
    }

    // check for the permission by the user to access the external storage
    private void requestExternalStoragePermission(){
        // check for the permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // check whether the permission was already denied
            // then dont give ruttionale
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            } else {
                // request for permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    /**
     * Request code 1 matches the one sent by requestExternalStoragePermission. Whether the
     * permission is granted or denied, this handler changes nothing on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted

                }
                return;
            }
        }
    }

}
