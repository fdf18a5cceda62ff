/*
 * Stores and reads simple values in one private SharedPreferences file named by PREFS_NAME, with
 * the key constants naming its entries. Every method reopens that file from the given Context and
 * keeps it in the shared static preferences field. Writes use commit, so they finish before the
 * method returns. saveStringIfChanged reads through getString and writes only when the stored text
 * differs.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {
    public static String PREFS_NAME = "VideoChatApp";
    /**
     * Reassigned by each method before use, so it never needs setting up in advance.
     */
    static SharedPreferences preferences;
    public static String USER_ID_KEY="USER_ID";
    public static String IS_LOGIN_KEY="IS_LOGIN";
    public static String ANDROID_ID_KEY="ANDROID_ID";
    public static String USER_PASS_KEY="USER_PASS";
    public static String COINS_KEY="COINS";
    public static String BUSY_KEY="BUSY";

    public static String getString(String key, String defaultValue, Context context) {
        preferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        preferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, Context context) {
        preferences = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        // An absent key reads as true, not false.
        return preferences.getBoolean(key, true);
    }

    /**
     * Returns true only when a write happened: a null value is ignored and returns false, and a
     * value equal to the stored one is not rewritten.
     */
    public static boolean saveStringIfChanged(String key, String value, Context context) {
        boolean isChanged = true;
        if (value == null) {
            isChanged = false;
        } else {
            String string = getString(key, "", context);
            if(string.equals(value)){
                isChanged = false;
            }else{
                preferences = context.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                editor.commit();
            }

        }
        return isChanged;
    }





}
