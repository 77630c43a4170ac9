/*
 * Stores and reads the app's user settings and profile data in one private SharedPreferences file
 * named "userpref", reached through a single lazily created instance. Each save or set method
 * opens an editor, puts one or more keys and commits synchronously inside a try block that logs
 * any exception, while each get method returns a fixed default when the context is null or the key
 * is absent. The SharedPreferences handle is fetched from the first non-null context any method
 * receives and is then reused, so later contexts only serve as a null check. Several related
 * values live under parallel key sets, so a getter sees only what its matching setter wrote.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class UserPreference {

    /**
     * Created on the first getInstance call; the class declares no constructor, so the implicit
     * public one still allows a separate object with its own cached handle.
     */
    private static UserPreference instance = null;
    /**
     * Cached handle to the "userpref" file, null until some method gets a non-null context; after
     * that every getter and setter of this instance shares it.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static UserPreference getInstance(){
        if (instance == null)
            instance = new UserPreference();
        return instance;
    }

    public void saveLanguage(Context context, String language){
        try {
            // A null context turns the call into a no-op with nothing logged, the same in every
            // save and set method below.
            if (context != null) {
                // Opened once and reused, so the context passed here matters only for the first
                // call that reaches this line in any method.
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", language);
                Log.d("APP", "language saved in preference : " + language);
                // commit writes synchronously and its boolean result is ignored, so a write that
                // reports false goes unnoticed; only thrown exceptions reach the log below.
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1103: " + ex.getMessage());
        }
    }

    /**
     * Read back by getFirstLaunchStatus, which treats a missing key as true, so launches count as
     * first until false is saved here.
     */
    public void saveFirstLaunchStatus(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstLaunch", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1411: " + ex.getMessage());
        }
    }

    /**
     * Read back by getFirstDailyPushLaunchStatus, which also treats a missing key as true.
     */
    public void saveFirstDailyPushLaunchStatus(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstDailyPushLaunch", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1044: " + ex.getMessage());
        }
    }

    /**
     * Read back by getMainTopic, which returns an empty string when nothing was saved.
     */
    public void saveMainTopic(Context context, String maintopic){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("maintopic", maintopic);
                Log.d("APP", "maintopic saved in preference : " + maintopic);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1313: " + ex.getMessage());
        }
    }

    /**
     * Read back by getSecondTimeUser, which defaults to false.
     */
    public void saveSecondTimeUser(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("secondTimeUser", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1224: " + ex.getMessage());
        }
    }

    /**
     * The "rasi" and "rasiid" keys are written by separate methods, so saving one leaves the other
     * unchanged.
     */
    public void saveRasi(Context context, String rasi){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("rasi", rasi);
                Log.d("APP", "rasi saved in preference : " + rasi);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1454: " + ex.getMessage());
        }
    }

    public void saveRasiid(Context context, String rasiid){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("rasiid", rasiid);
                Log.d("APP", "rasiid saved in preference : " + rasiid);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1926: " + ex.getMessage());
        }
    }

    /**
     * The token value is kept out of the log, which prints a fixed mask instead.
     */
    public void saveToken(Context context, String token){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("token", token);
                Log.d("APP", "token saved in preference : ****");
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1313: " + ex.getMessage());
        }
    }

    /**
     * Shares the "userid" key with saveDetails, so whichever of the two commits last wins;
     * getUserId and getDetails with field 8 or higher both read it.
     */
    public void saveUserId(Context context, String userid){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("userid", userid);
                Log.d("APP", "userid saved in preference : " + userid);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1417: " + ex.getMessage());
        }
    }

    /**
     * Read back by getPendingIntentValue, which returns 0 when unset, so a saved 0 cannot be told
     * apart from no value.
     */
    public void savePendingIntentValue(Context context, int value){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("pendingIntentValue", value);
                Log.d("APP", "pending intent value saved in preference : " + value);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1415: " + ex.getMessage());
        }
    }

    /**
     * Read back by getCheckValue with 0 as the default.
     */
    public void saveCheckValue(Context context, int value){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("check", value);
                Log.d("APP", "check value saved in preference : " + value);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1420: " + ex.getMessage());
        }
    }

    /**
     * getStartupSongStatus defaults to true, so the song stays on until false is saved here.
     */
    public void saveStartupSongStatus(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("song", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1416: " + ex.getMessage());
        }
    }

    /**
     * Writes day, month and year in one commit with no range check; getDOB and getDobNew read
     * these keys, which are separate from the dob_day keys written by setDob.
     */
    public void saveDOB(Context context, int day, int month, int year){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("day", day);
                editor.putInt("month", month);
                editor.putInt("year", year);
                Log.d("APP", "dob saved in preference : " + day + "-" + month + "-" + year);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1417: " + ex.getMessage());
        }
    }

    /**
     * Writes the "hour" and "minute" keys read by getTOB, separate from the tob_hour and
     * tob_minute keys that setTob writes.
     */
    public void saveTOB(Context context, int hour, int minute){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("hour", hour);
                editor.putInt("minute", minute);
                Log.d("APP", "tob saved in preference : " + hour + ":" + minute);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1419: " + ex.getMessage());
        }
    }

    /**
     * Shares the "name" key with saveDetails; getName returns null when unset while getDetails
     * with field 1 returns an empty string.
     */
    public void saveName(Context context, String name){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("name", name);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1752: " + ex.getMessage());
        }
    }

    /**
     * Writes all the profile strings in one commit, so a failure before commit leaves every key
     * from this call unchanged.
     */
    public void saveDetails(Context context, String name, String email, String dob, String tob, String country, String lat, String lon, String userId){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("name", name);
                editor.putString("email", email);
                editor.putString("dob", dob);
                editor.putString("tob", tob);
                editor.putString("country", country);
                editor.putString("latitude", lat);
                editor.putString("longitude", lon);
                // An empty userId keeps any stored id; a null userId throws here, the catch below
                // logs it, and none of this call's values are committed.
                if (!userId.equals(""))
                    editor.putString("userid", userId);
                // Logs every value including email and coordinates, with userId and name joined
                // without a separator.
                Log.d("APP", "user details saved in preference : " + userId + name + " , " + email + " , " + dob + " , " + tob + " , " + country + " , " + lat + " , " + lon);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1419: " + ex.getMessage());
        }
    }

    /**
     * Only the email is logged here, and getLoginDetails masks the password when it logs.
     */
    public void saveLoginDetails(Context context, String email, String password){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("login_email", email);
                editor.putString("login_password", password);
                Log.d("APP", "login details saved in preference : " + email);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1656: " + ex.getMessage());
        }
    }

    /**
     * Writes the dob_day, dob_month and dob_year keys read by getDobDay, getDobMonth and
     * getDobYear.
     */
    public void setDob(Context context, int day, int month, int year){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("dob_day", day);
                editor.putInt("dob_month", month);
                editor.putInt("dob_year", year);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error0949: " + ex.getMessage());
        }
    }

    /**
     * Writes tob_hour and tob_minute, read by getTobHour and getTobMinute.
     */
    public void setTob(Context context, int hour, int minute){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("tob_hour", hour);
                editor.putInt("tob_minute", minute);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error1538: " + ex.getMessage());
        }
    }

    /**
     * Read back by getAmOrPm, which defaults to false.
     */
    public void setAmOrPm(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("amorpm", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error1717: " + ex.getMessage());
        }
    }

    /**
     * Coordinates are stored as strings through String.valueOf, so 12.97 becomes "12.97" and
     * getPobLat parses it back to 12.97.
     */
    public void setPob(Context context, String placename, double lat, double lon){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pob_placename", placename);
                editor.putString("pob_lat", String.valueOf(lat));
                editor.putString("pob_lon", String.valueOf(lon));
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error1538: " + ex.getMessage());
        }
    }

    /**
     * Returns null both for a null context and when no place name was saved.
     */
    public String getPobPlacename(Context context){
        if (context == null)
            return null;
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pob_placename", null);
    }

    /**
     * A missing key parses the default "0" to 0.0 and a null context gives null; a stored string
     * that is not a number makes parseDouble throw NumberFormatException, which this method does
     * not catch.
     */
    public Double getPobLat(Context context){
        if (context == null)
            return null;
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
        return Double.parseDouble(sharedPreferences.getString("pob_lat", "0"));
    }

    /**
     * Same steps as getPobLat but for the "pob_lon" key, so a missing key again yields 0.0.
     */
    public Double getPobLon(Context context){
        if (context == null)
            return null;
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
        return Double.parseDouble(sharedPreferences.getString("pob_lon", "0"));
    }

    /**
     * Returns 0 for a null context and for a missing key alike, as do getTobMinute and the three
     * dob getters below.
     */
    public int getTobHour(Context context){
        int value = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getInt("tob_hour", 0);
        }
        return value;
    }

    public int getTobMinute(Context context){
        int value = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getInt("tob_minute", 0);
        }
        return value;
    }

    /**
     * Reads the key written by setDob, not the "day" key written by saveDOB.
     */
    public int getDobDay(Context context){
        int value = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getInt("dob_day", 0);
        }
        return value;
    }

    public int getDobMonth(Context context){
        int value = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getInt("dob_month", 0);
        }
        return value;
    }

    public int getDobYear(Context context){
        int value = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getInt("dob_year", 0);
        }
        return value;
    }

    /**
     * Read back by getProfileSet, whose default depends on whether a context is given.
     */
    public void saveProfileSet(Context context, boolean status){
        try {
            if (context != null) {
                if (sharedPreferences == null)
                    sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("profile", status);
                editor.commit();
            }
        }catch (Exception ex){
            Log.e("ERROR", "error 1251: " + ex.getMessage());
        }
    }

    /**
     * Both a null context and a missing key yield "en".
     */
    public String getLanguage(Context context){
        String language = "en";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            language = sharedPreferences.getString("language", language);
            Log.d("APP", "language from preference : " + language);
        }
        return language;
    }

    /**
     * Both a null context and a missing key yield true.
     */
    public boolean getFirstLaunchStatus(Context context){
        boolean firstLaunch = true;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            firstLaunch = sharedPreferences.getBoolean("firstLaunch", true);
            Log.d("APP", "first launch status from preference : " + firstLaunch);
        }
        return firstLaunch;
    }

    // Returns whether the intro was already shown and marks it as shown on the first call.
    public boolean getIntroShownStatus(Context context){
        // Starts as true, so a null context reports the intro as already shown and writes nothing.
        boolean value = true;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            // A missing key counts as not shown; the flag is then committed, so only the first
            // call with a context returns false.
            value = sharedPreferences.getBoolean("intro1shown", false);
            if (!value) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("intro1shown", true);
                editor.commit();
            }
        }
        return value;
    }

    /**
     * A null context and a missing key both yield true.
     */
    public boolean getFirstDailyPushLaunchStatus(Context context){
        boolean firstDailyPushLaunch = true;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            firstDailyPushLaunch = sharedPreferences.getBoolean("firstDailyPushLaunch", true);
            Log.d("APP", "first daily push launch status from preference : " + firstDailyPushLaunch);
        }
        return firstDailyPushLaunch;
    }

    /**
     * An empty string is returned when the topic is unset or the context is null.
     */
    public String getMainTopic(Context context){
        String maintopic = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            maintopic = sharedPreferences.getString("maintopic", "");
            Log.d("APP", "maintopic from preference : " + maintopic);
        }
        return maintopic;
    }

    /**
     * A null context and a missing key both yield false.
     */
    public boolean getSecondTimeUser(Context context){
        boolean status = false;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            status = sharedPreferences.getBoolean("secondTimeUser", false);
            Log.d("APP", "second time user status from preference : " + status);
        }
        return status;
    }

    /**
     * An empty string is returned for an unset value, the same as in getRasiid.
     */
    public String getRasi(Context context){
        String rasi = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            rasi = sharedPreferences.getString("rasi", "");
            Log.d("APP", "rasi from preference : " + rasi);
        }
        return rasi;
    }

    public String getRasiid(Context context){
        String rasiid = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            rasiid = sharedPreferences.getString("rasiid", "");
            Log.d("APP", "rasiid from preference : " + rasiid);
        }
        return rasiid;
    }

    /**
     * A null context and a missing key both yield false.
     */
    public boolean getAmOrPm(Context context){
        boolean value = false;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            value = sharedPreferences.getBoolean("amorpm", false);
        }
        return value;
    }

    /**
     * Unlike most string getters here, the default is null rather than an empty string.
     */
    public String getName(Context context){
        String name = null;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            name = sharedPreferences.getString("name", null);
        }
        return name;
    }

    /**
     * Returns an empty string when unset; the log prints a mask instead of the token.
     */
    public String getToken(Context context){
        String token = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", "");
            Log.d("APP", "token from preference : ****");
        }
        return token;
    }

    /**
     * Reads the key shared by saveUserId and saveDetails, returning an empty string when neither
     * has run.
     */
    public String getUserId(Context context){
        String userid = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            userid = sharedPreferences.getString("userid", "");
            Log.d("APP", "userid from preference : " + userid);
        }
        return userid;
    }

    /**
     * A null context and a missing key both yield 0.
     */
    public int getPendingIntentValue(Context context){
        int pendingIntentVal = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            pendingIntentVal = sharedPreferences.getInt("pendingIntentValue", 0);
            Log.d("APP", "pending intent value from preference : " + pendingIntentVal);
        }
        return pendingIntentVal;
    }

    /**
     * A null context and a missing key both yield 0.
     */
    public int getCheckValue(Context context){
        int check = 0;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            check = sharedPreferences.getInt("check", 0);
            Log.d("APP", "pending intent value from preference : " + check);
        }
        return check;
    }

    /**
     * A null context and a missing key both yield true.
     */
    public boolean getStartupSongStatus(Context context){
        boolean songStatus = true;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            songStatus = sharedPreferences.getBoolean("song", true);
            Log.d("SETTINGS", "song status from preference : " + songStatus);
        }
        return songStatus;
    }

    // field: 1 = day, 2 = month, anything else = year; defaults to today's date
    public int getDOB(Context context, int field){
        // A null context skips the lookup and returns 0 for every field.
        int value = 0;
        // Supplies today's date as the default for any missing key; Calendar.MONTH is zero-based,
        // so in March a missing month returns 2 while saveDOB stores whatever month it is given.
        Calendar calendar = Calendar.getInstance();
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            if (field == 1)
                value = sharedPreferences.getInt("day", calendar.get(Calendar.DAY_OF_MONTH));
            else if (field == 2)
                value = sharedPreferences.getInt("month", calendar.get(Calendar.MONTH));
            else
                value = sharedPreferences.getInt("year", calendar.get(Calendar.YEAR));
            Log.d("APP", "dob from preference : " + value);
        }
        return value;
    }

    // field: 1 = hour, anything else = minute
    public int getTOB(Context context, int field){
        // Starts at 12, so a null context returns 12 even for the minute field; with a context the
        // hour default is 12 and the minute default is 0.
        int value = 12;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            if (field == 1)
                value = sharedPreferences.getInt("hour", 12);
            else
                value = sharedPreferences.getInt("minute", 0);
            Log.d("APP", "tob from preference : " + value);
        }
        return value;
    }

    public String getDobNew(Context context){
        String dob = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            // A day of 0 means saveDOB never ran, since that is the default, and the method
            // returns an empty string.
            int day = sharedPreferences.getInt("day", 0);
            if (day == 0)
                return "";
            String date = day + "";
            // Values under 10 get a leading zero: day 5, month 3, year 1990 give "05-03-1990",
            // while day 15, month 11 give "15-11-1990"; the year is not padded.
            if (day < 10)
                date = "0" + day;
            // Unlike day, a missing month is not checked, so it prints as "00".
            int month = sharedPreferences.getInt("month", 0);
            String date_month = month + "";
            if (month < 10)
                date_month = "0" + month;
            dob = date + "-" + date_month + "-" + sharedPreferences.getInt("year", 0);
        }
        return dob;
    }

    /**
     * Field 1 is name, 2 email, 3 dob, 4 tob, 5 country, 6 latitude, 7 longitude, and any other
     * number returns the user id; every field defaults to an empty string.
     */
    public String getDetails(Context context, int field){
        String details = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            if (field == 1)
                details = sharedPreferences.getString("name", "");
            else if (field == 2)
                details = sharedPreferences.getString("email", "");
            else if (field == 3)
                details = sharedPreferences.getString("dob", "");
            else if (field == 4)
                details = sharedPreferences.getString("tob", "");
            else if (field == 5)
                details = sharedPreferences.getString("country", "");
            else if (field == 6)
                details = sharedPreferences.getString("latitude", "");
            else if (field == 7)
                details = sharedPreferences.getString("longitude", "");
            else
                details = sharedPreferences.getString("userid", "");
            // Logs the value whichever field was read, including email and coordinates.
            Log.d("APP", "details from preference : " + details);
        }
        return details;
    }

    // field: 1 = email, anything else = password
    public String getLoginDetails(Context context, int field){
        String details = "";
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            if (field == 1)
                details = sharedPreferences.getString("login_email", "");
            else
                details = sharedPreferences.getString("login_password", "");
            // Only the email is printed; the password field is replaced with a mask in the log.
            Log.d("APP", "login details from preference : " + (field == 1 ? details : "****"));
        }
        return details;
    }

    public boolean getProfileSet(Context context){
        // Starts as true, so a null context reports the profile as set, while with a context a
        // missing key yields false.
        boolean profile = true;
        if (context != null) {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("userpref", Context.MODE_PRIVATE);
            profile = sharedPreferences.getBoolean("profile", false);
            Log.d("SETTINGS", "profile set from preference : " + profile);
        }
        return profile;
    }
}
