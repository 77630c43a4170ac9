/*
 * Holds the server base addresses and the relative API paths joined to them, as public static,
 * non-final strings. The three base values are read from system properties when the class is first
 * initialized, falling back to built-in defaults. A property must therefore be set before anything
 * touches this class or BuildConfig, whose BASE_URL concatenates SERVER_URL during its own
 * initialization. The paths have no leading slash, so they expect a base that ends in "/".
 */
package elrebex.com.sriguru.nineweekslifestylecode.SriGuru;

public class Settings {
    /** The app server; the system property "sriguru.server" points the app at another one. */
    public static String SERVER_URL = System.getProperty("sriguru.server", "http://203.0.113.10/");
    /** Where the prayers are streamed and downloaded from; the system property "sriguru.audio" moves it. */
    public static String PRAYER_AUDIO_URL = System.getProperty("sriguru.audio", "https://audio.example/prayers/");
    /** The push service (SNS) endpoint; "" keeps the SDK's own for the region. System property "sriguru.sns". */
    public static String SNS_ENDPOINT = System.getProperty("sriguru.sns", "");
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * These paths carry no host. Joined to BuildConfig.BASE_URL, this one becomes SERVER_URL +
     * "cosmicconnect/api/awsdetails".
     */
    public static String SNS_ACCESS_EXTENSION_URL = "api/awsdetails";
    public static String APP_VERSION_UPDATE_EXTENSION_URL = "api/appversionupdateapi";
    public static String SUBSCRIBE_EXTENSION_URL = "subscriberapi/addsubscriptiontomembers";
    public static String EMAIL_VERIFICATION_EXTENSION_URL = "checkemailexist";
    public static String LOGIN_EXTENSION_URL = "loginapi/loginwithapp";
    public static String PREDICTION_BY_DATE_EXTENSION_URL = "api/predictionbyday";
    public static String PREDICTION_BY_DAY_EXTENSION_URL = "rashi/getrashi";
    public static String RASI_URL = "index.php/rasi2controller";
    public static String MINION_DISPLAY_EXTENSION_URL = "settings/miniondisplay";
    /**
     * Unlike most paths here, this one ends in "/", so a URL built from it ends in a slash.
     */
    public static String ABOUT_US_EXTENSION_URL = "webview/aboutcosmicconnect/";
    public static String SPECIAL_VIDEOS_BUTTON_TEXT_EXTENSION_URL = "special/homespecaileventapi";
    public static String SPECIAL_VIDEOS_EXTENSION_URL = "special/speacialeventvideos";
    public static String VIDEOS_EXTENSION_URL = "api/sadhguruvideos";
    public static String QUOTE_OF_THE_DAY_EXTENSION_URL = "api/quoteofthedaylist";
    public static String MORNING_TIPS_EXTENSION_URL = "api/morningtips";
    public static String SURYANAMASKARA_EXTENSION_URL = "blog/morning-exercise-suryanamaskar/";
    public static String NIGHT_TIPS_EXTENSION_URL = "nighttips/nighttipslist";
    public static String GOOD_TIME_BAD_TIME_EXTENSION_URL = "nighttips/goodandbadtimeoftheday";
    public static String GOOD_TIME_BAD_TIME_LOCATION_BASED_EXTENSION_URL = "nighttips/goodandbadtimeofthedaylocationcorrected";

    public static String ARTICLE_LIST_EXTENSION_URL = "nighttips/articlelists";
    public static String ARTICLE_LIST_READ_MORE_EXTENSION_URL = "nighttips/nighttipdetails";
    public static String PARIHARAM_PLANNER_EXTENSION_URL = "eveningtips/parigaramplanner";
    public static String THINK_GROW_RICH_EXTENSION_URL = "eveningtips/thinkandgrowrich";
    public static String YOUR_PERSONALITY_EXTENSION_URL = "nighttips/yourpersonalityapi";
    public static String DAILY_PREDICTION_EXTENSION_URL = "dailypredictions/dailypredictiondetails";
    public static String VEDIC_CALENDAR_EXTENSION_URL = "vediccalendar";
    public static String ADD_FAMILY_RASHI_EXTENSION_URL = "familyrashi/getrashi";
    public static String VIEW_FAMILY_MEMBERS_RASHI_EXTENSION_URL = "familyrashi/getfamilylist";

    public static int DOB_ENTER_FOR_DAILY_PREDICTION_NON_REGISTERED_USER = 3;

    public static String PLANETS_SERVER_IAMGE = "assets/images/planets_slow.gif";

    public static String ACTION_LOCATION_SOURCE_SETTINGS = "";

    /**
     * Unlike the other paths, this one is absolute and is built once at class initialization.
     * Because the fields are non-final, SERVER_URL can be reassigned later, but this value keeps
     * the base it was built with.
     */
    public static String RASI_GET_URL = SERVER_URL + "rasi/index.php/rasicontroller";


}
