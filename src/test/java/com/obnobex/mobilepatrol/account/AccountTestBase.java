package com.obnobex.mobilepatrol.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnobex.mobilepatrol.MPBaseActivity;
import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.StartScreenActivity;
import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import server.StubServer;

/**
 * Each test gets a fresh server stand-in and the sample user signed in by e-mail (zone "Home") the
 * way SigninActivity keeps a sign-in; the preferences screen is where the account screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static final String EMAIL = "jane@example.com";

    StubServer server;
    MobilePatrolApplication app;
    SharedPreferences prefs;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(null);
        System.setProperty("mobilepatrol.server", server.baseUrl());
        app = (MobilePatrolApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The screens' AsyncTasks run at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // App-wide statics outlive a test in the shared sandbox.
        Field adView = MPBaseActivity.class.getDeclaredField("mAdView");
        adView.setAccessible(true);
        adView.set(null, null);
        WhatsHappeningActivity.callFacebookLogout(app);
        PreferenceActivity.accactivity = null;
        StartScreenActivity.accactivity = null;
        MobilePatrolUtility.transitionType = "";
        MobilePatrolUtility.registration = null;

        String reply = signInReply("secret1");
        EmailSignInInfo info = new EmailSignInInfo();
        info.setEmail(EMAIL);
        info.setPassword("secret1");
        info.setType("EMAIL");
        SigninActivity.keepEmailLogin(app, info);
        SigninActivity.keepSignInResponse(app, reply);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's answer to an e-mail sign-in of the sample user with this password. */
    static String signInReply(String password) throws Exception {
        EmailSignInInfo info = new EmailSignInInfo();
        info.setEmail(EMAIL);
        info.setPassword(password);
        info.setType("EMAIL");
        return new ConnectMobilePatrolService().execute(
                "https://api.example/mobilepatrolws/mobile/user/signin", info, null, false);
    }

    static String status(String reply) throws Exception {
        return new JSONObject(reply).getString("status");
    }

    ActivityController<PreferenceActivity> shownPreferences;

    /** A new preferences screen; the one shown before is paused, as when it is left. */
    PreferenceActivity preferences() {
        if (shownPreferences != null) {
            shownPreferences.pause();
        }
        shownPreferences = Robolectric.buildActivity(PreferenceActivity.class).setup();
        return shownPreferences.get();
    }

    /** Clicks the row and opens the screen it started, which must be of the expected class. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
        click(from, rowId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
