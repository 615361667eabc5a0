/*
 * Checks the rules the account screens keep for the sample user signed in by e-mail. Preference
 * rows are hidden by login type, a wrong or mismatched password leaves the stored password and the
 * server's sign-in unchanged, and a rating answer is refused while offline. Each check builds a
 * fresh screen after changing the state it reads.
 */
package com.obnobex.mobilepatrol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obnobex.mobilepatrol.AppInvitingActivity;
import com.obnobex.mobilepatrol.ChangePasswordActivity;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the account screens rest on: rows by login type, password checks, rating answers. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void guestsSeeNoPasswordProfileOrSignOutAndFacebookNoPassword() {
        // login_auth is written before preferences() builds the screen. The Facebook case below
        // builds a new screen after the value changes.
        prefs.edit().putString("login_auth", "guest_logged_in").commit();
        PreferenceActivity guest = preferences();
        assertEquals(View.GONE, guest.findViewById(R.id.pref_changepassword).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.layout_pref_signout).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.layout_pref_profile).getVisibility());

        prefs.edit().putString("login_auth", "facebook_logged_in").commit();
        PreferenceActivity facebook = preferences();
        assertEquals(View.GONE, facebook.findViewById(R.id.pref_changepassword).getVisibility());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.layout_pref_signout).getVisibility());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.layout_pref_profile).getVisibility());
    }

    @Test
    public void wrongCurrentPasswordOrMismatchChangesNothing() throws Exception {
        // The new and confirm passwords differ, so the mismatch message is shown.
        ChangePasswordActivity change = changePassword("secret1", "newpass1", "newpass2");
        assertEquals(change.getString(R.string.change_password_mismatch), dialogMessage());

        // The new-password field still holds newpass1 from the first attempt, so only the current
        // password is wrong now.
        type(change, R.id.edit_old_password, "wrong");
        type(change, R.id.edit_confirm_password, "newpass1");
        click(change, R.id.btn_change_password);
        assertEquals("The current password is not correct", dialogMessage());
        assertFalse(change.isFinishing());
        // Neither attempt changed the stored password or the server's copy: the old password still
        // signs in.
        assertEquals("secret1", prefs.getString("password", ""));
        assertEquals("SUCCESS", status(signInReply("secret1")));
    }

    @Test
    public void ratingAnswerNeedsTheNetworkAndLaterAsksAgain() throws Exception {
        AppInvitingActivity inviting = Robolectric.buildActivity(AppInvitingActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The connected network is kept above so it can be restored. A null active network makes
        // the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(inviting, R.id.btn_app_no);
        assertEquals("Internet is not available", dialogMessage());
        assertFalse(inviting.isFinishing());

        // With the network back, LATER closes the screen, and the stored rating preference reads
        // false.
        shadowOf(cm).setActiveNetworkInfo(connected);
        click(inviting, R.id.btn_app_later);
        assertTrue(inviting.isFinishing());
        assertFalse(MobilePatrolUtility.getAppratePreference(app));
        // Only LATER reached the server.
        assertEquals(1, AccountScreensTest.ratingCount("NO"));
        // ratingCount posts one answer of its own type. So NO's 1 is that call alone, and LATER's
        // 2 is the button's answer plus this call.
        assertEquals(2, AccountScreensTest.ratingCount("LATER"));
    }
}
