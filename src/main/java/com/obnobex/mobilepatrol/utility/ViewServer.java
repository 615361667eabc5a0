package com.obnobex.mobilepatrol.utility;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the debug-only view server that lets layout tools inspect an activity's windows.
 * Release builds run without it, so here every call does nothing.
 */
public class ViewServer {
    private static final ViewServer sServer = new ViewServer();

    public static ViewServer get(Context context) {
        return sServer;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
