/*
 * Robolectric tests that walk the app from its hub screens to video lists, video description
 * screens and web page screens, checking at each step which activity a tap starts and which URL it
 * hands over. open builds and resumes an activity from an intent, follow clicks a button and opens
 * the activity that click started, and tap clicks and checks the started intent without opening
 * it. rows and thumbnail wait on Server.idleUntil until a list or an image has filled in before
 * asserting. Server.start runs before each test, and the sriguru.server.today property that one
 * test sets is cleared after each.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.activities.AfternoonActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.DayActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.EveningActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.ExerciseActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PrayerPlannerActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PushWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SecondTimeUserActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.SpecialVideosActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VideoDescriptionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VideoWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.VimeoActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video lists and the web pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Root that most expected video and page URLs sit under; for example the faith row must send
     * BASE + "videos/faith-and-autosuggestion/".
     */
    static final String BASE = Settings.SERVER_URL + "cosmicconnect/";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the screens opened there can load their lists and pages.
        Server.start();
    }

    @After
    public void tearDown() {
        // System properties are global to the JVM, so without this the date pinned in
        // specialEventVideosFromTheHomeHub would carry into later tests.
        System.clearProperty("sriguru.server.today");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through creation to the resumed state; tests pass a null
        // intent where the screen reads no extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity follow(Activity from, int button) {
        from.findViewById(button).performClick();
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each call
        // sees the one this click started; if the click starts nothing it is null and the next
        // line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The intent is passed on unchanged so the new screen receives the extras the click
            // set; the class is loaded by name because the started component is known only at run
            // time.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // Turns the checked lookup failure into a test failure, so callers need not declare
            // it.
            throw new AssertionError(e);
        }
    }

    static String text(View v, int id) {
        // The view must be a TextView or a subclass of it; Button ids such as specialBtn work too.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold the titles, then returns its rows as the adapter gives them. */
    static View[] rows(Activity screen, String... titles) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        // The count must equal the number of titles exactly, so one row too many or too few keeps
        // the condition false and the test fails.
        assertTrue(Server.idleUntil(() -> list.getAdapter().getCount() == titles.length));
        View[] rows = new View[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // convertView is null so each row is a fresh view; the recycled case is tested on its
            // own in specialEventVideosFromTheHomeHub.
            rows[i] = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], text(rows[i], R.id.titleTxt));
        }
        return rows;
    }

    /** Taps a row or a view and returns the started intent, checking its screen and URL extra. */
    static Intent tap(Activity screen, View view, Class<?> opens, String key, String url) {
        view.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        // The extra key depends on the target screen: video_url, youtube_url, video_id, url or
        // thumb_url.
        assertEquals(url, next.getStringExtra(key));
        return next;
    }

    static boolean thumbnail(View row) throws Exception {
        ImageView thumb = row.findViewById(R.id.thumbImg);
        // Passes only once the row's thumbImg has a drawable, so image loading is checked and not
        // just the layout.
        return Server.idleUntil(() -> thumb.getDrawable() != null);
    }

    @Test
    public void thinkAndGrowRichList() throws Exception {
        Activity screen = follow(open(EveningActivity.class, null), R.id.thinkBtn);
        assertEquals(screen.getString(R.string.think_and_grow_rich), text(screen.getWindow().getDecorView(), R.id.appNameTxt));
        View[] rows = rows(screen, "Desire: the starting point", "Faith and auto-suggestion", "Persistence");
        assertTrue(thumbnail(rows[0]));
        // The same list sends this row to the description screen with source "1" and the next row
        // straight to YouTube, so both kinds of row click are covered.
        Intent described = tap(screen, rows[1], VideoDescriptionActivity.class, "video_url", BASE + "videos/faith-and-autosuggestion/");
        assertEquals("1", described.getStringExtra("source"));
        tap(screen, rows[2], YouTubeActivity.class, "youtube_url", "https://www.youtube.com/watch?v=tgrPersist2");
    }

    @Test
    public void sadhguruVideosDescriptionAndPlay() throws Exception {
        Activity screen = follow(open(AfternoonActivity.class, null), R.id.videosBtn);
        View[] rows = rows(screen, "Inner wellbeing in daily life", "The science of mantra", "Morning questions");
        assertTrue(thumbnail(rows[2]));
        tap(screen, rows[2], YouTubeActivity.class, "youtube_url", "https://www.youtube.com/watch?v=guruMornin1");

        // Here the check is on thumb_url, the image the opened description screen then shows as
        // its thumbnail.
        Intent next = tap(screen, rows[1], VideoDescriptionActivity.class, "thumb_url", Settings.SERVER_URL + "thumbs/guru-mantra.png");
        Activity description = open(VideoDescriptionActivity.class, next);
        assertEquals("How sound and breath work together.", text(description.getWindow().getDecorView(), R.id.descriptionTxt).trim());
        View play = description.findViewById(R.id.playBtn);
        // The play button is waited for rather than checked at once, so it may become visible only
        // after the screen has loaded.
        assertTrue(Server.idleUntil(() -> play.getVisibility() == View.VISIBLE));
        assertTrue(thumbnail(description.getWindow().getDecorView()));
        // For this video, play opens the in-app web view with the video page URL.
        tap(description, play, VideoWebViewActivity.class, "video_url", BASE + "videos/science-of-mantra/");

        // A row whose video URL is a YouTube link still goes through the description screen, whose
        // play button then opens YouTubeActivity with that same link.
        description = open(VideoDescriptionActivity.class, tap(screen, rows[0], VideoDescriptionActivity.class, "video_url", "https://www.youtube.com/watch?v=guruWell001"));
        tap(description, description.findViewById(R.id.playBtn), YouTubeActivity.class, "youtube_url", "https://www.youtube.com/watch?v=guruWell001");
    }

    @Test
    public void specialEventVideosFromTheHomeHub() throws Exception {
        // Pins the date the server treats as today, so the home screen shows the special-event
        // button with a known title.
        System.setProperty("sriguru.server.today", "2025-02-20");
        Activity home = open(NewHomeActivity.class, null);
        // The button is waited for because it may turn visible only once the home screen has its
        // special event.
        assertTrue(Server.idleUntil(() -> home.findViewById(R.id.specialBtn).getVisibility() == View.VISIBLE));
        assertEquals("Maha Shivaratri Specials", text(home.getWindow().getDecorView(), R.id.specialBtn));
        Activity screen = follow(home, R.id.specialBtn);
        // The special screen receives the event's id as a string extra.
        assertEquals("11", screen.getIntent().getStringExtra("id"));
        assertEquals("Maha Shivaratri Specials", text(screen.getWindow().getDecorView(), R.id.appNameTxt));

        View[] rows = rows(screen, "Night of Shiva: meditation", "Why stay awake on Shivaratri", "Shivaratri chants");
        Intent vimeo = tap(screen, rows[0], VimeoActivity.class, "video_id", "100000401");
        WebView player = open(VimeoActivity.class, vimeo).findViewById(R.id.webView);
        // Opening the Vimeo screen must load the player URL for that id; only its start is
        // checked, so anything after "?" may vary.
        assertTrue(shadowOf(player).getLastLoadedUrl().startsWith("http://player.vimeo.com/video/100000401?"));
        tap(screen, rows[1], YouTubeActivity.class, "youtube_url", "https://www.youtube.com/watch?v=shivaNight1");
        tap(screen, rows[2], VideoWebViewActivity.class, "video_url", BASE + "videos/shivaratri-chants/");
        assertTrue(thumbnail(rows[2]));

        // a recycled row shows and opens its new video
        ListView list = screen.findViewById(R.id.listView);
        // Passing rows[0] as convertView makes the adapter reuse that view for position 1, so its
        // title and its click target must both switch to the new video.
        View recycled = list.getAdapter().getView(1, rows[0], list);
        assertEquals("Why stay awake on Shivaratri", text(recycled, R.id.titleTxt));
        tap(screen, recycled, YouTubeActivity.class, "youtube_url", "https://www.youtube.com/watch?v=shivaNight1");
    }

    @Test
    public void webPagesWithTheirTitles() throws Exception {
        Activity prayers = open(PrayerPlannerActivity.class, null);
        ListView list = prayers.findViewById(R.id.listView);
        // Built without a wait, so the prayer list must already hold at least four rows right
        // after setup.
        View omRow = list.getAdapter().getView(3, null, list);
        // Each entry is {screen, button id or View, path under BASE, title string id}; the Om
        // row's button is given as a View because it lives in a list row rather than in the
        // screen.
        Object[][] pages = {
                {open(DayActivity.class, null), R.id.calendarBtn, "vediccalendar", R.string.vedic_calendar},
                {open(ExerciseActivity.class, null), R.id.suryanamaskaraBtn, "blog/morning-exercise-suryanamaskar/", R.string.suryanamaskara},
                {open(SecondTimeUserActivity.class, null), R.id.infoLayout, "webview/aboutcosmicconnect/", R.string.about_us},
                {prayers, omRow.findViewById(R.id.scientificBtn), "blog/14-yr-old-girl-discovers-magic-of-om/?device=android", R.string.app_name}};
        for (Object[] page : pages) {
            Activity hub = (Activity) page[0];
            // Resolves the button to a View either way: used as given, or looked up by id on the
            // hub screen.
            View button = page[1] instanceof View ? (View) page[1] : hub.findViewById((Integer) page[1]);
            Intent next = tap(hub, button, PushWebViewActivity.class, "url", BASE + page[2]);
            Activity screen = open(PushWebViewActivity.class, next);
            assertEquals(screen.getString((Integer) page[3]), text(screen.getWindow().getDecorView(), R.id.appNameTxt));
            WebView web = screen.findViewById(R.id.webView);
            // The web view must load exactly the URL in the extra, query string included.
            assertEquals(BASE + page[2], shadowOf(web).getLastLoadedUrl());
            // Fetches the same page straight from the server and requires a heading, so a URL that
            // serves an empty or error page fails; the path is the failure message.
            String html = new String(new URL(BASE + page[2]).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page[2] + "", html.contains("<h2>"));
        }
    }
}
