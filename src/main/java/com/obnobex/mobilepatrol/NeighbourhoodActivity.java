/*
 * Lists the neighbourhoods held in the stored sign-in response so the user can pick one, add
 * another, or leave. Each onResume rebuilds the list through getInitInfoFromDB. That method
 * empties the shared fields and lets getNeibhourhoodList append the zones and set aside any
 * "Current Location" zone. It then puts an "All Neighborhoods" row first and the current-location
 * row second before binding the adapter. Tapping a row stores it as the active neighbourhood and
 * opens the selected-neighbourhood screen. Both back paths finish only when the all-neighbourhood
 * news setting is on or at least one neighbourhood is saved as selected; otherwise a dialog
 * explains why.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.NeighbourhoodListAdapter;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.EntityInfo;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.NeighbourhoodInfo;
import com.obnobex.mobilepatrol.dao.SelectedNeigbhorhoodInfo;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NeighbourhoodActivity extends MPBaseActivity {

    ListView mNeibhorlistview;
    ArrayList<String> listItems = new ArrayList<String>();
    int clickCounter = 0;
    /**
     * Rows shown by the list; getNeibhourhoodList appends into this same list and returns it, so
     * it is both the adapter's backing data and the source that click positions index into.
     */
    ArrayList<NeighbourhoodInfo> mArray_neibhorhood = new ArrayList<>();
    /**
     * Value of the "Source" intent extra, handed to the adapter on every rebuild.
     */
    String mSource;
    public static int gNeighborhoodIndex;
    NeighbourhoodListAdapter adapter;
    NeighbourhoodInfo mNeibInfo;
    ImageView mAddNeibhor;
    SharedPreferences preferences;
    TextView btnAddMore;
    ViewGroup footer;
    ArrayList<Neighborhood> zonesList = new ArrayList<Neighborhood>();
    ArrayList<Entity> entityList = new ArrayList<Entity>();
    /**
     * Zone named "Current Location", set aside by getNeibhourhoodList so getInitInfoFromDB can
     * place it at index 1; null when no such zone exists.
     */
    NeighbourhoodInfo infoCurrentlocation;

    public static NewsfeedResponsiveActivity newsfeedActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbourhood);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        mNeibhorlistview = (ListView) findViewById(R.id.neibhor_list);
        mAddNeibhor = (ImageView) findViewById(R.id.add_neibhor);

        Intent newsfeedActivityIntent = getIntent();
        mSource = newsfeedActivityIntent.getStringExtra("Source");

        btnAddMore = new TextView(this);
        // Inflating with the list as parent but not attached gives the footer list layout params.
        // It is added here in onCreate, before onResume sets the adapter, since older Android
        // versions allow addFooterView only before setAdapter.
        footer = (ViewGroup) getLayoutInflater().inflate(R.layout.neighbourhood_list_footer, mNeibhorlistview, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnAddMore.setText("" + getResources().getString(R.string.add_more_neighbourhood));
        mNeibhorlistview.addFooterView(footer);

        mAddNeibhor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network the add screen is not opened; the user sees a dialog and stays
                // on this screen.
                boolean isConnectedToWifi = MobilePatrolUtility.isNetworkAvailable(NeighbourhoodActivity.this);
                if(!isConnectedToWifi){
                    showkDailog(getResources().getString(R.string.no_network_message));
                    return;
                }

                Intent addNeib = new Intent(NeighbourhoodActivity.this, AddNeighbourhoodActivity.class);
                startActivity(addNeib);
            }
        });

        RelativeLayout back = (RelativeLayout)findViewById(R.id.back_id);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button applies the same leave-or-warn rule as the hardware
                // back key.
                checkListStatus();
            }
        });


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseLogger.logEventWithNoParam(mFirebaseAnalytics, "neighbourhood_list");

    }

    /**
     * Shows a non-cancelable message; the OK button does nothing beyond dismissing the dialog.
     */
    void showkDailog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("")
                .setCancelable(false)
                .setPositiveButton("OK ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
        builder.show();
    }


    /**
     * Rebuilds the rows from scratch. Both fields are reset first because getNeibhourhoodList
     * appends to mArray_neibhorhood and only sets infoCurrentlocation when it finds that zone.
     * Skipping the reset would duplicate rows, or keep a stale current-location entry, on every
     * resume.
     */
    void getInitInfoFromDB() {
        mArray_neibhorhood.clear();
        infoCurrentlocation = null;

        mArray_neibhorhood = getNeibhourhoodList();

        NeighbourhoodInfo info_all_neibh = new NeighbourhoodInfo();
        info_all_neibh.setName("All Neighborhoods");
        info_all_neibh.setZipcode("selectall");
        info_all_neibh.setEntity_desc_1("selectall desc_1");
        info_all_neibh.setEntity_desc_2("selectall desc_2");
        info_all_neibh.setEntityDes("selectall des ");
        // Example: zones A, Current Location and B give the final list [All Neighborhoods, Current
        // Location, A, B]; without a current-location zone it is [All Neighborhoods, A, B].
        mArray_neibhorhood.add(0, info_all_neibh);

        if(infoCurrentlocation!=null){
            mArray_neibhorhood.add(1, infoCurrentlocation);
        }

        // Runs before the adapter is built, so any saved all-neighbourhood selection holds the
        // same list, including the synthetic first row.
        setAllNeigbourhoodOptions(mArray_neibhorhood);

        adapter = new NeighbourhoodListAdapter(NeighbourhoodActivity.this, R.layout.neighbourhood_list_row, mArray_neibhorhood);

        // The adapter's static selection is reset on every rebuild so that no row starts
        // highlighted.
        NeighbourhoodListAdapter.selectedPosition = -1;
        adapter.gSource = mSource;

        mNeibhorlistview.setAdapter(adapter);

        mNeibhorlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mNeibInfo = new NeighbourhoodInfo();

                // The position indexes mArray_neibhorhood directly, which lines up with the rows
                // because the list has no header views.
                mNeibInfo = mArray_neibhorhood.get(position);
                MobilePatrolUtility.setNeibhorhood(mNeibInfo);
                SharedPreference spref = new SharedPreference();
                SelectedNeigbhorhoodInfo selectedZipInfo = new SelectedNeigbhorhoodInfo();
                selectedZipInfo.setZip_id(mNeibInfo.getZone_id());
                selectedZipInfo.setZipcode(mNeibInfo.getZipcode());
                selectedZipInfo.setZipname(mNeibInfo.getName());

                // When checkZipCodeItem reports true for this zone, the zone is removed from the
                // saved favourites before the selected view opens; otherwise the saved list is
                // left unchanged.
                MobilePatrolConstants.checkoruncheck = MobilePatrolUtility.checkZipCodeItem(selectedZipInfo,NeighbourhoodActivity.this);
                if (MobilePatrolConstants.checkoruncheck == true) {
                    spref.removeFavorite(NeighbourhoodActivity.this, selectedZipInfo);
                }

                Intent newsfeedviewactivity = new Intent(NeighbourhoodActivity.this, NeighbourhoodSelectedViewActivity.class);
                startActivity(newsfeedviewactivity);

            }
        });
    }


    /**
     * Converts each zone of the deserialized sign-in response into a NeighbourhoodInfo, skipping
     * zones missing Name, Zip or id. Entities whose type is "PUBLIC" in any letter case are
     * dropped, and entities with no type are kept with type "NA". If no stored response exists,
     * the list is returned as it was.
     */
    ArrayList<NeighbourhoodInfo> getNeibhourhoodList() {

        SignInResponse signInResponse = SignInResponse.DeSerialize(getApplicationContext());
        if (signInResponse != null) {
            zonesList = signInResponse.getAllZones();
            for (int i = 0; i < zonesList.size(); i++) {
                if ((zonesList.get(i).Name != null) && (zonesList.get(i).Zip != null) && (zonesList.get(i).id != null)) {
                    NeighbourhoodInfo neibhour = new NeighbourhoodInfo();
                    neibhour.setName(zonesList.get(i).Name);
                    neibhour.setZipcode(zonesList.get(i).Zip);
                    neibhour.setZone_id(zonesList.get(i).id);
                    entityList = zonesList.get(i).entityList;
                    for (int j = 0; j < entityList.size(); j++) {
                        EntityInfo entityInfo = new EntityInfo();
                        if (entityList.get(j).type != null) {
                            if (!entityList.get(j).type.equalsIgnoreCase("PUBLIC")) {
                                entityInfo.setType(entityList.get(j).type);
                                entityInfo.setDes(entityList.get(j).description);
                                entityInfo.setEntityId(entityList.get(j).entityId);
                                neibhour.entityList.add(entityInfo);
                            }
                        } else {
                            entityInfo.setType("NA");
                            entityInfo.setDes(entityList.get(j).description);
                            entityInfo.setEntityId(entityList.get(j).entityId);
                            neibhour.entityList.add(entityInfo);
                        }
                    }

                    // A zone named "Current Location" (any case) is kept out of the list; if
                    // several appear, the last one wins.
                    if((neibhour.getName()!=null)&&(neibhour.getName().equalsIgnoreCase("Current Location"))){
                        infoCurrentlocation = new NeighbourhoodInfo();
                        infoCurrentlocation = neibhour;
                    }else{
                        mArray_neibhorhood.add(neibhour);

                    }


                }

            }
            // The response is written back to storage after it has been read.
            signInResponse.Serialize(getApplicationContext());

        }
        return mArray_neibhorhood;
    }

    @Override
    public void onMPResume() {}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rebuilding here, rather than in onCreate, refreshes the list when the user returns from
        // the add or selected-neighbourhood screens.
        super.onResume();
        getInitInfoFromDB();
    }


    /**
     * Leaves only when the all-neighbourhood news setting is on or the saved selection list is
     * non-empty. With the setting off, a null or empty list shows the warning and keeps the screen
     * open.
     */
    @Override
    public void onBackPressed() {

        SharedPreference spref = new SharedPreference();
        ArrayList<SelectedNeigbhorhoodInfo> newselectedList = spref.getSelectedZipInfoArray(this);

        boolean istopAllNew = MobilePatrolUtility.getAllNeighborhoodNews(this);

        if (istopAllNew == true) {
            finish();
            super.onBackPressed();
        } else {

            if((newselectedList!=null)&&(newselectedList.size()>0)){
                finish();
                super.onBackPressed();
            }else {
                showkDailog("You must have at least one neighborhood selected");
            }
        }
    }


    void checkListStatus(){
        SharedPreference spref = new SharedPreference();
        ArrayList<SelectedNeigbhorhoodInfo> newselectedList = spref.getSelectedZipInfoArray(this);

        boolean istopAllNew = MobilePatrolUtility.getAllNeighborhoodNews(this);

        if (istopAllNew == true) {
            finish();
        } else {

            if((newselectedList!=null)&&(newselectedList.size()>0)){
                finish();
            }else {
                showkDailog("You must have at least one neighborhood selected");
            }
        }
    }


    /**
     * Saves the given rows as the all-neighbourhood selection only when that setting is on; with
     * it off, nothing is written.
     */
    void setAllNeigbourhoodOptions(ArrayList<NeighbourhoodInfo> neibhourInfoList) {
        SharedPreference neiInfoPref = new SharedPreference();
        boolean isallneiSelected = MobilePatrolUtility.getAllNeighborhoodNews(this);
        if (isallneiSelected) {
            neiInfoPref.saveAllNeibhourhoodSelection(this, neibhourInfoList);
        }

    }
}
