/*
 * Exercises the guest's neighbourhood list: at least one stays selected, and neighbourhoods are
 * unchecked, named, added by zip or by current location, renamed and deleted. Each change is
 * checked where it is kept: the selected-zip preferences, the stored sign-in response, the local
 * database, and the account reply from signInReply. ZipGeocoder stands in for the platform
 * geocoder in the current-location test, so any location resolves to one address. Row 0 of the
 * list is All Neighborhoods and row 1 is the Home zone 72712.
 */
package com.obnobex.mobilepatrol.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AddNeighbourhoodActivity;
import com.obnobex.mobilepatrol.AgenciesListActivity;
import com.obnobex.mobilepatrol.CurrentLocationSearchActivity;
import com.obnobex.mobilepatrol.NeighbourhoodActivity;
import com.obnobex.mobilepatrol.NeighbourhoodSelectedViewActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.SelectedNeigbhorhoodInfo;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Choose, add by zip, add the current location, rename and delete a neighbourhood.
 */
public class NeighbourhoodsTest extends PlacesTestBase {

    /**
     * The host's geocoder: any location lies in 78701.
     */
    @Implements(Geocoder.class)
    public static class ZipGeocoder {
        /**
         * Every call returns one US address whose postal code carries a dash suffix. The test
         * expects the zone zip 78701, so only the part before the dash is kept.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setPostalCode("78701-1234");
            address.setAddressLine(0, "Congress Ave, Austin");
            return Collections.singletonList(address);
        }
    }

    NeighbourhoodActivity openList() {
        // The Source extra "List" opens the activity as the list these tests tap into.
        return start(NeighbourhoodActivity.class, new Intent(app, NeighbourhoodActivity.class).putExtra("Source", "List"));
    }

    /**
     * Builds an unattached view of the row at that position, so its buttons can be clicked
     * directly.
     */
    static View row(NeighbourhoodActivity activity, int position) {
        ListView list = activity.findViewById(R.id.neibhor_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the selection back from shared preferences on each call, so checks see the stored
     * state rather than the screen.
     */
    static List<SelectedNeigbhorhoodInfo> selection(Context context) {
        return new SharedPreference().getSelectedZipInfoArray(context);
    }

    /**
     * Returns an empty string when no alert dialog has been shown, so a message check fails by
     * mismatch instead of by a null dereference.
     */
    static String lastDialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void atLeastOneNeighbourhoodStaysSelected() {
        NeighbourhoodActivity list = openList();
        assertEquals("Home", ((TextView) row(list, 1).findViewById(R.id.neibhorhood_name_id)).getText().toString());

        // Unchecking "All Neighborhoods" leaves none selected, so back is refused.
        NewsfeedResponsiveActivity.gNeedsRefresh = false;
        // Unchecking All Neighborhoods sets gNeedsRefresh, which makes the home reload its feed on
        // the next resume.
        row(list, 0).findViewById(R.id.rdbSelect).performClick();
        assertTrue(NewsfeedResponsiveActivity.gNeedsRefresh);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals("You must have at least one neighborhood selected", lastDialogMessage());

        // Checking Home makes it the first stored selection, and back is then allowed to finish.
        row(list, 1).findViewById(R.id.rdbSelect).performClick();
        assertEquals("Home", selection(list).get(0).getZipname());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void uncheckingANeighbourhoodTakesOutEachStoredEntryOfIt() {
        NeighbourhoodActivity list = openList();
        // addFavorite keeps a duplicate.
        new SharedPreference().addFavorite(app, selection(app).get(0));
        row(list, 1).findViewById(R.id.rdbSelect).performClick();
        assertTrue(selection(app).isEmpty());
    }

    @Test
    public void anAgencyOfTwoNeighbourhoodsNamesBoth() throws Exception {
        // Benton County's sheriff (103) serves 72712 and 72756.
        NeighbourhoodActivity list = openList();
        // Home is renamed Bentonville and 72756 is added as Benton. Agency 103, row 0 of the
        // agency list, then names both neighbourhoods, joined by a comma in the order they were
        // added.
        row(list, 1).findViewById(R.id.zipLayout).performClick();
        final NeighbourhoodSelectedViewActivity rename = start(NeighbourhoodSelectedViewActivity.class, shadowOf(list).getNextStartedActivity());
        type(rename, R.id.edit_neighbourhood_name, "Bentonville");
        rename.findViewById(R.id.btn_save_neighbourhood).performClick();
        waitFor(rename::isFinishing);
        final AddNeighbourhoodActivity add = start(AddNeighbourhoodActivity.class, null);
        type(add, R.id.edit_neighbourhood_name, "Benton");
        type(add, R.id.edit_neighbourhood_zip, "72756");
        add.findViewById(R.id.btn_add_neighbourhood).performClick();
        waitFor(add::isFinishing);

        ListView agencies = start(AgenciesListActivity.class, AgenciesTest.fromHome(app)).findViewById(R.id.agencieslist);
        assertEquals("Bentonville,Benton",
                ((TextView) AgenciesTest.row(agencies, 0).findViewById(R.id.NeighbourhoodName)).getText().toString());
    }

    @Test
    public void addingByZipKeepsTheZoneAndRefusesAnUnknownZip() throws Exception {
        NeighbourhoodActivity list = openList();
        list.findViewById(R.id.add_neibhor).performClick();
        final AddNeighbourhoodActivity add = start(AddNeighbourhoodActivity.class, shadowOf(list).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.edit_neighbourhood_name)).setText("Lake");
        ((EditText) add.findViewById(R.id.edit_neighbourhood_zip)).setText("99999");
        add.findViewById(R.id.btn_add_neighbourhood).performClick();
        // The unknown zip 99999 brings up the "Unknown zip code" dialog and the screen stays open.
        waitFor(() -> lastDialogMessage().contains("Unknown zip code"));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_neighbourhood_name)).setText("Work");
        ((EditText) add.findViewById(R.id.edit_neighbourhood_zip)).setText("72756");
        add.findViewById(R.id.btn_add_neighbourhood).performClick();
        waitFor(add::isFinishing);

        // The added zone is kept in three places: in the stored sign-in response with two
        // agencies, in the database by name and zip, and as row 2 of a freshly opened list.
        Neighborhood work = SignInResponse.DeSerialize(app).getZone("72756");
        assertEquals("Work", work.Name);
        assertEquals(2, work.entityList.size());
        assertTrue(new DataBaseOperation(app).getStatusExitName("Work", "72756"));
        assertEquals("Work", ((TextView) row(openList(), 2).findViewById(R.id.neibhorhood_name_id)).getText().toString());
    }

