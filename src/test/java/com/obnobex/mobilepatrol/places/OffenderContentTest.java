/*
 * Drives the offender screens under Robolectric. openContent opens an agency's content from the
 * agencies list the way its menu does and returns the intent that is started. Each test starts
 * that screen through the base class, waits for the list adapter, and follows clicks into the
 * detail, VINE registration or map screens by popping the next started intent from the activity's
 * shadow. Rows are built straight from the adapter, so list positions include section labels and
 * the ad row. The map tests depend on whether the application shadow holds the fine location
 * permission when the map screen starts.
 */
package com.obnobex.mobilepatrol.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AgenciesListActivity;
import com.obnobex.mobilepatrol.OffenderDetailExceptInmatesActivity;
import com.obnobex.mobilepatrol.OffenderItemDetailActivity;
import com.obnobex.mobilepatrol.OffenderItemListActivity;
import com.obnobex.mobilepatrol.OffenderItemListFragment;
import com.obnobex.mobilepatrol.OffenderListExceptInmatesActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SexOffenderMapActivity;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.AvailableContent;
import com.obnobex.mobilepatrol.models.Offender;
import com.obnobex.mobilepatrol.slidermenu.NewsAlertMapFragment;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.vineregistration.VINERegistrationFormActivity;
import com.obnobex.mobilepatrol.vineregistration.data.VINEMethods;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Inmates, the other offender lists, and an offender on the map.
 */
public class OffenderContentTest extends PlacesTestBase {

    /**
     * Opens content index of the nearby agency index (0 Benton County Sheriff's Office: Inmates,
     * Sex Offenders; 1 Bentonville Police Department: Most Wanted, Directory) as its menu does.
     */
    Intent openContent(int agency, int content) {
        // The agencies screen is started first because openContent needs an activity to start
        // from. AgencyEntity.newEntityList is read only after this start, since the base class
        // empties it before each test.
        AgenciesListActivity agencies = start(AgenciesListActivity.class, null);
        AgencyEntity entity = AgencyEntity.newEntityList.get(agency);
        // openContent starts the content's screen from the agencies activity instead of returning
        // it, so the intent is read from the shadow's queue of started activities.
        OffenderItemListFragment.openContent(agencies, entity.entity.entityId, entity.entity.availableContent.get(content));
        // getNextStartedActivity removes the intent from the queue, so a second call would return
        // the next started intent or null.
        return shadowOf(agencies).getNextStartedActivity();
    }

