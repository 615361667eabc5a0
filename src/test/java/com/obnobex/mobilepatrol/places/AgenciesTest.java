/*
 * Covers the agency list opened from the home: choosing a nearby agency, opening its directory
 * entry, and adding another state's agency through the state list. It also covers an unreadable
 * saved other-agency file and the home's law enforcement menu for the chosen agency. Each screen
 * is started from the intent the previous screen started. Choices are checked through static
 * fields of NewsfeedResponsiveActivity, MobilePatrolConstants and MobilePatrolUtility, and through
 * otherAgencyList.bin. That is why tests set or reset statics such as agencyRefresh before opening
 * screens.
 */
package com.obnobex.mobilepatrol.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.AddOtherAgency;
import com.obnobex.mobilepatrol.AgenciesListActivity;
import com.obnobex.mobilepatrol.AgencyDirectoryActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.OffenderItemListActivity;
import com.obnobex.mobilepatrol.OffenderListExceptInmatesActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.ReportItActivity;
import com.obnobex.mobilepatrol.StateActivity;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.ReportItFrom;
import com.obnobex.mobilepatrol.utility.LELocationUtils;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

/**
 * Choosing the agency (nearby, another state's, its directory entry) and the home's content menu.
 */
public class AgenciesTest extends PlacesTestBase {

    /**
     * The extras otherAgency 2 and selectedAgency 0 open the list as the home would.
     * NeighbourhoodsTest opens it the same way.
     */
    static Intent fromHome(android.content.Context context) {
        return new Intent(context, AgenciesListActivity.class).putExtra("otherAgency", 2).putExtra("selectedAgency", 0);
    }

