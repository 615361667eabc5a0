/*
 * Checks the profile screen as reached from PreferenceActivity. openProfile clicks the profile
 * row, asserts the started intent targets UserProfileActivity, and builds that activity from the
 * same intent so any extras carry over. Tests then click rows and read the next started intent
 * from the activity's shadow, which checks where each row leads without starting the target
 * screens. The second test writes a value into shared preferences before the profile opens and
 * expects the offender row to use it.
 */
package com.obnobex.mobilepatrol.vine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.PreferenceActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.UserProfileActivity;
import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The profile screen, opened from the preferences screen.
 */
public class ProfileTest extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        signInSampleUser();
    }

    UserProfileActivity openProfile() {
        PreferenceActivity preferences = Robolectric.setupActivity(PreferenceActivity.class);
        preferences.findViewById(R.id.layout_pref_profile).performClick();
        Intent intent = shadowOf(preferences).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent rather than with setupActivity, so it starts as it would
        // from the preferences screen.
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    @Test
    public void rowsOpenDeliveryPreferencesAndTheDefaultVineSite() {
        UserProfileActivity profile = openProfile();

        profile.findViewById(R.id.deliveryPrefLayout).performClick();
        assertEquals(DeliveryPreferencesActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // With no address stored, the row opens a view intent for a fixed default address.
        profile.findViewById(R.id.pref_offenderLayout).performClick();
        Intent view = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.vinelink.com", view.getDataString());
    }

    @Test
    public void offenderRowOpensTheStoredVineUrl() {
        // Kept in shared preferences by an earlier version; the repository moves it to Paper.
        prefs.edit()
                .putString("vine_delivery_url", "https://vine.example/notify").commit();
        UserProfileActivity profile = openProfile();

        profile.findViewById(R.id.pref_offenderLayout).performClick();
        assertEquals("https://vine.example/notify", shadowOf(profile).getNextStartedActivity().getDataString());
    }
}
