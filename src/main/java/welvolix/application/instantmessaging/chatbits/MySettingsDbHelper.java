/*
 * Keeps two integer settings in a one-row table seeded with notifications on (1) and the resume
 * flag at 0. Both getters go through readSetting. updateSettingValues writes both columns every
 * time, so a caller changing one setting must pass the current value of the other.
 */
package welvolix.application.instantmessaging.chatbits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//settings: chat notifications (1 on, 0 off) and the resume flag (1 while the chat is on screen)

public class MySettingsDbHelper extends SQLiteOpenHelper {

    public MySettingsDbHelper(Context context) {
        super(context, "settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings (chatnotification INTEGER NOT NULL, resumeflag INTEGER NOT NULL)");
        db.execSQL("INSERT INTO settings VALUES (1, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getChatNotification() {
        return readSetting("chatnotification");
    }

    public int getResumeflag() {
        return readSetting("resumeflag");
    }

    private int readSetting(String column) {
        // Only the requested column of the single row is read; an empty table would make getInt
        // throw.
        try (Cursor cursor = getReadableDatabase().query("settings", new String[]{column}, null, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Both columns are written together. SettingsActivity passes the stored resume flag back so
     * that only notifications change.
     */
    public void updateSettingValues(int chatNotification, int resumeFlag) {
        ContentValues values = new ContentValues();
        values.put("chatnotification", chatNotification);
        values.put("resumeflag", resumeFlag);
        getWritableDatabase().update("settings", values, null, null);
    }
}
