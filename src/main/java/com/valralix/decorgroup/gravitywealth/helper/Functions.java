/*
 * Answers whether the device has an internet connection by passing the activity to
 * ValralixFunctions and returning its result unchanged.
 */
package com.valralix.decorgroup.gravitywealth.helper;

import android.app.Activity;

import com.valralix.decorgroup.valralix.support.ValralixFunctions;

public class Functions {

    public static boolean checkInternetConenction(Activity activity) {
        return ValralixFunctions.checkInternetConenction(activity);
    }
}
