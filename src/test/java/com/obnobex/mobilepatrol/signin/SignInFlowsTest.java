/*
 * Walks the sign-in paths through the real activities. startScreen follows the package's launch
 * intent through LaunchScreenActivity to StartScreenActivity, and each test clicks through to
 * guest set-up, sign-up, sign-in, Facebook or the walkthrough, popping each started intent with
 * next(). setUp runs AsyncTasks inline and resets the static flags and Facebook stub properties
 * the screens read, since statics outlive a test. Outcomes are read from shared preferences, the
 * stored SignInResponse, MobilePatrolUtility.registration and dialog messages. signOut and
 * signInFromLauncher are chained to check that the next user gets their own feed and delivery
 * preferences.
 */
package com.obnobex.mobilepatrol.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.EmailSignUpFormActivity;
import com.obnobex.mobilepatrol.LaunchScreenActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.StartScreenActivity;
import com.obnobex.mobilepatrol.UserProfileActivity;
import com.obnobex.mobilepatrol.WalkThroughActivity;
import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity;
import com.obnobex.mobilepatrol.feed.FeedTestBase;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.vine.DeliveryPreferencesTest;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;

/**
 * Start, guest set-up, e-mail sign-up and sign-in, Facebook, walkthrough, sign out and
 * the next user's sign-in, through the real screens and the server stand-in.
 */
public class SignInFlowsTest extends AppTestCase {

    @Before
    public void setUp() throws Exception {
        // The screens' AsyncTasks run at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Logging out of Facebook clears a cached token; otherwise a returning-user token would
        // send a Facebook click straight home.
        WhatsHappeningActivity.callFacebookLogout(app);
        // These statics are reset because screens set them and they outlive the test that set
        // them.
        WhatsHappeningActivity.gGuestLogin = false;
        WhatsHappeningActivity.gFacebookProfile = null;
        EmailSignUpFormActivity.fromReportIt = false;
        NewsfeedResponsiveActivity.firstTimeSignIn = false;
        // The Facebook login reads these stub properties, so each test starts with none set.
        System.clearProperty("facebook.stub.birthday");
        System.clearProperty("facebook.stub.cancel");
        System.clearProperty("facebook.stub.id");
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The failure message includes any dialog text, which shows why no screen was started.
        assertNotNull("nothing started; dialog: " + dialogMessage(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The start screen from a fresh launch; the caller leaves it when it moves on. */
    ActivityController<StartScreenActivity> startScreen() {
        // The launch intent comes from the package manager, as a launcher would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchScreenActivity launchScreen = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
        // The start screen is built from the intent the launch screen started, so it is only
        // reached when nobody is signed in.
        return Robolectric.buildActivity(StartScreenActivity.class, next(launchScreen, StartScreenActivity.class)).setup();
    }

    /** Signs out on the preferences screen; the restart it asks for. */
    static Intent signOut() {
        ActivityController<PreferenceActivity> preference = Robolectric.buildActivity(PreferenceActivity.class).setup();
        // Logout opens a dialog, and its sign-out view confirms.
        click(preference.get(), R.id.txt_logout);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.signout_id)).performClick();
        Intent restart = next(preference.get(), LaunchScreenActivity.class);
        // The preferences screen is paused and stopped but not destroyed.
        preference.pause().stop();
        return restart;
    }

    @Test
    public void launcherOpensStartScreenUnlessSomeoneIsSignedIn() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());
        startScreen().pause().stop();

