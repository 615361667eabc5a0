/*
 * Keeps one pair of coordinates in the default preferences. storeLocation writes latitude and
 * longitude as strings, and the getters parse them back, giving 0.0 when a key is missing or
 * empty.
 */
package com.obnobex.mobilepatrol.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class LELocationUtils {

    /**
     * Stored as text because SharedPreferences has no double type; commit writes synchronously
     * before returning.
     */
    public static void storeLocation(Context context, double latitude, double longitude) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString("le_latitude", String.valueOf(latitude));
        editor.putString("le_longitude", String.valueOf(longitude));
        editor.commit();
    }

    public static double getLELatitude(Context context) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String latitude = mSharedPrefs.getString("le_latitude", null);

        double le_latitude = 0.0;
        if (!TextUtils.isEmpty(latitude)) {
            // A stored value that is not a number makes parseDouble throw NumberFormatException to
            // the caller.
            le_latitude = Double.parseDouble(latitude);
        }
        return le_latitude;
    }

    public static double getLELongitude(Context context) {
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String longitude = mSharedPrefs.getString("le_longitude", null);

        double le_longitude = 0.0;
        if (!TextUtils.isEmpty(longitude)) {
            le_longitude = Double.parseDouble(longitude);
        }

        return le_longitude;
    }

    /**
     * 0.0 stands for "not stored". A stored coordinate of exactly 0.0 on either axis, such as a
     * point on the equator, also reads as unavailable.
     */
    public static boolean isLELocationAvailable(Context context) {
        return !(getLELatitude(context) == 0.0 || getLELongitude(context) == 0.0);
    }
}
