package com.obnobex.mobilepatrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * What the app's tests share, and the Robolectric pitfalls met once:
 * <ul>
 * <li>Each test has a fresh server stand-in, named by the mobilepatrol.server property before the
 * test's Application (and so its Retrofit base) is made: Robolectric makes the Application before
 * any @Before, so the first server starts in @BeforeClass and each next one as a test ends.</li>
 * <li>A device has an id: the Retrofit client sends it as the udid header, the server keys a guest by it.</li>
 * <li>Frames run only as the clock moves on (see idle): the start screen's cover fades would otherwise
 * loop without end inside every idle.</li>
 * <li>App-wide statics outlive a test in the shared sandbox: the shared ad banner of the last
 * test's screens, which were never paused, and the registration being built.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String EMAIL = "jane@example.com";

    protected static StubServer server;
    protected Application app;
    protected SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(null);
        System.setProperty("mobilepatrol.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
        ShadowChoreographer.setPaused(true);
        Field adView = MPBaseActivity.class.getDeclaredField("mAdView");
        adView.setAccessible(true);
        adView.set(null, null);
        MobilePatrolUtility.registration = null;
    }

    @After
    public void nextServer() throws Exception {
        server.stop();
        startServer();
    }

    /** The sample user's e-mail sign-in with this password. */
    protected static EmailSignInInfo login(String password) {
        EmailSignInInfo info = new EmailSignInInfo();
        info.setEmail(EMAIL);
        info.setPassword(password);
        info.setType("EMAIL");
        return info;
    }

    /** The server's answer to an e-mail sign-in of the sample user with this password. */
    protected static String signInReply(String password) throws Exception {
        return new ConnectMobilePatrolService().execute(
                "https://api.example/mobilepatrolws/mobile/user/signin", login(password), null, false);
    }

    /** Signs the sample user in the way SigninActivity keeps a sign-in. */
    protected void signInSampleUser() throws Exception {
        SigninActivity.keepEmailLogin(app, login("secret1"));
        SigninActivity.keepSignInResponse(app, signInReply("secret1"));
    }

    /** Runs what is due, with the frames that lay out dialogs and screens just shown. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the main looper until done holds, while background work (AsyncTasks, the io scheduler,
     * the server) proceeds; fails after about ten seconds.
     */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
