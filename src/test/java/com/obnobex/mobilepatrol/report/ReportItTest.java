/*
 * Drives Report It end to end under Robolectric. ReportItActivity collects the type, message,
 * photo and location, and NotifyWhomActivityNew sets who is told. Sending queues the report in the
 * ReportQHandler singleton and starts ReportItPostService; runReportService feeds those starts to
 * one service instance until the queue is empty. Results are checked two ways: history() asks the
 * server for the user's listed reports, and posted() parses the service's log lines for what the
 * server stored. Each test starts signed in with a fixed GPS fix, and the static current agency id
 * is cleared after each test.
 */
package com.obnobex.mobilepatrol.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.EmailSignUpFormActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.NotifyWhomActivityNew;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.ReportItActivity;
import com.obnobex.mobilepatrol.ReportQHandler;
import com.obnobex.mobilepatrol.dao.ReportItFrom;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;
import com.obnobex.mobilepatrol.webservice.ReportItPostService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Report It: the form, whom to notify, the queue, the posting service and the server
 * stand-in. The sample user (jane@example.com) is signed in the way SigninActivity keeps a
 * sign-in, and the device is at 36.37, -94.21.
 */
public class ReportItTest extends AppTestCase {

    @Before
    public void signIn() throws Exception {
        // The sign-in comes from the shared base, so the userId preference that history() reads is
        // already set.
        signInSampleUser();

        // The permission is granted before the location is set so the form can read the last known
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.37);
        here.setLongitude(-94.21);
        // The provider must be enabled and given a last known fix. The form shows that fix with
        // five decimals, as 36.37000, -94.21000.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void clearAgency() {
        // currentAgencyId is a static that decides the report's target, so it is cleared to keep
        // one test's agency from reaching the next.
        MobilePatrolConstants.currentAgencyId = null;
    }

    ActivityController<ReportItActivity> openForm() {
        // With no intent the form opens in its default mode, without a reportItFrom extra.
        return Robolectric.buildActivity(ReportItActivity.class).setup();
    }

    static void fill(Activity form, int type, String message) {
        ((Spinner) form.findViewById(R.id.report_type)).setSelection(type);
        ((EditText) form.findViewById(R.id.report_message)).setText(message);
    }

    /**
     * Opens "Notify whom" from the form and ticks the given boxes there.
     */
    static NotifyWhomActivityNew notifyWhom(Activity form, int... boxes) {
        // Clicking the row starts the screen; its intent is popped and checked, and the screen is
        // built from it so its extras arrive.
        form.findViewById(R.id.report_notify_whom_row).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(NotifyWhomActivityNew.class.getName(), intent.getComponent().getClassName());
        NotifyWhomActivityNew notify = Robolectric.buildActivity(NotifyWhomActivityNew.class, intent).setup().get();
        // Each id is clicked once, in the order given. A click toggles the box, so passing an
        // already ticked box unticks it.
        for (int box : boxes) {
            notify.findViewById(box).performClick();
        }
        return notify;
    }

    /**
     * Runs ReportItPostService as the system would: every start the app makes reaches the one
     * running service, until the queue is empty.
     */
    void runReportService() throws Exception {
        // One controller is created on the first start and reused afterwards, as the system
        // delivers every start to the running service.
        ServiceController<ReportItPostService> service = null;
        // There are at most 200 rounds of about 50 ms each, so a queue that never empties fails
        // the assertions after roughly 10 s instead of hanging.
        for (int i = 0; i < 200 && ReportQHandler.getInstance().getQueueSize() > 0; i++) {
            for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
                assertEquals(ReportItPostService.class.getName(), start.getComponent().getClassName());
                service = service == null ? Robolectric.buildService(ReportItPostService.class, start).create() : service;
                // The start id is the round index, so several starts handled in the same round
                // share an id.
                service.withIntent(start).startCommand(0, i);
            }
            // The sleep gives the service's background posting time to run; idle then runs what it
            // posted to the main looper.
            Thread.sleep(50);
            idle();
        }
        assertEquals(0, ReportQHandler.getInstance().getQueueSize());
        // REPORT_POST_INFO must be null once every report is posted.
        assertNull(ReportQHandler.REPORT_POST_INFO);
    }

    /**
     * The user's reports as the server lists them in the history, newest first.
     */
    List<JSONObject> history() throws Exception {
        // The userId preference picks whose history is read; the reports are taken from
        // data.listItems in the reply.
        JSONArray items = new JSONObject(new ConnectMobilePatrolService().getHistoryList(app,
                MobilePatrolUtility.getStrPreference(app, "userId"))).getJSONObject("data").getJSONArray("listItems");
        List<JSONObject> reports = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            reports.add(items.getJSONObject(i));
        }
        return reports;
    }

    /**
     * What the server answered to each post (the stored report with whom it notifies), as the
     * service logs it, oldest first.
     */
    static List<JSONObject> posted() throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        // Each log line under the service's tag is parsed from its first brace. A line without a
        // brace makes indexOf return -1, and substring then throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportItPostService")) {
            replies.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))).getJSONObject("data"));
        }
        return replies;
    }

    @Test
    public void aSignedInUsersReportIsQueuedPostedAndStored() throws Exception {
        // The form is reached from the home screen's button so it receives the intent that home
        // builds.
        NewsfeedResponsiveActivity home = Robolectric.buildActivity(NewsfeedResponsiveActivity.class).setup().get();
        home.findViewById(R.id.btn_report_it).performClick();
        ActivityController<ReportItActivity> controller = Robolectric.buildActivity(ReportItActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ReportItActivity form = controller.get();
        // The location line shows the fix set in signIn, with five decimals.
        assertEquals("36.37000, -94.21000", ((TextView) form.findViewById(R.id.report_location)).getText().toString());
        fill(form, 1, "Man in a red coat seen near the square");

        // A photo from the gallery goes with the report.
        form.findViewById(R.id.report_attach_photo).performClick();
        // The gallery pick started by the attach button is answered by hand: a content Uri is
        // registered with four bytes and returned as RESULT_OK data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));

        // Neighbours and law enforcement, who may answer by e-mail (the user's own, filled in).
        NotifyWhomActivityNew notify = notifyWhom(form, R.id.neighbours, R.id.local_law_enforvement, R.id.byemail_check);
        EditText email = notify.findViewById(R.id.email_edit_id);
        // The e-mail field is filled in with the signed-in user's address.
        assertEquals("jane@example.com", email.getText().toString());
        // The mask keeps only the class bits, so variation flags on the input type do not affect
        // the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
        notify.findViewById(R.id.save_info).performClick();
        assertTrue(notify.isFinishing());
        // The form shows the new choice only after it is paused and resumed, as when the user
        // comes back to it.
        controller.pause().resume();
        // Neighbours appear as All Mobile Patrol users, and the two names are joined by a comma
        // with no space.
        assertEquals("All Mobile Patrol users,Local Law Enforcement",
                ((TextView) form.findViewById(R.id.report_notify_whom)).getText().toString());

        form.findViewById(R.id.report_send).performClick();
        // Sending closes the form at once; the post itself happens later in the service.
        assertTrue(form.isFinishing());
        runReportService();

        List<JSONObject> reports = history();
        // A single history entry shows the report was posted only once.
        assertEquals(1, reports.size());
        JSONObject report = reports.get(0);
        assertEquals("SIGHTING", report.getString("type"));
        assertEquals("Man in a red coat seen near the square", report.getString("subHeader"));
        assertEquals(36.37, report.getDouble("lat"), 1e-6);
        assertEquals(-94.21, report.getDouble("lng"), 1e-6);
        assertTrue(report.getJSONArray("images").length() > 0);
        JSONObject stored = posted().get(0);
        // The server's reply for the post and the history entry must share the same report id.
        assertEquals(report.getString("id"), stored.getString("id"));
        assertTrue(stored.getBoolean("allUsers"));
        assertTrue(stored.getBoolean("toLawEnforcement"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndAGuestIsAskedToSignUp() throws Exception {
        // A guest is simulated by the login_auth preference alone.
        prefs.edit().putString("login_auth", "guest_logged_in").commit();
        ReportItActivity form = openForm().get();

        form.findViewById(R.id.report_send).performClick();
        // An empty message is refused with a dialog and the form stays open.
        assertEquals(form.getString(R.string.report_empty_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());

        fill(form, 0, "Broken window at the school");
        form.findViewById(R.id.report_send).performClick();
        AlertDialog subscribe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.report_guest_subscribe), shadowOf(subscribe).getMessage().toString());
        // The negative button of the subscribe dialog is the one that leads to sign-up.
        subscribe.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs the start that the button posts.
        idle();
        Intent signUp = shadowOf(form).getNextStartedActivity();
        assertEquals(EmailSignUpFormActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(EmailSignUpFormActivity.fromReportIt);
        // fromReportIt is a static, so it is reset to keep it from reaching later tests.
        EmailSignUpFormActivity.fromReportIt = false;
        // Nothing was queued or sent.
        assertFalse(form.isFinishing());
        // No service was started and the queue is still empty, so a guest's report is neither
        // queued nor sent.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, ReportQHandler.getInstance().getQueueSize());
    }

    @Test
    public void reportsQueuedTogetherArePostedOnceEachInOrderWithTheirTypes() throws Exception {
        ReportItActivity first = openForm().get();
        fill(first, 7, "Brown dog lost on Elm St");
        first.findViewById(R.id.report_send).performClick();
        ReportItActivity second = openForm().get();
        fill(second, 3, "Traffic light out at 5th and Main");
        second.findViewById(R.id.report_send).performClick();
        // Both reports wait in the queue before the service runs once for them.
        assertEquals(2, ReportQHandler.getInstance().getQueueSize());

        runReportService();

        List<JSONObject> reports = history();
        assertEquals(2, reports.size());
        // History order is not relied on; the two entries are told apart by their message.
        JSONObject lostPet = reports.get(0).getString("subHeader").startsWith("Brown") ? reports.get(0) : reports.get(1);
        JSONObject traffic = lostPet == reports.get(0) ? reports.get(1) : reports.get(0);
        assertEquals("Brown dog lost on Elm St", lostPet.getString("subHeader"));
        assertEquals("LOST_PET", lostPet.getString("type"));
        assertEquals("Traffic light out at 5th and Main", traffic.getString("subHeader"));
        assertEquals("TRAFFIC", traffic.getString("type"));
        // The server numbers what it stores: the first report came first.
        assertTrue(Integer.parseInt(lostPet.getString("id").substring(1)) < Integer.parseInt(traffic.getString("id").substring(1)));
    }

    @Test
    public void lawEnforcementByPhoneIsCheckedAndTheLocationLeftOutWhenDisabled() throws Exception {
        ActivityController<ReportItActivity> controller = openForm();
        ReportItActivity form = controller.get();
        fill(form, 0, "Car broken into overnight");
        // Law enforcement, e-mail answer and disabled location are ticked, in that order.
        NotifyWhomActivityNew notify = notifyWhom(form, R.id.local_law_enforvement, R.id.byemail_check,
                R.id.disable_check);

        // A wrong e-mail address keeps the screen open.
        EditText email = notify.findViewById(R.id.email_edit_id);
        // An address without an at sign is refused.
        email.setText("jane.example.com");
        notify.findViewById(R.id.save_info).performClick();
        assertEquals("Please Enter Valid Email", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(notify.isFinishing());

        // By phone only: an incomplete number is refused, a whole one typed digit by digit is kept.
        notify.findViewById(R.id.byemail_check).performClick();
        notify.findViewById(R.id.byphone_check).performClick();
        EditText phone = notify.findViewById(R.id.phone_edit_id);
        // Digits are appended one at a time so the number's formatting runs on each keystroke.
        for (char digit : "47955".toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        // The first five digits alone are too few, so the number is refused.
        notify.findViewById(R.id.save_info).performClick();
        assertEquals(notify.getString(R.string.invalid_phone_number_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(notify.isFinishing());
        for (char digit : "50199".toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        // The ten digits, the first five plus the next five, are kept formatted as (479) 555-0199.
        assertEquals("(479) 555-0199", phone.getText().toString());
        notify.findViewById(R.id.save_info).performClick();
        assertTrue(notify.isFinishing());

        controller.pause().resume();
        // With location disabled, the location line shows the disabled text instead of
        // coordinates.
        assertEquals(form.getString(R.string.report_location_disabled),
                ((TextView) form.findViewById(R.id.report_location)).getText().toString());
        form.findViewById(R.id.report_send).performClick();
        runReportService();

        JSONObject report = history().get(0);
        assertEquals("CRIME", report.getString("type"));
        // The stored report has no lat key at all, not a zero.
        assertFalse(report.has("lat"));
        JSONObject stored = posted().get(0);
        // allUsers is false because Neighbours was not ticked.
        assertFalse(stored.getBoolean("allUsers"));
        assertTrue(stored.getBoolean("toLawEnforcement"));
        assertTrue(stored.getBoolean("disableLocation"));
    }

    @Test
    public void aReportFromAnAgencyGoesToThatAgency() throws Exception {
        // Rogers Police Department serves none of the user's neighbourhoods.
        MobilePatrolConstants.currentAgencyId = "102";
        // The agency id is set before the form is built, and the THANK_AN_OFFICER extra switches
        // the form's title.
        ReportItActivity form = Robolectric.buildActivity(ReportItActivity.class, new Intent(app, ReportItActivity.class)
                .putExtra("reportItFrom", ReportItFrom.THANK_AN_OFFICER)).setup().get();
        assertEquals(form.getString(R.string.report_rate_officer_title),
                ((TextView) form.findViewById(R.id.report_title)).getText().toString());
        fill(form, 2, "Officer Diaz helped us after the storm");
        form.findViewById(R.id.report_send).performClick();
        runReportService();

        // The report targets only agency 102, even though that agency serves none of the user's
        // neighbourhoods.
        assertEquals("[\"102\"]", posted().get(0).getJSONArray("targets").toString());
    }
}