    @Test
    public void aTakenZipOrNoNetworkIsRefusedBeforeAnythingIsSent() {
        AddNeighbourhoodActivity add = start(AddNeighbourhoodActivity.class, null);
        ((EditText) add.findViewById(R.id.edit_neighbourhood_name)).setText("Second home");
        ((EditText) add.findViewById(R.id.edit_neighbourhood_zip)).setText("72712");
        add.findViewById(R.id.btn_add_neighbourhood).performClick();
        // 72712 is already a zone, so the add is refused with the add_neighbourhood_exists dialog
        // at once, with no wait.
        assertEquals(add.getString(R.string.add_neighbourhood_exists), lastDialogMessage());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NeighbourhoodActivity list = openList();
        list.findViewById(R.id.add_neibhor).performClick();
        // With no active network, the add button starts no screen and shows no_network_message
        // instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.no_network_message), lastDialogMessage());
    }

    @Test
    @Config(shadows = ZipGeocoder.class)
    public void theCurrentLocationBecomesTheCurrentLocationZone() throws Exception {
        // The location permission and a last known GPS fix at 30.27, -97.74 are set before the
        // search screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(-97.74);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // As after a restart: the signed-in user is known only from the stored login.
        MobilePatrolUtility.registration = null;

        AddNeighbourhoodActivity add = start(AddNeighbourhoodActivity.class, null);
        add.findViewById(R.id.btn_current_location).performClick();
        final CurrentLocationSearchActivity search = start(CurrentLocationSearchActivity.class, shadowOf(add).getNextStartedActivity());
        // Once the search screen finishes, the stored response holds a zone named Current Location
        // with zip 78701, and row 1 of a new list shows it.
        waitFor(search::isFinishing);

        SignInResponse response = SignInResponse.DeSerialize(app);
        assertEquals("78701", response.getZone(response.getZoneIndexByName("Current Location")).Zip);
        assertEquals("Current Location", ((TextView) row(openList(), 1).findViewById(R.id.neibhorhood_name_id)).getText().toString());
        // The zone went to the signed-in user's account, not to the device.
        assertTrue(signInReply("secret1").contains("Current Location"));
    }

    @Test
    public void aNeighbourhoodIsRenamedAndDeleted() throws Exception {
        NeighbourhoodActivity list = openList();
        row(list, 1).findViewById(R.id.zipLayout).performClick();
        NeighbourhoodSelectedViewActivity view = start(NeighbourhoodSelectedViewActivity.class, shadowOf(list).getNextStartedActivity());
        // Viewing Home lists two agencies, and backing out without saving leaves the stored
        // selection named Home.
        assertEquals(2, ((ListView) view.findViewById(R.id.neighbourhood_agency_list)).getAdapter().getCount());
        // Only looking leaves the selection as it was.
        view.onBackPressed();
        assertEquals("Home", selection(app).get(0).getZipname());

        row(list, 1).findViewById(R.id.zipLayout).performClick();
        final NeighbourhoodSelectedViewActivity rename = start(NeighbourhoodSelectedViewActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) rename.findViewById(R.id.edit_neighbourhood_name)).setText("House");
        // Saving the name House updates the stored zone 72712, the first stored selection and the
        // account's reply.
        rename.findViewById(R.id.btn_save_neighbourhood).performClick();
        waitFor(rename::isFinishing);
        assertEquals("House", SignInResponse.DeSerialize(app).getZone("72712").Name);
        assertEquals("House", selection(app).get(0).getZipname());
        assertTrue(signInReply("secret1").contains("House"));

        list = openList();
        row(list, 1).findViewById(R.id.zipLayout).performClick();
        final NeighbourhoodSelectedViewActivity delete = start(NeighbourhoodSelectedViewActivity.class, shadowOf(list).getNextStartedActivity());
        // Deleting removes 72712 from the stored response and the database, and drops House from
        // the account's reply.
        delete.findViewById(R.id.btn_delete_neighbourhood).performClick();
        waitFor(delete::isFinishing);
        assertNull(SignInResponse.DeSerialize(app).getZone("72712"));
        assertFalse(new DataBaseOperation(app).getStatusExitName("House", "72712"));
        assertFalse(signInReply("secret1").contains("House"));
    }
}
