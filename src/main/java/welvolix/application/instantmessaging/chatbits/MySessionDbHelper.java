/*
 * Stores the session in a table that onCreate seeds with exactly one row. Reads take the first
 * row, and updateValues overwrites that same row.
 */
package welvolix.application.instantmessaging.chatbits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//the one login session: value 1 logged in, 0 not; user is the logged-in uid ("unknown" when none)

public class MySessionDbHelper extends SQLiteOpenHelper {

    public MySessionDbHelper(Context context) {
        super(context, "session.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session (value INTEGER NOT NULL, user TEXT NOT NULL)");
        db.execSQL("INSERT INTO session VALUES (0, 'unknown')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getSessionValue() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM session", null)) {
            // The result of moveToFirst is not checked, so the seeded row must be present; on an
            // empty table getInt would throw.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    public String getSessionUser() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT user FROM session", null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    public void updateValues(int value, String user) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("user", user);
        // A null where-clause updates every row, which here means the single seeded one.
        getWritableDatabase().update("session", values, null, null);
    }
}
