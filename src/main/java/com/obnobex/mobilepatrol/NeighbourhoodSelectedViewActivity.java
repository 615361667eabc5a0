/*
 * Lets the user rename or delete the zone chosen in the neighbourhood list, then copies the
 * server's answer into every local store that holds zones. onCreate fills the form from the static
 * holder and wires the buttons; save and delete both start UpdateZoneTask, which sends the request
 * off the main thread and, on success, edits the deserialized sign-in response and the
 * neighbourhood table before closing. restoreSelection is shared by back and by a successful
 * rename, so the zone returns to the selection under its current name. A delete skips
 * restoreSelection, so a deleted zone stays out of the selection.
 */
package com.obnobex.mobilepatrol;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.EntityInfo;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.NeighbourhoodInfo;
import com.obnobex.mobilepatrol.dao.SelectedNeigbhorhoodInfo;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import java.util.ArrayList;

/**
 * Shows the neighbourhood picked in NeighbourhoodActivity (MobilePatrolUtility.getNeibhorhood())
 * with its agencies, and renames or deletes it on the server and in the local stores. The list
 * took the zone out of the selection before opening this screen; it is put back (under its
 * current name) unless the zone is deleted.
 */
public class NeighbourhoodSelectedViewActivity extends MPBaseActivity {

    /**
     * Read once in onCreate; a successful rename changes its name so that restoreSelection stores
     * the new one.
     */
    NeighbourhoodInfo mNeibInfo;
    EditText mName;
    /**
     * Shown in onPreExecute and dismissed first thing in onPostExecute, before the success check,
     * so it also closes when the request fails.
     */
    ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbourhood_selected_view);

        // The loop below walks entityList, so the holder must already contain a zone with its
        // agencies when this screen opens.
        mNeibInfo = MobilePatrolUtility.getNeibhorhood();
        mName = (EditText) findViewById(R.id.edit_neighbourhood_name);
        mName.setText(mNeibInfo.getName());
        // The "Current Location" zone is found by its name, so that name stays.
        mName.setEnabled(!"Current Location".equalsIgnoreCase(mNeibInfo.getName()));
        ((TextView) findViewById(R.id.txt_neighbourhood_zip)).setText(mNeibInfo.getZipcode());

        // Each agency is listed by its description, in entityList order.
        ArrayList<String> agencies = new ArrayList<String>();
        for (EntityInfo entityInfo : mNeibInfo.entityList) {
            agencies.add(entityInfo.getDes());
        }
        ((ListView) findViewById(R.id.neighbourhood_agency_list)).setAdapter(
                new ArrayAdapter<String>(this, R.layout.neighbourhood_list_row, agencies));

        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_save_neighbourhood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed first. For example, " Home " typed over an existing "Home"
                // becomes "Home", matches, and nothing is sent; a blank field is ignored in the
                // same way.
                String newName = mName.getText().toString().trim();
                if (newName.equals("") || newName.equals(mNeibInfo.getName())) {
                    return;
                }
                // The duplicate check is done locally before any request; when it finds a match,
                // only the exists dialog is shown.
                if (new DataBaseOperation(NeighbourhoodSelectedViewActivity.this)
                        .getStatusExitName(newName, mNeibInfo.getZipcode(), "ZipName")) {
                    showDialog(getString(R.string.add_neighbourhood_exists));
                    return;
                }
                // The new name travels as the task parameter, and doInBackground keeps it for
                // onPostExecute.
                new UpdateZoneTask(false).execute(newName);
            }
        });

        findViewById(R.id.btn_delete_neighbourhood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A delete also sends the zone's current name, because both requests carry the
                // same arguments.
                new UpdateZoneTask(true).execute(mNeibInfo.getName());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selection is restored before the activity closes, so the list that comes back
        // already sees the zone again.
        restoreSelection();
        super.onBackPressed();
    }

    /**
     * Puts the zone back into the stored selection when the list had taken it out.
     */
    void restoreSelection() {
        // The new entry copies the zone id and zip code and takes the name from mNeibInfo. After a
        // rename it therefore holds the new name.
        if (MobilePatrolConstants.checkoruncheck) {
            SelectedNeigbhorhoodInfo selectItem = new SelectedNeigbhorhoodInfo();
            selectItem.setZip_id(mNeibInfo.getZone_id());
            selectItem.setZipcode(mNeibInfo.getZipcode());
            selectItem.setZipname(mNeibInfo.getName());
            new SharedPreference().addFavorite(this, selectItem);
        }
    }

    void showDialog(String message) {
        AddNeighbourhoodActivity.showDialog(this, message);
    }

    /**
     * Renames the zone (PUT) or deletes it (POST to zone/delete), both with updateAndDeleteZone's
     * body, then applies the change to the sign-in response, neighberhood_table and the selection.
     */
    class UpdateZoneTask extends AsyncTask<String, Void, String> {
        /**
         * Chooses between the delete request and the rename request, and the local edit applied on
         * success.
         */
        boolean delete;
        /**
         * The name that was sent, kept for the local updates in onPostExecute.
         */
        String name;

        UpdateZoneTask(boolean delete) {
            this.delete = delete;
        }

        @Override
        protected void onPreExecute() {
            mProgress = ProgressDialog.show(NeighbourhoodSelectedViewActivity.this, "", getString(R.string.places_please_wait));
        }

        @Override
        protected String doInBackground(String... params) {
            name = params[0];
            // Called before either request so that MobilePatrolUtility.registration, passed as the
            // body below, is filled for this user.
            AddNeighbourhoodActivity.setZoneRegistration(NeighbourhoodSelectedViewActivity.this);
            try {
                // Delete is a POST to the delete path; a rename is a PUT to the zone path. All
                // other arguments are the same.
                if (delete) {
                    return new ConnectMobilePatrolService().executet("https://api.example/mobilepatrolws/mobile/preferences/zone/delete", null,
                            ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.POST,
                            MobilePatrolUtility.registration, mNeibInfo.getZipcode(), name, mNeibInfo.getZone_id(), false);
                }
                return new ConnectMobilePatrolService().executet("https://api.example/mobilepatrolws/mobile/preferences/zone", null,
                        ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.PUT,
                        MobilePatrolUtility.registration, mNeibInfo.getZipcode(), name, mNeibInfo.getZone_id(), false);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception turns into a null reply, which then goes through the same failure
                // check as a refused one.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            mProgress.dismiss();
            // On failure nothing local changes and the screen stays open, so the user can retry or
            // go back.
            if (!AddNeighbourhoodActivity.isZoneSuccess(NeighbourhoodSelectedViewActivity.this, response,
                    getString(R.string.update_neighbourhood_failed))) {
                return;
            }

            SignInResponse signInResponse = SignInResponse.DeSerialize(getApplicationContext());
            // The zone is located in the stored sign-in response by its id, not by its name, so a
            // rename can still find it.
            int zoneIndex = signInResponse.getZoneID(mNeibInfo.getZone_id());
            DataBaseOperation dataBaseOperation = new DataBaseOperation(NeighbourhoodSelectedViewActivity.this);
            if (delete) {
                // A delete removes the zone from the response and removes its table row, matched
                // by zip code.
                signInResponse.deleteZone(zoneIndex);
                dataBaseOperation.deleteRowIntoNeibherhoodDataToTable1(mNeibInfo.getZipcode());
            } else {
                // A rename edits the zone object, writes it back at the same index, and updates
                // the table row with the new name.
                Neighborhood zone = signInResponse.getZone(zoneIndex);
                zone.Name = name;
                signInResponse.updateZone(zoneIndex, zone);
                dataBaseOperation.updateNeibherhoodDataToTable(name, mNeibInfo.getZipcode(), "", "", "", mNeibInfo.getZone_id());
                // The name is set before restoreSelection runs, so the selection is saved with the
                // new name, not the old one.
                mNeibInfo.setName(name);
                restoreSelection();
            }
            // Written once after either branch, so both kinds of change persist in the stored
            // response.
            signInResponse.Serialize(getApplicationContext());

            // Clearing the cached agency list and flagging the feed makes the feed rebuild from
            // the changed zones when it is next shown.
            AgencyEntity.newEntityList.clear();
            NewsfeedResponsiveActivity.gNeedsRefresh = true;
            finish();
        }
    }

    @Override
    public void onMPResume() {
    }
}