    /**
     * Builds a fresh, unattached row view with no recycled view, so clicks reach that row's own
     * buttons.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void anAgencyIsChosenNearbyOrFromAnotherState() throws Exception {
        AgenciesListActivity agencies = start(AgenciesListActivity.class, fromHome(app));
        ListView nearby = agencies.findViewById(R.id.agencieslist);
        // The guest's zone yields two nearby agencies: position 0 is agency 103 and position 1 is
        // agency 101.
        assertEquals(2, nearby.getAdapter().getCount());

        // The directory entry of the row's agency.
        row(nearby, 1).findViewById(R.id.img_information).performClick();
        final AgencyDirectoryActivity directory = start(AgencyDirectoryActivity.class, shadowOf(agencies).getNextStartedActivity());
        waitFor(() -> ((TextView) directory.findViewById(R.id.txt_agency_phone)).getText().toString().equals("479-555-0101"));

        // Choosing row 1 with its radio button closes the list. It records the choice in statics:
        // agencyRefresh 2, selectedAgency 1, and the agency's latitude read through
        // LELocationUtils.
        row(nearby, 1).findViewById(R.id.rd_btn).performClick();
        assertTrue(agencies.isFinishing());
        assertEquals(2, NewsfeedResponsiveActivity.agencyRefresh);
        assertEquals(1, NewsfeedResponsiveActivity.selectedAgency);
        assertEquals(36.3729, LELocationUtils.getLELatitude(app), 1e-6);

        // Another state's agency joins the saved other agencies.
        agencies = start(AgenciesListActivity.class, fromHome(app));
        agencies.findViewById(R.id.addAgency).performClick();
        // AddOtherAgency is kept as a controller so it can be paused and resumed after the state
        // list returns.
        ActivityController<AddOtherAgency> other = open(AddOtherAgency.class, shadowOf(agencies).getNextStartedActivity());
        other.get().findViewById(R.id.state_row).performClick();
        final StateActivity states = start(StateActivity.class, shadowOf(other.get()).getNextStartedActivity());
        final ListView stateList = states.findViewById(R.id.state_list);
        // The state list fills later, so the test waits for three states before picking position
        // 1.
        waitFor(() -> stateList.getAdapter() != null && stateList.getAdapter().getCount() == 3);
        stateList.performItemClick(null, 1, 1);
        assertTrue(states.isFinishing());

        freeBanner();
        other.pause().resume();
        // The chosen state shows only after the resume, so txt_state is read after it.
        assertEquals("Texas", ((TextView) other.get().findViewById(R.id.txt_state)).getText().toString());
        final ListView otherList = other.get().findViewById(R.id.other_agency_list);
        waitFor(() -> otherList.getAdapter() != null && otherList.getAdapter().getCount() == 1);
        // Picking the single agency of the chosen state starts the agency list again. Its saved
        // list shows that agency first, and the saved file holds entity id 201.
        otherList.performItemClick(null, 0, 0);
        AgenciesListActivity withOther = start(AgenciesListActivity.class, shadowOf(other.get()).getNextStartedActivity());
        ListView saved = withOther.findViewById(R.id.lst_OtherAgency);
        assertEquals("Travis County Sheriff's Office",
                ((TextView) row(saved, 0).findViewById(R.id.txt_stateName)).getText().toString());
        assertEquals("201", Entitysubclass.DeSerialize(app, "otherAgencyList.bin").get(0).entity.entityId);
    }

    @Test
    public void anUnreadableSavedListStillShowsTheNearbyAgencies() throws Exception {
        // The file is overwritten with bytes that are not a serialized list. The nearby list must
        // still show both agencies.
        FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/otherAgencyList.bin");
        out.write("not a list".getBytes());
        out.close();
        // The static selectedAgencyNeighbourhood is set to 103 before the list opens, so the list
        // is built with that value in place.
        AgenciesListActivity.selectedAgencyNeighbourhood = "103";

        AgenciesListActivity agencies = start(AgenciesListActivity.class, fromHome(app));
        assertEquals(2, ((ListView) agencies.findViewById(R.id.agencieslist)).getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedListLeavesTheHomeWithoutASavedAgency() throws Exception {
        FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/otherAgencyList.bin");
        out.write("not a list".getBytes());
        out.close();
        // A saved agency was chosen last, and the list is read afresh.
        AgenciesListActivity.otherAgencyList = null;
        // agencyRefresh is 3 only while the home starts and is reset to 0 straight after, so later
        // tests don't start with it.
        NewsfeedResponsiveActivity.agencyRefresh = 3;
        NewsfeedResponsiveActivity home = start(NewsfeedResponsiveActivity.class, null);
        NewsfeedResponsiveActivity.agencyRefresh = 0;
        // With the saved list unreadable, le_menu stays GONE, so the home shows no agency menu.
        assertEquals(View.GONE, home.findViewById(R.id.le_menu).getVisibility());
    }

    /**
     * Taps a row of the home's law enforcement menu and returns the screen it starts.
     */
    static Intent tap(NewsfeedResponsiveActivity home, int position) {
        ((ListView) home.findViewById(R.id.le_content_list)).performItemClick(null, position, position);
        // performItemClick with a null view passes the position as both position and id. The
        // intent the click started is then taken from the home's shadow.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theHomesMenuOpensTheScreenThatFitsEachContent() {
        // agencyRefresh is reset so the home opens with no agency. Law Enforcement then starts the
        // agency list instead of showing the menu.
        NewsfeedResponsiveActivity.agencyRefresh = 0;
        ActivityController<NewsfeedResponsiveActivity> controller = open(NewsfeedResponsiveActivity.class, null);
        NewsfeedResponsiveActivity home = controller.get();
        // No agency yet: Law Enforcement asks for one. Nearby: 0 Benton County Sheriff's Office (103).
        home.findViewById(R.id.btn_law_enforcement).performClick();
        AgenciesListActivity agencies = start(AgenciesListActivity.class, shadowOf(home).getNextStartedActivity());
        row((ListView) agencies.findViewById(R.id.agencieslist), 0).findViewById(R.id.rd_btn).performClick();
        freeBanner();
        // The resume makes the home take up the chosen agency 103, show le_menu and show the
        // agency's name.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.le_menu).getVisibility());
        assertEquals("Benton County Sheriff's Office", ((TextView) home.findViewById(R.id.le_agency_name)).getText().toString());

        // For agency 103, position 0 starts OffenderItemListActivity with the INMATES content url
        // for 103 and sets transitionType to kInmateT. Position 1 starts the other offender list
        // and sets OFFENDER_TYPE and kSexOffenderT.
        Intent inmates = tap(home, 0);
        assertEquals(OffenderItemListActivity.class.getName(), inmates.getComponent().getClassName());
        assertEquals(MobilePatrolConstants.kInmateT, MobilePatrolUtility.transitionType);
        assertTrue(inmates.getStringExtra("url").endsWith("/mobilepatrolws/mobile/content/103/INMATES"));

        assertEquals(OffenderListExceptInmatesActivity.class.getName(), tap(home, 1).getComponent().getClassName());
        assertEquals("Sex Offenders", MobilePatrolConstants.OFFENDER_TYPE);
        assertEquals(MobilePatrolConstants.kSexOffenderT, MobilePatrolUtility.transitionType);

        // Changing the agency to 1 Bentonville Police Department (101): Most Wanted, Directory, Rate an Officer.
        home.findViewById(R.id.le_change_agency).performClick();
        agencies = start(AgenciesListActivity.class, shadowOf(home).getNextStartedActivity());
        row((ListView) agencies.findViewById(R.id.agencieslist), 1).findViewById(R.id.rd_btn).performClick();
        freeBanner();
        controller.pause().resume();
        // After the change to agency 101, the same positions lead elsewhere. Position 1 opens the
        // directory with ENTITY_ID_DIRECTORY 101, and position 2 opens ReportItActivity with
        // THANK_AN_OFFICER and currentAgencyId 101. Menu positions therefore depend on the
        // agency's content.
        assertEquals(AgencyDirectoryActivity.class.getName(), tap(home, 1).getComponent().getClassName());
        assertEquals("101", MobilePatrolConstants.ENTITY_ID_DIRECTORY);

        Intent rateOfficer = tap(home, 2);
        assertEquals(ReportItActivity.class.getName(), rateOfficer.getComponent().getClassName());
        assertEquals(ReportItFrom.THANK_AN_OFFICER, rateOfficer.getIntExtra("reportItFrom", 0));
        assertEquals("101", MobilePatrolConstants.currentAgencyId);
    }
}
