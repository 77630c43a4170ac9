/*
 * Checks the app's start and the home hub. The splash must schedule a daily alarm for 08:00 in the
 * future, open NewHomeActivity after between 1000 and 1600 ms, and keep the startup song playing
 * in its static player; a second start schedules no new alarm. The hub's buttons must each start
 * their screen. Its special-videos button is shown or hidden according to whether an event runs on
 * the day that the sriguru.server.today property sets, and tearDown clears that property so it
 * cannot leak into later tests.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import elrebex.com.sriguru.nineweekslifestylecode.activities.HomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.LoginActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MinionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.Rasi2Activity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SecondTimeUserActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SpecialVideosActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SplashScreenActivity;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start and the home hub. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Sounds get a duration of one minute, because the host cannot decode the audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player is static and would otherwise still hold an earlier test's instance.
        SplashScreenActivity.player = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("sriguru.server.today");
    }

    @Test
    public void launcherPlaysSongSchedulesDailyNotificationThenOpensHomeHub() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm also removes the alarm it returns, which is why the list is empty
        // later unless the second start adds one.
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarmManager).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis());

        // Nothing is started after 1000 ms, but home is started by 1600 ms, which brackets the
        // splash delay.
        Server.idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Server.idle(600);
        assertEquals(NewHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The song keeps playing after the splash finishes, because the player is held in a static
        // field.
        assertTrue(SplashScreenActivity.player.isPlaying());

        // a second start schedules the daily notification no more
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The first alarm was consumed above, so an empty list means the second start scheduled
        // none.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void songIsNotPlayedWhenSwitchedOff() throws Exception {
        UserPreference.getInstance().saveStartupSongStatus(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Server.idle(200);
        assertNull(SplashScreenActivity.player);
    }

    @Test
    public void homeHubOpensEachScreen() throws Exception {
        // Fixes the day the server answers for, here one on which an event runs.
        System.setProperty("sriguru.server.today", "2025-10-02");
        NewHomeActivity hub = Robolectric.buildActivity(NewHomeActivity.class).setup().get();

        Intent home = tap(hub, R.id.homeBtn, HomeActivity.class);
        assertTrue(home.hasExtra("free_content"));
        tap(hub, R.id.secondTimeUserBtn, SecondTimeUserActivity.class);
        // The rasi screen is opened with an empty nextActivity.
        assertEquals("", tap(hub, R.id.rasiBtn, Rasi2Activity.class).getStringExtra("nextActivity"));
        tap(hub, R.id.minionBtn, MinionActivity.class);
        tap(hub, R.id.loginBtn, LoginActivity.class);

        Button special = hub.findViewById(R.id.specialBtn);
        // The button appears only after the server's reply is handled, so the main looper is
        // polled for up to ten seconds.
        assertTrue(Server.idleUntil(() -> special.getVisibility() == View.VISIBLE));
        Intent videos = tap(hub, R.id.specialBtn, SpecialVideosActivity.class);
        assertNotNull(videos.getStringExtra("id"));
        // The videos screen gets an event id and the same label that the button shows.
        assertEquals(special.getText().toString(), videos.getStringExtra("text"));
    }

    @Test
    public void homeHubHidesSpecialButtonWhenNoEventRuns() throws Exception {
        System.setProperty("sriguru.server.today", "2025-05-02");
        NewHomeActivity hub = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Waits long enough for the reply, so the GONE check is made after the hub has handled the
        // answer that no event runs.
        Server.idle(1500);
        assertEquals(View.GONE, hub.findViewById(R.id.specialBtn).getVisibility());
    }

    /**
     * Pops the most recent start; if the tap started nothing, started is null and getComponent
     * throws.
     */
    private static Intent tap(NewHomeActivity hub, int id, Class<?> screen) {
        hub.findViewById(id).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
