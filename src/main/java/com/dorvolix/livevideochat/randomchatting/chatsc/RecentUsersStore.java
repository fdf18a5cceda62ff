/*
 * Keeps the list of recent chat partners in the users table of the UsersDbHelper database, one row
 * per partner id, with the last message and its time. saveUser replaces any earlier row for the
 * same id. updateLastMessage refreshes an existing row when Service_Mqtt receives a chat message.
 * getAllUsers returns the list newest first. Each instance holds its own writable handle until
 * close.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class RecentUsersStore {
    Context context;
    UsersDbHelper dbHelper;
    SQLiteDatabase database;

    public RecentUsersStore(Context context) {
        this.context = context;

        this.dbHelper = new UsersDbHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public final List<ChatUser> getAllUsers() {
        List<ChatUser> list = new ArrayList<>();
        // time is a TEXT column, so DESC compares strings. Millisecond timestamps of equal length,
        // as written by Service_Mqtt, still sort newest first.
        Cursor cursor = this.database.rawQuery("Select * from users ORDER BY time DESC", new String[0]);

        // Column indexes are looked up only when at least one row exists; an empty table gives an
        // empty list.
        if (cursor.moveToFirst()) {
            int uuidIndex = cursor.getColumnIndex("fuuid");
            int nameIndex = cursor.getColumnIndex("fname");
            int genderIndex = cursor.getColumnIndex("fgender");
            int countryIndex = cursor.getColumnIndex("fcountry");
            int timeIndex = cursor.getColumnIndex("time");
            int messageIndex = cursor.getColumnIndex("message");

            do {
                list.add(new ChatUser(cursor.getString(uuidIndex),
                        cursor.getString(nameIndex),
                        cursor.getString(genderIndex),
                        cursor.getString(countryIndex),
                        cursor.getString(timeIndex),
                        cursor.getString(messageIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public final void saveUser(ChatUser user) {
        ContentValues values = new ContentValues();
        values.put("fuuid", user.uuid);
        values.put("fname", user.name);
        values.put("fgender", user.gender);
        values.put("fcountry", user.country);
        values.put("time", user.time);
        values.put("message", user.message);

        // Deleting first keeps at most one row per fuuid, and the new insert gets a fresh id.
        this.deleteUser(user.uuid);
        this.database.insert("users", null, values);
    }

    public final int deleteUser(String uuid) {
        return this.database.delete("users", "fuuid = ?", new String[]{uuid});
    }

    /**
     * Changes only an existing row: if the partner was never saved, no row matches and nothing is
     * added.
     */
    public final void updateLastMessage(String uuid, String msg, String time) {
        ContentValues values = new ContentValues();
        values.put("message", msg);
        values.put("time", time);

        this.database.update("users", values, "fuuid = ?", new String[]{uuid});
    }

    public final void close() {
        this.database.close();
        this.dbHelper.close();
    }
}
