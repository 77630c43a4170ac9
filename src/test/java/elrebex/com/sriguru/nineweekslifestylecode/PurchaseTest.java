/*
 * Checks that gated tiles on several screens start PurchaseActivity with an activity_name extra
 * naming the product: empty for the main subscription, "family_rashi" for the family one. It also
 * checks that a buy while unpaid unlocks nothing, and that a paid buy sets the Subscriber flags
 * and opens the screens behind the tiles. The billing answer is a private static field of
 * BillingStandIn, toggled by reflection in setPaid. The Subscriber flags are static as well, so
 * tearDown resets all three after every test to keep a later test from starting with an unlocked
 * app.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.DailyPredictionActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.EveningActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.FamilyMemberHomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.HomeActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MainContentActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.MorningActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PariharamPlannerActivity;
import elrebex.com.sriguru.nineweekslifestylecode.activities.PurchaseActivity;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.billing.BillingStandIn;

/** The gated tiles, the purchase screen and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        // Server.start discards the cached UserPreference instance, so the profile flag is saved
        // only after it; saved first, the flag would go through the instance that start throws
        // away.
        Server.start();
        UserPreference.getInstance().saveProfileSet(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() throws Exception {
        // Static state outlives a test in the same JVM, so the paid answer and both subscriber
        // flags are put back to false whatever the test did.
        setPaid(false);
        Subscriber.isSubscriber = false;
        Subscriber.isFamilyRashiSubscriber = false;
    }

    @Test
    public void everyGatedTileOpensPurchaseAndUnpaidUnlocksNothing() throws Exception {
        // tapGate fails unless the tap starts PurchaseActivity, so each line also proves the tile
        // did not open its content while unpaid; the two family-screen tiles are the ones that ask
        // for the family product.
        assertEquals("", tapGate(MorningActivity.class, R.id.dailyPredictionBtn));
        assertEquals("", tapGate(EveningActivity.class, R.id.pariharamBtn));
        assertEquals("", tapGate(HomeActivity.class, R.id.dailyPredictionBtn));
        assertEquals("", tapGate(HomeActivity.class, R.id.pariharamBtn));
        assertEquals("", tapGate(MainContentActivity.class, R.id.dailyPredictionBtn));
        assertEquals("", tapGate(MainContentActivity.class, R.id.pariharamBtn));
        assertEquals("family_rashi", tapGate(FamilyMemberHomeActivity.class, R.id.dailyPredictionBtn));
        assertEquals("family_rashi", tapGate(FamilyMemberHomeActivity.class, R.id.pariharamBtn));

        // Opens the purchase screen directly for the main product while the billing answer is
        // unpaid.
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("activity_name", "");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, offer).setup().get();
        purchase.findViewById(R.id.buyBtn).performClick();
        // An unpaid buy keeps the screen open with the not-completed status, and the tile tapped
        // again still leads to purchase.
        assertFalse(purchase.isFinishing());
        assertEquals(purchase.getString(R.string.purchase_not_completed), ((TextView) purchase.findViewById(R.id.statusTxt)).getText().toString());
        assertFalse(Subscriber.isSubscriber);
        assertEquals("", tapGate(HomeActivity.class, R.id.dailyPredictionBtn));
    }

    @Test
    public void paidPurchaseUnlocksTheCallersTiles() throws Exception {
        // Set before any screen is built, so the buy below succeeds.
        setPaid(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("free_content", false)).setup();
        // With free_content false and no subscription, the free-trial notice is shown.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.dailyFreeTrialTxt).getVisibility());
        home.get().findViewById(R.id.dailyPredictionBtn).performClick();
        // The intent that HomeActivity itself built is reused, so PurchaseActivity receives the
        // caller's own activity_name.
        Intent offer = shadowOf(home.get()).getNextStartedActivity();

        // Home is paused while the purchase screen is in front and resumed afterwards; the GONE
        // check after the resume expects home to pick up the new subscription on resuming.
        home.pause();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, offer).setup().get();
        purchase.findViewById(R.id.buyBtn).performClick();
        // A paid buy finishes the screen and sets only the main flag, because the caller asked for
        // the empty product.
        assertTrue(purchase.isFinishing());
        assertTrue(Subscriber.isSubscriber);
        assertFalse(Subscriber.isFamilyRashiSubscriber);
        home.resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.dailyFreeTrialTxt).getVisibility());
        home.get().findViewById(R.id.dailyPredictionBtn).performClick();
        assertEquals(DailyPredictionActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // The family product is bought separately and sets its own flag; the member screen's
        // pariharam tile then opens the planner instead of purchase.
        Intent familyOffer = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("activity_name", "family_rashi");
        Robolectric.buildActivity(PurchaseActivity.class, familyOffer).setup().get().findViewById(R.id.buyBtn).performClick();
        assertTrue(Subscriber.isFamilyRashiSubscriber);
        Activity member = Robolectric.buildActivity(FamilyMemberHomeActivity.class,
                new Intent().putExtra("name", "Asha").putExtra("rasiid", "4").putExtra("dob", "05-03-1990")).setup().get();
        member.findViewById(R.id.pariharamBtn).performClick();
        assertEquals(PariharamPlannerActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    /** Switches the billing stand-in's answer from test code only; the app has no way to. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is static, so null is passed as the target object; setAccessible is needed
        // because the field is private.
        java.lang.reflect.Field field = BillingStandIn.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /** Taps a gated tile and returns the activity_name that PurchaseActivity is opened with. */
    private static String tapGate(Class<? extends Activity> screen, int tile) {
        // One intent carries the extras of every screen in the list (free_content for the main
        // screens, name, rasiid and dob for the family member screen), so a single helper can
        // build each of them.
        Intent intent = new Intent().putExtra("free_content", false)
                .putExtra("name", "Asha").putExtra("rasiid", "4").putExtra("dob", "05-03-1990");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        activity.findViewById(tile).performClick();
        // If the tap starts nothing, started is null and the test errors on getComponent rather
        // than failing an assertion.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("activity_name");
    }
}
