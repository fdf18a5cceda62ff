/*
 * Keeps each chat partner's conversation in its own SQLite table, named "user" plus the partner
 * id, inside the shared database opened by UsersDbHelper. Callers build a store for one partner
 * and must call createTable before any row can be written or read for that partner. After that
 * they insert messages, read them in insertion order, mark them read, and close the store;
 * Service_Mqtt does this for each chat message it receives. Each instance opens its own writable
 * database handle, and close releases it.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageStore {
    Context context;
    String tableName;
    SQLiteDatabase database;
    UsersDbHelper dbHelper;

    public ChatMessageStore(Context context, String uuid) {
        this.context = context;
        // quoted identifier, so a uuid cannot break out of the table name
        this.tableName = "\"" + ("user" + uuid).replace("\"", "\"\"") + "\"";

        this.dbHelper = new UsersDbHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    public final void createTable() {
        // id is the rowid alias, so it grows with each insert and gives getMessages its
        // chronological order. isread defaults to 0, so new messages start unread.
        String createSql = "CREATE TABLE IF NOT EXISTS " + this.tableName + " (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)";
        this.database.execSQL(createSql);
    }

    /**
     * Writes type, text, time and read flag; the delivery column is not written here.
     */
    public final void insertMessage(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("type", message.type);
        values.put("message", message.text);
        values.put("time", message.time);
        values.put("isread", message.isRead);

        // SQLiteDatabase.insert returns -1 instead of throwing when the table is missing, so
        // without createTable the row is lost with no exception.
        this.database.insert(this.tableName, null, values);
    }

    public final List<ChatMessage> getMessages() {
        List<ChatMessage> list = new ArrayList<>();
        // Ordering by id returns messages oldest first, in the order they were inserted.
        Cursor cursor = this.database.rawQuery("Select * from " + this.tableName + " ORDER BY id ASC ", null);

        int typeIndex = cursor.getColumnIndex("type");
        int msgIndex = cursor.getColumnIndex("message");
        int timeIndex = cursor.getColumnIndex("time");
        int deliverIndex = cursor.getColumnIndex("delivery");
        int readIndex = cursor.getColumnIndex("isread");

        if (cursor.moveToFirst()) {
            do {
                ChatMessage message = new ChatMessage();
                // type is an INTEGER column but is read as text, so ChatMessage.type holds values
                // such as "2", the type Service_Mqtt gives received messages.
                message.type = cursor.getString(typeIndex);
                message.text = cursor.getString(msgIndex);
                message.time = cursor.getString(timeIndex);
                message.delivery = cursor.getInt(deliverIndex);
                message.isRead = cursor.getInt(readIndex);

                list.add(message);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public final void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("isread", "1");

        // Only rows whose flag is not already 1 are touched, so repeated calls leave rows that are
        // already read alone.
        this.database.update(this.tableName, values, "isread != ?", new String[]{"1"});
    }

    /**
     * Counts unread rows in the table for the uuid passed in, not this instance's table, using the
     * same quoting as the constructor. A missing table makes queryNumEntries throw, which is
     * caught, and the count comes back as 0.
     */
    public final long getUnreadCount(String uuid) {
        long result = 0;
        String partnerTableName = "\"" + ("user" + uuid).replace("\"", "\"\"") + "\"";

        try {
            result = DatabaseUtils.queryNumEntries(this.database, partnerTableName,
                    "isread = ?", new String[]{"0"});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Removes the whole conversation; createTable must run again before this store can take new
     * rows.
     */
    public final void dropTable() {
        this.database.execSQL("DROP TABLE IF EXISTS " + this.tableName);
    }

    /**
     * Closes the handle and then the helper; the store cannot be used after this.
     */
    public final void close() {
        this.database.close();
        this.dbHelper.close();
    }
}
