package com.obnobex.mobilepatrol.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.ChangePasswordActivity;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.StartScreenActivity;
import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The sample user signed in by e-mail (zone "Home"); the preferences screen is where the account
 * screens start.
 */
public abstract class AccountTestBase extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        // The screens' AsyncTasks run at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WhatsHappeningActivity.callFacebookLogout(app);
        PreferenceActivity.accactivity = null;
        StartScreenActivity.accactivity = null;
        MobilePatrolUtility.transitionType = "";
        signInSampleUser();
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

    /** Opens change password from a new preferences screen and sends these passwords. */
    ChangePasswordActivity changePassword(String old, String next, String confirm) {
        ChangePasswordActivity change = open(preferences(), R.id.pref_changepassword, ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, old);
        type(change, R.id.edit_new_password, next);
        type(change, R.id.edit_confirm_password, confirm);
        click(change, R.id.btn_change_password);
        return change;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
