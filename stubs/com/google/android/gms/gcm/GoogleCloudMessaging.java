// Stand-in for Play services GoogleCloudMessaging: not the real library; no network. register
// hands out one id per install, made from the package name and a random UUID kept in the
// app's private preferences file "gcm_stand_in".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
            String id = prefs.getString("registration_id", null);
            if (id == null) {
                id = context.getPackageName() + ":" + UUID.randomUUID();
                prefs.edit().putString("registration_id", id).commit();
            }
            return id;
        }
    }
}
