package com.obnobex.mobilepatrol.vine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.obnobex.mobilepatrol.MPBaseActivity;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * One server stand-in per test class, named before the Application (and so the Retrofit base) is
 * made; each test starts with the sample user signed in the way SigninActivity keeps a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VineTestBase {

    static StubServer server;
    Application app;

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
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device has an id; the Retrofit client sends it as the udid header.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "vine-test-device");
        // The shared banner of the last test's screens, which were never paused.
        Field adView = MPBaseActivity.class.getDeclaredField("mAdView");
        adView.setAccessible(true);
        adView.set(null, null);
        MobilePatrolUtility.registration = null;
        EmailSignInInfo info = new EmailSignInInfo();
        info.setEmail("jane@example.com");
        info.setPassword("secret1");
        info.setType("EMAIL");
        SigninActivity.keepEmailLogin(app, info);
        SigninActivity.keepSignInResponse(app, new ConnectMobilePatrolService().execute(
                "https://api.example/mobilepatrolws/mobile/user/signin", info, null, false));
    }

    /**
     * Runs the main looper until done holds, while the io scheduler and the server work; fails
     * after about ten seconds.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
