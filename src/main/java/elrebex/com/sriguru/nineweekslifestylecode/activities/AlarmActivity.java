/*
 * Shows the stored alarms in a list and lets the user add an alarm or delete a selected one. Each
 * list build reads every row through ApplicationLaunch.databaseManagerStatic into Alarms objects
 * and hands them to a new AlarmAdapter. A local broadcast with action ALARM_UPDATED drives the two
 * buttons: type "1" reloads the list, and type "2" records the chosen alarm's id and alarmIntent
 * and swaps the add button for the delete button. The delete button relies on those two fields, so
 * a type "2" broadcast must arrive before it is pressed.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import elrebex.com.sriguru.nineweekslifestylecode.MyAlarmReceiver;
import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.adapter.AlarmAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Alarms;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;

import java.util.ArrayList;

public class AlarmActivity extends Activity {

    private ImageView addButton;
    private ImageView deleteButton;
    private ImageView backButton;
    private ListView mAlarmList;
    private ArrayList<Alarms> mAlarms;

    private AlarmAdapter mAlarmAdapter;

    /**
     * Database id of the alarm picked by the last type "2" broadcast, passed to deleteDetails; it
     * stays 0 until such a broadcast arrives.
     */
    private int id;
    /**
     * The selected alarm's alarmIntent, from which its request codes follow, taken from the same
     * broadcast as id.
     */
    private int alarmIntent;
    /**
     * Listens for ALARM_UPDATED broadcasts; it is registered once in
     * listenToNotificationToChangeView and unregistered in onDestroy.
     */
    private BroadcastReceiver mMeassageReceiver;

    public ImageView getAddButton() {
        return addButton;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        backButton = (ImageView) findViewById(R.id.backBtn);
        mAlarmList= (ListView) findViewById(R.id.alarmList);
        addButton = (ImageView) findViewById(R.id.addBtn);
        deleteButton = (ImageView) findViewById(R.id.deleteBtn);

        listenToNotificationToChangeView();
        buildAlarmList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i = new Intent(AlarmActivity.this, AddAlarmActivity.class);
                    startActivity(i);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* cancel the scheduled alarm, then delete its record */
                Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
                intent.putExtra("alarmIntent", alarmIntent);
                intent.putExtra("notification", false);
                // Cancelling only works if this matches the scheduled PendingIntent: same receiver
                // class and same request code, alarmIntent * 10 + 0 (once), 1-7 (a weekday) or 8
                // (every day). Extras play no part in that match.
                AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // For alarmIntent 3 this cancels request codes 30 through 38, so every repeat slot
                // is covered whichever one the alarm used; cancelling a code with nothing
                // scheduled has no effect.
                for (int week = 0; week <= 8; week++)
                    am.cancel(PendingIntent.getBroadcast(getApplicationContext(), alarmIntent * 10 + week, intent, 0));

                // The record is removed only after its alarms are cancelled. The buttons then
                // return to the add state, and the list is rebuilt so the deleted row disappears.
                ApplicationLaunch.databaseManagerStatic.deleteDetails(id);
                addButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                buildAlarmList();
            }
        });
    }

    /**
     * Rebuilds mAlarms from scratch on each call, so repeated calls never duplicate rows; an empty
     * cursor gives an empty list. The cursor is closed only after every row has been read into
     * Alarms objects.
     */
    private void buildAlarmList() {

        Cursor c = ApplicationLaunch.databaseManagerStatic.getAllDetails();

        mAlarms = new ArrayList<>();
        if (c.moveToFirst()) {
            do {

                Alarms alarms = new Alarms();
                alarms.id = c.getInt(c.getColumnIndex("id"));
                alarms.time=c.getString(c.getColumnIndex("time"));
                alarms.repeat=c.getString(c.getColumnIndex("repeat"));
                alarms.ringTone=c.getInt(c.getColumnIndex("ringTone"));
                alarms.vibration=c.getString(c.getColumnIndex("vibration"));
                alarms.onOff=c.getString(c.getColumnIndex("onOff"));
                alarms.alarmIntent =c.getInt(c.getColumnIndex("alarmIntent"));

                Log.d("REMINDER", "id : " + alarms.id);
                Log.d("REMINDER", "time : " + alarms.time);
                Log.d("REMINDER", "repeat : " + alarms.repeat);
                Log.d("REMINDER", "ring tone : " + alarms.ringTone);
                Log.d("REMINDER", "vibration : " + alarms.vibration);
                Log.d("REMINDER", "on_Off : " + alarms.onOff);
                Log.d("REMINDER", "alarmIntent : " + alarms.alarmIntent);

                mAlarms.add(alarms);
            }while (c.moveToNext());
        }

        // A new adapter is created on each build rather than updating the old one, so the list
        // always matches the current database rows.
        mAlarmAdapter = new AlarmAdapter(AlarmActivity.this, mAlarms);
        mAlarmList.setAdapter(mAlarmAdapter);
        mAlarmAdapter.notifyDataSetChanged();
        c.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and again whenever the activity returns to the foreground, for
        // example after AddAlarmActivity closes, so a newly added alarm appears and the buttons
        // fall back to the add state.
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);

        buildAlarmList();
    }

    protected void listenToNotificationToChangeView() {
        // The null check stops the receiver from being created and registered a second time if
        // this method is called again.
        if (mMeassageReceiver == null) {
            mMeassageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "received");
                    // Type "1" means the data changed and the list is rebuilt; type "2" selects an
                    // alarm for deletion from the id and alarmIntent extras; any other value is
                    // ignored.
                    switch (intent.getExtras().getString("type")) {
                        case "1":
                            addButton.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.INVISIBLE);
                            reloadAdapterData();
                            break;
                        case "2":

                            id=intent.getExtras().getInt("id");
                            alarmIntent=intent.getExtras().getInt("alarmIntent");

                            addButton.setVisibility(View.INVISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            };
            LocalBroadcastManager.getInstance(AlarmActivity.this).registerReceiver(mMeassageReceiver, new IntentFilter("ALARM_UPDATED"));
        }
    }

    /**
     * Rebuilds the list; called by the type "1" broadcast.
     */
    public void reloadAdapterData(){
        buildAlarmList();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(AlarmActivity.this).unregisterReceiver(mMeassageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
    }
}