    static ListView loadedList(Activity activity) throws Exception {
        // The list is final so the waitFor lambda can read it.
        final ListView list = activity.findViewById(R.id.offender_list);
        // The adapter is set only once the screen's data has loaded, so this polls until it
        // appears instead of reading the list at once.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a fresh view on each call. Two
        // calls for the same position give two separate views, and a click acts through that
        // view's own listeners, not through the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // parent does not contain the id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void inmatesShowTheLast72HoursOfBookingsAndTheirDetail() throws Exception {
        // Agency 0, content 0 is the inmate list, which uses OffenderItemListActivity; the other
        // lists use OffenderListExceptInmatesActivity.
        OffenderItemListActivity inmates = start(OffenderItemListActivity.class, openContent(0, 0));
        ListView list = loadedList(inmates);
        // Booked 5, 20, 30, 40, 55, 60 and 66 hours ago, an ad row after the fourth; the booking of
        // 100 hours ago is left out.
        assertEquals(8, list.getAdapter().getCount());
        // Trace of the positions: 0 is 5 h, 1 is 20 h, 2 is 30 h, 3 is 40 h, 4 is the ad, 5 is 55
        // h, 6 is 60 h and 7 is 66 h. A label row therefore appears at the first booking of each
        // band: 0 for 24 h, 2 for 48 h and 5 for 72 h.
        assertEquals("Last 24 hours of bookings", text(row(list, 0), R.id.txt_label24));
        assertEquals("Last 48 hours of bookings", text(row(list, 2), R.id.txt_label24));
        assertEquals("YOUNG RITA", text(row(list, 5), R.id.source));
        assertEquals("Last 72 hours of bookings", text(row(list, 5), R.id.txt_label24));
        assertEquals("HALL PETER", text(row(list, 7), R.id.source));
        // The disclaimer is part of the screen, not of a row, so it is read from the decor view.
        assertEquals("Persons are presumed innocent until proven guilty.", text(inmates.getWindow().getDecorView(), R.id.txt_disclaimer));

        // The click goes to the row's content layout, whose listener starts the detail screen.
        row(list, 0).findViewById(R.id.layoutContentNews).performClick();
        Intent detailIntent = shadowOf(inmates).getNextStartedActivity();
        assertEquals(OffenderItemDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final OffenderItemDetailActivity detail = start(OffenderItemDetailActivity.class, detailIntent);
        // Charges arrive after the detail screen opens, so this waits until the text equals the
        // two charges joined by a newline.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_offender_charges).equals("DWI\nDriving on a suspended license"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.txt_offender_extras).contains("Bond: $1,500"));

        // The agency offers VINE for this offender.
        detail.findViewById(R.id.btn_vine_register).performClick();
        // The registration screen is started from the detail screen, so its intent is taken from
        // the detail's shadow.
        Intent vine = shadowOf(detail).getNextStartedActivity();
        assertEquals(VINERegistrationFormActivity.class.getName(), vine.getComponent().getClassName());
        // These keys must match the ones the detail screen uses when it fills the intent. The
        // parcelled offender carries both the offender id and the entity id.
        Offender offender = vine.getParcelableExtra("offender_data_key");
        assertEquals("OF-1001", offender.getOffenderID());
        assertEquals("103", offender.getEntityID());
        // Two offender extras travel as a parcelable array list alongside the offender.
        assertEquals(2, vine.getParcelableArrayListExtra("offender_extras_key").size());
        assertTrue(((VINEMethods) vine.getParcelableExtra("methods_key")).getPhoneAvailable());
        // Agency and site ids are passed as strings, not as numbers.
        assertEquals("41001", vine.getStringExtra("agency_id"));
        assertEquals("4100", vine.getStringExtra("site_id"));
    }

    @Test
    public void otherListsShowEveryItemAndOpenItsDetail() throws Exception {
        // Agency 1, content 0 is the Most Wanted list.
        OffenderListExceptInmatesActivity wanted = start(OffenderListExceptInmatesActivity.class, openContent(1, 0));
        ListView list = loadedList(wanted);
        // The count equals the items alone: this list adds no ad row or label rows.
        assertEquals(2, list.getAdapter().getCount());
        // The label layout is present in the row but hidden, so the label is GONE rather than
        // missing.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout_showLabel).getVisibility());

        row(list, 1).findViewById(R.id.layoutContentNews).performClick();
        Intent detailIntent = shadowOf(wanted).getNextStartedActivity();
        assertEquals(OffenderDetailExceptInmatesActivity.class.getName(), detailIntent.getComponent().getClassName());
        final OffenderDetailExceptInmatesActivity detail = start(OffenderDetailExceptInmatesActivity.class, detailIntent);
        // The name shows at once from the intent; the other details load later, hence the wait on
        // the next line.
        assertEquals("KING ANNA", text(detail.getWindow().getDecorView(), R.id.txt_offender_name));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_offender_details).contains("Age: 41"));
        // The VINE button exists on this screen but is hidden for this list.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_vine_register).getVisibility());
    }

    @Test
    public void anOffenderIsShownOnTheMapWhenLocationIsAllowed() throws Exception {
        // Agency 0, content 1 is the sex offender list; its rows open the map screen.
        OffenderListExceptInmatesActivity offenders = start(OffenderListExceptInmatesActivity.class, openContent(0, 1));
        ListView list = loadedList(offenders);
        row(list, 0).findViewById(R.id.map_information).performClick();
        Intent mapIntent = shadowOf(offenders).getNextStartedActivity();

        // Asked once, and the screen waits for the answer; denied: the screen says so and closes.
        SexOffenderMapActivity denied = start(SexOffenderMapActivity.class, mapIntent);
        // idle runs the posted permission request. The screen must still be open afterwards,
        // waiting for an answer rather than finishing.
        idle();
        assertFalse(denied.isFinishing());
        // The answer is delivered by hand with request code 1, so the activity is expected to
        // accept that code for its location request.
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(denied.getString(R.string.location_permission_denied), ShadowToast.getTextOfLatestToast());

        // The permission is granted before the second start, so this map screen sets itself up
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SexOffenderMapActivity map = start(SexOffenderMapActivity.class, mapIntent);
        // A one-element array lets the lambda hand the map back to the test.
        final GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        waitFor(() -> shown[0] != null);
        assertEquals(1, shown[0].getMarkers().size());
        // Latitude is compared within 1e-6, which allows for floating-point error in the marker
        // position.
        assertEquals(36.3650, shown[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        // The marker's info views reuse the date_time id for the name and the charges id for the
        // level.
        assertEquals("TAYLOR MARK", text(map.getWindow().getDecorView(), R.id.date_time));
        assertEquals("Level 2 offender", text(map.getWindow().getDecorView(), R.id.charges));

        map.findViewById(R.id.near_me).performClick();
        Intent nearMe = shadowOf(map).getNextStartedActivity();
        // Near Me starts NewsAlertMapFragment by class name and flags the start with
        // fromSexOffender set to true.
        assertEquals(NewsAlertMapFragment.class.getName(), nearMe.getComponent().getClassName());
        assertTrue(nearMe.getBooleanExtra("fromSexOffender", false));
    }

    @Test
    public void everyMapOpenedFromTheListShowsTheListsType() throws Exception {
        OffenderListExceptInmatesActivity offenders = start(OffenderListExceptInmatesActivity.class, openContent(0, 1));
        ListView list = loadedList(offenders);
        // The first two rows are each opened in turn. Each map is closed with back before the next
        // row is clicked, so the popped intent always belongs to the current click.
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.map_information).performClick();
            SexOffenderMapActivity map = start(SexOffenderMapActivity.class, shadowOf(offenders).getNextStartedActivity());
            // The map's title is the list's content description, so it reads Sex Offenders for
            // every row.
            assertEquals("Sex Offenders", text(map.getWindow().getDecorView(), R.id.title));
            assertEquals(View.VISIBLE, map.findViewById(R.id.near_me).getVisibility());
            map.onBackPressed();
        }
    }

    @Test
    public void aMapOfAnotherOffenderTypeKeepsItsPhotoWhenRotated() throws Exception {
        // The permission is granted up front so the map does not wait for an answer before saving
        // its state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AgenciesListActivity agencies = start(AgenciesListActivity.class, null);
        AgencyEntity entity = AgencyEntity.newEntityList.get(0);
        AvailableContent content = entity.entity.availableContent.get(1);
        // This agency names its sex offender list otherwise.
        content.description = "Registered Offenders";
        OffenderItemListFragment.openContent(agencies, entity.entity.entityId, content);
        OffenderListExceptInmatesActivity offenders = start(OffenderListExceptInmatesActivity.class,
                shadowOf(agencies).getNextStartedActivity());
        row(loadedList(offenders), 0).findViewById(R.id.map_information).performClick();
        Intent mapIntent = shadowOf(offenders).getNextStartedActivity();
        // The controller is kept, not just the activity, so the lifecycle can be driven by hand.
        ActivityController<SexOffenderMapActivity> map = open(SexOffenderMapActivity.class, mapIntent);
        // OFFENDER_IMAGE_URL is a static; the test checks that recreating the screen leaves it as
        // it was.
        String photo = MobilePatrolConstants.OFFENDER_IMAGE_URL;
        assertTrue(photo.endsWith("s1.png"));
        // Rotated: the screen is made again from its saved state.
        Bundle state = new Bundle();
        // The state is saved between stop and destroy, matching the order Android uses when it
        // tears down a rotated screen.
        map.pause().stop().saveInstanceState(state).destroy();
        // The saved bundle is passed to setup so the new instance's onCreate receives it. Built
        // this way, the new screen is not added to the base class's list of opened screens.
        SexOffenderMapActivity rotated = Robolectric.buildActivity(SexOffenderMapActivity.class, mapIntent).setup(state).get();
        // The title still shows the renamed description after recreation.
        assertEquals("Registered Offenders", text(rotated.getWindow().getDecorView(), R.id.title));
        assertEquals(photo, MobilePatrolConstants.OFFENDER_IMAGE_URL);
    }
}
