/*
 * Drives the prayer planner and mantra screens under Robolectric and checks what they play,
 * download and open. setUp starts Server and records every MediaPlayer that gets created, so
 * tapAndPlay can return the newest one after a row tap. playable registers a source with
 * ShadowMediaPlayer so a player given that source can prepare and run. row idles the main looper
 * before reading a list child, so posted layout and UI work has finished first. Download tests
 * either wait on Server.idleUntil or run a paused AsyncTask executor by hand, then check the
 * progress dialog, the toasts, the file saved under external storage and the row's download
 * button.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PrayerMantrasActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PrayerPlannerActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PushWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Mantras;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The prayer planner and the mantras, with the prayer audio from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PrayersTest {

    /**
     * Every MediaPlayer created during the test is appended here in creation order, so the last
     * element is the player the latest tap made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Server.start();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Lets the player "play" this source: 1 s long, prepared at once. */
    private static void playable(String source) {
        // MediaInfo(1000, 0) gives a 1000 ms clip with no preparation delay, so the player is
        // prepared as soon as the looper runs. ShadowMediaPlayer only plays data sources
        // registered like this.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Idling first runs pending main-thread work, such as list layout or a refresh after a
     * download, before getChildAt reads the visible child at that position.
     */
    private static View row(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(position);
    }

    /**
     * The click and the idle let the row's handler create, prepare and start its player. The
     * players list is filled by the create listener, so its last entry is that player.
     */
    private MediaPlayer tapAndPlay(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return players.get(players.size() - 1);
    }

    /**
     * The expected location is Sriguru/Audio under external storage, named by the prayer's string
     * resource plus .mp3. The download tests check this path for its existence and size.
     */
    private static File saved(Activity activity, int name) {
        return new File(Environment.getExternalStorageDirectory(), "Sriguru/Audio/" + activity.getString(name) + ".mp3");
    }

    @Test
    public void prayerStreamsDownloadsThenPlaysTheFileAndOmOpensItsPage() throws Exception {
        String stream = Settings.PRAYER_AUDIO_URL + "suprabhatam.mp3";
        playable(stream);
        Activity activity = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
        MediaPlayer player = tapAndPlay(row(activity, 0));
        // Before any download the first row streams straight from the prayer audio URL.
        assertEquals(DataSource.toDataSource(stream), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Dismissing the player dialog must stop the player and release it, which the END state
        // confirms.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A screen already closed takes no part in the download's refresh.
        ActivityController<PrayerPlannerActivity> closed = Robolectric.buildActivity(PrayerPlannerActivity.class).setup();
        ListView closedList = closed.get().findViewById(R.id.listView);
        ListAdapter closedAdapter = closedList.getAdapter();
        // The second screen is fully destroyed before the download starts, so the assertSame below
        // shows that the finished download left that screen's adapter alone.
        closed.pause().stop().destroy();
        row(activity, 0).findViewById(R.id.downloadBtn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog is read before the wait, and the wait ends once the dialog hides. It
        // must then show 100.
        assertTrue(Server.idleUntil(() -> !progress.isShowing()));
        assertEquals(100, progress.getProgress());
        File file = saved(activity, R.string.suprabhatam);
        assertTrue(file.length() > 0);
        // Only row 0 now has its file saved, so only its download button is hidden. Row 1 has no
        // file and keeps its button.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.downloadBtn).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.downloadBtn).getVisibility());
        assertSame(closedAdapter, closedList.getAdapter());

        // The saved file's path has to be registered as a data source too, or the shadow player
        // could not prepare it.
        playable(file.getAbsolutePath());
        player = tapAndPlay(row(activity, 0));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        View omInfo = row(activity, 3).findViewById(R.id.scientificBtn);
        // Only row 3 carries the info button. Row 2 hides it completely with GONE, not INVISIBLE.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.scientificBtn).getVisibility());
        omInfo.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Settings.SERVER_URL + "cosmicconnect/blog/14-yr-old-girl-discovers-magic-of-om/?device=android",
                page.getStringExtra("url"));
    }

    @Test
    public void aReusedRowShowsAndPlaysItsOwnPrayer() throws Exception {
        String om = Settings.PRAYER_AUDIO_URL + "omm.mp3";
        playable(om);
        Activity activity = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Passing row 0's view as the convertView for position 3 checks that a reused view is
        // filled again with Om's title, its info button and its own audio.
        View reused = list.getAdapter().getView(3, row(activity, 0), list);
        assertEquals(activity.getString(R.string.omm), ((TextView) reused.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.scientificBtn).getVisibility());
        assertEquals(DataSource.toDataSource(om), shadowOf(tapAndPlay(reused)).getDataSource());
    }

    @Test
    public void downloadCutOffByTheNetworkSaysWhyAndKeepsNoFile() throws Exception {
        // The network goes away once the download has started.
        Activity activity = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
        // The paused executor holds the AsyncTask's background work until runAll, which leaves
        // room to drop the network after the tap but before the download runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        row(activity, 1).findViewById(R.id.downloadBtn).performClick();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Both toasts are expected. The network message is shown first, and the download error is
        // the latest toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.please_connect_to_network)));
        assertEquals(activity.getString(R.string.error_while_downloading_file), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A download that was cut off must leave no partial file behind, and the row keeps its
        // download button.
        assertFalse(saved(activity, R.string.gayathri_manthram).exists());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.downloadBtn).getVisibility());
    }

    @Test
    public void downloadOfAFileTheServerLacksIsReportedAsFailed() throws Exception {
        String audio = Settings.PRAYER_AUDIO_URL;
        // PRAYER_AUDIO_URL is a static field, so pointing it at a missing folder affects every
        // later test unless the finally block puts it back.
        Settings.PRAYER_AUDIO_URL = audio + "missing/";
        try {
            Activity activity = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
            row(activity, 2).findViewById(R.id.downloadBtn).performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(Server.idleUntil(() -> !progress.isShowing()));
            assertEquals(activity.getString(R.string.error_while_downloading_file), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.downloadBtn).getVisibility());
        } finally {
            Settings.PRAYER_AUDIO_URL = audio;
        }
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Activity asking = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
        // Without the permission granted, setup asks for exactly the write-storage permission.
        // Once it is granted, a new screen makes no request at all.
        assertArrayEquals(new String[]{write}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(asking.getApplication()).grantPermissions(write);
        Activity granted = Robolectric.buildActivity(PrayerPlannerActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void mantraPlays108TimesAndReadMoreOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(PrayerMantrasActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The mantra's own URL comes from the adapter item, so the registered source matches what
        // the row tap will use.
        playable(((Mantras) list.getAdapter().getItem(0)).mantra);
        MediaPlayer player = tapAndPlay(row(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView count = dialog.findViewById(R.id.countTxt);
        assertEquals("1 / 108", count.getText().toString());
        assertTrue(player.isPlaying());

        // Each play lasts 1000 ms. Play 1 starts at 0 and each completion starts the next play, so
        // at 107,500 ms 107 completions have passed and the count reads 108 / 108. One more second
        // passes the 108th completion, which resets the count to 0 and stops the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(107 * 1000 + 500));
        assertEquals("108 / 108", count.getText().toString());
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0 / 108", count.getText().toString());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.playBtn).getVisibility());

        // The play button restarts the cycle at 1 on the same player.
        dialog.findViewById(R.id.playBtn).performClick();
        assertEquals("1 / 108", count.getText().toString());
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.readMoreBtn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.prayers_to_do_mantras), page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/all-you-need-to-know-about-mantras/"));
    }

    @Test
    public void recycledMantraRowPlaysItsOwnMantraAndClosingThePlayerReleasesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(PrayerMantrasActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Mantras hari = (Mantras) list.getAdapter().getItem(2);
        // Row 0's view is recycled for position 2, so its title, info text and audio must all
        // switch to that mantra.
        View recycled = list.getAdapter().getView(2, row(activity, 0), list);
        assertEquals(hari.mantra_name, ((TextView) recycled.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals(hari.mantra_info, ((TextView) recycled.findViewById(R.id.moreTxt)).getText().toString());
        playable(hari.mantra);
        MediaPlayer player = tapAndPlay(recycled);
        assertEquals(DataSource.toDataSource(hari.mantra), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        ShadowDialog.getLatestDialog().dismiss();
        // Idling 3000 ms after the dismiss is longer than the 1000 ms clip, so a player still
        // running would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // closed while the audio is still buffering: nothing starts later
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hari.mantra), new ShadowMediaPlayer.MediaInfo(1000, 500));
        player = tapAndPlay(recycled);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void mantraThatCannotBeStreamedClosesItsPlayerAndSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(PrayerMantrasActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        String unreachable = ((Mantras) list.getAdapter().getItem(0)).mantra;
        // Item 0 fails when its data source is set. Item 1 prepares after 500 ms, and the loop
        // raises an IO error on it. Both paths must end the same way.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreachable), new java.io.IOException("unreachable"));
        String failing = ((Mantras) list.getAdapter().getItem(1)).mantra;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(failing), new ShadowMediaPlayer.MediaInfo(1000, 500));
        for (int position = 0; position < 2; position++) {
            // Resetting the toasts keeps the first iteration's message from satisfying the check
            // in the second.
            ShadowToast.reset();
            MediaPlayer player = tapAndPlay(row(activity, position));
            if (position == 1) {
                shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
