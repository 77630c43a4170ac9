/*
 * Exercises the family-rashi feature under Robolectric: log in, register, see the empty member
 * list, add members through the add form, and open a member's own hub. setUp reuses ProfileTest's
 * fixture, and the statically imported ProfileTest helpers (start, follow, tapped, type,
 * pickBirth, pickPlace and others) drive the screens. addMember counts a member as added when the
 * form activity finishes. tearDown puts two static flags back after every test, since the main
 * test sets isFamilyRashiSubscriber to true partway through.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static elrebex.com.sriguru.nineweekslifestylecode.ProfileTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.*;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Family rashi: the list, adding members through the picker and the server, a member's hub. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRashiTest {

    @Before
    public void setUp() throws Exception {
        // Runs ProfileTest's setUp on a fresh instance, so this class shares its server and
        // preference setup.
        new ProfileTest().setUp();
    }

    @After
    public void tearDown() {
        // Static fields keep their values between tests, so both flags are restored after every
        // test.
        UserSession.freeorpaid = 1;
        Subscriber.isFamilyRashiSubscriber = false;
    }

    /** Fills the add-member form and answers whether the member was added. */
    private static boolean addMember(Activity list, String name, int year, int hour, int minute, String place)
            throws Exception {
        Activity add = follow(tapped(list, R.id.addBtn), AddFamilyMemberActivity.class);
        type(add, R.id.nameTxt, name);
        // Month 6 and day 9 are fixed; for the 2010 member this later appears as dob "09-07-2010"
        // in the member hub.
        pickBirth(add, year, 6, 9, hour, minute);
        pickPlace(add, add.findViewById(R.id.countryTxt), place);
        add.findViewById(R.id.profileUpdateBtn).performClick();
        // A finishing form is the success signal; a form that stays open makes this false.
        return Server.idleUntil(add::isFinishing);
    }

    /** The logged-in user's id survives registration, and 07:05 is sent as HH:mm. */
    @Test
    public void familyMembersAreAddedListedAndOpenTheirOwnHub() throws Exception {
        Activity home = start(NewHomeActivity.class, null);
        Activity login = follow(tapped(home, R.id.loginBtn), LoginActivity.class);
        type(login, R.id.emailTxt, "meera@example.com");
        type(login, R.id.passwordTxt, "om108");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(Server.idleUntil(login::isFinishing));
        // A successful login finishes the login screen and starts MainContentActivity.
        assertOpens(MainContentActivity.class, shadowOf(login).getNextStartedActivity());

        Activity day = follow(tapped(home, R.id.homeBtn), HomeActivity.class);
        Activity reg = follow(tapped(day, R.id.rashiBtn), RegistrationActivity.class);
        type(reg, R.id.nameTxt, "Meera");
        type(reg, R.id.emailTxt, "meera@example.com");
        pickBirth(reg, 1978, 11, 25, 12, 0);
        pickPlace(reg, reg.findViewById(R.id.countryTxt), "London");
        reg.findViewById(R.id.profileUpdateBtn).performClick();
        // Waits until registration has started its next screen, which is then followed into the
        // family list.
        assertTrue(Server.idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null));
        Activity family = follow(reg, FamilyRashiActivity.class);
        // The user id "103" must still be stored once registration completes.
        assertEquals("103", UserPreference.getInstance().getUserId(family));
        TextView empty = (TextView) family.findViewById(R.id.emptyListTxt);
        assertTrue(Server.idleUntil(() -> empty.getText().toString().equals(family.getString(R.string.no_family_members_added_yet))));

        ListView list = (ListView) family.findViewById(R.id.listView);
        // The name is typed in lower case; the list row below shows "Ravi kumar" with only the
        // first letter raised.
        assertTrue(addMember(family, "ravi kumar", 2010, 7, 5, "Mumbai"));
        assertEquals(family.getString(R.string.new_member_added_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(Server.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertTrue(addMember(family, "Lakshmi", 2014, 18, 40, "Kochi"));
        assertTrue(Server.idleUntil(() -> list.getAdapter().getCount() == 2));
        // The empty-list text hides once the list holds members.
        assertEquals(View.GONE, empty.getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi kumar", ((TextView) row.findViewById(R.id.memberNameTxt)).getText().toString());
        row.performClick();
        Activity member = follow(family, FamilyMemberHomeActivity.class);
        String rasiid = member.getIntent().getStringExtra("rasiid");
        // Accepts "1" to "9", "10", "11" and "12"; "0" or "13" would fail.
        assertTrue(rasiid.matches("[1-9]|1[0-2]"));
        assertEquals("Ravi kumar", text(member, R.id.appNameTxt));
        // Without the subscriber flag, the free-trial notice shows, and prediction and pariharam
        // taps only pass activity_name "family_rashi".
        assertEquals(View.VISIBLE, member.findViewById(R.id.dailyFreeTrialTxt).getVisibility());
        assertEquals("family_rashi", tap(member, R.id.dailyPredictionBtn).getStringExtra("activity_name"));
        assertEquals("family_rashi", tap(member, R.id.pariharamBtn).getStringExtra("activity_name"));
        assertEquals("09-07-2010", tap(member, R.id.personalityBtn).getStringExtra("dob"));
        // With the subscriber flag set, the same taps open the real screens carrying the member's
        // dob and rasiid.
        Subscriber.isFamilyRashiSubscriber = true;
        Intent prediction = tap(member, R.id.dailyPredictionBtn);
        assertOpens(DailyPredictionActivity.class, prediction);
        assertEquals("09-07-2010", prediction.getStringExtra("dob"));
        assertEquals(rasiid, tap(member, R.id.pariharamBtn).getStringExtra("rasiid"));
    }

    /** A closed family list no longer answers the member-added broadcast (it is not reloaded). */
    @Test
    public void closedFamilyListStopsListening() throws Exception {
        ActivityController<FamilyRashiActivity> screen = Robolectric.buildActivity(FamilyRashiActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.listView);
        TextView empty = (TextView) screen.get().findViewById(R.id.emptyListTxt);
        String none = screen.get().getString(R.string.no_family_members_added_yet);
        assertTrue(Server.idleUntil(() -> empty.getText().toString().equals(none)));
        // Keeps the adapter object so any reload after destroy, which would replace it, is
        // detected by identity.
        Object shown = list.getAdapter();
        screen.pause().stop().destroy();
        // Sends the member-added broadcast to the destroyed screen; a receiver still registered
        // would reload the list.
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcast(new Intent("MEMBER_ADDED_SUCCESSFULLY").putExtra("type", "1"));
        Server.idle(500);
        assertSame(shown, list.getAdapter());
    }

    /** Error paths: required fields and an unknown place keep the form open and send nothing. */
    @Test
    public void addMemberChecksItsFields() throws Exception {
        Activity add = start(AddFamilyMemberActivity.class, intent(AddFamilyMemberActivity.class, null, null));
        String required = add.getString(R.string.this_field_is_required);
        add.findViewById(R.id.profileUpdateBtn).performClick();
        // An empty submit marks name, birth date and time as required at once.
        assertEquals(required, error(add, R.id.nameTxt));
        assertEquals(required, error(add, R.id.dobTxt));
        assertEquals(required, error(add, R.id.timeTxt));

        type(add, R.id.nameTxt, "Ravi");
        pickBirth(add, 2010, 6, 9, 7, 5);
        pickPlace(add, add.findViewById(R.id.countryTxt), "Atlantis");
        // An unknown place is not accepted, so the country field stays empty.
        assertEquals("", text(add, R.id.countryTxt));
        add.findViewById(R.id.profileUpdateBtn).performClick();
        // Once a value is typed the name error clears, leaving the place as the one missing field.
        assertEquals(null, error(add, R.id.nameTxt));
        assertEquals(required, error(add, R.id.countryTxt));
        // Gives any request time to run; the form must still be open, which means nothing was
        // sent.
        Server.idle(300);
        assertFalse(add.isFinishing());
    }
}
