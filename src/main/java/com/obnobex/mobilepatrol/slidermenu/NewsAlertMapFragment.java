/*
 * Shows the feed held in NewsfeedResponsiveActivity.mNewsFeed as map markers once the map fragment
 * reports that it is ready. onCreate sets the title and back button and asks for the map
 * asynchronously. onMapReady then applies the map type stored on the application, places the
 * markers and moves the camera to the first one. Back navigation clears several flags on the
 * application object when isFromsexoffender is set.
 */
package com.obnobex.mobilepatrol.slidermenu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnobex.mobilepatrol.MPBaseActivity;
import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Despite its name, an Activity: the feed's alerts (red) and news (blue) that have a location, as
 * markers on a map. Opened from the home screen, or with "fromSexOffender" from an offender's map.
 */
public class NewsAlertMapFragment extends MPBaseActivity implements OnMapReadyCallback {

	GoogleMap mMap;
	boolean fromSexOffender;
	MobilePatrolApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, otherwise the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_alert_map);
		application = (MobilePatrolApplication) getApplication();
		fromSexOffender = getIntent().getBooleanExtra("fromSexOffender", false);

		((TextView) findViewById(R.id.title)).setText(fromSexOffender ? R.string.feed_map_near_me : R.string.feed_map_title);
		findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady runs later, on the main thread, once the map is available.
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setMapType(application.getmapType());
		// With no feed loaded yet, the map stays empty with only its type set.
		if (NewsfeedResponsiveActivity.mNewsFeed == null) {
			return;
		}
		// Alerts go first, so the camera prefers the first located alert over any news item.
		ArrayList<NewsItem> items = new ArrayList<NewsItem>(NewsfeedResponsiveActivity.mNewsFeed.getAlerts());
		items.addAll(NewsfeedResponsiveActivity.mNewsFeed.getNews());
		LatLng first = null;
		for (NewsItem item : items) {
			// A position of 0,0 means no location here: an item at latitude 0 and longitude 10
			// gets a marker, but one at 0,0 does not.
			if (item.getLat() != 0.0 || item.getLng() != 0.0) {
				LatLng latLng = new LatLng(item.getLat(), item.getLng());
				mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(
						item.getType().equalsIgnoreCase("alert") ? R.drawable.red_map_icon : R.drawable.blue_map_icon)));
				if (first == null) {
					first = latLng;
				}
			}
		}
		if (first != null) {
			// Zoom 12 on the first located item; with no markers at all, the camera is left where
			// the map put it.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(first, 12.0f));
		}
	}

	/**
	 * Coming back to the offender's map resets the flags its "near me" set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (application.isFromsexoffender()) {
			application.setFromsexoffender(false);
			application.setFirsttimeMap(true);
			application.setFrmNewsFeed("nothing");
			application.setCameralistener(1);
		}
	}

	/**
	 * Left empty: the markers are built once in onMapReady, and nothing is refreshed on resume.
	 */
	@Override
	public void onMPResume() {
	}
}
