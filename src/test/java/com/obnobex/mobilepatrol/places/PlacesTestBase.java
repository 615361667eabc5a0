package com.obnobex.mobilepatrol.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.StateInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Each test gets a fresh server stand-in and the sample user (zone "Home", 72712) signed in the
 * way SigninActivity keeps a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlacesTestBase {

    StubServer server;
    Application app;
    List<Activity> opened = new ArrayList<Activity>();

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(null);
        System.setProperty("mobilepatrol.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Lists the app caches in statics are read afresh for each test.
        AgencyEntity.newEntityList.clear();
        StateInfo.stateList.clear();
        MobilePatrolUtility.registration = null;

        SigninActivity.keepEmailLogin(app, janesLogin());
        SigninActivity.keepSignInResponse(app, signInReply());
    }

    static EmailSignInInfo janesLogin() {
        EmailSignInInfo info = new EmailSignInInfo();
        info.setEmail("jane@example.com");
        info.setPassword("secret1");
        info.setType("EMAIL");
        return info;
    }

    /**
     * What the server holds for the user now: its sign-in reply.
     */
    static String signInReply() throws Exception {
        return new ConnectMobilePatrolService().execute(
                "https://api.example/mobilepatrolws/mobile/user/signin", janesLogin(), null, false);
    }

    @After
    public void stopServer() {
        freeBanner();
        server.stop();
    }

    /**
     * Opens a screen (intent null: the screen's own), once the screens already open have let go
     * of the shared ad banner as their onPause would.
     */
    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        freeBanner();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller.get());
        return controller;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    void freeBanner() {
        for (Activity activity : opened) {
            ViewGroup footer = activity.findViewById(R.id.footer_ad);
            if (footer != null) {
                footer.removeAllViews();
            }
        }
    }

    /**
     * Runs the main looper until done holds, while background work (AsyncTasks, the server)
     * proceeds; fails after about ten seconds.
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
}
