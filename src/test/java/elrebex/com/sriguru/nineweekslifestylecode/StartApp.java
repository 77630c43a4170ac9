package elrebex.com.sriguru.nineweekslifestylecode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.SplashScreenActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the launcher activity, then each screen it opens. The taps in
 * -Dtaps (view id names, "listView#2" for a list row, comma separated) are made in turn; the
 * screen reached is saved to target/screen.png and its text printed. Run by the README's start
 * command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server.start();
        // the host has no audio decoder: each sound counts as one minute long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Server.idle(1600);
        screen = follow(screen);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            String[] parts = tap.split("#");
            View view = screen.findViewById(screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName()));
            if (parts.length > 1) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(parts[1]);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (row != null && row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, position, position);
                }
            } else {
                view.performClick();
            }
            Server.idle(500);
            screen = follow(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (saved to target/screen.png)");
        print(root);
    }

    /** Opens the screen that the current one started, if any. */
    private static Activity follow(Activity screen) throws Exception {
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return screen;
        }
        System.out.println("-> " + next.getComponent().getShortClassName() + " " + next.getExtras());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(type, next).setup().get();
        Server.idle(1000);
        return opened;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
