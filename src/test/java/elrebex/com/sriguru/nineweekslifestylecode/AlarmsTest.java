/*
 * Drives the alarm screens under Robolectric the way a user would, through clicks and dialog
 * buttons. Effects are checked in three places: rows in the alarm store, schedules live in the
 * shadow AlarmManager, and the ringing screen's sound, vibration and ringer state. Schedules are
 * read as trigger times in seconds and compared with at(), which computes the expected day and
 * time in the same shifted zone. Helpers identify an alarm by its alarmIntent request code, which
 * is also the extra its scheduled intent carries.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.AddAlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.AlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.EditAlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.RingAlarmActivity;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The alarms (list, add, edit, on/off, delete, ring, dismiss), the daily notification and
 * the scheduling rules they rest on. The clock's zone is chosen so that it is 12:xx here: 09:00 has
 * passed today and 15:00 is still to come.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * Captured when the test instance is created, before setUp changes the default, so tearDown
     * can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** Players made on the main thread (the add screen's previews play on their own). */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private AlarmManager alarms;
    /**
     * Weekday of the shifted clock, from Sunday 1 to Saturday 7. Tests derive tomorrow as today %
     * 7 + 1 and yesterday as (today + 5) % 7 + 1; with today 7 these give 1 and 6.
     */
    private int today;

    @Before
    public void setUp() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the current UTC hour: UTC 05 gives GMT+07:00, and UTC 20 gives
        // GMT-08:00. The offsets run from -11 to +12, so each one is valid and the local hour is
        // 12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 12 - utcHour)));
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Every media source reports a duration of 60000 ms and no preparation delay, so players
        // can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                players.add(player);
            }
        });
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void addFromTheListWithTimeToneAndVibrate() {
        // setup() runs create, start and resume, so the screen is fully shown before its button is
        // clicked.
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        list.findViewById(R.id.addBtn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Building the add screen opens its time picker, which pickTime then confirms.
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class, next).setup().get();
        pickTime(15, 0);
        // The alarm that only got a time is scheduled for its own row, today at 15:00.
        assertEquals(Arrays.asList(at(0, 15, 0)), schedules(lastAlarm()));
        toneAndVibrate(add, 1);
        add.findViewById(R.id.backBtn).performClick();

        Cursor row = ApplicationLaunch.databaseManagerStatic.getAllDetails();
        assertTrue(row.moveToFirst());
        // Columns 1 to 5 are time, repeat, ringTone, vibration and onOff, so the expected text
        // reads 15:00, Only once, tone 1, vibration on, alarm on.
        assertEquals("15:00 Only once 1 on on", row.getString(1) + " " + row.getString(2) + " "
                + row.getInt(3) + " " + row.getString(4) + " " + row.getString(5));
        assertEquals(1, row.getCount());

        // A fresh list shows the stored 24-hour time in 12-hour form, so 15:00 becomes 03:00 PM.
        list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        View shown = row(list, 0);
        assertEquals("03:00 PM", text(shown, R.id.timeTxt));
        assertEquals("Only once", text(shown, R.id.repeatTxt));
        assertTrue(((Switch) shown.findViewById(R.id.on_offBtn)).isChecked());
    }

    @Test
    public void editChangesTimeAndDaysAndDropsTheOldSchedule() {
        // A once alarm at 09:00, already past at 12:xx, so its first schedule is tomorrow's 09:00.
        int id = add(9, 0);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        row(list, 0).performClick();
        EditAlarmActivity edit = Robolectric.buildActivity(EditAlarmActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("09:00 AM", ((TextView) edit.findViewById(R.id.timeTxt)).getText().toString());
        edit.findViewById(R.id.timeTxt).performClick();
        pickTime(15, 30);
        // For example, with today Saturday (7), the ticked weekdays are 1 (Sunday) and 2 (Monday),
        // one and two days ahead.
        tickDays(edit, today % 7 + 1, (today + 1) % 7 + 1);

        // Tomorrow's and the next day's weekdays only: the once schedule and the old 09:00 are gone.
        assertEquals(Arrays.asList(at(1, 15, 30), at(2, 15, 30)), schedules(id));
        list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals("03:30 PM", text(row(list, 0), R.id.timeTxt));
    }

    @Test
    public void daysTickedAndCancelledAreNotScheduledByTheNextSave() {
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        pickTime(15, 0);
        tickDays(add, today % 7 + 1);
        // The day after tomorrow is ticked, but the dialog is cancelled. The vibrate click that
        // follows triggers the next save, which must still hold only tomorrow.
        tickDaysAndPress(add, DialogInterface.BUTTON_NEGATIVE, (today + 1) % 7 + 1);
        add.findViewById(R.id.vibrateSwitch).performClick();
        int id = lastAlarm();
        assertEquals(Arrays.asList(at(1, 15, 0)), schedules(id));

        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        row(list, 0).performClick();
        EditAlarmActivity edit = Robolectric.buildActivity(EditAlarmActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The edit screen gets the same cancelled tick and a save, and the same single schedule is
        // expected.
        tickDaysAndPress(edit, DialogInterface.BUTTON_NEGATIVE, (today + 1) % 7 + 1);
        edit.findViewById(R.id.vibrateSwitch).performClick();
        assertEquals(Arrays.asList(at(1, 15, 0)), schedules(id));
    }

    @Test
    public void aClosedListNoLongerFollowsChanges() {
        // Torn down before any alarm exists, so its adapter starts empty and must still report
        // zero rows after another list changes a row and the looper drains.
        ActivityController<AlarmActivity> closed = Robolectric.buildActivity(AlarmActivity.class).setup();
        closed.pause().stop().destroy();
        add(15, 0);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        row(list, 0).findViewById(R.id.on_offBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) closed.get().findViewById(R.id.alarmList)).getAdapter().getCount());
    }

    @Test
    public void switchOffAndOnSchedulesEachAlarmAtItsOwnTimeAndDays() {
        int everyDay = add(15, 0, 1, 2, 3, 4, 5, 6, 7);
        // Yesterday's weekday, six days ahead; with today 4, (4 + 5) % 7 + 1 = 3.
        int yesterday = add(9, 30, (today + 5) % 7 + 1);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // Each row is switched off and back on. row() drains the looper before each lookup, so the
        // rebuilt list is the one read.
        for (int position = 0; position < 2; position++) {
            row(list, position).findViewById(R.id.on_offBtn).performClick();
            assertFalse(((Switch) row(list, position).findViewById(R.id.on_offBtn)).isChecked());
            row(list, position).findViewById(R.id.on_offBtn).performClick();
            assertTrue(((Switch) row(list, position).findViewById(R.id.on_offBtn)).isChecked());
        }

        // Switching an every-day alarm back on gives one schedule at the next occurrence, today's
        // 15:00, not seven schedules.
        assertEquals(Arrays.asList(at(0, 15, 0)), schedules(everyDay));
        assertEquals(Arrays.asList(at(6, 9, 30)), schedules(yesterday));
    }

    @Test
    public void deleteRemovesTheRowAndCancelsEachSchedule() {
        // Two weekdays give two schedules, and the delete must cancel both.
        int id = add(9, 0, today % 7 + 1, (today + 5) % 7 + 1);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // The long click reveals the delete button once the looper has run.
        row(list, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.deleteBtn).getVisibility());
        list.findViewById(R.id.deleteBtn).performClick();

        assertEquals(0, ((ListView) list.findViewById(R.id.alarmList)).getAdapter().getCount());
        assertEquals(0, schedules(id).size());
    }

    @Test
    public void firedAlarmRingsWithItsToneAndDismissRestoresTheSound() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting silent with a music volume of 3 lets the test see the ringing screen change
        // both values and the dismiss restore them.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        pickTime(15, 0);
        toneAndVibrate(add, 1);
        ActivityController<RingAlarmActivity> ring = fire(lastAlarm());
        // The newest main-thread player is the one the ringing screen created.
        MediaPlayer player = players.get(players.size() - 1);

        assertEquals(R.raw.ohmnamshivayatrim, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ring.get().findViewById(R.id.dismissBtn).performClick();
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Leaving the screen, and the volume ramp's next turn, keep the user's sound.
        ring.pause();
        shadowOf(Looper.getMainLooper()).idle();
        ring.stop().destroy();
        // Thirteen seconds of looper time run any callbacks posted for that span after the screen
        // is gone. The volume must still be 3, and no new player may be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void dailyNotificationOpensTheHomeHubAndComesBackTomorrowAtEight() throws Exception {
        // The broadcast carries the same notification flag that the re-armed schedule is checked
        // for below.
        app.sendBroadcast(new Intent(app, MyAlarmReceiver.class).putExtra("alarmIntent", 0).putExtra("notification", true));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent and draining the looper must start the home hub.
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        // Tomorrow at 08:00, expressed in seconds like the other schedules.
        assertEquals(at(1, 8, 0), next.triggerAtTime / 1000);
        assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("notification", false));
    }

    @Test
    public void onceWeekdaysAndEveryDayAreScheduledOnTheirDays() {
        assertEquals(Arrays.asList(at(0, 15, 0)), schedules(add(15, 0)));
        // A time already past moves to tomorrow, or to next week on today's weekday.
        assertEquals(Arrays.asList(at(1, 9, 0)), schedules(add(9, 0)));
        // Today's weekday at 09:00 has passed, so it goes 7 days out; tomorrow's is 1 day and
        // yesterday's is 6. The sorted list is therefore 1, 6, 7.
        assertEquals(Arrays.asList(at(1, 9, 0), at(6, 9, 0), at(7, 9, 0)),
                schedules(add(9, 0, today, today % 7 + 1, (today + 5) % 7 + 1)));
        // An every-day alarm gets one schedule, at the next 09:00, which is tomorrow.
        assertEquals(Arrays.asList(at(1, 9, 0)), schedules(add(9, 0, 1, 2, 3, 4, 5, 6, 7)));
        // In French the week starts on Monday: Sunday is still the coming one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            // Sunday (1) is (8 - today) % 7 days away: today 1 gives 0, today 2 gives 6, and today
            // 7 gives 1.
            assertEquals(Arrays.asList(at((8 - today) % 7, 15, 0)), schedules(add(15, 0, 1)));
        } finally {
            // Restored even when the assertion fails, so later tests keep the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void ringingReArmsRepeatsAtTheAlarmTime() {
        int everyDay = add(15, 0, 1, 2, 3, 4, 5, 6, 7);
        int weekly = add(15, 0, today);
        int once = add(15, 0);
        // Each alarm is fired and dismissed in turn; fire() finds the alarm's live schedule by its
        // request code.
        fire(everyDay).get().findViewById(R.id.dismissBtn).performClick();
        fire(weekly).get().findViewById(R.id.dismissBtn).performClick();
        fire(once).get().findViewById(R.id.dismissBtn).performClick();

        // Re-arming uses the alarm's own 15:00, not the 12:xx firing moment. The every-day alarm
        // goes to tomorrow, the weekly one to 7 days out, and the once alarm gets no schedule.
        assertEquals(Arrays.asList(at(1, 15, 0)), schedules(everyDay));
        assertEquals(Arrays.asList(at(7, 15, 0)), schedules(weekly));
        assertEquals(0, schedules(once).size());
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals("Every day", text(row(list, 0), R.id.repeatTxt));
        // Row 2 is the once alarm, which is switched off after it rang.
        assertFalse(((Switch) row(list, 2).findViewById(R.id.on_offBtn)).isChecked());
        // Deleting cancels the schedule that ringing put in place.
        row(list, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.deleteBtn).performClick();
        assertEquals(0, schedules(everyDay).size());
    }

    /** Adds an alarm on the add screen: the time in its picker, then the given weekdays (Sunday 1). */
    private int add(int hour, int minute, int... weekdays) {
        AddAlarmActivity add = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        pickTime(hour, minute);
        // With no weekdays, the alarm stays Only once.
        if (weekdays.length > 0) {
            tickDays(add, weekdays);
        }
        // Returns the new alarm's alarmIntent, not its row id, because schedules and fire match on
        // that value.
        return lastAlarm();
    }

    private static int lastAlarm() {
        Cursor rows = ApplicationLaunch.databaseManagerStatic.getAllDetails();
        rows.moveToLast();
        // getAllDetails orders rows by id, so the last row is the newest alarm.
        return rows.getInt(rows.getColumnIndex("alarmIntent"));
    }

    private static void pickTime(int hour, int minute) {
        // Assumes the latest dialog is the time picker. The add screen opens it on creation and
        // the edit screen when its time is clicked; with any other dialog the cast throws.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toneAndVibrate(android.app.Activity screen, int tone) {
        screen.findViewById(R.id.ringtoneBtn).performClick();
        AlertDialog tones = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = tones.findViewById(R.id.listView);
        // The row is built fresh from the adapter rather than read from the list, whose children
        // may not be laid out. Clicking its radio button must reach the adapter's state.
        rows.getAdapter().getView(tone, null, rows).findViewById(R.id.radioBtn).performClick();
        tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One click flips vibrate, which after a fresh add is stored as "on".
        screen.findViewById(R.id.vibrateSwitch).performClick();
    }

    /** Ticks the weekdays (Sunday 1 .. Saturday 7) in the repeat dialog, whose rows run Mon..Sun. */
    private static void tickDays(android.app.Activity screen, int... weekdays) {
        tickDaysAndPress(screen, DialogInterface.BUTTON_POSITIVE, weekdays);
    }

    /** Ticks the weekdays, then leaves the repeat dialog by the given button. */
    private static void tickDaysAndPress(android.app.Activity screen, int button, int... weekdays) {
        screen.findViewById(R.id.repeatBtn).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = days.findViewById(R.id.listView);
        for (int weekday : weekdays) {
            // The row index is (weekday + 5) % 7: Monday 2 gives 0, Saturday 7 gives 5, and Sunday
            // 1 gives 6. Each click toggles, so naming a day that is already ticked unticks it.
            rows.getAdapter().getView((weekday + 5) % 7, null, rows).findViewById(R.id.checkBox).performClick();
        }
        days.getButton(button).performClick();
        // Draining the looper lets the dialog's save reach the store and AlarmManager before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets AlarmManager fire the alarm's schedule into MyAlarmReceiver and opens the screen it starts. */
    private ActivityController<RingAlarmActivity> fire(int id) {
        // Finds the first uncancelled schedule whose saved intent has this alarmIntent. A missing
        // extra reads as -1, and get() throws when nothing matches.
        ScheduledAlarm due = shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> !shadowOf(a.operation).isCanceled()
                        && shadowOf(a.operation).getSavedIntent().getIntExtra("alarmIntent", -1) == id)
                .findFirst().get();
        shadowOf(alarms).fireAlarm(due);
        // Idling runs the receiver, which must start RingAlarmActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RingAlarmActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned so callers can pause, stop and destroy the ringing screen.
        return Robolectric.buildActivity(RingAlarmActivity.class, started).setup();
    }

    /** The live schedules that ring the alarm, in seconds, earliest first. */
    private List<Long> schedules(int id) {
        return shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> !shadowOf(a.operation).isCanceled()
                        && shadowOf(a.operation).getSavedIntent().getIntExtra("alarmIntent", -1) == id)
                .map(a -> a.triggerAtTime / 1000).sorted().collect(Collectors.toList());
    }

    /** hour:minute, days from today, in seconds. */
    private static long at(int days, int hour, int minute) {
        // Uses the zone set in setUp, so the day and hour match what the app schedules.
        Calendar time = Calendar.getInstance();
        // Days are added before the hour is set, and Calendar.add rolls over month and year ends.
        time.add(Calendar.DATE, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        // Milliseconds are left over from now and removed by the division, so 15:00:00.734 yields
        // the same second as 15:00:00.000.
        return time.getTimeInMillis() / 1000;
    }

    private static View row(AlarmActivity list, int position) {
        // Draining first lets pending list updates bind. getChildAt counts laid-out children and
        // returns null for a position with none.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) list.findViewById(R.id.alarmList)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
