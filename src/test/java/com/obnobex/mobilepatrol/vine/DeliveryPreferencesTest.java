/*
 * Runs DeliveryPreferencesActivity end to end under Robolectric after signing in the sample user.
 * open builds the screen, fetches its view model and waits until the stored preference is loaded;
 * tests then set toggles and fields, save through the menu item or the save view, and wait for the
 * toast. The stored copy is read straight from RxPaperBook under the delivery_pref key, and a
 * second screen must show it again. The other test writes a truncated entry at that storage path
 * and checks the screen still opens.
 */
package com.obnobex.mobilepatrol.vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.deliverypreference.DeliveryPreferencesActivity;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesViewModel;
import com.pacoworks.rxpaper2.RxPaperBook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Delivery preferences set on the screen, checked, uploaded to the server stand-in, and the
 * server's reply kept and shown again.
 */
public class DeliveryPreferencesTest extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        signInSampleUser();
    }

    /**
     * Static so other tests can open the screen the same way; ViewModelProviders returns the view
     * model scoped to this activity, whose state is the one the screen shows.
     */
    public static DeliveryPreferencesActivity open() throws Exception {
        DeliveryPreferencesActivity screen = Robolectric.setupActivity(DeliveryPreferencesActivity.class);
        DeliveryPreferencesViewModel model = ViewModelProviders.of(screen).get(DeliveryPreferencesViewModel.class);
        // The toggles count only once the stored preference has been read.
        waitFor(() -> model.getPreferencesState().getValue() != null);
        return screen;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a CompoundButton.
     */
    static CompoundButton toggle(DeliveryPreferencesActivity screen, int id) {
        return (CompoundButton) screen.findViewById(id);
    }

    @Test
    public void badPhoneIsRefusedThenPreferencesAreUploadedStoredAndShown() throws Exception {
        DeliveryPreferencesActivity screen = open();
        toggle(screen, R.id.toggle_Phone).setChecked(true);
        // A number in dashed form, which must be refused with the phone validation message.
        type(screen, R.id.edit_PhoneNo, "555-0101");
        // The menu item is one of the two save paths; here it must stop at the check.
        shadowOf(screen).clickMenuItem(R.id.delivery_preferences_save);
        assertEquals(screen.getString(R.string.add_delivery_preference_phone_validation), dialogMessage());
        // No toast shown, so no upload result arrived.
        assertNull(ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edit_PhoneNo, "4795550101");
        toggle(screen, R.id.toggle_Email).setChecked(true);
        type(screen, R.id.edit_email, "jane@example.com");
        // Last, as every toggle resets the TTY box to the stored state.
        toggle(screen, R.id.toggle_tty).setChecked(true);
        // The save view is the second save path; this time every field passes.
        screen.findViewById(R.id.save).performClick();
        String uploaded = screen.getString(R.string.delivery_preferences_uploaded);
        // The upload completes asynchronously, so the test waits for its toast before reading
        // storage.
        waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));

        // What is kept is the server's answer to this user's upload.
        assertEquals(new DeliveryPreference(true, "4795550101", true, true, "jane@example.com", false, null),
                RxPaperBook.with().read("delivery_pref", new DeliveryPreference()).blockingGet());

        // A fresh screen reads the stored copy, so its toggles and fields must show the saved
        // values.
        DeliveryPreferencesActivity again = open();
        assertTrue(toggle(again, R.id.toggle_Phone).isChecked());
        assertTrue(toggle(again, R.id.toggle_tty).isChecked());
        assertEquals("4795550101", ((EditText) again.findViewById(R.id.edit_PhoneNo)).getText().toString());
        assertEquals("jane@example.com", ((EditText) again.findViewById(R.id.edit_email)).getText().toString());
    }

    @Test
    public void aStoredPreferenceThatCannotBeReadOpensAsNoneStored() throws Exception {
        // A write cut short.
        File stored = new File(app.getFilesDir(), "rxpaper/default/delivery_pref");
        // Creates the storage directory in case nothing has been written there yet.
        stored.getParentFile().mkdirs();
        // The class name line followed by a JSON object that ends mid-field, so it cannot be
        // parsed.
        Files.write(stored.toPath(), (DeliveryPreference.class.getName() + "\n{\"phoneSelected\":true,\"phoneNu")
                .getBytes(StandardCharsets.UTF_8));
        DeliveryPreferencesActivity screen = open();
        // Opening must not fail, and the phone toggle stays off as if nothing were stored.
        assertFalse(toggle(screen, R.id.toggle_Phone).isChecked());
    }
}
