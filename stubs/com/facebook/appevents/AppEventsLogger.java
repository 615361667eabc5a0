// Stand-in for Facebook's AppEventsLogger: not the real library; app events are not sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
