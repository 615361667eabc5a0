/*
 * Drives VINERegistrationViewModel with real repositories over FakeApi and pass-through
 * transformers, so each verifyData call settles before its assertions. setUp stores a delivery
 * preference choosing all three channels and sets a relations reply of two classifications. open
 * hands the model an intent carrying an offender, the offered methods and the agency and site ids.
 * Helpers either clear and read the text dialog for a refused form, or set a registration reply
 * and submit a form that passes. Tests cover each field check, what the request carries, every
 * result dialog, connectivity, the empty agency id and an unreadable stored preference.
 */
package com.obnobex.mobilepatrol.vine;

import static com.obnobex.mobilepatrol.vine.Fakes.direct;
import static com.obnobex.mobilepatrol.vine.Fakes.json;
import static com.obnobex.mobilepatrol.vineregistration.data.Language.ENGLISH;
import static com.obnobex.mobilepatrol.vineregistration.data.Language.SPANISH;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepositoryImpl;
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.models.Offender;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;
import com.obnobex.mobilepatrol.network.Response;
import com.obnobex.mobilepatrol.vineregistration.GetVINERelations;
import com.obnobex.mobilepatrol.vineregistration.SaveVINERegistration;
import com.obnobex.mobilepatrol.vineregistration.data.Language;
import com.obnobex.mobilepatrol.vineregistration.data.VINEMethods;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRepositoryImpl;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationRequest;
import com.obnobex.mobilepatrol.vineregistration.data.VINERegistrationResponse;
import com.obnobex.mobilepatrol.vineregistration.data.VINERelationsResponse;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.RegistrationResultDialog;
import com.obnobex.mobilepatrol.vineregistration.viewmodel.VINERegistrationViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * VINERegistrationViewModel's rules: the checks of each selected channel, what the request
 * carries, and the dialog each registration result gives.
 */
@RunWith(RobolectricTestRunner.class)
public class VineRegistrationRulesTest {

    /**
     * Values that pass every check: a ten-digit number, a four-digit pin and a dotted address.
     */
    static final String PHONE = "4795550101", PIN = "1234", EMAIL = "jane@example.com";

