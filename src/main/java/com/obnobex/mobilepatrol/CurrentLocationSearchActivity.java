/*
 * On resume, once location permission is held, starts a background task. The task takes the last
 * known GPS location, or else the network one, turns it into a postal code with Geocoder and hands
 * the address to CurrentLocationNiebghourhoodAdd. Back on the UI thread, the stored zone count
 * before and after afterExecuteInsertValues shows whether a zone was added. If one was, an earlier
 * "Current Location" zone is removed and the agencies and news feed are marked for rebuilding.
 */
package com.obnobex.mobilepatrol;

import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.utility.CommonUtils;
import com.obnobex.mobilepatrol.utility.CurrentLocationNiebghourhoodAdd;

import java.util.List;
import java.util.Locale;

/**
 * Finds the zip of the device's last known location and adds it as the "Current Location"
 * neighbourhood through CurrentLocationNiebghourhoodAdd, replacing an earlier one.
 */
public class CurrentLocationSearchActivity extends MPBaseActivity {

    TextView mStatus;
    CurrentLocationNiebghourhoodAdd mCurrentLocationAdd;
    /**
     * Set when a search starts and never reset here; onMPResume returns early once it is set, so
     * resuming after the permission prompt does not search again.
     */
    AsyncTask<Void, Void, String> mSearchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location_search);

        mStatus = (TextView) findViewById(R.id.txt_current_location);
        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            /**
             * Any click on the attached view just closes the activity.
             */
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMPResume() {
        if (mSearchTask != null || isFinishing()) {
            return;
        }
        if (CommonUtils.checkPermission(this)) {
            searchCurrentLocation();
        } else {
            // The answer arrives in onRequestPermissionsResult, which either starts the search or
            // closes the screen.
            SexOffenderMapActivity.requestLocationPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchCurrentLocation();
        } else {
            Toast.makeText(this, getString(R.string.location_permission_denied), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The zip lookup and the server call run off the UI thread; the result is stored on it.
     */
    void searchCurrentLocation() {
        mCurrentLocationAdd = new CurrentLocationNiebghourhoodAdd(this);
        mSearchTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // GPS is tried first; the network location is used only when GPS has none.
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (location == null) {
                        return null;
                    }
                    List<Address> addresses = new Geocoder(CurrentLocationSearchActivity.this, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // Only the first geocoder match is used; a match without a postal code counts
                    // as no location.
                    if (addresses == null || addresses.isEmpty() || addresses.get(0).getPostalCode() == null) {
                        return null;
                    }
                    Address address = addresses.get(0);
                    // Called here, off the UI thread; afterExecuteInsertValues in onPostExecute
                    // completes the addition.
                    mCurrentLocationAdd.addCurrentLocation(address.getAddressLine(0), address.getPostalCode());
                    return address.getPostalCode();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String zip) {
                if (zip == null) {
                    mStatus.setText(getString(R.string.current_location_unavailable));
                    return;
                }
                // The count is taken before afterExecuteInsertValues and the response is read
                // again after it, so an unchanged count means no zone was added.
                int zoneCount = SignInResponse.DeSerialize(getApplicationContext()).getZonesCount();
                mCurrentLocationAdd.afterExecuteInsertValues();
                SignInResponse response = SignInResponse.DeSerialize(getApplicationContext());
                if (response.getZonesCount() == zoneCount) {
                    mStatus.setText(getString(R.string.current_location_not_added, zip));
                    return;
                }
                // The new zone was appended; an earlier "Current Location" zone comes before it.
                int earlier = response.getZoneIndexByName("Current Location");
                // E.g. 3 zones with "Current Location" at index 1 become 4 after the append; 1 is
                // below 3, so index 1 is deleted and 3 remain. A new zone that is the only match
                // sits at the last index and is kept.
                if (earlier < response.getZonesCount() - 1) {
                    response.deleteZone(earlier);
                    response.Serialize(getApplicationContext());
                }
                new SharedPreference().updateCurrentlocation(CurrentLocationSearchActivity.this);
                // Clearing the agencies list and setting gNeedsRefresh make those screens rebuild
                // with the new zone.
                AgencyEntity.newEntityList.clear();
                NewsfeedResponsiveActivity.gNeedsRefresh = true;
                finish();
            }
        };
        mStatus.setText(getString(R.string.current_location_searching));
        mSearchTask.execute();
    }
}
