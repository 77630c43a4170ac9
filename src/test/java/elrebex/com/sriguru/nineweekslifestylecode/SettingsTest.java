/*
 * Checks the settings screen. Turning the startup-song switch off must save the choice, show a
 * toast, survive a fresh SettingsActivity and keep SplashScreenActivity from creating a player.
 * Picking the second language row must save "fr" and restart the settings screen, after which both
 * it and the home hub show French text. setUp clears the static player so the null checks see only
 * this test's splash.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SettingsActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SplashScreenActivity;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The startup song switch and the language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Every media source is given a duration of 60000 ms and no preparation delay, so the
        // shadow player can play sounds without a real decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SplashScreenActivity.player = null;
    }

    @Test
    public void switchingTheSongOffSilencesTheNextStart() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch song = settings.findViewById(R.id.startupSongSwitch);
        // The switch starts checked on a fresh install, so one click turns the song off.
        song.performClick();
        assertFalse(UserPreference.getInstance().getStartupSongStatus(settings));
        assertEquals(settings.getString(R.string.startup_song_disabled), ShadowToast.getTextOfLatestToast());

        // A newly built settings screen must read the saved value back as unchecked.
        assertFalse(((Switch) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.startupSongSwitch)).isChecked());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Gives the splash 200 ms, time enough to have started a player if it were going to.
        Server.idle(200);
        assertNull(SplashScreenActivity.player);
    }

    @Test
    public void pickingFrenchShowsTheHubInFrench() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.languageBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView languages = dialog.findViewById(R.id.listView);
        ((RadioButton) languages.getAdapter().getView(1, null, languages).findViewById(R.id.radioBtn)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restart is handled on the main looper, so it is run briefly before the saved
        // language and the started intent are checked.
        Server.idle(100);
        assertEquals("fr", UserPreference.getInstance().getLanguage(settings));

        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Français", ((TextView) restarted.findViewById(R.id.languageTxt)).getText().toString());
        NewHomeActivity hub = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // The hub is built after the language change, so its labels come from the French
        // resources.
        assertEquals("Prédiction du jour", ((Button) hub.findViewById(R.id.dailyPredictionBtn)).getText().toString());
    }
}
