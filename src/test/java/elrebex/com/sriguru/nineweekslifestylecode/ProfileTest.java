/*
 * Walks through registration, login, the rasi lookup, the visitor's date-of-birth entry and the
 * hub screens, with answers coming from Server. Static helpers start screens, tap views and
 * consume the next started Intent, so each check sees only what its own tap started. follow and
 * pickPlace start the next screen from that Intent, and for the place picker they feed its result
 * back into the calling screen. Saved values are read back through UserPreference, and the static
 * UserSession.freeorpaid and Subscriber.isSubscriber flags switch tiles between locked and
 * unlocked routes. tearDown puts those flags and the default time zone back, since some tests
 * change them.
 */
package elrebex.com.sriguru.nineweekslifestylecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.activities.*;
import elrebex.com.sriguru.nineweekslifestylecode.domain.Subscriber;
import elrebex.com.sriguru.nineweekslifestylecode.domain.UserSession;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import com.google.android.gms.location.places.ui.PlacePickerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, login, find your rasi, the visitor's daily prediction and the hubs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The default zone is captured when the test instance is built, so tearDown can undo the
     * time-zone changes made by the greeting test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    @After
    public void tearDown() {
        // freeorpaid, isSubscriber and the default TimeZone are static JVM-wide state. Restoring
        // them stops one test's unlocked or subscriber setting from reaching the next test.
        UserSession.freeorpaid = 1;
        Subscriber.isSubscriber = false;
        TimeZone.setDefault(zone);
    }

    /**
     * setup() takes the activity through create, start and resume. A null intent, as the home-hub
     * tests pass, leaves Robolectric to build a default one.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A Boolean value becomes a boolean extra. Otherwise a non-null key gets the value cast to
     * String, and a null key, as used for the login screen, adds no extra.
     */
    static Intent intent(Class<?> type, String key, Object value) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        if (value instanceof Boolean) i.putExtra(key, (Boolean) value);
        else if (key != null) i.putExtra(key, (String) value);
        return i;
    }

    /** Taps the view and answers the screen it started (null if none). */
    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Class<?> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
    }

    /** Opens the screen the last tap started, as the system would. */
    static Activity follow(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertOpens(type, next);
        return start(type, next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /** Taps the place field, types the place in the picker that opens, and hands its answer back. */
    static void pickPlace(Activity a, View field, String place) {
        field.performClick();
        // Robolectric records a for-result start in both queues. The plain queue is drained here
        // as well, so a later tap() does not pick up the picker Intent.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertOpens(PlacePickerActivity.class, shadowOf(a).getNextStartedActivity());
        PlacePickerActivity picker = start(PlacePickerActivity.class, asked.intent);
        // The picker's content root holds a form whose child 0 is the place field and child 1 the
        // confirm button. The lookup depends on that order.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(place);
        ((Button) form.getChildAt(1)).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and Intent go back to the calling screen's onActivityResult,
        // paired with the original request.
        shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Sets date and time of birth through the screen's own picker dialogs. */
    static void pickBirth(Activity a, int year, int month, int day, int hour, int minute) {
        a.findViewById(R.id.dobTxt).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.timeTxt).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The field number picks the stored value. The assertions show 1 as name, 2 as email, 3 as
     * date of birth and 5 as the place.
     */
    static String pref(Activity a, int field) {
        return UserPreference.getInstance().getDetails(a, field);
    }

    /** Registration: a time of 07:05 reaches the server as HH:mm. */
    @Test
    public void registrationFindsTheRashiSavesTheProfileAndOpensTheNextScreen() throws Exception {
        // The next-activity extra "personality" is what sends the finished registration on to
        // YourPersonalityActivity.
        Activity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class, "nextActivity", "personality"));
        type(reg, R.id.nameTxt, "Asha");
        type(reg, R.id.emailTxt, "asha@example.com");
        pickBirth(reg, 1990, 3, 14, 7, 5);
        assertEquals("14-04-1990", text(reg, R.id.dobTxt));
        // Hour 7 and minute 5 show zero-padded with an AM marker.
        assertEquals("07:05 AM", text(reg, R.id.timeTxt));
        pickPlace(reg, reg.findViewById(R.id.countryTxt), "chennai");
        // The place was typed in lower case, but the field shows the capitalised name the picker
        // returned.
        assertEquals("Chennai", text(reg, R.id.countryTxt));
        reg.findViewById(R.id.profileUpdateBtn).performClick();
        // peekNextStartedActivity leaves the Intent in the queue, so the wait does not consume it
        // before it is read below.
        assertTrue(Server.idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null));

        Intent next = shadowOf(reg).getNextStartedActivity();
        assertOpens(YourPersonalityActivity.class, next);
        assertEquals("14-04-1990", next.getStringExtra("dob"));
        assertTrue(reg.isFinishing());
        assertEquals("Asha", pref(reg, 1));
        assertEquals("asha@example.com", pref(reg, 2));
        assertEquals("Chennai", pref(reg, 5));
        // Fields 6 and 7 hold the two coordinates saved along with the picked place.
        assertEquals("13.0827", pref(reg, 6));
        assertEquals("80.2707", pref(reg, 7));
        // The rasi is stored as the string "8". The rasi test shows that same value reaching a
        // tile.
        assertEquals("8", UserPreference.getInstance().getRasi(reg));
        assertTrue(UserPreference.getInstance().getProfileSet(reg));
    }

    /** Registration error paths: required fields, a bad email, an unknown place; nothing is sent. */
    @Test
    public void registrationChecksItsFieldsBeforeAskingTheServer() throws Exception {
        Activity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class, "nextActivity", "personality"));
        String required = reg.getString(R.string.this_field_is_required);
        // Submitting an empty form marks name, date, time and place as required.
        reg.findViewById(R.id.profileUpdateBtn).performClick();
        assertEquals(required, error(reg, R.id.nameTxt));
        assertEquals(required, error(reg, R.id.dobTxt));
        assertEquals(required, error(reg, R.id.timeTxt));
        assertEquals(required, error(reg, R.id.countryTxt));

        type(reg, R.id.nameTxt, "Asha");
        type(reg, R.id.emailTxt, "asha@example");
        pickBirth(reg, 1990, 3, 14, 6, 30);
        pickPlace(reg, reg.findViewById(R.id.countryTxt), "Atlantis");
        // An unknown place leaves the field empty, so it stays required after the next submit
        // while the name error clears.
        assertEquals("", text(reg, R.id.countryTxt));
        reg.findViewById(R.id.profileUpdateBtn).performClick();
        assertNull(error(reg, R.id.nameTxt));
        // "asha@example" has no top-level domain, so the email is flagged invalid even though it
        // is an optional-looking field.
        assertEquals(reg.getString(R.string.invalid_email_address), error(reg, R.id.emailTxt));
        assertEquals(required, error(reg, R.id.countryTxt));
        // The short idle gives any request a chance to run. No next screen is started and no
        // profile is marked as set.
        Server.idle(300);
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(UserPreference.getInstance().getProfileSet(reg));
    }

    /** Login: a subscriber logs in from the home hub; the post-login hub and each of its tiles. */
    @Test
    public void loginOpensTheSubscriberHubWhoseTilesOpenTheirScreens() throws Exception {
        Activity home = start(NewHomeActivity.class, null);
        // tapped returns the home screen itself, so follow reads the Intent that the login tap
        // started.
        Activity login = follow(tapped(home, R.id.loginBtn), LoginActivity.class);
        type(login, R.id.emailTxt, "asha@example.com");
        type(login, R.id.passwordTxt, "lotus123");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(Server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        Activity hub = follow(login, MainContentActivity.class);
        assertTrue(login.isFinishing());
        // The user id and profile fields come from the login answer, with "101" as the id.
        assertEquals("101", UserPreference.getInstance().getUserId(hub));
        assertEquals("Asha", pref(hub, 1));
        assertEquals("14-04-1990", pref(hub, 3));
        assertEquals("", pref(hub, 4) + pref(hub, 5) + pref(hub, 6)); // login blanks time and place
        assertEquals("8", UserPreference.getInstance().getRasi(hub));
        // The greeting is some prefix followed by a space and the logged-in name.
        assertTrue(text(hub, R.id.appNameTxt).endsWith(" Asha"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.dailyFreeTrialTxt).getVisibility());

        // Without a subscription the daily prediction tile carries an empty activity_name, and the
        // pariharam tile opens the purchase screen.
        assertEquals("", tap(hub, R.id.dailyPredictionBtn).getStringExtra("activity_name"));
        assertOpens(PurchaseActivity.class, tap(hub, R.id.pariharamBtn));
        assertEquals("14-04-1990", tap(hub, R.id.personalityBtn).getStringExtra("dob"));
        assertOpens(AlarmActivity.class, tap(hub, R.id.wakeUpBtn));
        assertOpens(QuoteOfTheDayActivity.class, tap(hub, R.id.quoteBtn));
        assertOpens(SadhguruVideoActivity.class, tap(hub, R.id.videosBtn));
        assertOpens(ThinkGrowRichActivity.class, tap(hub, R.id.thinkBtn));
        // The food and ayurveda tiles both open a category screen, told apart only by cat_id "2"
        // and "3".
        assertEquals("2", tap(hub, R.id.foodBtn).getStringExtra("cat_id"));
        assertEquals("3", tap(hub, R.id.ayurvedaBtn).getStringExtra("cat_id"));
        // Setting the subscriber flag re-routes the same tiles: pariharam opens the planner with
        // the rasi, and daily prediction carries the date of birth.
        Subscriber.isSubscriber = true;
        Intent planner = tap(hub, R.id.pariharamBtn);
        assertOpens(PariharamPlannerActivity.class, planner);
        assertEquals("8", planner.getStringExtra("rasiid"));
        assertEquals("14-04-1990", tap(hub, R.id.dailyPredictionBtn).getStringExtra("dob"));
    }

    /** Taps the view and answers the screen, to follow what the tap started. */
    static Activity tapped(Activity a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    /** Login error paths: empty fields, an unknown email and a wrong password keep the user here. */
    @Test
    public void loginNamesTheFieldThatIsWrong() throws Exception {
        // A null key adds no extra, so the login screen starts without any.
        Activity login = start(LoginActivity.class, intent(LoginActivity.class, null, null));
        login.findViewById(R.id.loginBtn).performClick();
        // With both fields empty, the password field gets the required error.
        assertEquals(login.getString(R.string.this_field_is_required), error(login, R.id.passwordTxt));

        type(login, R.id.emailTxt, "asha@example.com");
        type(login, R.id.passwordTxt, "lotus");
        login.findViewById(R.id.loginBtn).performClick();
        // The error appears only once the server answer arrives. The text is taken from that
        // answer, and the password field is then cleared.
        assertTrue(Server.idleUntil(() -> error(login, R.id.passwordTxt) != null));
        assertEquals("Wrong password", error(login, R.id.passwordTxt));
        assertEquals("", text(login, R.id.passwordTxt));

        type(login, R.id.emailTxt, "nobody@example.com");
        type(login, R.id.passwordTxt, "lotus123");
        login.findViewById(R.id.loginBtn).performClick();
        // An unknown email puts the error on the email field instead, clears it, and leaves no
        // user id saved and no screen started.
        assertTrue(Server.idleUntil(() -> error(login, R.id.emailTxt) != null));
        assertEquals("", text(login, R.id.emailTxt));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserPreference.getInstance().getUserId(login));
    }

    /** Find your rasi: the rasi found from date, time and place reaches the tiles. */
    @Test
    public void findYourRasiSavesTheRasiThatTheTilesUse() throws Exception {
        Activity home = start(NewHomeActivity.class, null);
        Activity rasi = follow(tapped(home, R.id.rasiBtn), Rasi2Activity.class);
        type(rasi, R.id.name, "Asha");
        type(rasi, R.id.day, "14");
        type(rasi, R.id.month, "04");
        type(rasi, R.id.year, "1990");
        type(rasi, R.id.hour, "06");
        type(rasi, R.id.minute, "30");
        // The AM radio button decides how the 06 hour is read.
        rasi.findViewById(R.id.amRadioButton).performClick();
        // The place field is the view of the autocomplete fragment, so pickPlace taps that view
        // and checks its text afterwards.
        View place = rasi.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        pickPlace(rasi, place, "Chennai");
        assertEquals("Chennai", ((TextView) place).getText().toString());
        rasi.findViewById(R.id.submit).performClick();
        // The rasi screen finishes once the answer arrives, and the result is shown as a toast.
        assertTrue(Server.idleUntil(rasi::isFinishing));
        assertEquals("Your Rasi (star) : Vrischika", ShadowToast.getTextOfLatestToast());

        // The hub's tile sends the found rasi; a profile was set up before.
        UserPreference.getInstance().saveProfileSet(home, true);
        Activity day = follow(tapped(home, R.id.homeBtn), HomeActivity.class);
        // The unlocked flag is set after the day hub has opened, because it only matters when the
        // tile is tapped.
        UserSession.freeorpaid = 0;
        assertEquals("8", tap(day, R.id.pariharamBtn).getStringExtra("rasiid"));

        // The date of birth opens the registration's date picker on April (months are 0-based).
        Activity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class, "nextActivity", ""));
        reg.findViewById(R.id.dobTxt).performClick();
        android.widget.DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The picker shows day 14, month index 3 and year 1990, matching the 0-based month rule.
        assertEquals("14 3 1990", picker.getDayOfMonth() + " " + picker.getMonth() + " " + picker.getYear());
    }

    /** Find your rasi: a time left empty is named and nothing is sent; the picked place's coordinates are sent. */
    @Test
    public void findYourRasiChecksTheTimeAndSendsThePickedPlace() throws Exception {
        Activity rasi = start(Rasi2Activity.class, intent(Rasi2Activity.class, "nextActivity", ""));
        type(rasi, R.id.day, "10");
        type(rasi, R.id.month, "04");
        type(rasi, R.id.year, "1990");
        type(rasi, R.id.minute, "30");
        View place = rasi.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        pickPlace(rasi, place, "New York");
        rasi.findViewById(R.id.submit).performClick();
        // With the hour left empty, a toast names the time as invalid, and after a short idle the
        // screen is still open.
        assertEquals("Invalid time - please check your entry", ShadowToast.getTextOfLatestToast());
        Server.idle(300);
        assertFalse(rasi.isFinishing());

        type(rasi, R.id.hour, "06");
        rasi.findViewById(R.id.amRadioButton).performClick();
        rasi.findViewById(R.id.submit).performClick();
        assertTrue(Server.idleUntil(rasi::isFinishing));
        assertEquals("Your Rasi (star) : Tula", ShadowToast.getTextOfLatestToast()); // Kanya at 0, 0

        // Opened again, the saved place is sent with its coordinates.
        Activity again = start(Rasi2Activity.class, intent(Rasi2Activity.class, "nextActivity", ""));
        // Nothing is typed on this second screen, so the submission relies on the values saved by
        // the first one.
        again.findViewById(R.id.submit).performClick();
        assertTrue(Server.idleUntil(again::isFinishing));
        assertEquals("Your Rasi (star) : Tula", ShadowToast.getTextOfLatestToast());
    }

    /** The visitor's date of birth goes from the entry screen back to the hub and on. */
    @Test
    public void visitorsDateOfBirthReachesTheDailyPrediction() throws Exception {
        Activity home = start(NewHomeActivity.class, null);
        home.findViewById(R.id.dailyPredictionBtn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The daily prediction tile asks for the date of birth with request code 3 and then waits
        // for the result.
        assertEquals(3, asked.requestCode);
        Activity entry = start(NewDobEntryActivity.class, asked.intent);
        type(entry, R.id.day, "05");
        type(entry, R.id.month, "03");
        type(entry, R.id.year, "2999"); // a year to come stays on the screen, unsaved
        assertFalse(entry.isFinishing());
        assertEquals(0, UserPreference.getInstance().getDobYear(entry));
        type(entry, R.id.year, "1990");
        // Completing a valid year finishes the entry screen straight away, with no submit tap.
        assertTrue(entry.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("activity_name")); // the gate

        // Unlocked, the entry screen comes back with the date kept from the last time.
        UserSession.freeorpaid = 0;
        home.findViewById(R.id.dailyPredictionBtn).performClick();
        asked = shadowOf(home).getNextStartedActivityForResult();
        Activity again = start(NewDobEntryActivity.class, asked.intent);
        // With a date already saved, the entry screen finishes as soon as it opens.
        assertTrue(again.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Activity daily = follow(home, DailyPredictionActivity.class);
        // The day and month were typed as 05 and 03, but they reach the prediction as 5 and 3,
        // joined by dashes.
        assertEquals("5-3-1990", daily.getIntent().getStringExtra("dob"));
        // The prediction text comes from the server, so the test waits until the content field is
        // filled.
        assertTrue(Server.idleUntil(() -> text(daily, R.id.contentTxt).length() > 0));
    }

    /** The home hub: date header, greeting by the hour of the day, and each tile, locked and unlocked. */
    @Test
    public void timeOfDayHubGreetsByTheHourAndOpensEachTile() throws Exception {
        int[] hours = {6, 14, 18, 22};
        int[] greetings = {R.string.good_morning, R.string.good_afternoon, R.string.good_evening, R.string.good_night};
        long now = System.currentTimeMillis();
        // This is the current UTC hour, taken from epoch milliseconds divided into hours modulo
        // 24.
        int utc = (int) (now / 3600000 % 24);
        Activity hub = null;
        for (int i = 0; i < hours.length; i++) {
            // The offset makes local time land on the wanted hour, kept within -11..12. For
            // example, at UTC hour 20 aiming for 6: floorMod(6 - 20 + 11, 24) = 21, minus 11 gives
            // +10, and 20 + 10 = 30, which is 06 the next day.
            int offset = Math.floorMod(hours[i] - utc + 11, 24) - 11;
            TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "hub"));
            hub = start(HomeActivity.class, intent(HomeActivity.class, "free_content", false));
            assertEquals(hub.getString(greetings[i]) + " ", text(hub, R.id.appNameTxt));
        }
        // The formatters and the Calendar use the last zone set, the 22:00 one, which is also the
        // zone the last hub was built in.
        Date today = new Date(now);
        assertEquals(new SimpleDateFormat("dd").format(today), text(hub, R.id.dayTxt));
        assertEquals(new SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(today), text(hub, R.id.monthTxt));
        assertEquals(new SimpleDateFormat("yyyy").format(today), text(hub, R.id.yearTxt));
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Days 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd", and all others, including 11
        // to 13, take "th".
        assertEquals(day == 1 || day == 21 || day == 31 ? "st" : day == 2 || day == 22 ? "nd"
                : day == 3 || day == 23 ? "rd" : "th", text(hub, R.id.textView2));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.pariharamFreeTrialTxt).getVisibility());

        assertOpens(MorningActivity.class, tap(hub, R.id.morningBtn));
        assertOpens(DayActivity.class, tap(hub, R.id.dayBtn));
        assertOpens(AfternoonActivity.class, tap(hub, R.id.noonBtn));
        assertOpens(EveningActivity.class, tap(hub, R.id.eveningBtn));
        assertOpens(EndOfDayActivity.class, tap(hub, R.id.endBtn));
        // The prediction and book tiles start nothing. The prediction tile shows a coming-soon
        // toast instead.
        assertNull(tap(hub, R.id.predictionBtn));
        assertEquals(hub.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        assertNull(tap(hub, R.id.bookBtn));
        // Without a profile the profile tiles ask for one first, each naming where to go on.
        assertEquals("personality", tap(hub, R.id.personalityBtn).getStringExtra("nextActivity"));
        assertEquals("dailyPrediction", tap(hub, R.id.dailyPredictionBtn).getStringExtra("nextActivity"));
        assertEquals("nineWeeks", tap(hub, R.id.pariharamBtn).getStringExtra("nextActivity"));
        assertEquals("familyRashi", tap(hub, R.id.rashiBtn).getStringExtra("nextActivity"));

        // The profile flag is saved before a fresh hub is started, and that fresh hub is the one
        // whose tiles are checked.
        UserPreference.getInstance().saveProfileSet(hub, true);
        hub = start(HomeActivity.class, intent(HomeActivity.class, "free_content", false));
        assertOpens(YourPersonalityActivity.class, tap(hub, R.id.personalityBtn));
        // While locked, the paid tiles open the purchase screen. Setting freeorpaid to 0 sends
        // them to their own screens.
        assertOpens(PurchaseActivity.class, tap(hub, R.id.dailyPredictionBtn));
        assertOpens(PurchaseActivity.class, tap(hub, R.id.pariharamBtn));
        assertOpens(FamilyRashiActivity.class, tap(hub, R.id.rashiBtn));
        UserSession.freeorpaid = 0;
        assertOpens(DailyPredictionActivity.class, tap(hub, R.id.dailyPredictionBtn));
        assertOpens(PariharamPlannerActivity.class, tap(hub, R.id.pariharamBtn));
        // With free_content set to true, the family rashi tile starts nothing.
        hub = start(HomeActivity.class, intent(HomeActivity.class, "free_content", true));
        assertNull(tap(hub, R.id.rashiBtn));
    }

    /** The home hub: a profile update renames the open hub's greeting; a closed hub no longer hears it. */
    @Test
    public void onlyOpenHubsHearProfileUpdates() throws Exception {
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class, "free_content", false)).setup();
        Activity hub = start(HomeActivity.class, intent(HomeActivity.class, "free_content", false));
        String greeting = text(hub, R.id.appNameTxt);
        // The first hub is destroyed before the broadcast, so only the hub that is still open
        // should react to it.
        closed.pause().stop().destroy();
        UserPreference.getInstance().saveName(hub, "Asha");
        // sendBroadcastSync delivers at once on this thread. Type "1" makes the open hub add the
        // saved name to its greeting.
        LocalBroadcastManager.getInstance(hub).sendBroadcastSync(new Intent("PROFILE_UPDATED").putExtra("type", "1"));
        assertEquals(greeting + "Asha", text(hub, R.id.appNameTxt));
        assertEquals(greeting, text(closed.get(), R.id.appNameTxt));
    }

    /** The returning user's hub and each of its tiles. */
    @Test
    public void returningUsersHubOpensEachTile() throws Exception {
        Activity hub = follow(tapped(start(NewHomeActivity.class, null), R.id.secondTimeUserBtn), SecondTimeUserActivity.class);
        // No name is saved in this test, so the greeting is the welcome text followed by a lone
        // space.
        assertEquals(hub.getString(R.string.welcome_back) + " ", text(hub, R.id.nameTxt));
        assertOpens(GoodTimeBadTimeActivity.class, tap(hub, R.id.todayBtn));
        Intent day = tap(hub, R.id.predictionBtn);
        assertOpens(HomeActivity.class, day);
        // The prediction tile opens the time-of-day hub with a free_content extra.
        assertTrue(day.hasExtra("free_content"));
        assertOpens(AlarmActivity.class, tap(hub, R.id.alarmBtn));
        assertOpens(SettingsActivity.class, tap(hub, R.id.settingsBtn));
        assertTrue(tap(hub, R.id.infoLayout).getStringExtra("url").endsWith("webview/aboutcosmicconnect/"));
        // The real-time position tile starts nothing and only shows its coming-soon toast.
        assertNull(tap(hub, R.id.rtpImg));
        assertEquals(hub.getString(R.string.guru_real_time_position_coming_soon), ShadowToast.getTextOfLatestToast());
        // The pariharam tile goes through the same three cases as on the other hubs: first the
        // profile setup naming nineWeeks, then purchase once a profile exists, then the planner
        // with the saved rasi "5" once unlocked.
        assertEquals("nineWeeks", tap(hub, R.id.pariharamBtn).getStringExtra("nextActivity"));
        UserPreference.getInstance().saveProfileSet(hub, true);
        UserPreference.getInstance().saveRasi(hub, "5");
        assertOpens(PurchaseActivity.class, tap(hub, R.id.pariharamBtn));
        UserSession.freeorpaid = 0;
        assertEquals("5", tap(hub, R.id.pariharamBtn).getStringExtra("rasiid"));
    }
}
