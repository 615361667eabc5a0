// Stand-in for Play services GoogleApiAvailability: not the real library; the stand-in services
// are always present, so the check reports success (0).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final int SUCCESS = 0;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
