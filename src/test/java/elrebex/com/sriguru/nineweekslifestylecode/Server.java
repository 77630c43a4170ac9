package elrebex.com.sriguru.nineweekslifestylecode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in server once for the whole test run, at the address that surefire gives the
 * app (-Dsriguru.server), and lets the main looper run while replies come in.
 */
public final class Server {

    private Server() {
    }

    /**
     * Starts the server once; also drops the preferences that UserPreference keeps from an
     * earlier test's application, so each test starts from a fresh install.
     */
    public static synchronized void start() throws Exception {
        java.lang.reflect.Field instance = elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (System.getProperty("stub.server.started") == null) {
            java.net.URI uri = new java.net.URI(System.getProperty("sriguru.server"));
            server.StubServer.start(uri.getPort());
            // As on Android, URLConnection.getContent() gives the body's stream (the JDK would
            // hand an image/* body to AWT), for the screens that read thumbnails that way.
            java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
            System.setProperty("stub.server.started", "true");
        }
    }

    /** Runs the main looper for the given time, moving its clock on with the real one. */
    public static void idle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
