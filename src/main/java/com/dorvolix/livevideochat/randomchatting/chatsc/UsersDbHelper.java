/*
 * Opens the "UsersManager" SQLite database, schema version 1, shared by RecentUsersStore and the
 * per-partner ChatMessageStore tables. On first creation it builds only the users table;
 * ChatMessageStore.createTable adds conversation tables later.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UsersDbHelper extends SQLiteOpenHelper {
    Context context;

    public UsersDbHelper(Context context) {
        super(context, "UsersManager", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY,fuuid TEXT,fname TEXT,fgender TEXT,fcountry TEXT,time TEXT,message TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
