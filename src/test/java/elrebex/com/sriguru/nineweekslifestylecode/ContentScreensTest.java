/*
 * Drives the app's daily content screens under Robolectric and checks what they show against
 * answers fetched from the same server endpoints. Each test opens a screen, asserts that
 * Server.idleUntil returns true for a condition on its views, and compares the text with a value
 * from reply(), which posts the same form directly. The small static helpers wrap repeated
 * Robolectric and view lookups; tap returns the intent a click started, so a test can open the
 * next screen with it. setUp starts the server before every test, and the last two tests alter the
 * connectivity service to reach the offline and failed-request paths.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.activities.AyurvedaActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.DailyPredictionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.DayActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.EndOfDayActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.GoodTimeBadTimeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MinionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MorningActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MorningTipsActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NightTipsActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PariharamPlannerActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.QuoteOfTheDayActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.WebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YourPersonalityActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily content screens against the stand-in server, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Root for expected page URLs, for example BASE + "blog/om-chanting/?device=android" in the
     * morning-tips test.
     */
    static final String BASE = Settings.SERVER_URL + "cosmicconnect/";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen opened below has the server to send its requests
        // to.
        Server.start();
    }

    /** The last element of the server's message for a form POST, as the screens take it. */
    static JSONObject reply(String path, String form) throws Exception {
        // Posts the form to SERVER_URL + path, parses the whole body as one JSON object and
        // returns the last element of its "message" array; with three elements it returns index 2,
        // and an empty array makes getJSONObject(-1) throw JSONException.
        HttpURLConnection c = (HttpURLConnection) new URL(Settings.SERVER_URL + path).openConnection();
        // With output enabled, writing the body through getOutputStream turns the request into a
        // POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        JSONArray message = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("message");
        return message.getJSONObject(message.length() - 1);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its onCreate requests
        // are already sent when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts: both INVISIBLE and GONE give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue and gives null if the
        // click started nothing, so each tap sees only its own intent.
        return shadowOf(a).getNextStartedActivity();
    }

    static String html(String s) {
        // Strips markup from a server value so it can be compared with the plain text a TextView
        // returns.
        return Html.fromHtml(s).toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean toast(String text) throws Exception {
        // Calling equals on the expected text also copes with a null result when no toast has been
        // shown yet.
        return Server.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personalityReadsTheBirthDate() throws Exception {
        Activity screen = open(YourPersonalityActivity.class, new Intent().putExtra("dob", "14-04-1990"));
        String expected = html(reply("cosmicconnect/nighttips/yourpersonalityapi", "dob=14-04-1990").getString("prediction"));
        assertTrue(Server.idleUntil(() -> text(screen, R.id.contentTxt).equals(expected)));

        // 31-02-1990 has the right shape but is no real date; the screen must toast the refusal
        // with the value it received.
        open(YourPersonalityActivity.class, new Intent().putExtra("dob", "31-02-1990"));
        assertTrue(toast("invalid dob 31-02-1990"));
    }

    @Test
    public void dailyPredictionGoesDayByDay() throws Exception {
        Activity screen = open(DailyPredictionActivity.class, new Intent().putExtra("dob", "5-3-1990"));
        LocalDate today = LocalDate.now();
        // Checks today first, then one day back, each against the server's own answer for that
        // day.
        for (LocalDate day : new LocalDate[]{today, today.minusDays(1)}) {
            // Compares references on purpose: the first element is the today object itself and
            // minusDays(1) returns a new one, so only the second pass taps back.
            if (day != today) {
                tap(screen, R.id.prevBtn);
            }
            // LocalDate prints as yyyy-MM-dd, while the dob keeps the unpadded "5-3-1990" the
            // screen was given.
            String expected = html(reply("cosmicconnect/dailypredictions/dailypredictiondetails", "dob=5-3-1990&curdate=" + day).getString("dp_data"));
            assertTrue(Server.idleUntil(() -> text(screen, R.id.contentTxt).equals(expected)));
            // The day number is zero-padded, so the 7th shows "07".
            assertEquals(String.format("%02d", day.getDayOfMonth()), text(screen, R.id.dayTxt));
        }

        // A dob that cannot be parsed must leave emptyTxt visible with the not-available text
        // rather than content.
        Activity refused = open(DailyPredictionActivity.class, new Intent().putExtra("dob", "not a date"));
        assertTrue(Server.idleUntil(() -> shown(refused, R.id.emptyTxt)));
        assertEquals(string(R.string.daily_prediction_data_not_available), text(refused, R.id.emptyTxt));
    }

    /** The date arrows send through the app's one request queue: a tap starts no dispatcher threads. */
    @Test
    public void dateArrowsStartNoRequestThreads() throws Exception {
        Activity daily = open(DailyPredictionActivity.class, new Intent().putExtra("dob", "5-3-1990"));
        Activity times = open(GoodTimeBadTimeActivity.class, null);
        // The baseline is taken after both screens have loaded; three taps on each arrow must not
        // change the count.
        long before = dispatchers();
        for (int i = 0; i < 3; i++) {
            tap(daily, R.id.prevBtn);
            tap(times, R.id.previousBtn);
        }
        assertEquals(before, dispatchers());
    }

    static long dispatchers() {
        // Counts every live thread that is a Volley NetworkDispatcher; each new request queue
        // would add threads of this type.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void pariharamPlannerForTheRasi() throws Exception {
        Activity screen = open(PariharamPlannerActivity.class, new Intent().putExtra("rasiid", "4"));
        String expected = html(reply("cosmicconnect/eveningtips/parigaramplanner", "rasiid=4").getString("pp_description"));
        // Sanity check on the server's answer for rasiid 4, so the comparison below is not between
        // two empty strings.
        assertTrue(expected.contains("Karka"));
        assertTrue(Server.idleUntil(() -> text(screen, R.id.tipsTxt).equals(expected)));

        Activity refused = open(PariharamPlannerActivity.class, new Intent().putExtra("rasiid", "13"));
        // 13 is refused, and the refusal text must appear in emptyTxt.
        assertTrue(Server.idleUntil(() -> text(refused, R.id.emptyTxt).equals("invalid rasiid 13")));
    }

    @Test
    public void morningTipsPrevNextReadMoreAndPlay() throws Exception {
        Activity hub = open(MorningActivity.class, null);
        // The hub's yoga button intent is fed straight into MorningTipsActivity, so the extras it
        // carries decide which category loads.
        Activity yoga = open(MorningTipsActivity.class, tap(hub, R.id.yogaBtn));
        assertTrue(Server.idleUntil(() -> text(yoga, R.id.titleTxt).equals("Child's pose")));

        Activity screen = open(MorningTipsActivity.class, tap(hub, R.id.meditationBtn));
        assertEquals(string(R.string.meditation_tips), text(screen, R.id.appNameTxt));
        // The first meditation tip has an article, so the read-more button shows and the inline
        // WebView loads the page with ?device=android.
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Om chanting") && shown(screen, R.id.readMoreBtn)));
        String page = BASE + "blog/om-chanting/?device=android";
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // Next stays hidden on the first tip shown, since there is nothing after it.
        assertFalse(shown(screen, R.id.nextBtn));

        tap(screen, R.id.prevBtn);
        // The previous tip has a video instead of an article: play shows and read-more hides.
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Candle gazing") && shown(screen, R.id.playBtn)));
        assertFalse(shown(screen, R.id.readMoreBtn));
        Intent play = tap(screen, R.id.playBtn);
        assertEquals(YouTubeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=candleGaze1", play.getStringExtra("youtube_url"));

        // Stepping forward returns to the first tip, whose read-more intent must carry the same
        // URL the inline WebView loaded.
        tap(screen, R.id.nextBtn);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Om chanting") && shown(screen, R.id.readMoreBtn)));
        Intent readMore = tap(screen, R.id.readMoreBtn);
        assertEquals(WebViewActivity.class.getName(), readMore.getComponent().getClassName());
        assertEquals(page, readMore.getStringExtra("readMoreUrl"));
        Activity web = open(WebViewActivity.class, readMore);
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void closedMorningScreenLeavesNoReceiverBehind() throws Exception {
        // Reads LocalBroadcastManager's private receiver map by reflection, the only place its
        // registered receivers can be counted.
        java.lang.reflect.Field field = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        java.util.Map<?, ?> receivers = (java.util.Map<?, ?>) field.get(android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        int before = receivers.size();
        // A receiver registered during create and left after destroy would leave the map one entry
        // larger.
        Robolectric.buildActivity(MorningActivity.class).setup().destroy();
        assertEquals(before, receivers.size());
    }

    @Test
    public void nightTipsShareAndReadMore() throws Exception {
        Activity hub = open(EndOfDayActivity.class, null);
        // The end-of-day hub's food button supplies the category extras for the night tips screen.
        Activity screen = open(NightTipsActivity.class, tap(hub, R.id.foodBtn));
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Screens off")));
        assertEquals("Switch screens off thirty minutes before sleep.", text(screen, R.id.tipsTxt));

        tap(screen, R.id.prevBtn);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Early dinner")));
        // Share wraps an ACTION_SEND intent in a chooser; its text is the fixed prefix, the title,
        // a newline and the blog URL without the device parameter.
        Intent share = tap(screen, R.id.shareBtn);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Read this article about Early dinner\n" + BASE + "blog/early-dinner/", send.getStringExtra(Intent.EXTRA_TEXT));

        Intent readMore = tap(screen, R.id.readMoreBtn);
        assertEquals(WebViewActivity.class.getName(), readMore.getComponent().getClassName());
        assertEquals("Early dinner", readMore.getStringExtra("shareTitle"));
        Activity web = open(WebViewActivity.class, readMore);
        // The WebView screen appends ?device=android to the URL it is given, unlike the shared
        // link above.
        assertEquals(BASE + "blog/early-dinner/?device=android", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void nightTipsPrevAndNextStartNoNewRequestThreads() throws Exception {
        Activity screen = open(NightTipsActivity.class, tap(open(EndOfDayActivity.class, null), R.id.foodBtn));
        // Waiting for the first tip before counting keeps threads started by the initial load out
        // of the comparison.
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Screens off")));
        long before = dispatchers();
        tap(screen, R.id.prevBtn);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Early dinner")));
        tap(screen, R.id.nextBtn);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Screens off")));
        assertEquals(before, dispatchers());
    }

    @Test
    public void ayurvedaArticleReadMoreFetchesTheArticle() throws Exception {
        Activity hub = open(MinionActivity.class, null);
        Intent start = tap(hub, R.id.ayurvedaBtn);
        assertEquals(AyurvedaActivity.class.getName(), start.getComponent().getClassName());
        Activity screen = open(AyurvedaActivity.class, start);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Eating with the seasons")));

        tap(screen, R.id.prevBtn);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.titleTxt).equals("Dinacharya, the daily routine")));
        assertTrue(text(screen, R.id.tipsTxt).startsWith("Wake before sunrise"));
        Intent readMore = tap(screen, R.id.readMoreBtn);
        // Ayurveda's read-more passes category and tip ids as strings instead of a URL.
        assertEquals("1", readMore.getStringExtra("catid"));
        assertEquals("3002", readMore.getStringExtra("tipid"));
        Activity web = open(WebViewActivity.class, readMore);
        WebView page = web.findViewById(R.id.webView);
        // With ids instead of a URL, the WebView is filled through loadDataWithBaseURL, so the
        // test waits for that call and then checks the HTML starts with the title heading.
        assertTrue(Server.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h3>Dinacharya, the daily routine</h3><p>Wake before sunrise"));
    }

    @Test
    public void quoteOfTheDayPrevAndNext() throws Exception {
        Activity hub = open(DayActivity.class, null);
        Activity screen = open(QuoteOfTheDayActivity.class, tap(hub, R.id.quoteBtn));
        LocalDate today = LocalDate.now();
        // Quotes come from app/api rather than cosmicconnect, keyed by cdate in yyyy-MM-dd form.
        JSONObject quote = reply("app/api/quoteofthedaylist", "cdate=" + today);
        assertTrue(Server.idleUntil(() -> text(screen, R.id.quoteTxt).equals(html(quote.getString("quote_description")))));
        // The author line is the quote_by string resource followed directly by the server's
        // quote_by field.
        assertEquals(string(R.string.quote_by) + quote.getString("quote_by"), text(screen, R.id.quoteByTxt));

        tap(screen, R.id.prevBtn);
        JSONObject yesterday = reply("app/api/quoteofthedaylist", "cdate=" + today.minusDays(1));
        assertTrue(Server.idleUntil(() -> text(screen, R.id.quoteTxt).equals(html(yesterday.getString("quote_description")))));
        assertEquals(String.format("%02d", today.minusDays(1).getDayOfMonth()), text(screen, R.id.dayTxt));

        // Two taps from yesterday reach tomorrow, for which the screen must show the not-available
        // text and hide quoteTxt.
        tap(screen, R.id.nextBtn);
        tap(screen, R.id.nextBtn);
        assertTrue(Server.idleUntil(() -> shown(screen, R.id.emptyTxt)));
        assertEquals(string(R.string.quote_is_not_available), text(screen, R.id.emptyTxt));
        assertFalse(shown(screen, R.id.quoteTxt));
    }

    @Test
    public void goodTimeBadTimeWithInfoPopUp() throws Exception {
        Activity screen = open(GoodTimeBadTimeActivity.class, null);
        LocalDate today = LocalDate.now();
        // The screen is expected to send latitude and longitude 0; only the date part changes
        // between requests.
        String form = "latitude=0&longitude=0&date=";
        JSONObject times = reply("cosmicconnect/nighttips/goodandbadtimeoftheday", form + today);
        // Each line is the label resource, " : ", then the server's value, for example the
        // good_time text followed by data_goodtime.
        assertTrue(Server.idleUntil(() -> text(screen, R.id.goodTxt).equals(string(R.string.good_time) + " : " + times.getString("data_goodtime"))));
        assertEquals(string(R.string.bad_time) + " : " + times.getString("data_badtime"), text(screen, R.id.badTxt));

        tap(screen, R.id.previousBtn);
        String bad = string(R.string.bad_time) + " : " + reply("cosmicconnect/nighttips/goodandbadtimeoftheday", form + today.minusDays(1)).getString("data_badtime");
        assertTrue(Server.idleUntil(() -> text(screen, R.id.badTxt).equals(bad)));

        tap(screen, R.id.goodInfoImg);
        // The info icon opens an AlertDialog whose content view holds the good-time description,
        // compared here with data_goodsdesc from the first reply.
        AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(html(times.getString("data_goodsdesc")), ((TextView) popUp.findViewById(R.id.contentTxt)).getText().toString());
        popUp.findViewById(R.id.okBtn).performClick();
        assertFalse(popUp.isShowing());
    }

    @Test
    public void offlineScreensSayConnectToNetwork() throws Exception {
        // Clearing the active network makes every screen below see no connection before it sends
        // anything.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String connect = string(R.string.please_connect_to_network);
        Class<?>[] screens = {MorningTipsActivity.class, NightTipsActivity.class, AyurvedaActivity.class,
                QuoteOfTheDayActivity.class, GoodTimeBadTimeActivity.class};
        for (Class<?> type : screens) {
            // Reset so a toast left by the previous screen cannot satisfy the next check.
            ShadowToast.reset();
            // Every screen gets the same cat_id and app_name extras, enough for the ones that read
            // them; the class name labels any failure.
            open(type.asSubclass(Activity.class), new Intent().putExtra("cat_id", "2").putExtra("app_name", ""));
            assertEquals(type.getSimpleName(), connect, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedRequestShowsAnErrorDialog() throws Exception {
        // Removing the connectivity service altogether, unlike the offline test, sends these
        // screens down their error path.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.CONNECTIVITY_SERVICE, null);
        for (Class<? extends Activity> type : new Class[]{NightTipsActivity.class, QuoteOfTheDayActivity.class}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            open(type, new Intent().putExtra("cat_id", "2").putExtra("app_name", ""));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Comparing with the dialog recorded before opening keeps a dialog from the previous
            // screen from passing.
            assertTrue(type.getSimpleName(), dialog != before && dialog.isShowing());
            assertEquals("ERROR", shadowOf(dialog).getTitle());
        }
    }
}
