/*
 * Static helpers shared by the chat screens. Two formatters turn a millisecond timestamp held as a
 * decimal string into a short age ("5m", "3h") or a relative date ("Yesterday", "2 months ago");
 * the message and recent-user stores keep times in that string form, in TEXT columns. The other
 * helpers show a long toast with centred text, read and write string values in the app's default
 * shared preferences, and test for an active network, showing an alert when there is none. Both
 * formatters return an empty string when the text does not parse.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolix.livevideochat.randomchatting.MainApplication;

public final class AppUtils {
    /**
     * Sorts the age into bands checked in rising order, and the first match wins. For example, a
     * timestamp 150000 ms old fails the 1-minute and 2-minute checks and gives 150000 / 60000 =
     * "2m". An age of 3 hours 10 minutes gives "3h" by integer division.
     */
    public static String formatShortTime(String time) {
        try {
            long elapsed = System.currentTimeMillis() - Long.parseLong(time);
            // A timestamp in the future, for example from a clock that runs ahead of this device,
            // shows as "0s" instead of a negative count.
            if (elapsed < 0L) {
                return "0s";
            } else if (elapsed < 60000L) { //less than 1 min
                return elapsed / 1000L + "s";
            } else if (elapsed < 2 * 60000L) { //less than 2 min
                return "1m";
            } else if (elapsed < 50 * 60000L) { //less than 50 min
                return elapsed / 60000L + "m";
            } else if (elapsed < 90 * 60000L) { //less 90 min
                return "1h";
            } else if (elapsed < 24 * 60 * 60000L) { // less than 24 hour
                return elapsed / (60 * 60000L) + "h";
            } else if (elapsed < 2 * 24 * 60 * 60000L) { // less than 2 day
                return "1d";
            } else {
                return elapsed / (24 * 60 * 60000L) + "d";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when parsing fails, for example on a null or non-numeric string, so callers
        // get an empty label instead of an exception.
        return "";
    }

    /**
     * Counts whole 24-hour periods since the timestamp, not calendar days, so 23 hours ago is
     * "Today" even if that was yesterday's date. Months are fixed 30-day blocks and years are
     * 365-day blocks.
     */
    public static String formatRelativeDate(String time) {
        try {
            long elapsed = System.currentTimeMillis() - Long.parseLong(time);
            if (elapsed < 0) {
                return "Today";
            } else if (elapsed < 60 * 60 * 24 * 1000) { // less than a day
                return "Today";
            } else if (elapsed < 60 * 60 * 48 * 1000) { // less than 2 days
                return "Yesterday";
            } else if (elapsed < 60L * 60 * 24 * 1000 * 30) {
                return (elapsed / (60 * 60 * 24 * 1000)) + " days ago";
            } else if (elapsed < 60L * 60 * 24 * 1000 * 365) {
                // The upper bound is 365 days, so an age of 360 to 364 days gives 360 / 30 = 12
                // "months ago".
                elapsed = elapsed / (60L * 60 * 24 * 1000 * 30);
                if (elapsed == 1)
                    return elapsed + " month ago";
                else
                    return elapsed + " months ago";
            } else {
                elapsed = elapsed / (60L * 60 * 24 * 1000 * 365);
                if (elapsed == 1)
                    return elapsed + " year ago";
                else
                    return elapsed + " years ago";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // from targetSdk 30 a text toast has no view of its own (getView() is null)
        TextView messageView = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }

        toast.show();
    }

    /**
     * commit() writes synchronously on the calling thread, so the value is on disk before this
     * returns.
     */
    public static void savePreference(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPreference(Context context, String key, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, defValue);
    }

    /**
     * The Activity is passed on to the alert shown by MainApplication. Returns false, and shows
     * that alert, when there is no active network or it is not connected.
     */
    public static boolean checkInternet(Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isConnected)
        {
            MainApplication.getInstance().showAlert(context, "Internet Requires!", "Internet requires to get connected..");
        }

        return isConnected;
    }
}
