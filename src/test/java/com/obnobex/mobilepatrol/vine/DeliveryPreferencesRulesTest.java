/*
 * Drives DeliveryPreferencesViewModel directly against a real DeliveryPreferenceRepositoryImpl
 * over FakeApi, with every use case built on the pass-through transformer so each call finishes
 * before the next assertion. setUp stores email login credentials, wires the four use cases and
 * gives the api a default successful reply. Each test calls getData to load the stored preference,
 * then calls attemptUpload and reads the dialog, toast, progress and stored copy through the two
 * helpers. The connectivity check reads the connected field at each call, so changing it between
 * uploads changes the outcome.
 */
package com.obnobex.mobilepatrol.vine;

import static com.obnobex.mobilepatrol.vine.Fakes.direct;
import static com.obnobex.mobilepatrol.vine.Fakes.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.common.data.LoginType;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepositoryImpl;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRequest;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceResponse;
import com.obnobex.mobilepatrol.deliverypreference.data.GetDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.SaveDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.UploadDeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.viewmodel.DeliveryPreferencesViewModel;
import com.obnobex.mobilepatrol.network.CheckInternetConnection;
import com.obnobex.mobilepatrol.network.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * DeliveryPreferencesViewModel's rules: which fields are checked, and what each upload result
 * shows and keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryPreferencesRulesTest {

    /**
     * Keeps the last request and returns the reply the test sets; request stays null until an
     * upload reaches the api, which shows when validation or the network check stopped one.
     */
    Fakes.FakeApi api = new Fakes.FakeApi();
    /**
     * The lambda in setUp reads this field every time the check runs, so setting it to false
     * before a call makes that call see no connection.
     */
    boolean connected = true;
    DeliveryPreferenceRepositoryImpl repository;
    DeliveryPreferencesViewModel model;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The first test expects the uploaded login to carry this address with LoginType.EMAIL, so
        // changing these entries changes that assertion.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("login_auth", "email_logged_in")
                .putString("userinfo", "jane@example.com").putString("password", "secret1").commit();
        repository = new DeliveryPreferenceRepositoryImpl(app, api);
        model = new DeliveryPreferencesViewModel(new GetDeliveryPreference(direct(), repository),
                new SaveDeliveryPreference(direct(), repository), new UploadDeliveryPreference(direct(), repository),
                new CheckInternetConnection(direct(), () -> Single.just(connected)));
        // A successful reply with an empty body, so uploads that pass validation reach the api and
        // succeed unless a test replaces it.
        api.preferenceReply = Observable.just(new Response<>(new DeliveryPreferenceResponse(), null, Response.Status.SUCCESS));
    }

    /**
     * Message resource of the latest text dialog; throws NullPointerException if no dialog has
     * been posted.
     */
    int dialog() {
        return model.getTextResDialog().getValue().getMsg();
    }

    /**
     * Reads the repository's stored copy synchronously, blocking until the read completes.
     */
    DeliveryPreference stored() {
        return repository.getDeliveryPreference().blockingGet();
    }

    @Test
    public void onlySelectedChannelsAreCheckedAndTheFirstBadOneStopsTheUpload() {
        // By position: voice channel on, TTY off, email channel on, text channel on, and no
        // numbers or address stored, so all three fields go through validation.
        repository.saveDeliveryPreference(new DeliveryPreference(true, null, false, true, null, true, null)).blockingGet();
        // Loads the stored preference into the model; its selections decide which fields
        // attemptUpload checks.
        model.getData();

        // Nine digits in the voice number are refused with the phone message.
        model.attemptUpload("479555010", "4795550102", "jane@example.com", false);
        assertEquals(R.string.add_delivery_preference_phone_validation, dialog());
        // A letter in the text number is refused with the same phone message.
        model.attemptUpload("4795550101", "479555010x", "jane@example.com", false);
        assertEquals(R.string.add_delivery_preference_phone_validation, dialog());
        // An address with no dotted domain is refused with the email message.
        model.attemptUpload("4795550101", "4795550102", "jane@example", false);
        assertEquals(R.string.add_delivery_preference_email_validation, dialog());
        // None of the three refused attempts reached the api.
        assertNull(api.request);

        // With the voice channel off, the null voice number and TTY flag pass, and the request
        // carries notifyByVoice and phoneIsTTY as false.
        model.phoneSwitchClicked(false);
        model.attemptUpload(null, "4795550102", "jane@example.com", null);
        // Cast needed because FakeApi keeps the request as Object.
        DeliveryPreferenceRequest sent = (DeliveryPreferenceRequest) api.request;
        assertFalse(sent.getPrefrences().getNotifyByVoice());
        assertFalse(sent.getPrefrences().getPhoneIsTTY());
        assertEquals("4795550102", sent.getPrefrences().getSmsPhoneNumber());
        assertEquals("jane@example.com", sent.getLogin().getUserLogin());
        assertEquals(LoginType.EMAIL, sent.getLogin().getType());
    }

    @Test
    public void uploadResultsShowTheirToastAndOnlySuccessKeepsTheServersCopy() {
        // Nothing is stored here, so the all-null uploads below pass validation and reach the api
        // once connected.
        model.getData();

        // Offline, attemptUpload stops before the api and shows the no-network toast.
        connected = false;
        model.attemptUpload(null, null, null, null);
        assertEquals(R.string.no_network, (int) model.getToastState().getValue());
        assertNull(api.request);

        connected = true;
        // A reply with status INVALID_LOGIN and no body gives the fail toast, not the error toast.
        api.preferenceReply = Observable.just(new Response<>(null, null, Response.Status.INVALID_LOGIN));
        model.attemptUpload(null, null, null, null);
        assertEquals(R.string.delivery_preferences_upload_fail, (int) model.getToastState().getValue());

        // An error signal instead of a reply gives the error toast and must still clear the
        // progress dialog.
        api.preferenceReply = Observable.error(new IOException("unreachable"));
        model.attemptUpload(null, null, null, null);
        assertEquals(R.string.delivery_preferences_upload_error, (int) model.getToastState().getValue());
        assertFalse(model.getProgressDialog().getValue().isLoading());
        // Neither the failed reply nor the error changed the stored copy, which is still the empty
        // default.
        assertEquals(new DeliveryPreference(), stored());

        // On success the stored copy comes from this body, not from the fields sent: voice and
        // text numbers are taken from it, and the email channel, absent here, ends up off.
        api.preferenceReply = Observable.just(new Response<>(json("{\"notifyByVoice\":true,\"voicePhoneNumber\":\"4795550101\","
                + "\"notifyBText\":true,\"smsPhoneNumber\":\"4795550102\"}", DeliveryPreferenceResponse.class), null, Response.Status.SUCCESS));
        model.attemptUpload(null, null, null, null);
        assertEquals(R.string.delivery_preferences_uploaded, (int) model.getToastState().getValue());
        assertEquals(new DeliveryPreference(true, "4795550101", false, false, null, true, "4795550102"), stored());
    }
}
