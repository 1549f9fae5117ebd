package com.valralix.decorgroup.gravitywealth.helper;

import android.app.AlertDialog;

/**
 * Message dialogs over the current screen (Shared.activity) for the raw HTTP calls.
 */
public class Alerts {

    public static void createDialog(String message) {
        new AlertDialog.Builder(Shared.activity)
                .setTitle(Shared.AppNameShared)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * True for a 2xx answer. Otherwise shows the server's message (its "Message", "message" or
     * "error_description", else the body), or Shared.message when nothing came back, and returns
     * false.
     */
    public static boolean isSuccess(int responseCode, String response) {
        if (responseCode >= 200 && responseCode < 300) {
            return true;
        }
        String message = Shared.message;
        if (response != null && response.trim().length() > 0) {
            message = response;
            for (String key : new String[]{"Message", "message", "error_description"}) {
                String value = JSON.getSingleItem(response, key);
                if (value.length() > 0) {
                    message = value;
                    break;
                }
            }
        }
        createDialog(message);
        return false;
    }
}
