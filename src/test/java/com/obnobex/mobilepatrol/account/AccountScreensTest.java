/*
 * Drives the screens reached from preferences for the sample user of AccountTestBase. Each row
 * must start its activity, and the ad choice must reach the ad request as rdp. A banner is
 * replaced after its screen stops, and a password change is checked by signing in to the server.
 * The tests also cover the Facebook accounts screen, one-open-answer help lists, the rating
 * prompt's count and the web page. Helpers read the ad request by reflection, click list groups at
 * their flat positions, open a screen after a given transition, and ask the server for rating
 * counts.
 */
package com.obnobex.mobilepatrol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnobex.mobilepatrol.AccountActivity;
import com.obnobex.mobilepatrol.AppInvitingActivity;
import com.obnobex.mobilepatrol.ChangePasswordActivity;
import com.obnobex.mobilepatrol.FAQActivity;
import com.obnobex.mobilepatrol.MPBaseActivity;
import com.obnobex.mobilepatrol.NeighbourhoodActivity;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.Pref_RateApp;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.ShareActivity;
import com.obnobex.mobilepatrol.TipsAndFaqActivity;
import com.obnobex.mobilepatrol.UserProfileActivity;
import com.obnobex.mobilepatrol.WebViewActivity;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Preferences, change password, accounts, tips and FAQ, rating, web page. */
public class AccountScreensTest extends AccountTestBase {