    Fakes.FakeApi api = new Fakes.FakeApi();
    boolean connected = true;
    VINERegistrationViewModel model;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        DeliveryPreferenceRepositoryImpl preferences = new DeliveryPreferenceRepositoryImpl(app, api);
        // All three channels chosen in the delivery preferences.
        preferences.saveDeliveryPreference(new DeliveryPreference(true, PHONE, false, true, EMAIL, true, PHONE)).blockingGet();
        VINERegistrationRepositoryImpl registrations = new VINERegistrationRepositoryImpl(api);
        model = new VINERegistrationViewModel(new GetDeliveryPreference(direct(), preferences),
                new SaveVINERegistration(direct(), registrations), new GetVINERelations(direct(), registrations),
                new CheckInternetConnection(direct(), () -> Single.just(connected)));
        // Two classifications in this order, so the classification index 1 passed in the first
        // test picks the second one.
        api.relationsReply = Observable.just(new Response<>(asList(
                json("{\"code\":\"VIC\",\"description\":\"Victim\"}", VINERelationsResponse.class),
                json("{\"code\":\"WIT\",\"description\":\"Witness\"}", VINERelationsResponse.class)), null, Response.Status.SUCCESS));
    }

    void open(boolean emailPinRequired) {
        // The model reads the offender, methods and ids from the intent extras.
        model.parseOffenderInfo(form(emailPinRequired));
    }

    Intent form(boolean emailPinRequired) {
        return new Intent()
                .putExtra("offender_data_key", new Offender("SMITH JOHN", null, null, "34", null, "180", "Male", null, null,
                        "2", "103", "OF-1001", Offender.SubjectType.CASE))
                .putExtra("methods_key", new VINEMethods(asList(ENGLISH, SPANISH), asList(ENGLISH), true, true, true, emailPinRequired))
                .putExtra("agency_id", "41001")
                .putExtra("site_id", "4100");
    }

    /**
     * Arguments follow verifyData's order: voice number and pin, text number and pin, address,
     * confirmation, email pin, language.
     */
    void refused(int message, String phone, String pin, String sms, String smsPin, String email, String confirm,
                 String emailPin, Language language) {
        // Cleared first so a dialog from an earlier call cannot satisfy the assertion; if this
        // call posts none, getValue returns null and the assertion throws.
        model.getTextResDialog().setValue(null);
        model.verifyData(phone, pin, sms, smsPin, email, confirm, emailPin, language, null);
        assertEquals(message, model.getTextResDialog().getValue().getMsg());
    }

    /**
     * The status is looked up by enum name; null data gives a reply with no body.
     */
    void reply(String status, String data) {
        api.registrationReply = Observable.just(new Response<>(
                data == null ? null : json(data, VINERegistrationResponse.class), null, Response.Status.valueOf(status)));
        // Passes every check when the email pin is not required, so each call reaches the api.
        model.verifyData(PHONE, PIN, PHONE, PIN, EMAIL, EMAIL, "", ENGLISH, null);
    }

    @Test
    public void everySelectedChannelIsCheckedAndTheRequestCarriesTheChoices() {
        // Email pin required, so the email pin field is checked too.
        open(true);
        // Each case breaks one field and leaves the others valid, so each message belongs to that
        // one field.
        refused(R.string.provide_phone_number, "", PIN, PHONE, PIN, EMAIL, EMAIL, PIN, ENGLISH);
        // Nine digits in the voice number.
        refused(R.string.invalid_phone_number, "479555010", PIN, PHONE, PIN, EMAIL, EMAIL, PIN, ENGLISH);
        refused(R.string.provide_pin, PHONE, "", PHONE, PIN, EMAIL, EMAIL, PIN, ENGLISH);
        // A five-digit pin.
        refused(R.string.invalid_pin, PHONE, "12345", PHONE, PIN, EMAIL, EMAIL, PIN, ENGLISH);
        // Eleven digits in the text number give the same message as a short voice number.
        refused(R.string.invalid_phone_number, PHONE, PIN, "47955501011", PIN, EMAIL, EMAIL, PIN, ENGLISH);
        // A three-digit pin for text.
        refused(R.string.invalid_pin, PHONE, PIN, PHONE, "123", EMAIL, EMAIL, PIN, ENGLISH);
        // An address with no dotted domain gives provide_email_address.
        refused(R.string.provide_email_address, PHONE, PIN, PHONE, PIN, "jane@example", "jane@example", PIN, ENGLISH);
        // An empty confirmation gives external_id_no_error.
        refused(R.string.external_id_no_error, PHONE, PIN, PHONE, PIN, EMAIL, "", PIN, ENGLISH);
        refused(R.string.email_match_error, PHONE, PIN, PHONE, PIN, EMAIL, "john@example.com", PIN, ENGLISH);
        // The confirmation may differ in case.
        refused(R.string.provide_external_user_id, PHONE, PIN, PHONE, PIN, EMAIL, "JANE@EXAMPLE.COM", "", ENGLISH);
        // A two-digit email pin.
        refused(R.string.invalid_external_id, PHONE, PIN, PHONE, PIN, EMAIL, EMAIL, "12", ENGLISH);
        // Spanish refused because text is on and it is not among the text languages.
        refused(R.string.error_invalid_language, PHONE, PIN, PHONE, PIN, EMAIL, EMAIL, PIN, SPANISH);
        // None of the refused forms reached the api.
        assertNull(api.request);

        // A channel switched off is not checked, and its empty fields go out as null.
        model.switchPhoneClicked(false);
        api.registrationReply = Observable.just(new Response<>(new VINERegistrationResponse(), null, Response.Status.SUCCESS));
        // Voice fields are empty but pass because that channel is off; the last argument 1 selects
        // the second classification.
        model.verifyData("", "", PHONE, PIN, EMAIL, EMAIL, "5678", ENGLISH, 1);
        VINERegistrationRequest sent = (VINERegistrationRequest) api.request;
        assertNull(sent.getPhoneNumber());
        assertEquals(PHONE, sent.getSmsNumber());
        assertEquals("5678", sent.getEmailPin());
        assertEquals("WIT", sent.getClassification());
        // Language and subject type go out as enum ordinals; entity and offender ids come from the
        // offender extra.
        assertEquals(ENGLISH.ordinal(), sent.getLanguage());
        assertEquals("103", sent.getEntityId());
        assertEquals("OF-1001", sent.getOffenderId());
        assertEquals(Offender.SubjectType.CASE.ordinal(), sent.getSubjectType());
    }

    @Test
    public void eachRegistrationResultGivesItsDialog() {
        // Email pin not required, so the empty email pin in reply passes.
        open(false);

        // The body maps channel names to statuses; the two cases name different channels, and the
        // whole dialog is compared with equals, so every field must match.
        reply("SUCCESS", "{\"EMAIL\":\"SUCCESS\",\"SMS\":\"REGISTRATION_EXISTS\"}");
        assertEquals(new RegistrationResultDialog(R.string.register_success, null, null, R.string.already_registered, false),
                model.getRegistrationResultDialog().getValue());

        reply("SUCCESS", "{\"PHONE\":\"SUCCESS\",\"EMAIL\":\"SUCCESS\"}");
        assertEquals(new RegistrationResultDialog(R.string.register_success, null, R.string.register_success, null, true),
                model.getRegistrationResultDialog().getValue());

        // Status FAIL with no body gives the register_error text dialog rather than a result
        // dialog.
        reply("FAIL", null);
        assertEquals(R.string.register_error, model.getTextResDialog().getValue().getMsg());

        // An error signal puts its message, as given, into the text dialog and must still clear
        // the progress dialog.
        api.registrationReply = Observable.error(new IOException("timed out"));
        model.verifyData(PHONE, PIN, PHONE, PIN, EMAIL, EMAIL, "", ENGLISH, null);
        assertEquals("timed out", model.getTextDialog().getValue().getMsg());
        assertFalse(model.getProgressDialogViewState().getValue().isLoading());

        // Offline, the submission stops before the api with the connection-lost message.
        connected = false;
        model.verifyData(PHONE, PIN, PHONE, PIN, EMAIL, EMAIL, "", ENGLISH, null);
        assertEquals(R.string.network_connection_lost, model.getTextResDialog().getValue().getMsg());
    }

    @Test
    public void aLanguageOfferedButNotForTextGoesOutWhenTextIsOff() {
        open(false);
        // Text switched off, so its fields and its language list no longer apply.
        model.switchTextClicked(false);
        api.registrationReply = Observable.just(new Response<>(new VINERegistrationResponse(), null, Response.Status.SUCCESS));
        // Empty text number and pin pass because text is off, and Spanish is accepted.
        model.verifyData(PHONE, PIN, "", "", EMAIL, EMAIL, "", SPANISH, null);
        assertEquals(SPANISH.ordinal(), ((VINERegistrationRequest) api.request).getLanguage());
    }

    @Test
    public void withNoAgencyIdTheSwitchesAloneDecideRegistering() {
        // As the offender detail passes it when the VINE data names no agency: no relations lookup.
        model.parseOffenderInfo(form(false).putExtra("agency_id", ""));
        // With only the voice switch off, register stays enabled.
        model.switchPhoneClicked(false);
        assertTrue(model.getCapabilitiesData().getValue().getRegisterEnabled());
    }

    @Test
    public void aStoredPreferenceThatCannotBeReadOpensWithNoChannelChosen() throws Exception {
        // A write cut short.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rxpaper/default/delivery_pref").toPath(),
                (DeliveryPreference.class.getName() + "\n{\"phoneSelected\":true,\"phoneNu").getBytes(StandardCharsets.UTF_8));
        open(false);
        // Phone not selected, even though setUp chose it.
        assertFalse(model.getCapabilitiesData().getValue().getPhoneSelected());
    }
}
