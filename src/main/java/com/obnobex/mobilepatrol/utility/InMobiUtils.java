/*
 * Thin static wrappers that start the InMobi SDK and pass it location, age and gender for ad
 * targeting.
 */
package com.obnobex.mobilepatrol.utility;

import android.content.Context;
import android.location.Location;

import com.inmobi.sdk.InMobiSdk;

public class InMobiUtils {
    public static void init(Context context) {
        // Also turns on debug-level SDK logging at start.
        InMobiSdk.init(context, "YOUR_INMOBI_ACCOUNT_ID");
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
    }

    public static void setLocation(Location userLocation) {
        InMobiSdk.setLocation(userLocation);
    }

    public static void setAge(int age) {
        InMobiSdk.setAge(age);
    }

    public static void setGender(InMobiSdk.Gender gender) {
        InMobiSdk.setGender(gender);
    }

    public static InMobiSdk.Gender getGender(String gender) {
        // Only "M" in either case maps to MALE; null, empty or any other text maps to FEMALE.
        if (gender == null || !gender.equalsIgnoreCase("M")) {
            return InMobiSdk.Gender.FEMALE;
        }
        return InMobiSdk.Gender.MALE;
    }

}
