/*
 * Keeps the chat history in one SQLite table whose AUTOINCREMENT id records insertion order.
 * addNewMessage writes one row, getValues reads every row back as Messages sorted by id, and
 * deleteMessageHistory empties the table. COLUMNS fixes the order that the insert loop and the
 * positional reads both depend on.
 */
package welvolix.application.instantmessaging.chatbits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

//the local chat history, sent and received messages in the order they came

public class MyLocalMessageDb extends SQLiteOpenHelper {
    /**
     * The order matches the Messages constructor, so getValues can read the columns by index 0 to
     * 6.
     */
    private static final String[] COLUMNS = {"message", "time", "name", "mentionflag", "mentionedusermessage", "imageflag", "imglink"};

    public MyLocalMessageDb(Context context) {
        super(context, "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, time TEXT, name TEXT,"
                + " mentionflag TEXT, mentionedusermessage TEXT, imageflag TEXT, imglink TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addNewMessage(String name, String message, String time, String mentionflag, String mentionedusermessage, String imageflag, String imglink) {
        // The parameters arrive with name first, but they are reordered here to line up with
        // COLUMNS, which puts name at index 2.
        String[] values = {message, time, name, mentionflag, mentionedusermessage, imageflag, imglink};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        getWritableDatabase().insert("messages", null, row);
    }

    //oldest first
    public List<Messages> getValues() {
        List<Messages> messages = new ArrayList<>();
        // Sorting by id returns rows in insert order, and try-with-resources closes the cursor
        // even if a read throws.
        try (Cursor c = getReadableDatabase().query("messages", COLUMNS, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                messages.add(new Messages(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return messages;
    }

    public void deleteMessageHistory() {
        getWritableDatabase().delete("messages", null, null);
    }
}