        // After the sample user signs in, the same launch intent leads home instead of to the
        // start screen.
        signInSampleUser();
        LaunchScreenActivity again = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
        next(again, NewsfeedResponsiveActivity.class);
    }

    @Test
    public void guestWithKnownZipEndsOnWalkthrough() {
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.lblGuestLogin);
        Intent setupIntent = next(start.get(), WhatsHappeningActivity.class);
        // sourceActivity 1 marks a set-up opened from the start screen.
        assertEquals(1, setupIntent.getIntExtra("sourceActivity", 0));
        // The push id registered on this first start goes out with the guest's registration.
        String pushId = prefs.getString("registration_id", "");
        assertFalse(pushId.isEmpty());
        assertEquals(pushId, MobilePatrolUtility.registration.getPushRegister().getRegistrationKey());
        // The start screen is paused and stopped before the next screen is built, so only one
        // screen is in the foreground.
        start.pause().stop();

        WhatsHappeningActivity setup = Robolectric.buildActivity(WhatsHappeningActivity.class, setupIntent).setup().get();
        type(setup, R.id.whats_happening_zip, "99999");
        click(setup, R.id.whats_happening_continue);
        // The zip is refused with the server's message, and no screen is started.
        assertEquals("Unknown zip code: 99999", dialogMessage());
        assertNull(shadowOf(setup).getNextStartedActivity());

        type(setup, R.id.whats_happening_zip, "72712");
        click(setup, R.id.whats_happening_continue);
        next(setup, WalkThroughActivity.class);
        // The sign-in response kept in app storage holds the chosen zip as its first zone and
        // includes entity 101.
        SignInResponse kept = SignInResponse.DeSerialize(app);
        assertEquals("72712", kept.getZone(0).Zip);
        assertTrue(kept.getEntityIds().contains("101"));
        assertEquals("72712", MobilePatrolUtility.getDefaultNeighborhoodZip(app));
    }

    @Test
    public void emailSignUpRefusesTakenEmailThenSetsUpTheNewAccount() {
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.email_sigin_id);
        Intent formIntent = next(start.get(), EmailSignUpFormActivity.class);
        start.pause().stop();

        EmailSignUpFormActivity form = Robolectric.buildActivity(EmailSignUpFormActivity.class, formIntent).setup().get();
        type(form, R.id.signup_email, "jane@example.com");
        type(form, R.id.signup_password, "pw123");
        type(form, R.id.signup_confirm_password, "pw123");
        // The taken e-mail is refused with the server's message.
        click(form, R.id.signup_button);
        assertEquals("An account with this e-mail already exists", dialogMessage());

        type(form, R.id.signup_email, "sam@example.com");
        // Only the e-mail is retyped; the passwords typed before are kept.
        click(form, R.id.signup_button);
        next(form, WhatsHappeningActivity.class);
        assertEquals("email_logged_in", prefs.getString("login_auth", ""));
        assertEquals("sam@example.com", prefs.getString("userinfo", ""));
        // The registration built for the server records the login type as EMAIL.
        assertEquals("EMAIL", MobilePatrolUtility.registration.getLoginInfo().getType());
    }

    @Test
    public void signUpFieldsAreCheckedBeforeTheServerIsAsked() {
        EmailSignUpFormActivity form = Robolectric.buildActivity(EmailSignUpFormActivity.class).setup().get();
        type(form, R.id.signup_email, "not-an-email");
        click(form, R.id.signup_button);
        // The e-mail format is checked first, before the passwords are compared.
        assertEquals(form.getString(R.string.signup_invalid_email), dialogMessage());

        type(form, R.id.signup_email, "kim@example.com");
        type(form, R.id.signup_password, "one");
        type(form, R.id.signup_confirm_password, "two");
        click(form, R.id.signup_button);
        assertEquals(form.getString(R.string.signup_password_mismatch), dialogMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
        // login_auth is still the empty default, so nothing was stored.
        assertEquals("", prefs.getString("login_auth", ""));
    }

    @Test
    public void emailSignInShowsServerMessageForWrongPasswordThenGoesHome() {
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.login_id);
        Intent signinIntent = next(start.get(), SigninActivity.class);
        start.pause().stop();

        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, signinIntent).setup().get();
        type(signin, R.id.signin_email, "jane@example.com");
        type(signin, R.id.signin_password, "wrong");
        click(signin, R.id.signin_button);
        // The server's message for a wrong password is shown word for word.
        assertEquals("Invalid e-mail or password", dialogMessage());

        type(signin, R.id.signin_password, "secret1");
        click(signin, R.id.signin_button);
        next(signin, NewsfeedResponsiveActivity.class);
        assertEquals("email_logged_in", prefs.getString("login_auth", ""));
        // A successful sign-in stores the account's zone, with 72712 as its first zip.
        assertEquals("72712", SignInResponse.DeSerialize(app).getZone(0).Zip);
    }

    @Test
    public void aServerThatNeverAnswersFailsTheSignInAtTheTimeout() throws Exception {
        // Port 0 takes a free port. Connections are accepted by the backlog but nothing is ever
        // read or written, so a request waits on its read.
        final ServerSocket silent = new ServerSocket(0);
        System.setProperty("mobilepatrol.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        // Were the timeout not applied, the request would wait until the socket closes.
        new Thread(() -> {
            try {
                Thread.sleep(8000);
                silent.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // DEFAULT_TIMEOUT is a static, so the old value is saved here and restored in finally.
        int timeout = ConnectMobilePatrolService.DEFAULT_TIMEOUT;
        ConnectMobilePatrolService.DEFAULT_TIMEOUT = 500;
        try {
            SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
            type(signin, R.id.signin_email, "jane@example.com");
            type(signin, R.id.signin_password, "secret1");
            long started = System.currentTimeMillis();
            click(signin, R.id.signin_button);
            // Finishing within 5000 ms, well before the socket closes at 8000 ms, shows the 500 ms
            // timeout ended the request.
            assertTrue(System.currentTimeMillis() - started < 5000);
            assertEquals(signin.getString(R.string.signin_no_server), dialogMessage());
        } finally {
            ConnectMobilePatrolService.DEFAULT_TIMEOUT = timeout;
            // Closing an already closed ServerSocket has no effect, so closing here is harmless if
            // the thread closed it first.
            silent.close();
        }
    }

    @Test
    public void forgottenPasswordNeedsAKnownEmail() {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        type(signin, R.id.signin_email, "nobody@example.com");
        click(signin, R.id.signin_forgot_password);
        // An unknown e-mail is refused with the server's message.
        assertEquals("No account for this e-mail", dialogMessage());

        type(signin, R.id.signin_email, "jane@example.com");
        click(signin, R.id.signin_forgot_password);
        assertEquals(signin.getString(R.string.signin_password_reset_sent), dialogMessage());
    }

    @Test
    public void facebookNewUserSetsUpThenReturningUserGoesHome() {
        // Facebook gives birthdays month first: 35 or 36 years ago (read day first, 33 or 34).
        System.setProperty("facebook.stub.birthday", "01/28/" + (Calendar.getInstance().get(Calendar.YEAR) - 36));
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.facebook_sigin_id);
        Registration.UserInfo userInfo = MobilePatrolUtility.registration.getUserInfo();
        // Born on 28 January, 36 years back, the user is 35 before that date and 36 on or after
        // it. Both ages fall in the 35 to 44 bracket, which gives minAge 35 and maxAge 44.
        assertEquals(35, userInfo.minAge);
        assertEquals(44, userInfo.maxAge);
        Intent setupIntent = next(start.get(), WhatsHappeningActivity.class);
        start.pause().stop();

        WhatsHappeningActivity setup = Robolectric.buildActivity(WhatsHappeningActivity.class, setupIntent).setup().get();
        // A new Facebook user still chooses a zip before the walkthrough.
        type(setup, R.id.whats_happening_zip, "72756");
        click(setup, R.id.whats_happening_continue);
        next(setup, WalkThroughActivity.class);

        // The first sign-in's token is still cached.
        start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        // The account exists now and its token is cached, so this click goes straight home without
        // set-up.
        click(start.get(), R.id.facebook_sigin_id);
        next(start.get(), NewsfeedResponsiveActivity.class);
        assertEquals("facebook_logged_in", prefs.getString("login_auth", ""));
        assertEquals("72756", SignInResponse.DeSerialize(app).getZone(0).Zip);
        start.pause().stop();
    }

    @Test
    public void facebookCancelShowsCancelledAndOldestBracketStillSignsIn() {
        // The stub cancels the login, which shows the cancelled dialog and starts nothing.
        System.setProperty("facebook.stub.cancel", "true");
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.facebook_sigin_id);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.get().getString(R.string.cancelled), shadowOf(cancelled).getTitle().toString());
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        cancelled.dismiss();
        start.pause().stop();
        // Nobody signed in, so the launcher opens the start screen again.
        start = startScreen();

        // 65 and over is the "65"-"100+" bracket.
        System.clearProperty("facebook.stub.cancel");
        // A fresh id makes this a new user, so the click leads to set-up rather than home.
        System.setProperty("facebook.stub.id", "100000000000077");
        System.setProperty("facebook.stub.birthday", "03/20/1940");
        click(start.get(), R.id.facebook_sigin_id);
        // A birth year of 1940 is well over 65, so maxAge is 100.
        assertEquals(100, MobilePatrolUtility.registration.getUserInfo().maxAge);
        assertEquals(WhatsHappeningActivity.class.getName(),
                shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        start.pause().stop();
    }

    @Test
    public void walkthroughOfFourPagesSkipsToHome() {
        prefs.edit().putString("login_auth", "guest_logged_in").commit();
        // The guest login is set in preferences so the walkthrough sees someone signed in.
        WalkThroughActivity walk = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        assertEquals(4, ((ViewPager) walk.findViewById(R.id.imagePager)).getAdapter().getCount());
        click(walk, R.id.imgSkipIt);
        next(walk, NewsfeedResponsiveActivity.class);
        // Skipping sets the static firstTimeSignIn, which setUp clears for the next test.
        assertTrue(NewsfeedResponsiveActivity.firstTimeSignIn);
        assertEquals("guest_logged_in", prefs.getString("login_auth", ""));
    }

    @Test
    public void signOutRestartsAtTheStartScreen() {
        // An e-mail sign-in is simulated by writing the two preferences directly.
        prefs.edit().putString("login_auth", "email_logged_in").putString("userinfo", "jane@example.com").commit();
        Intent restart = signOut();
        assertEquals("", prefs.getString("login_auth", ""));
        // The signed-out account's screens leave the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The restart intent reopens the launch screen, which leads to the start screen because
        // nobody is signed in.
        LaunchScreenActivity launchScreen = Robolectric.buildActivity(LaunchScreenActivity.class, restart).setup().get();
        next(launchScreen, StartScreenActivity.class);
    }

    /** Signs in from the launcher on the e-mail sign-in screen; the headers of the home's feed. */
    List<String> signInFromLauncher(String email, String password) throws Exception {
        ActivityController<StartScreenActivity> start = startScreen();
        click(start.get(), R.id.login_id);
        Intent signinIntent = next(start.get(), SigninActivity.class);
        start.pause().stop();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, signinIntent).setup().get();
        type(signin, R.id.signin_email, email);
        type(signin, R.id.signin_password, password);
        click(signin, R.id.signin_button);
        ActivityController<NewsfeedResponsiveActivity> home =
                Robolectric.buildActivity(NewsfeedResponsiveActivity.class, next(signin, NewsfeedResponsiveActivity.class)).setup();
        ListView list = home.get().findViewById(R.id.feed_list);
        // The feed loads after the home screen opens, so this waits for the adapter before reading
        // the rows.
        waitFor(() -> list.getAdapter() != null);
        List<String> headers = FeedTestBase.rows(home.get());
        // Home is destroyed so the next user's sign-in builds a new home screen.
        home.pause().stop().destroy();
        return headers;
    }

    /** Whether e-mail is on and the text number on Delivery Preferences, then the page the profile's VINE row opens. */
    static String deliveryShown() throws Exception {
        // The Delivery Preferences screen is opened through the helper in its own test class.
        DeliveryPreferencesActivity delivery = DeliveryPreferencesTest.open();
        UserProfileActivity profile = Robolectric.setupActivity(UserProfileActivity.class);
        // The profile's VINE row starts a view whose data string is the page it opens.
        profile.findViewById(R.id.pref_offenderLayout).performClick();
        // The three parts are joined by single spaces, so an empty phone number leaves two spaces
        // in a row.
        return ((CompoundButton) delivery.findViewById(R.id.toggle_Email)).isChecked() + " "
                + ((EditText) delivery.findViewById(R.id.edit_TextPhoneNo)).getText() + " "
                + shadowOf(profile).getNextStartedActivity().getDataString();
    }

    @Test
    public void nextUserAfterSignOutGetsOwnFeedAndDeliveryPreferences() throws Exception {
        assertTrue(signInFromLauncher("jane@example.com", "secret1").contains("Bike rodeo on Saturday"));
        // The first user has e-mail on and a saved number.
        assertEquals("true 4795550199 https://vine.example/jane", deliveryShown());
        signOut();

        // The second user signs in through the same launcher path after the sign-out.
        List<String> lee = signInFromLauncher("lee@example.com", "secret2");
        assertTrue(lee.contains("Coffee with a cop"));
        assertFalse(lee.contains("Bike rodeo on Saturday"));
        // The next user sees e-mail off, no number and the general VINE page, none of the previous
        // user's settings.
        assertEquals("false  https://www.vinelink.com", deliveryShown());
    }
}
