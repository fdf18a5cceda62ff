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
    public static String formatShortTime(String time) {
        try {
            long currentTime = System.currentTimeMillis() - Long.parseLong(time);
            if (currentTime < 0L) {
                return "0s";
            } else if (currentTime < 60000L) { //less than 1 min
                return currentTime / 1000L + "s";
            } else if (currentTime < 2 * 60000L) { //less than 2 min
                return "1m";
            } else if (currentTime < 50 * 60000L) { //less than 50 min
                return currentTime / 60000L + "m";
            } else if (currentTime < 90 * 60000L) { //less 90 min
                return "1h";
            } else if (currentTime < 24 * 60 * 60000L) { // less than 24 hour
                return currentTime / (60 * 60000L) + "h";
            } else if (currentTime < 2 * 24 * 60 * 60000L) { // less than 2 day
                return "1d";
            } else {
                return currentTime / (24 * 60 * 60000L) + "d";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatRelativeDate(String time) {
        try {
            long currentTime = System.currentTimeMillis() - Long.parseLong(time);
            if (currentTime < 0) {
                return "Today";
            } else if (currentTime < 60 * 60 * 24 * 1000) { // less than a day
                return "Today";
            } else if (currentTime < 60 * 60 * 48 * 1000) { // less than 2 days
                return "Yesterday";
            } else if (currentTime < 60L * 60 * 24 * 1000 * 30) {
                return (currentTime / (60 * 60 * 24 * 1000)) + " days ago";
            } else if (currentTime < 60L * 60 * 24 * 1000 * 365) {
                currentTime = currentTime / (60L * 60 * 24 * 1000 * 30);
                if (currentTime == 1)
                    return currentTime + " month ago";
                else
                    return currentTime + " months ago";
            } else {
                currentTime = currentTime / (60L * 60 * 24 * 1000 * 365);
                if (currentTime == 1)
                    return currentTime + " year ago";
                else
                    return currentTime + " years ago";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // from targetSdk 30 a text toast has no view of its own (getView() is null)
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null) {
            v.setGravity(Gravity.CENTER);
        }

        toast.show();
    }

    public static void savePreference(Context context, String nm, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(nm, value);
        editor.commit();
    }

    public static String getPreference(Context context, String nm, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(nm, defValue);
    }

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
