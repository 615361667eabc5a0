/*
 * Sends analytics events through a FirebaseAnalytics instance. Each helper fixes an event name and
 * routes to logEvent, which drops the event when no analytics instance is given.
 */
package com.obnobex.mobilepatrol.utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger {

    /**
     * The one place the named helpers below reach FirebaseAnalytics. A null instance makes every
     * call a silent no-op rather than an exception.
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String eventName, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Sends an empty Bundle rather than null, the same as the sign-up and sign-in helpers.
     */
    public static void logEventWithNoParam(FirebaseAnalytics firebaseAnalytics, String eventName) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, new Bundle());
        }
    }

    public static void logSignUp(FirebaseAnalytics firebaseAnalytics) {
        logEvent(firebaseAnalytics, "sign_up_email", new Bundle());
    }

    /**
     * The caller's eventId is used as the event name, with no parameters.
     */
    public static void logSignIn(FirebaseAnalytics firebaseAnalytics, String eventId) {
        logEvent(firebaseAnalytics, eventId, new Bundle());
    }

    /**
     * eventType becomes the event name, so share events are named by the caller rather than fixed
     * here.
     */
    public static void logShare(FirebaseAnalytics firebaseAnalytics, String eventType, Bundle bundle) {
        logEvent(firebaseAnalytics, eventType, bundle);
    }

    public static void logNeighbourhoodAdded(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"neighbourhood_added",data);
    }

    public static void logOffenderDetails(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"offender_detail",data);
    }

    public static void logOffenderList(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"offender_list",data);
    }

    public static void logAgencySelected(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"agency_selected",data);
    }

    public static void logReportSighting(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"report_sighting",data);
    }

    public static void logReportIt(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"report_it",data);
    }

    public static void logNotifyStatusChange(FirebaseAnalytics firebaseAnalytics, Bundle data) {
        logEvent(firebaseAnalytics,"notify_status_change",data);
    }

}
