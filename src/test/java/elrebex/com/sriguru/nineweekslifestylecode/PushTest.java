/*
 * Checks push registration and incoming pushes. Building NewHomeActivity must store the GCM token
 * in UserSession, save a main-topic subscription in the preferences and clear the first-launch
 * flag. A failed AWS-details call or a subscribe that SNS refuses must leave first launch set,
 * with nothing stored and no uncaught exception. Incoming pushes are delivered through
 * MyGcmListenerService, and the test checks that the posted notification opens the screen matching
 * the push type and link. The UserSession fields and the cached SNS client in AWSManager are
 * static, so setUp clears them before every test.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;

import elrebex.com.sriguru.nineweekslifestylecode.activities.GeneralPushViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.NewHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PushWebViewActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.YouTubeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.aws.AWSCreateEndpointTask;
import elrebex.com.sriguru.nineweekslifestylecode.aws.AWSManager;
import elrebex.com.sriguru.nineweekslifestylecode.aws.AccessKeyFetchAsyncTask;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.gcm.MyGcmListenerService;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration through the real SNS SDK against the stand-in, and incoming pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Fetched again in each setUp because Robolectric gives every test its own application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Server.start();
        app = RuntimeEnvironment.getApplication();
        // Process-wide state that would otherwise carry over from an earlier test.
        UserSession.access_key = UserSession.secret_key = UserSession.main_topic = UserSession.gcm_token = "";
        // Nulling the static client means nothing in this test can reach a client built in an
        // earlier test with other keys.
        forget(AWSManager.class, "snsClient");
    }

    /**
     * Works only on static fields: with a null target, Field.set throws NullPointerException for
     * an instance field.
     */
    private static void forget(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field cached = type.getDeclaredField(field);
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void homeRegistersThePushTokenWithSnsAndSubscribesToTheTopic() throws Exception {
        Activity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        UserPreference prefs = UserPreference.getInstance();
        // Registration runs on background threads, so the main looper is polled for up to ten
        // seconds until the first-launch flag is cleared; a false result fails the test.
        assertTrue(Server.idleUntil(() -> !prefs.getFirstLaunchStatus(home)));
        assertEquals(InstanceID.getInstance(home).getToken("", "", null), UserSession.gcm_token);
        // SNS subscription ARNs are the topic ARN followed by a colon and an id, so the prefix
        // shows that the saved value is a subscription to the main topic.
        assertTrue(prefs.getMainTopic(home).startsWith("arn:aws:sns:ap-southeast-1:000000000000:sriguru-main:"));
    }

    @Test
    public void failedAwsDetailsCallRegistersNothing() throws Exception {
        // Writes an aws.properties with an empty accesskey into a fresh temp directory and points
        // sriguru.server.data at it for this call only; the property is cleared in finally so
        // later tests get the usual data.
        Path data = Files.createTempDirectory("aws");
        Files.writeString(data.resolve("aws.properties"), "accesskey=\n");
        System.setProperty("sriguru.server.data", data.toString());
        try {
            AccessKeyFetchAsyncTask task = new AccessKeyFetchAsyncTask(app);
            task.execute();
            assertTrue(Server.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        } finally {
            System.clearProperty("sriguru.server.data");
        }
        // Gives any follow-on work half a second after the task finishes, so the checks below
        // would see a late registration.
        Server.idle(500);
        assertEquals("", UserSession.access_key);
        assertEquals("", UserSession.gcm_token);
        assertTrue(UserPreference.getInstance().getFirstLaunchStatus(app));
        assertEquals("", UserPreference.getInstance().getMainTopic(app));
    }

    /** Delivers a push as GCM does and returns the notification it posts, or null. */
    private Notification push(String type, String message, String content, String url) {
        // Builds the broadcast as GCM does: the RECEIVE action, the app's package as category and
        // a sender in "from"; a null content or url leaves that extra out, while "" sends it
        // empty.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "1234").putExtra("pushtype", type).putExtra("pushmessage", message);
        if (content != null) gcm.putExtra("pushcontent", content);
        if (url != null) gcm.putExtra("pushurl", url);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the first posted one belongs to this push.
        notifications.cancelAll();
        app.sendBroadcast(gcm);
        // Running the main looper delivers the broadcast, and its receiver starts the service.
        // Robolectric only records that start, so the service is built and given a start command
        // by hand, with flags 0 and startId 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyGcmListenerService.class, started).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** Taps the notification and returns the screen it opens. */
    private Intent tap(Notification notification) throws Exception {
        // Firing the PendingIntent records an activity start on the application, which the next
        // line pops.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachKindOfPushOpensItsScreen() throws Exception {
        // A general push whose link is a YouTube watch URL opens YouTubeActivity, with the link
        // passed on as youtube_url.
        Intent video = tap(push("general", "Watch", "", "https://www.youtube.com/watch?v=abc"));
        assertEquals(YouTubeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=abc", video.getStringExtra("youtube_url"));

        // An offer whose link is not a video opens PushWebViewActivity, with the link in url.
        Intent page = tap(push("offer", "Read", "", "http://127.0.0.1/cosmicconnect/vediccalendar"));
        assertEquals(PushWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/cosmicconnect/vediccalendar", page.getStringExtra("url"));

        // With no link but with content, the notification text is the push message, and the opened
        // page shows the content with its HTML tags removed.
        Notification news = push("general", "News", "<b>Full</b> moon", "");
        assertEquals("News", news.extras.getString(Notification.EXTRA_TEXT));
        Intent text = tap(news);
        assertEquals(GeneralPushViewActivity.class.getName(), text.getComponent().getClassName());
        Activity general = Robolectric.buildActivity(GeneralPushViewActivity.class, text).setup().get();
        assertEquals("Full moon", ((TextView) general.findViewById(R.id.pushTxt)).getText().toString());

        // An offer with neither link nor content opens the home hub.
        Intent home = tap(push("offer", "Hello", null, ""));
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // Waits for MyGcmListenerService's own threads to end, so the test fails if a push leaves
        // one running.
        assertTrue(Server.idleUntil(() -> !running(MyGcmListenerService.class))); // no thread left per push
    }

    /** Whether a thread that the class starts (an inner class of it) is still alive. */
    private static boolean running(Class<?> type) {
        // Matches only threads whose class is an inner class of type. For example, a thread of
        // class MyGcmListenerService$1 matches the prefix "…MyGcmListenerService$", but a plain
        // Thread running a Runnable does not.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getClass().getName().startsWith(type.getName() + "$"));
    }

    /** A subscribe that SNS refuses is caught on its thread; the next start tries again. */
    @Test
    public void refusedSubscribeKeepsTheFirstLaunchWithoutCrashing() throws Exception {
        // The handler runs on whichever thread failed, so a copy-on-write list takes the adds
        // without locking.
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Saved and restored in finally, so the recording handler does not outlive this test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e)); // as Android, which ends the app
        try {
            UserSession.access_key = "STANDINACCESSKEY0001";
            // main_topic stays empty from setUp, so the subscribe is refused after the endpoint
            // call.
            UserSession.secret_key = "standin/secret/key/0001"; // and no topic, which SNS refuses
            AWSCreateEndpointTask task = new AWSCreateEndpointTask(app);
            task.execute("arn:aws:sns:ap-southeast-1:000000000000:app/GCM/sriguru", "token", "app_user");
            assertTrue(Server.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED));
            assertTrue(Server.idleUntil(() -> !running(AWSCreateEndpointTask.class)));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Nothing escaped to the default handler, and first launch is still set, so the next start
        // retries registration.
        assertEquals(List.of(), uncaught);
        assertTrue(UserPreference.getInstance().getFirstLaunchStatus(app));
    }

    @Test
    public void pushesMissingAKey() throws Exception {
        // No pushurl: the message is dropped without a notification.
        assertNull(push("general", "No link", "text", null));

        // A general push without pushcontent opens an empty page.
        Intent text = tap(push("general", "No content", null, ""));
        // An absent pushcontent shows as empty text rather than failing.
        Activity general = Robolectric.buildActivity(GeneralPushViewActivity.class, text).setup().get();
        assertEquals("", ((TextView) general.findViewById(R.id.pushTxt)).getText().toString());
    }
}
