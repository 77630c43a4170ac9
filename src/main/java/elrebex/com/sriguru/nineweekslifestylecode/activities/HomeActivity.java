/*
 * Shows today's date and a greeting chosen by the hour, and routes taps to feature screens, the
 * registration screen or the purchase screen. Each tap on personality, daily prediction, nine
 * weeks or family rashi is gated by profileSet, and daily prediction and nine weeks are also gated
 * by UserSession.freeorpaid and Subscriber.isSubscriber. The same two flags decide whether the
 * free-trial labels are shown blinking or hidden. The name, profileSet, date fields and hour are
 * set in onCreate, again in onResume and again by the profile broadcast receiver.
 * updateDisplayDate reads mMonth and mDay, so those fields must be set before it is called. The
 * receiver is registered once in onCreate and unregistered in onDestroy.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends AppCompatActivity {

    private TextView monthText;
    private TextView yearText;
    /**
     * Current or picked date; mMonth is zero-based like Calendar.MONTH, and all three seed the
     * date picker while mMonth and mDay also drive the month name and day suffix.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView dayText;
    private RelativeLayout morningButton;
    private RelativeLayout dayButton;
    private RelativeLayout afternoonButton;
    private RelativeLayout eveningButton;
    private RelativeLayout endOfTheDayButton;
    private String name;
    /**
     * Hour from HOUR_OF_DAY, 0 to 23, used only to pick the greeting.
     */
    private int timeOfDay;
    private Button rashiButton;
    private Button predictionButton;
    private Button bookButton;
    private RelativeLayout nineWeeksButton;
    private ImageView personalityButton;
    private static final int DATE_DIALOG_ID = 0;
    private TextView daySuffixText;

    private ImageView backButton;
    private TextView appNameText;
    /**
     * Read again at tap time by every click handler, so a profile update delivered through the
     * receiver changes where taps lead without recreating the activity.
     */
    private boolean profileSet;
    /**
     * Stays non-null after the first registration, which is what keeps
     * listenToNotificaitonToChangeView from registering a second receiver.
     */
    private BroadcastReceiver mMeassageReceiver;
    private RelativeLayout dateButton;
    private RelativeLayout dailyPredictionButton;
    private TextView dailyFreeTrialText;
    private TextView pariharamFreeTrialText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Bundle extras = getIntent().getExtras();
        // Defaults to false when the key is absent; it is final so the rashi button listener can
        // capture it.
        final boolean free_content = extras.getBoolean("free_content", false);
        // The value stored under key 1 in the user preferences becomes the name shown after the
        // greeting.
        name = UserPreference.getInstance().getDetails(this, 1);
        profileSet = UserPreference.getInstance().getProfileSet(this);

        appNameText = (TextView) findViewById(R.id.appNameTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);
        personalityButton = (ImageView) findViewById(R.id.personalityBtn);

        predictionButton = (Button) findViewById(R.id.predictionBtn);
        bookButton = (Button) findViewById(R.id.bookBtn);
        dateButton = (RelativeLayout) findViewById(R.id.dateLayout);
        dayText = (TextView) findViewById(R.id.dayTxt);
        daySuffixText = (TextView) findViewById(R.id.textView2);
        monthText = (TextView) findViewById(R.id.monthTxt);
        yearText = (TextView) findViewById(R.id.yearTxt);
        morningButton = (RelativeLayout) findViewById(R.id.morningBtn);
        dayButton = (RelativeLayout) findViewById(R.id.dayBtn);
        afternoonButton = (RelativeLayout) findViewById(R.id.noonBtn);
        eveningButton = (RelativeLayout) findViewById(R.id.eveningBtn);
        endOfTheDayButton = (RelativeLayout) findViewById(R.id.endBtn);
        rashiButton = (Button) findViewById(R.id.rashiBtn);
        nineWeeksButton = (RelativeLayout) findViewById(R.id.pariharamBtn);
        dailyPredictionButton = (RelativeLayout) findViewById(R.id.dailyPredictionBtn);
        dailyFreeTrialText = (TextView) findViewById(R.id.dailyFreeTrialTxt);
        pariharamFreeTrialText = (TextView) findViewById(R.id.pariharamFreeTrialTxt);

        final Calendar cal = Calendar.getInstance();
        // These fields must be filled before updateDisplayDate runs, since it takes the month name
        // and suffix from mMonth and mDay, not from the Date argument.
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        updateDisplayDate(cal.getTime());

        // Together the ranges cover every hour, so exactly one greeting is set: 0–11 morning,
        // 12–15 afternoon, 16–20 evening, 21–23 night; hour 15 gives afternoon and hour 16 gives
        // evening.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            appNameText.setText(getResources().getString(R.string.good_morning) + " " + name);
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            appNameText.setText(getResources().getString(R.string.good_afternoon) + " " + name);
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            appNameText.setText(getResources().getString(R.string.good_evening) + " " + name);
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            appNameText.setText(getResources().getString(R.string.good_night) + " " + name);
        }

        // When freeorpaid is 0, the trial labels are hidden for everyone; otherwise only
        // non-subscribers see them, blinking. onResume repeats this so the labels update when the
        // user returns to this screen.
        if (UserSession.freeorpaid == 0) {
            //Layout invisible
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            if (Subscriber.isSubscriber) {
                //Make layouts invisible
                dailyFreeTrialText.setVisibility(View.GONE);
                pariharamFreeTrialText.setVisibility(View.GONE);
                stopBlink();
            } else {
                //make layouts visible
                dailyFreeTrialText.setVisibility(View.VISIBLE);
                pariharamFreeTrialText.setVisibility(View.VISIBLE);
                startBlink();
            }
        }

        // The background only marks the mode; with free_content true the rashi listener below
        // ignores taps.
        if(free_content){
            rashiButton.setBackground(getResources().getDrawable(R.drawable.button_next_phase));
        }else{
            rashiButton.setBackground(getResources().getDrawable(R.drawable.button_blue_red));
        }

        // Registering here, before any listener can be tapped, lets profile updates reach this
        // instance for its whole life until onDestroy.
        listenToNotificaitonToChangeView();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        personalityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored profile sends the date of birth (preference key 3) to the personality
                // screen; otherwise registration opens with a tag naming the screen to continue
                // to.
                if(profileSet) {
                    String dob = UserPreference.getInstance().getDetails(HomeActivity.this, 3);
                    Intent intent = new Intent(HomeActivity.this, YourPersonalityActivity.class);
                    intent.putExtra("dob", dob);
                    startActivity(intent);
                }else{
                    Intent i = new Intent(HomeActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "personality");
                    startActivity(i);
                }
            }
        });

        dailyPredictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(profileSet){
                    String dob = UserPreference.getInstance().getDetails(HomeActivity.this, 3);

                    // Three outcomes: freeorpaid 0 or a subscriber opens the prediction with the
                    // date of birth; freeorpaid non-zero and not a subscriber opens the purchase
                    // screen with an empty activity_name. For example, freeorpaid 1 and
                    // isSubscriber false leads to PurchaseActivity.
                    if (UserSession.freeorpaid == 0) {
                        Intent intent = new Intent(HomeActivity.this, DailyPredictionActivity.class);
                        intent.putExtra("dob", dob);
                        startActivity(intent);
                    } else {
                        if (Subscriber.isSubscriber) {
                            Intent intent = new Intent(HomeActivity.this, DailyPredictionActivity.class);
                            intent.putExtra("dob", dob);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeActivity.this, PurchaseActivity.class);
                            intent.putExtra("activity_name", "");
                            startActivity(intent);
                        }
                    }
                }else{
                    Intent i = new Intent(HomeActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "dailyPrediction");
                    startActivity(i);
                }
            }
        });

        nineWeeksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(profileSet){
                    // The stored rasi is passed as rasiid to the planner; the same free,
                    // subscriber and purchase split as daily prediction applies.
                    String rasiid = UserPreference.getInstance().getRasi(HomeActivity.this);

                    if (UserSession.freeorpaid == 0) {
                        Intent intent = new Intent(HomeActivity.this, PariharamPlannerActivity.class);
                        intent.putExtra("rasiid", rasiid);
                        startActivity(intent);
                    } else {
                        if (Subscriber.isSubscriber) {
                            Intent intent = new Intent(HomeActivity.this, PariharamPlannerActivity.class);
                            intent.putExtra("rasiid", rasiid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomeActivity.this, PurchaseActivity.class);
                            intent.putExtra("activity_name", "");
                            startActivity(intent);
                        }
                    }
                }else {
                    Intent i = new Intent(HomeActivity.this, RegistrationActivity.class);
                    i.putExtra("nextActivity", "nineWeeks");
                    startActivity(i);
                }
            }
        });

        // The five time-of-day buttons open their screens unconditionally, with no profile or
        // subscription check.
        morningButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent i = new Intent(HomeActivity.this, MorningActivity.class);
                startActivity(i);
            }
        });

        dayButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent i = new Intent(HomeActivity.this, DayActivity.class);
                startActivity(i);
            }
        });

        afternoonButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent i = new Intent(HomeActivity.this, AfternoonActivity.class);
                startActivity(i);
            }
        });

        eveningButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent i = new Intent(HomeActivity.this, EveningActivity.class);
                startActivity(i);
            }
        });

        endOfTheDayButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final Intent i = new Intent(HomeActivity.this, EndOfDayActivity.class);
                startActivity(i);
            }
        });

        // Prediction and book only show a coming-soon toast.
        predictionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        rashiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With free_content true nothing happens; otherwise the profile check decides
                // between the family rashi screen and registration.
                if(!free_content){
                    if(profileSet) {
                        Intent intent = new Intent(HomeActivity.this, FamilyRashiActivity.class);
                        startActivity(intent);
                    }else{
                        Intent i = new Intent(HomeActivity.this, RegistrationActivity.class);
                        i.putExtra("nextActivity", "familyRashi");
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Builds the receiver once and registers it with LocalBroadcastManager for the PROFILE_UPDATED
     * action, so only broadcasts sent inside this app process reach it.
     */
    protected void listenToNotificaitonToChangeView() {
        if (mMeassageReceiver == null) {
            mMeassageReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "received**");

                    // The type extra selects the action; only "1" is handled, and any other value
                    // is ignored.
                    switch(intent.getExtras().getString("type")){

                        case "1":
                            // Reloading name and profileSet from preferences makes both the
                            // greeting and later taps reflect the new profile; the date and
                            // greeting steps repeat onCreate, but the free-trial labels are not
                            // touched here.
                            name = UserPreference.getInstance().getDetails(HomeActivity.this, 1);
                            profileSet = UserPreference.getInstance().getProfileSet(HomeActivity.this);

                            final Calendar cal = Calendar.getInstance();
                            mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                            mMonth = Calendar.getInstance().get(Calendar.MONTH);
                            mYear = Calendar.getInstance().get(Calendar.YEAR);
                            timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                            updateDisplayDate(cal.getTime());

                            if (timeOfDay >= 0 && timeOfDay < 12) {
                                appNameText.setText(getResources().getString(R.string.good_morning) + " " + name);
                            } else if (timeOfDay >= 12 && timeOfDay < 16) {
                                appNameText.setText(getResources().getString(R.string.good_afternoon) + " " + name);
                            } else if (timeOfDay >= 16 && timeOfDay < 21) {
                                appNameText.setText(getResources().getString(R.string.good_evening) + " " + name);
                            } else if (timeOfDay >= 21 && timeOfDay < 24) {
                                appNameText.setText(getResources().getString(R.string.good_night) + " " + name);
                            }
                            break;
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mMeassageReceiver, new IntentFilter("PROFILE_UPDATED"));
        }
    }
    /**
     * Stores the picked date in the fields first, then saves it as the date of birth, then shows
     * it. The fields have to be set before updateDisplayDate because it reads mMonth and mDay.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(final DatePicker view, final int year, final int monthofYear,
                              final int dayofMonth) {
            Log.d("HOME", String.valueOf(dateSetListener));
            mYear = year;
            mMonth = monthofYear;
            mDay = dayofMonth;

            UserPreference.getInstance().saveDOB(HomeActivity.this, mDay, mMonth, mYear);

            // Only day, month and year are replaced, so the time of day stays at the current
            // moment; getTime then resolves the new fields into the Date that is displayed.
            final Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, mDay);
            cal.set(Calendar.MONTH, mMonth);
            cal.set(Calendar.YEAR, mYear);

            updateDisplayDate(cal.getTime());
        }
    };

    /**
     * Returns a Holo light date picker for any id, starting at mYear, mMonth and mDay and
     * reporting the choice to dateSetListener.
     */
    protected Dialog onCreateDialog(final int id) {
        return new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateSetListener, mYear, mMonth, mDay);
    }

    /**
     * Day and year text come from the given Date, while the month name and suffix come from mMonth
     * and mDay, so the caller must keep those fields matching the Date.
     */
    private void updateDisplayDate(final Date date) {
        Log.d("HOME",  " date : " + date);
        // The "dd" pattern zero-pads, so day 5 shows as "05".
        final DateFormat dayFormat = new SimpleDateFormat("dd");
        // With three pattern letters SimpleDateFormat prints the full year, not a two-digit one.
        final DateFormat yearFormat = new SimpleDateFormat("yyy");
        final String day = dayFormat.format(date);
        String month = "";
        final String year = yearFormat.format(date);

        // Maps the zero-based month to its localized name: 0 is january and 11 is december. Any
        // other value leaves month as the empty string.
        switch (mMonth) {
            case 0:
                month = getResources().getString(R.string.january);
                break;
            case 1:
                month = getResources().getString(R.string.february);
                break;
            case 2:
                month = getResources().getString(R.string.march);
                break;
            case 3:
                month = getResources().getString(R.string.april);
                break;
            case 4:
                month = getResources().getString(R.string.may);
                break;
            case 5:
                month = getResources().getString(R.string.june);
                break;
            case 6:
                month = getResources().getString(R.string.july);
                break;
            case 7:
                month = getResources().getString(R.string.august);
                break;
            case 8:
                month = getResources().getString(R.string.september);
                break;
            case 9:
                month = getResources().getString(R.string.october);
                break;
            case 10:
                month = getResources().getString(R.string.november);
                break;
            case 11:
                month = getResources().getString(R.string.december);
                break;
        }

        dayText.setText(day);
        monthText.setText(month);
        yearText.setText(year);

        // The single | evaluates both sides, but on booleans the result is the same as ||. Days 1,
        // 21 and 31 get "st", 2 and 22 "nd", 3 and 23 "rd", and every other day gets "th"; for
        // example 22 gives "nd", while 11, 12 and 13 fall through to "th".
        if(mDay == 1 | mDay == 21 | mDay == 31) {
            daySuffixText.setText("st");
        }else if(mDay == 2 | mDay == 22){
            daySuffixText.setText("nd");
        }else if(mDay == 3 | mDay == 23){
            daySuffixText.setText("rd");
        }else{
            daySuffixText.setText("th");
        }
    }

    /**
     * Fades alpha from 0 to 1 in 50 ms after a 300 ms start offset, reversing and repeating
     * forever so the labels flash. One Animation object is shared by both labels, so they blink in
     * step.
     */
    private void startBlink() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50); //You can manage the time of the blink with this parameter
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        dailyFreeTrialText.startAnimation(anim);
        pariharamFreeTrialText.startAnimation(anim);
    }

    /**
     * Starting a zero-duration, non-repeating animation replaces the infinite blink on both
     * labels, which end at full alpha.
     */
    private void stopBlink() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(0); //You can manage the time of the blink with this parameter
        anim.setStartOffset(0);
        dailyFreeTrialText.startAnimation(anim);
        pariharamFreeTrialText.startAnimation(anim);
    }

    /**
     * Refreshes the date, greeting and trial labels each time the screen returns, so a purchase
     * made elsewhere or a change of hour shows up. The greeting uses the stored name, which only
     * the receiver reloads from preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Calendar cal = Calendar.getInstance();
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        updateDisplayDate(cal.getTime());

        if (timeOfDay >= 0 && timeOfDay < 12) {
            appNameText.setText(getResources().getString(R.string.good_morning) + " " + name);
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            appNameText.setText(getResources().getString(R.string.good_afternoon) + " " + name);
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            appNameText.setText(getResources().getString(R.string.good_evening) + " " + name);
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            appNameText.setText(getResources().getString(R.string.good_night) + " " + name);
        }

        if (UserSession.freeorpaid == 0) {
            //Layout invisible
            dailyFreeTrialText.setVisibility(View.GONE);
            pariharamFreeTrialText.setVisibility(View.GONE);
            stopBlink();
        } else {
            if (Subscriber.isSubscriber) {
                //Make layouts invisible
                dailyFreeTrialText.setVisibility(View.GONE);
                pariharamFreeTrialText.setVisibility(View.GONE);
                stopBlink();
            } else {
                //make layouts visible
                dailyFreeTrialText.setVisibility(View.VISIBLE);
                pariharamFreeTrialText.setVisibility(View.VISIBLE);
                startBlink();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass call; the receiver was created and registered in
        // onCreate, so it is set here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMeassageReceiver);
        super.onDestroy();
    }
}
