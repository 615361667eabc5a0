/*
 * Opens the map from the home's map button and checks the markers placed for the guest's feed
 * items. The map fragment hands over its map through getMapAsync, so the callback stores it in a
 * one-slot array, and idle() runs the pending work before the markers are read.
 */
package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.slidermenu.NewsAlertMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The feed's located items on the map.
 */
public class NewsMapTest extends FeedTestBase {

    @Test
    public void theMapShowsAMarkerPerLocatedItem() throws Exception {
        NewsfeedResponsiveActivity home = openHome();
        home.findViewById(R.id.btn_map).performClick();
        NewsAlertMapFragment map = Robolectric.buildActivity(NewsAlertMapFragment.class, shadowOf(home).getNextStartedActivity()).setup().get();

        final GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        idle();
        // The alert a1 and the news n2 have a location; n1 has none.
        List<Marker> markers = shown[0].getMarkers();
        // Latitudes are compared with a tolerance of 1e-6 degrees. The assertions also fix the
        // order: the marker at 36.3722 comes before the one at 36.3601.
        assertEquals(2, markers.size());
        assertEquals(36.3722, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(36.3601, markers.get(1).getPosition().latitude, 1e-6);
    }
}
