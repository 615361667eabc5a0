/*
 * Exercises VINE victim-notification registration for one inmate under Robolectric, signed in as
 * the sample user. The first test goes from the inmate's detail screen to the registration form by
 * the intent the detail's register button starts. It checks the inmate data and relation choices
 * the form shows, registers by email, and then repeats the same registration. The second test
 * builds the form straight from the detail's extras with no language offered and expects the
 * language error. Both tests wait on view visibility or view-model data before acting, because the
 * screens fill in after setup.
 */
package com.obnobex.mobilepatrol.vine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.OffenderItemDetailActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.models.Offender;
import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity;
import com.obnobex.mobilepatrol.vineregistration.data.VINEMethods;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * VINE registration for an inmate of the sample sheriff's office (agency 103, VINE site
 * 4100/41001), started from the inmate's detail.
 */
public class VineRegistrationTest extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        signInSampleUser();
    }

    @Test
    public void relationsAreOfferedAndARepeatedRegistrationIsAlreadyRegistered() throws Exception {
        NewsItem item = new NewsItem();
        item.setId("i1");
        // The form's name field is later compared with this header, so the two must stay equal.
        item.setHeader("SMITH JOHN");
        Intent detailIntent = new Intent(app, OffenderItemDetailActivity.class)
                .putExtra("item", item)
                .putExtra("url", server.baseUrl() + "mobilepatrolws/mobile/content/103/INMATES");
        OffenderItemDetailActivity detail = Robolectric.buildActivity(OffenderItemDetailActivity.class, detailIntent).setup().get();
        // The test clicks only once the detail shows the register button, so it waits for the
        // button to become visible first.
        waitFor(() -> detail.findViewById(R.id.btn_vine_register).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_vine_register).performClick();
        // shadowOf returns the intent the click started without launching it. The form is then
        // built from that same intent, so it gets exactly the extras the detail passed.
        Intent formIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VINERegistrationFormActivity.class.getName(), formIntent.getComponent().getClassName());

        VINERegistrationFormActivity form = Robolectric.buildActivity(VINERegistrationFormActivity.class, formIntent).setup().get();
        assertEquals("SMITH JOHN", ((TextView) form.findViewById(R.id.txt_Name)).getText().toString());
        assertEquals("Charges: 2", ((TextView) form.findViewById(R.id.charges_count)).getText().toString());
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.extra_layout_id)).getChildCount());
        // The relation picker's values are read only after its layout is visible.
        waitFor(() -> form.findViewById(R.id.vinereg_form_rl_relation_layout).getVisibility() == View.VISIBLE);
        NumberPicker relation = (NumberPicker) form.findViewById(R.id.vinereg_relation_picker);
        assertArrayEquals(new String[]{"Victim", "Family member of the victim", "Witness"}, relation.getDisplayedValues());

        ((Switch) form.findViewById(R.id.vinereg_form_switch_email)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_email)).setText("jane@example.com");
        ((EditText) form.findViewById(R.id.edit_ConfirmEmail)).setText("jane@example.com");
        // The registration button is waited on after the inputs are set, rather than clicked at
        // once.
        relation.setValue(1);
        waitFor(() -> form.findViewById(R.id.btn_Registration).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_Registration).performClick();
        // With only the email switch on, the expected dialog text is "EMAIL: " followed by the
        // success string and a trailing newline.
        String registered = "EMAIL: " + form.getString(R.string.register_success) + "\n";
        waitFor(() -> registered.equals(dialogMessage()));

        // A second click with unchanged inputs must give the already-registered message, so the
        // first registration has to persist between the two clicks.
        form.findViewById(R.id.btn_Registration).performClick();
        String exists = "EMAIL: " + form.getString(R.string.already_registered) + "\n";
        waitFor(() -> exists.equals(dialogMessage()));
    }

    @Test
    public void withNoLanguageOfferedRegisteringShowsTheLanguageError() throws Exception {
        // The extras the inmate's detail gives, for VINE methods that offer no language.
        Intent formIntent = new Intent(app, VINERegistrationFormActivity.class)
                .putExtra("offender_data_key", new Offender("SMITH JOHN", null, null, "34", null, "180", "Male", null, null,
                        "2", "103", "OF-1001", Offender.SubjectType.CASE))
                .putExtra("methods_key", new VINEMethods(new ArrayList<>(), new ArrayList<>(), true, true, true, false))
                .putExtra("agency_id", "41001")
                .putExtra("site_id", "4100");
        // The detail screen is skipped here, so the extras above are the form's only input.
        VINERegistrationFormActivity form = Robolectric.buildActivity(VINERegistrationFormActivity.class, formIntent).setup().get();
        // ViewModelProviders.of(form) gives the view model scoped to this activity, so the test
        // reads the same capabilities LiveData the form observes.
        VINERegistrationViewModel model = ViewModelProviders.of(form).get(VINERegistrationViewModel.class);
        // The switches count once the kept preference and the relations are in.
        waitFor(() -> model.getCapabilitiesData().getValue() != null
                && form.findViewById(R.id.vinereg_form_rl_relation_layout).getVisibility() == View.VISIBLE);
        ((Switch) form.findViewById(R.id.vinereg_form_switch_email)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_email)).setText("jane@example.com");
        ((EditText) form.findViewById(R.id.edit_ConfirmEmail)).setText("jane@example.com");
        waitFor(() -> form.findViewById(R.id.btn_Registration).getVisibility() == View.VISIBLE);
        // The error message is asserted right after the click with no waitFor, so this test
        // expects the dialog to be present synchronously.
        form.findViewById(R.id.btn_Registration).performClick();
        assertEquals(form.getString(R.string.error_invalid_language), dialogMessage());
    }
}
