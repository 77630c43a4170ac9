/*
 * Lets the user toggle the startup song and pick the app language, and stores both through
 * UserPreference. Each onCreate first applies the saved language as the default locale and
 * resource configuration before inflating the layout, so every string on the screen appears in
 * that language. The language dialog lists the languages resource array through LanguageAdapter,
 * whose radio buttons write the shared selectedLanguagePosition field. Save maps that position to
 * a language code, stores it and restarts this activity so that onCreate applies the new locale.
 * Positions 0 to 4 stand for en, fr, hi, ml and ta, so the order of the languages array must
 * match.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    private Switch startupSongSwitch;
    private RelativeLayout languageButton;
    private ImageView backButton;
    private TextView languageText;

    /**
     * Loaded in onCreate from R.array.languages; entry i is shown as dialog row i.
     */
    private List<String> languageArray = null;
    private ListView dialogListView;
    /**
     * Index of the checked dialog row, 0 to 4. It is shared by onCreate, LanguageAdapter and the
     * Save and Cancel handlers.
     */
    private int selectedLanguagePosition = 0;
    /**
     * Two-letter code kept by UserPreference; any code other than the five known ones is treated
     * as English.
     */
    private String selectedLanguage = "en";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView, because the layout's strings are resolved
        // from this configuration when it is inflated.
        String languageToLoad = UserPreference.getInstance().getLanguage(SettingsActivity.this);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_settings);

        startupSongSwitch = (Switch) findViewById(R.id.startupSongSwitch);
        languageButton = (RelativeLayout) findViewById(R.id.languageBtn);
        languageText = (TextView) findViewById(R.id.languageTxt);
        backButton = (ImageView) findViewById(R.id.backBtn);

        boolean startupSong = UserPreference.getInstance().getStartupSongStatus(this);
        startupSongSwitch.setChecked(startupSong);
        Log.d("APP", " startupSOng status : " + startupSong);

        selectedLanguage = UserPreference.getInstance().getLanguage(this);
        Log.d("APP", " selectedLanguage : " + selectedLanguage);

        languageArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages)));

        // Turns the saved code into the label and the row to pre-check. An unknown code, such as
        // de, shows English and position 0, but the stored preference itself is left as it is.
        if (selectedLanguage.equals("en")) {
            languageText.setText(R.string.english);
            selectedLanguagePosition = 0;
        } else if (selectedLanguage.equals("fr")) {
            languageText.setText(R.string.french);
            selectedLanguagePosition = 1;
        } else if (selectedLanguage.equals("hi")) {
            languageText.setText(R.string.hindi);
            selectedLanguagePosition = 2;
        } else if (selectedLanguage.equals("ml")) {
            languageText.setText(R.string.malayalam);
            selectedLanguagePosition = 3;
        } else if (selectedLanguage.equals("ta")) {
            languageText.setText(R.string.tamil);
            selectedLanguagePosition = 4;
        } else {
            languageText.setText(R.string.english);
            selectedLanguagePosition = 0;
        }


        startupSongSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; this setting has no separate save step.
                if (startupSongSwitch.isChecked()) {
                    //save status as true in preference
                    UserPreference.getInstance().saveStartupSongStatus(SettingsActivity.this, true);
                    Toast.makeText(SettingsActivity.this, R.string.startup_song_enabled, Toast.LENGTH_SHORT).show();
                } else {
                    //save status as false in preference
                    UserPreference.getInstance().saveStartupSongStatus(SettingsActivity.this, false);
                    Toast.makeText(SettingsActivity.this, R.string.startup_song_disabled, Toast.LENGTH_SHORT).show();
                }
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
                LayoutInflater inflater = SettingsActivity.this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.repeat_list_dialog_layout, null);
                dialogBuilder.setView(dialogView);
                dialogListView = (ListView) dialogView.findViewById(R.id.listView);

                // The row radio buttons write selectedLanguagePosition directly. Save reads that
                // value, and Cancel puts back the one the dialog opened with, without saving.
                final int openedPosition = selectedLanguagePosition;
                LanguageAdapter adapter = new LanguageAdapter(SettingsActivity.this, languageArray);
                dialogListView.setAdapter(adapter);

                // Not cancelable, so tapping outside or pressing Back cannot close the dialog. It
                // closes only through Save or Cancel, which makes the Cancel handler the one place
                // that restores the opened position.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the row index back to a code in the same order as onCreate; a
                        // position outside 0 to 4 falls back to English.
                        if (selectedLanguagePosition == 0) {
                            languageText.setText(R.string.english);
                            selectedLanguage = "en";
                        } else if (selectedLanguagePosition == 1) {
                            languageText.setText(R.string.french);
                            selectedLanguage = "fr";
                        } else if (selectedLanguagePosition == 2) {
                            languageText.setText(R.string.hindi);
                            selectedLanguage = "hi";
                        } else if (selectedLanguagePosition == 3) {
                            languageText.setText(R.string.malayalam);
                            selectedLanguage = "ml";
                        } else if (selectedLanguagePosition == 4) {
                            languageText.setText(R.string.tamil);
                            selectedLanguage = "ta";
                        } else {
                            languageText.setText(R.string.english);
                            selectedLanguage = "en";
                        }
                        Log.d("APP", "language selected : " + selectedLanguage);

                        UserPreference.getInstance().saveLanguage(SettingsActivity.this, selectedLanguage);

                        // restart the activity so the new locale is applied
                        Intent intent = getIntent();
                        // Reusing getIntent keeps the original extras. Both
                        // overridePendingTransition calls and FLAG_ACTIVITY_NO_ANIMATION suppress
                        // the closing and opening animations, so the restart looks like an
                        // in-place refresh.
                        overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);

                    }

                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedLanguagePosition = openedPosition;
                        dialog.cancel();
                    }
                });
                AlertDialog languageDialog = dialogBuilder.create();
                languageDialog.show();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


    }

    /**
     * Non-static inner adapter, so its rows can read and write the activity's
     * selectedLanguagePosition and call notifyDataSetChanged to redraw the dialog list.
     */
    public class LanguageAdapter extends ArrayAdapter {
        Context context;
        List<String> mLanguages;

        public LanguageAdapter(Context context, List<String> mLanguages) {
            super(context, R.layout.ringtone_list_row, mLanguages);
            this.context = context;
            this.mLanguages = mLanguages;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            String language = mLanguages.get(position);
            // A new row is inflated on every call instead of reusing convertView.
            View rowView = null;
            if (rowView == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.ringtone_list_row, null);
            }
            final RadioButton rb = (RadioButton) rowView.findViewById(R.id.radioBtn);
            rb.setText(language);

            // Only the row whose position equals selectedLanguagePosition is pre-checked. The
            // check is set before the listener is attached, so drawing a row never fires the
            // listener and never changes the selection.
            if (position == 0 && selectedLanguagePosition == 0) {
                rb.setChecked(true);
            }
            if (position == 1 && selectedLanguagePosition == 1) {
                rb.setChecked(true);
            }
            if (position == 2 && selectedLanguagePosition == 2) {
                rb.setChecked(true);
            }
            if (position == 3 && selectedLanguagePosition == 3) {
                rb.setChecked(true);
            }

            if (position == 4 && selectedLanguagePosition == 4) {
                rb.setChecked(true);
            }
            // The radio buttons sit in separate rows, not in one RadioGroup, so checking one does
            // not uncheck the others. Instead the new position is stored and notifyDataSetChanged
            // redraws every row, leaving only the chosen one checked. For example, with English
            // checked, tapping Tamil sets the position to 4 and the redraw shows only row 4
            // checked.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        rb.setChecked(true);
                        selectedLanguagePosition = position;
                    } else {
                        rb.setChecked(false);
                    }
                    Log.d("APP", "selected pos : " + selectedLanguagePosition);

                    notifyDataSetChanged();

                }
            });

            return rowView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same fade transition as the back icon, so both ways out of the screen look
        // alike.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
