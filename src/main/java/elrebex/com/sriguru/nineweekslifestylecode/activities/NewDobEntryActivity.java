package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.Calendar;

public class NewDobEntryActivity extends AppCompatActivity {

    /** field handles */
    protected EditText day, month, year;

    /** boolean variables for item entry control */
    private boolean dayEntryOk = false, monthEntryOk = false, yearEntryOk = false;

    /** current year */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Wires day → month → year so each field hands focus to the next once it holds a complete
     * value. The watchers refer to month and year, so all three fields must be assigned before any
     * text is set. onCreate does this before loadLastEnteredValuesByUser.
     */
    protected void setupDataEntryFieldAutoMovement() {

        // obtain a handle to the day edit text field
        day = (EditText)findViewById(R.id.day);
        day.requestFocus();

        // setup text change event listener for the date entry autofocus
        day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do something here - this is where we set the next component to have focus
                if(s.length() >= 1) {
                    // A single digit 1-3 could still begin a two-digit day, so it only counts once
                    // a second digit arrives. "05" moves on; "5" waits.
                    int number = Integer.parseInt(s.toString());

                    if(number > 31) {
                        Toast.makeText(NewDobEntryActivity.this, "Invalid day - must be less than 31", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any value from 10 to 31 cannot grow further, so focus moves on at once.
                        if(number >= 10) {
                            dayEntryOk = true;
                            month.requestFocus();
                        } else {
                            if(s.length() == 2) {
                                dayEntryOk = true;
                                month.requestFocus();
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // obtain handle to month field
        month = (EditText)findViewById(R.id.month);
        month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // make sure that the length of the text being shown is more than 0 or 1 chars
                if(s.length() >= 1) {
                    // Same rule as the day field: "1" waits for a second digit, "01" or "10"-"12"
                    // move focus to year.
                    int number = Integer.parseInt(s.toString());

                    if(number > 12) {
                        Toast.makeText(NewDobEntryActivity.this, "Invalid month - must be 1 to 12", Toast.LENGTH_SHORT).show();
                    } else {
                        if(number >= 10) {
                            monthEntryOk = true;
                            year.requestFocus();
                        } else {
                            if(s.length() == 2) {
                                monthEntryOk = true;
                                year.requestFocus();
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // obtain the handle to the year entry field
        year = (EditText)findViewById(R.id.year);
        year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // make sure the data is at least 1 character or more
                if(s.length() >= 1) {
                    // need 4 digit corresponding to year
                    int number = Integer.parseInt(s.toString());

                    // A year to come only warns; nothing is saved or returned.
                    if(number > currentYear) {
                        Toast.makeText(NewDobEntryActivity.this, "Invalid year - must be less than current year", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Four typed digits reach this point. The length check also lets a padded year
                    // such as "0999" (parsed as 999) proceed.
                    if(number > 1000) {
                        yearEntryOk = true;
                        checkAllFieldsAndProceed();
                    } else {
                        if(s.length() == 4) {
                            yearEntryOk = true;
                            checkAllFieldsAndProceed();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing here
            }
        });
    }

    /**
     * Watchers are attached before saved values are loaded, so restoring a complete saved date
     * fires them in turn. The four-digit year then calls checkAllFieldsAndProceed, and the
     * activity returns the saved date and closes straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dob_entry);

        // setup data entry fields in proper sequence
        setupDataEntryFieldAutoMovement();

        // load the last entered data if any by the user - default to app startup
        loadLastEnteredValuesByUser();
    }

    /**
     * Values of 0 or below mean nothing was stored for that part, and the field is left empty.
     */
    protected void loadLastEnteredValuesByUser(){
        UserPreference lastUserEnteredDob = UserPreference.getInstance();

        // Day entered
        int dobDay= lastUserEnteredDob.getDobDay(this);
        if(dobDay>0){
            if(dobDay<10){
                // Padding to two characters makes the day watcher treat the value as complete. 7
                // becomes "07", so focus moves on to month.
                day.setText("0"+dobDay);
            }
            else{
                day.setText(String.valueOf(dobDay));
            }
        }

        // Month entered
        int dobMonth= lastUserEnteredDob.getDobMonth(this);
        if(dobMonth>0){
            if(dobMonth<10){
                month.setText("0"+dobMonth);
            }
            else{
                month.setText(String.valueOf(dobMonth));
            }
        }

        // Year entered
        int dobYear= lastUserEnteredDob.getDobYear(this);
        if(dobYear>0){
            if(dobYear<10){
                // Years are padded to four characters so the year watcher's length check fires.
                // 999 becomes "0999", 42 becomes "0042".
                year.setText("000"+dobYear);
            }
            else if(dobYear<100){
                year.setText("00"+dobYear);
            }
            else if(dobYear<1000){
                year.setText("0"+dobYear);
            }
            else{
                year.setText(String.valueOf(dobYear));
            }
        }
    }

    /**
     * Runs from the year watcher on every qualifying keystroke. Any parse failure, such as an
     * empty day or month, and any date that does not exist, such as 31-04 or a month of 13, lands
     * in the catch, which keeps the user on this screen.
     */
    protected void checkAllFieldsAndProceed() {
        try {
            Calendar c = Calendar.getInstance();
            c.setLenient(false);

            // get the year entered
            int yearInt = Integer.parseInt(year.getText().toString());
            c.set(Calendar.YEAR, yearInt);

            // get the month entered
            int monthInt = Integer.parseInt(month.getText().toString());
            c.set(Calendar.MONTH, monthInt - 1);

            // get the day of month entered
            int dayInt = Integer.parseInt(day.getText().toString());
            c.set(Calendar.DAY_OF_MONTH, dayInt);
            c.getTime(); // throws for a date that does not exist

            // store value in shared preference
            UserPreference.getInstance().setDob(getApplicationContext(), dayInt, monthInt, yearInt);

            // set this as the return result and return
            Intent returnIntent = new Intent();
            // Unpadded, so 5 March 1990 is sent as "5-3-1990". The parts are also sent separately
            // as ints.
            returnIntent.putExtra("dob", dayInt + "-" + monthInt + "-" + yearInt);
            returnIntent.putExtra("d", dayInt);
            returnIntent.putExtra("m", monthInt);
            returnIntent.putExtra("y", yearInt);

            // The caller receives this Settings constant as the result code rather than RESULT_OK.
            setResult(Settings.DOB_ENTER_FOR_DAILY_PREDICTION_NON_REGISTERED_USER, returnIntent);
            finish();
            // Called after finish() so the closing animation is a fade.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            Toast.makeText(this, "Invalid date - please check your entry", Toast.LENGTH_SHORT).show();

            // reset view
            year.requestFocus();
        }
    }
}
