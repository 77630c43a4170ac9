/*
 * SQLite helper for the single alarms table, opened as database version 1. It creates the table,
 * inserts, updates and deletes rows, and returns cursors over them. Rows are updated and looked up
 * by alarmIntent but deleted by their own id, so callers must keep both values.
 */
package elrebex.com.sriguru.nineweekslifestylecode.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The alarm store. A row is found by its id or by alarmIntent, the request code of its schedule.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String TABLE = "alarms";

    public DatabaseManager(Context context) {
        super(context, "alarms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order is id, time, repeat, ringTone, vibration, onOff, alarmIntent. Code that
        // reads cursors by index, such as the tests' indices 1 to 5, depends on this order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, repeat TEXT,"
                + " ringTone INTEGER, vibration TEXT, onOff TEXT, alarmIntent INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Shared by insert and update so both write the same six columns; id is left to AUTOINCREMENT.
     */
    private ContentValues values(String time, String repeat, int ringTone, String vibration, String onOff, int alarmIntent) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("repeat", repeat);
        values.put("ringTone", ringTone);
        values.put("vibration", vibration);
        values.put("onOff", onOff);
        values.put("alarmIntent", alarmIntent);
        return values;
    }

    public void addAlarm(String time, String repeat, int ringTone, String vibration, String onOff, int alarmIntent) {
        getWritableDatabase().insert(TABLE, null, values(time, repeat, ringTone, vibration, onOff, alarmIntent));
    }

    public void editAlarm(String time, String repeat, int ringTone, String vibration, String onOff, int alarmIntent) {
        // Every row whose alarmIntent matches is overwritten; when no row matches, nothing changes
        // and nothing is reported.
        getWritableDatabase().update(TABLE, values(time, repeat, ringTone, vibration, onOff, alarmIntent),
                "alarmIntent = ?", new String[]{String.valueOf(alarmIntent)});
    }

    public void deleteDetails(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public Cursor getAllDetails() {
        // Ordered by id, which AUTOINCREMENT keeps increasing, so the newest row comes last. The
        // caller owns the returned cursor.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
    }

    public Cursor getAlarm(int alarmIntent) {
        return getReadableDatabase().query(TABLE, null, "alarmIntent = ?", new String[]{String.valueOf(alarmIntent)}, null, null, null);
    }
}
