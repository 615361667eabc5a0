package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a neighbourhood by name and zip. The server's zone, with its agencies, is kept in the
 * stored sign-in response and in neighberhood_table; NeighbourhoodActivity lists it on resume.
 */
public class AddNeighbourhoodActivity extends MPBaseActivity {

    EditText mName, mZip;
    ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_neighbourhood);

        mName = (EditText) findViewById(R.id.edit_neighbourhood_name);
        mZip = (EditText) findViewById(R.id.edit_neighbourhood_zip);

        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_add_neighbourhood).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNeighbourhood();
            }
        });

        // The current location is added as its own zone by CurrentLocationSearchActivity.
        findViewById(R.id.btn_current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddNeighbourhoodActivity.this, CurrentLocationSearchActivity.class));
                finish();
            }
        });
    }

    /**
     * A name and a five-digit zip are required; a name or zip already in neighberhood_table is
     * refused before anything is sent.
     */
    void addNeighbourhood() {
        String name = mName.getText().toString().trim();
        String zip = mZip.getText().toString().trim();

        if (name.equals("") || !zip.matches("\\d{5}")) {
            showDialog(getString(R.string.add_neighbourhood_invalid));
            return;
        }
        if (!MobilePatrolUtility.isNetworkAvailable(this)) {
            showDialog(getString(R.string.no_network_message));
            return;
        }
        if (new DataBaseOperation(this).getStatusExitName(name, zip)) {
            showDialog(getString(R.string.add_neighbourhood_exists));
            return;
        }
        new AddZoneTask().execute(name, zip);
    }

    void showDialog(String message) {
        showDialog(this, message);
    }

    /**
     * A message with an OK button, for this screen and NeighbourhoodSelectedViewActivity.
     */
    static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Puts this user's login and push registration into MobilePatrolUtility.registration, the
     * body of the zone calls here and in NeighbourhoodSelectedViewActivity.
     */
    static void setZoneRegistration(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (MobilePatrolUtility.registration == null) {
            MobilePatrolUtility.registration = new Registration();
        }
        MobilePatrolUtility.registration.setLoginInfo(pref.getString("userinfo", ""), pref.getString("password", ""),
                MobilePatrolUtility.getUserType(context));
        MobilePatrolUtility.registration.setPushRegister(MobilePatrolUtility.getRegistrationId(context),
                true, "Android", true, MobilePatrolUtility.getDeviceUuid(context), true);
    }

    /**
     * Shows why a zone call failed: no reply, or the server's message (failedMessage when it has
     * none or the reply is unreadable). True when the reply is a success.
     */
    static boolean isZoneSuccess(Context context, String response, String failedMessage) {
        if (response == null) {
            showDialog(context, context.getString(R.string.no_network_message));
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (!jsonObj.getString("status").equals("SUCCESS")) {
                showDialog(context, jsonObj.optString("message", failedMessage));
                return false;
            }
        } catch (Exception e) {
            showDialog(context, failedMessage);
            return false;
        }
        return true;
    }

    /**
     * Posts the zone (name, zip) and returns the server's reply, or null when it could not be
     * reached.
     */
    class AddZoneTask extends AsyncTask<String, Void, String> {
        String name, zip;

        @Override
        protected void onPreExecute() {
            mProgress = ProgressDialog.show(AddNeighbourhoodActivity.this, "", getString(R.string.places_please_wait));
        }

        @Override
        protected String doInBackground(String... params) {
            name = params[0];
            zip = params[1];
            setZoneRegistration(AddNeighbourhoodActivity.this);
            try {
                return new ConnectMobilePatrolService().executet("https://api.example/mobilepatrolws/mobile/preferences/zone", null,
                        ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.POST,
                        MobilePatrolUtility.registration, zip, name, null, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            mProgress.dismiss();
            if (!isZoneSuccess(AddNeighbourhoodActivity.this, response, getString(R.string.add_neighbourhood_failed))) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(response);
                // The zone is read by the sign-in response's own parser, as one zone of a reply.
                JSONObject zoneReply = new JSONObject();
                zoneReply.put("lawEnforcement", "true");
                zoneReply.put("zones", new JSONArray().put(jsonObj.getJSONObject("data")));
                SignInResponse zoneParser = new SignInResponse();
                zoneParser.parseResponse(zoneReply.toString());
                Neighborhood newZone = zoneParser.getZone(0);

                SignInResponse signInResponse = SignInResponse.DeSerialize(getApplicationContext());
                signInResponse.addNewZone(newZone);
                signInResponse.Serialize(getApplicationContext());
                new DataBaseOperation(AddNeighbourhoodActivity.this).insertNeibherhoodDataToTable("1", newZone.Name, newZone.Zip, "", "", newZone.id);

                // The agencies lists are rebuilt with the new zone's agencies.
                AgencyEntity.newEntityList.clear();
                NewsfeedResponsiveActivity.gNeedsRefresh = true;
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                showDialog(getString(R.string.add_neighbourhood_failed));
            }
        }
    }

    @Override
    public void onMPResume() {
    }
}