    @Test
    public void preferencesRowsOpenTheirScreensAndAdChoiceIsSentAsRdp() throws Exception {
        PreferenceActivity pref = preferences();
        assertEquals(View.VISIBLE, pref.findViewById(R.id.pref_changepassword).getVisibility());
        assertEquals(View.VISIBLE, pref.findViewById(R.id.layout_pref_signout).getVisibility());
        assertEquals(View.VISIBLE, pref.findViewById(R.id.layout_pref_profile).getVisibility());
        assertEquals("Home", text(pref, R.id.txt_belowline));
        // The sample user has the single zone "Home", so the row shows its name and a count of 1.
        assertEquals("1", text(pref, R.id.txt_prefNeighborhoodnumber));

        open(pref, R.id.pref_changepassword, ChangePasswordActivity.class);
        open(pref, R.id.pref_AccountsLayout, AccountActivity.class);
        open(pref, R.id.pref_HelpFaq, TipsAndFaqActivity.class);
        open(pref, R.id.pref_Feedback, Pref_RateApp.class);
        open(pref, R.id.layout_pref_profile, UserProfileActivity.class);
        // Invite is only checked by the started intent's class; its screen is not built.
        click(pref, R.id.pref_InviteLayout);
        assertEquals(ShareActivity.class.getName(), shadowOf(pref).getNextStartedActivity().getComponent().getClassName());
        // The neighbourhoods row starts its screen from a worker thread.
        click(pref, R.id.pref_NeighborhoodLayout);
        // Polls up to 100 times, 50 ms apart, about five seconds, idling the main looper so the
        // worker thread's start is recorded. If nothing starts, neighbourhoods stays null and the
        // test fails below.
        Intent neighbourhoods = null;
        for (int i = 0; i < 100 && neighbourhoods == null; i++) {
            Thread.sleep(50);
            idle();
            neighbourhoods = shadowOf(pref).getNextStartedActivity();
        }
        assertEquals(NeighbourhoodActivity.class.getName(), neighbourhoods.getComponent().getClassName());

        // NO opts out: stored under the ad-choice key and sent as rdp=1 with the ad requests.
        click(pref, R.id.layout_pref_adPreferences);
        // The negative button is NO, the opt-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The default given is false, so only a stored true passes.
        assertTrue(prefs.getBoolean(pref.getString(R.string.pref_key_ad_choice), false));
        // The request built after opting out carries rdp 1; after the positive button it reads 0.
        assertEquals(1, rdp(pref));
        click(pref, R.id.layout_pref_adPreferences);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rdp(pref));
    }

    @Test
    public void aBannerDestroyedAsItsScreenStopsIsNotShownAgain() {
        ViewGroup footer = preferences().findViewById(R.id.footer_ad);
        View banner = footer.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // Takes the screen through a stop and back. The footer's first child must now be a
        // different banner object.
        shownPreferences.pause().stop().restart().resume();
        assertNotSame(banner, footer.getChildAt(0));
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        ChangePasswordActivity change = changePassword("secret1", "newpass1", "newpass1");

        assertEquals(change.getString(R.string.change_password_success), dialogMessage());
        assertEquals("newpass1", prefs.getString("password", ""));
        assertEquals("SUCCESS", status(signInReply("newpass1")));
        // Once changed, the old password gets INVALID_LOGIN from the server.
        assertEquals("INVALID_LOGIN", status(signInReply("secret1")));
    }

    @Test
    public void aNonLatinNewPasswordSignsInAsTyped() throws Exception {
        // The Cyrillic password must reach the server and be accepted as typed.
        changePassword("secret1", "пароль1", "пароль1");
        assertEquals("SUCCESS", status(signInReply("пароль1")));
    }

    @Test
    public void accountsShowsTheFacebookSignInAndLogsItOut() {
        // A current access token plus the Facebook login_auth and facebookEmail make the accounts
        // screen show the linked account as "Facebook <email>".
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
        prefs.edit().putString("login_auth", "facebook_logged_in").putString("facebookEmail", "jane.fb@example.com").commit();
        PreferenceActivity pref = preferences();
        AccountActivity accounts = open(pref, R.id.pref_AccountsLayout, AccountActivity.class);
        assertEquals("Facebook jane.fb@example.com", text(accounts, R.id.txt_linked_account));
        // PreferenceActivity.accactivity holds the accounts screen just opened; the sign-out below
        // ends it through this reference.
        assertSame(accounts, PreferenceActivity.accactivity);

        click(accounts, R.id.btn_account_logout);
        // Logging out clears the current token, shows the not-connected text and hides the logout
        // button.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(accounts.getString(R.string.account_facebook_not_connected), text(accounts, R.id.txt_facebook_status));
        assertEquals(View.GONE, accounts.findViewById(R.id.btn_account_logout).getVisibility());

        // Signing out from the preferences ends the accounts screen through the kept reference.
        click(pref, R.id.txt_logout);
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.signout_id)).performClick();
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void tipsAndFaqKeepOneAnswerOpenAndFaqHeaderOpensFaq() {
        TipsAndFaqActivity help = open(preferences(), R.id.pref_HelpFaq, TipsAndFaqActivity.class);
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.lvExp);
        // Groups: 0 "Tips", 1-3 tips, 4 "FAQ", 5-8 questions.
        clickGroup(list, 1);
        assertTrue(list.isGroupExpanded(1));
        // Expanding group 6 collapses group 1, so only one answer stays open.
        clickGroup(list, 6);
        assertTrue(list.isGroupExpanded(6));
        assertFalse(list.isGroupExpanded(1));

        // The FAQ header starts FAQActivity instead of expanding, and the open answer stays open.
        clickGroup(list, 4);
        assertEquals(FAQActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isGroupExpanded(6));
    }

    @Test
    public void ratingPromptComesOnTheConfiguredCountAndTheAnswerIsStored() throws Exception {
        Pref_RateApp feedback = open(preferences(), R.id.pref_Feedback, Pref_RateApp.class);
        click(feedback, R.id.btn_rate_app);
        assertEquals(Intent.ACTION_VIEW, shadowOf(feedback).getNextStartedActivity().getAction());
        click(feedback, R.id.btn_rate_app_close);
        assertTrue(feedback.isFinishing());

        // The sample config asks for a rating on the 3rd and 10th opening of a news item.
        assertNull(afterTransition(MobilePatrolConstants.kNewsDetailsT));
        assertNull(afterTransition(MobilePatrolConstants.kNewsDetailsT));
        // The third opening after two null ones starts AppInvitingActivity.
        Intent prompt = afterTransition(MobilePatrolConstants.kNewsDetailsT);
        assertEquals(AppInvitingActivity.class.getName(), prompt.getComponent().getClassName());

        // The prompt is built from the started intent, so it sees the extras the app gave it.
        AppInvitingActivity inviting = Robolectric.buildActivity(AppInvitingActivity.class, prompt).setup().get();
        click(inviting, R.id.btn_app_rate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(inviting).getNextStartedActivity().getAction());
        assertTrue(inviting.isFinishing());
        // The server counts this user's RATE answers: the prompt's one and this one.
        assertEquals(2, ratingCount("RATE"));

        // Answered: the 10th opening asks no more.
        for (int i = 4; i <= 10; i++) {
            assertNull(afterTransition(MobilePatrolConstants.kNewsDetailsT));
        }
    }

    @Test
    public void webPageLoadsTheGivenUrlAndCloses() {
        String url = server.baseUrl() + "mobilepatrolws/images/help.png";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();
        // The page loads the "url" extra unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page, R.id.web_view_close);
        assertTrue(page.isFinishing());
    }

    /**
     * getAdRequest is not public, so it is reached by reflection. Bundle.getInt returns 0 for an
     * absent key, so 0 also means no rdp was set.
     */
    static int rdp(MPBaseActivity activity) throws Exception {
        Method getAdRequest = MPBaseActivity.class.getDeclaredMethod("getAdRequest");
        getAdRequest.setAccessible(true);
        return ((AdRequest) getAdRequest.invoke(activity)).getNetworkExtrasBundle(AdMobAdapter.class).getInt("rdp");
    }

    static void clickGroup(ExpandableListView list, int group) {
        // List positions count the visible child rows of expanded groups, so a group index can't
        // be clicked directly. For example, if only group 1 is expanded with one child, group 6
        // sits at flat position 7.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, group);
        idle();
    }

    /** Sets the transition as the screens do before opening the next one; what that screen started. */
    Intent afterTransition(String transition) {
        // transitionType is a static the app reads. Building the next screen after setting it is
        // what counts an opening, and TipsAndFaqActivity serves as that screen.
        MobilePatrolUtility.transitionType = transition;
        Activity next = Robolectric.buildActivity(TipsAndFaqActivity.class).setup().get();
        return shadowOf(next).getNextStartedActivity();
    }

    static int ratingCount(String type) throws Exception {
        // Posts an answer of this type for the sample user and reads data.count from the reply.
        // Each call therefore adds one to the count it returns.
        String reply = new ConnectMobilePatrolService().executeForAppRating(
                "https://api.example/mobilepatrolws/mobile/apprating", 0, login("secret1"), type);
        return new JSONObject(reply).getJSONObject("data").getInt("count");
    }
}
