package com.obnobex.mobilepatrol.utility;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the activity that installed this handler, then hands it on to
 * the handler that was the default before, so the process still ends as it would without it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final String activityName;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Activity activity) {
        activityName = activity.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Every activity installs a new one; chaining to an earlier CrashHandler would log twice.
        previousHandler = (current instanceof CrashHandler)
                ? ((CrashHandler) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in " + thread.getName() + " (" + activityName + ")", ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
