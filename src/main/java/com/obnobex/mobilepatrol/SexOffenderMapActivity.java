/*
 * Places a single record's location on a Google map with a marker. It also fills a header with the
 * record's type or "Directory", its address, an optional photo and, for the "Sex Offenders" type,
 * charges, a description and a near-me button. Record details are read from static
 * MobilePatrolConstants fields, and coordinates from the "lat" and "long" intent extras. Drawing
 * waits for both a ready map and location permission: onMapReady, onStart and the permission
 * callback can each call initilizeMap, which does nothing until mMap is set. onSaveInstanceState
 * copies the static fields into the bundle, and onCreate copies them back, so they survive
 * recreation.
 */
package com.obnobex.mobilepatrol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.slidermenu.NewsAlertMapFragment;
import com.obnobex.mobilepatrol.utility.CommonUtils;
import com.obnobex.mobilepatrol.utility.FirebaseLogDataProvider;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows one location on a map. The record's details travel in static fields of
 * MobilePatrolConstants rather than intent extras, so every exit path clears them. The type stays:
 * the list it was opened from set it, and every map that list opens shows it.
 */
public class SexOffenderMapActivity extends MPBaseActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady; initilizeMap checks it, so earlier calls draw nothing.
     */
    private GoogleMap mMap;
    TextView mTxt_Title, datetime_txt,mNearMe, mCharges_txt, mCrime_desc;
    ImageView imagebitmap;
    /**
     * Assigned only in the directory branch of onCreate, when no type is set.
     */
    RelativeLayout layout;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("---KSK---", "SexOffenderMapActivity onRequestPermissionsResult");
        // Code 1 is the code requestLocationPermission sends; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both places that send the request have already set mMap, so this draws the
                    // marker.
                    initilizeMap();

                } else {

                    Toast.makeText(this, getString(R.string.location_permission_denied), Toast.LENGTH_LONG).show();
                    // Without the permission the screen does not stay open.
                    finish();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);

        mTxt_Title = findViewById(R.id.title);
        // Only recreation supplies a bundle. onSaveInstanceState always writes "type", either the
        // real type or the "directory" marker, so getString("type") is non-null here.
        if(savedInstanceState != null) {
            if (!savedInstanceState.getString("type").equalsIgnoreCase("directory")){
                MobilePatrolConstants.OFFENDER_TYPE = savedInstanceState.getString("type");
                MobilePatrolConstants.ADDRESS = savedInstanceState.getString("address");
                MobilePatrolConstants.OFFENDER_IMAGE_URL = savedInstanceState.getString("imgurl");
                MobilePatrolConstants.CRIME_DESC = savedInstanceState.getString("desc");
                MobilePatrolConstants.CHARGES = savedInstanceState.getString("charge");
           }
            else if (savedInstanceState.getString("type").equalsIgnoreCase("directory")){
                MobilePatrolConstants.ADDRESS = savedInstanceState.getString("address");
                MobilePatrolConstants.CRIME_DESC = savedInstanceState.getString("desc");
                MobilePatrolConstants.CHARGES = savedInstanceState.getString("charge");
            }
        }

        // A null type means directory mode. The R.id.view layout is resized to wrap its content.
        if (MobilePatrolConstants.OFFENDER_TYPE != null) {
           mTxt_Title.setText(MobilePatrolConstants.OFFENDER_TYPE);
        }
        else {
                mTxt_Title.setText("Directory");
                layout = findViewById(R.id.view);

                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(parms);

        }

        datetime_txt = findViewById(R.id.date_time);
        // Concatenating with "" turns the value into a String for setText.
        if (MobilePatrolConstants.ADDRESS != null) {
            datetime_txt.setText("" + MobilePatrolConstants.ADDRESS);
        }

        imagebitmap = (ImageView)findViewById(R.id.icon);
        // When the photo setting is on but no URL is set, the icon keeps its layout default. When
        // the setting is off, a placeholder drawable is shown.
        boolean isShowImg = MobilePatrolUtility.getOffenderPhotoStatus(this);
        if (isShowImg){
            if (null != MobilePatrolConstants.OFFENDER_IMAGE_URL){
                ImageLoader imageLade = new ImageLoader(this);
                imageLade.displayImage(this, MobilePatrolConstants.OFFENDER_IMAGE_URL, imagebitmap, "sexoffendericon");
            }
        }else{
            imagebitmap.setImageDrawable(getResources().getDrawable(R.drawable.blnkcam));
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);


        // Leaving through the header clears the shared address. If the app flag says this
        // screen came from the offender flow, that flag is reset along with the related map flags.
        RelativeLayout headerLeft = (RelativeLayout) findViewById(R.id.header_left);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the address is cleared here; the other fields are cleared in onDestroy once
                // finish() has run.
                MobilePatrolConstants.ADDRESS = null;
                if (mbApp.isFromsexoffender()) {
                    mbApp.setFromsexoffender(false);
                    mbApp.setFirsttimeMap(true);
                    mbApp.setFrmNewsFeed("nothing");
                    mbApp.setCameralistener(1);
                }
                finish();
            }
        });



        mNearMe = (TextView) findViewById(R.id.near_me);
        // Charges, description and near-me are shown only for "Sex Offenders", compared ignoring
        // case. Other types keep the layout's default visibility.
        if (MobilePatrolConstants.OFFENDER_TYPE != null){
            if (MobilePatrolConstants.OFFENDER_TYPE.equalsIgnoreCase("Sex Offenders")) {
                mCharges_txt = (TextView) findViewById(R.id.charges);
                mCrime_desc = (TextView) findViewById(R.id.crime_dec);
                mCharges_txt.setVisibility(View.VISIBLE);
                mCrime_desc.setVisibility(View.VISIBLE);
                // matches("") is true only for the empty string, so empty or null values leave the
                // layout's text unchanged.
                if (null != MobilePatrolConstants.CHARGES && !MobilePatrolConstants.CHARGES.matches("")) {
                    mCharges_txt.setText(MobilePatrolConstants.CHARGES);
                }
                if (null != MobilePatrolConstants.CRIME_DESC && !MobilePatrolConstants.CRIME_DESC.matches("")) {
                    mCrime_desc.setText(MobilePatrolConstants.CRIME_DESC);
                }

                mNearMe.setVisibility(View.VISIBLE);
                mNearMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mbApp) {
                            mbApp.setFromsexoffender(true);
                        }
                        // These flags mark the next map as entered from this screen. The header
                        // button and onBackPressed reset them while isFromsexoffender is true.
                        mbApp.setFrmNewsFeed("nothing");
                        mbApp.setFirsttimeMap(true);
                        mbApp.setCameralistener(1);
                        Intent i = new Intent(SexOffenderMapActivity.this, NewsAlertMapFragment.class);
                        i.putExtra("fromSexOffender", true);
                        startActivity(i);


                    }
                });
            }
        }
        // Runs on every create, including recreation after rotation.
        logFirebaseEvent();
    }

    /**
     * Missing extras default to 0, so the marker lands at LatLng(0, 0).
     */
    private void initilizeMap() {

        if (mMap != null) {
            Intent i = getIntent();
            if(i != null) {
                double latitude = i.getDoubleExtra("lat", 0);
                double longitude = i.getDoubleExtra("long", 0);
                findLocationBysearch(latitude, longitude);
            }
        }
    }
    void findLocationBysearch(double lat, double longi) {

        // Add a marker at the given position and move the camera; a later call (onStart once the map
        // is ready) replaces the marker rather than adding another.
        LatLng latLng = new LatLng(lat,longi);
        // Clearing first keeps one marker even when onStart, onMapReady and the permission
        // callback all draw.
        mMap.clear();
        // Blue marks the "Sex Offenders" type; any other type, including a null directory type,
        // gets red.
        if (MobilePatrolConstants.OFFENDER_TYPE != null && MobilePatrolConstants.OFFENDER_TYPE.equalsIgnoreCase("Sex Offenders")) {

            mMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_map_icon)));

        }else {

            mMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_map_icon)));

        }

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // Animates to the point at zoom level 16.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Permission is checked here and again in onMapReady. Whichever of the two runs after the
        // map exists is the call that draws it or asks for the permission, so a first start asks
        // only once.
        if (CommonUtils.checkPermission(this)) {
            // With permission granted, this draws only if the map is already ready; otherwise
            // onMapReady draws later.
            initilizeMap();
        }
        else if (mMap != null) {
            requestLocationPermission(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        // OFFENDER_TYPE is not cleared. On a configuration change onSaveInstanceState runs first,
        // so the next onCreate restores these four from the bundle.
        MobilePatrolConstants.ADDRESS = null;
        MobilePatrolConstants.OFFENDER_IMAGE_URL = null;
        MobilePatrolConstants.CRIME_DESC = null;
        MobilePatrolConstants.CHARGES = null;
        imagebitmap = null;
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, but this method keeps running, so the clearing below still
        // happens.
        super.onBackPressed();
        MobilePatrolConstants.ADDRESS = null;
        MobilePatrolConstants.OFFENDER_IMAGE_URL = null;
        MobilePatrolConstants.CRIME_DESC = null;
        MobilePatrolConstants.CHARGES = null;

        // Same reset as the header button, so the next map opens in its default state.
        if (mbApp.isFromsexoffender()) {
            mbApp.setFromsexoffender(false);
            mbApp.setFirsttimeMap(true);
            mbApp.setFrmNewsFeed("nothing");
            mbApp.setCameralistener(1);
        }
        imagebitmap = null;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are written only for non-null fields, while "type" is always written because it is
        // non-null here.
        if (MobilePatrolConstants.OFFENDER_TYPE != null){
            if (MobilePatrolConstants.OFFENDER_TYPE != null) {
                outState.putString("type", MobilePatrolConstants.OFFENDER_TYPE);
            }
            if (MobilePatrolConstants.OFFENDER_IMAGE_URL != null) {
                outState.putString("imgurl", MobilePatrolConstants.OFFENDER_IMAGE_URL);
            }
            if (MobilePatrolConstants.CHARGES != null) {
                outState.putString("charge", MobilePatrolConstants.CHARGES);
            }
            if (MobilePatrolConstants.CRIME_DESC != null) {
                outState.putString("desc", MobilePatrolConstants.CRIME_DESC);
            }
            if (MobilePatrolConstants.ADDRESS != null) {
                outState.putString("address", MobilePatrolConstants.ADDRESS);
            }

            outState.getString("", "");
        }
        else {
            // Directory mode saves only address, charge and description.
            if (MobilePatrolConstants.ADDRESS != null) {
                outState.putString("address", MobilePatrolConstants.ADDRESS);
            }
            if (MobilePatrolConstants.CHARGES != null) {
                outState.putString("charge", MobilePatrolConstants.CHARGES);
            }
            if (MobilePatrolConstants.CRIME_DESC != null) {
                outState.putString("desc", MobilePatrolConstants.CRIME_DESC);
            }

            // Marker value that onCreate tests to choose which fields to restore.
            outState.putString("type", "directory");

        }
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onMPResume() {

    }

    private void logFirebaseEvent() {
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Tags the "map" event with the "From Offender" source.
        Bundle params = FirebaseLogDataProvider.getMapData("From Offender");
        FirebaseLogger.logEvent(mFirebaseAnalytics, "map", params);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Sets the plain road map before anything is drawn.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Either draws now or asks for fine location. The result comes back through
        // onRequestPermissionsResult with code 1.
        if (CommonUtils.checkPermission(this)) {
            initilizeMap();
        }
        else {
            requestLocationPermission(this);
        }
    }

    /**
     * Static so any activity can use it. Request code 1 must stay in step with the switch in
     * onRequestPermissionsResult.
     */
    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }
}
