/*
 * Static helpers that keep no state of their own. showmsg reads the shared Shared.message, so a
 * caller sets that message first.
 */
package com.valralix.decorgroup.valralix.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.valralix.decorgroup.gravitywealth.helper.Shared;

import java.io.Closeable;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValralixFunctions {

    public static boolean checkInternetConenction(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false rather than
        // throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setNextActivity(Context context, Class<?> next) {
        // The current screen is not finished, so it stays below the new one.
        context.startActivity(new Intent(context, next));
    }

    /**
     * Closes a stream that may never have been opened; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    public static void showmsg(Activity activity) {
        // Shows whatever Shared.message holds at the moment of the call, for the long toast
        // duration.
        Toast.makeText(activity, Shared.message, Toast.LENGTH_LONG).show();
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date stringToDate(String date, String format) {
        try {
            // A new format is made on each call, using the default locale. Parsing is lenient and
            // reads from the start of the text, so with "yyyy-MM-dd" the text "2020-13-01" rolls
            // over to January 2021. A null date or format ends in the catch and returns null.
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
