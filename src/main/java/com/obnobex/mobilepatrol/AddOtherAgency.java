/*
 * Lists the agencies of the state stored in the "statePosition" preference and passes the tapped
 * one either to NotifyWhomActivity's static fields or, as an index, to AgenciesListActivity.
 * onMPResume reads the stored state and fetches its agencies in the background only when the state
 * code differs from mLoadedState. The reply then replaces Entitysubclass.entityList in the same
 * order as the adapter's list, so a row position is also an index into that static list.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.EntityMenuAdapter;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.dao.StateInfo;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the agencies of the state chosen in StateActivity (Entitysubclass.entityList). The
 * chosen agency goes back to AgenciesListActivity ("otherAgency" 1, "selectedAgency" its index),
 * which adds it to the saved other agencies; from NotifyWhomActivity it becomes the agency to
 * notify.
 */
public class AddOtherAgency extends MPBaseActivity {

    ListView mAgencyList;
    TextView mState;
    /**
     * 1 makes a tap set the agency to notify; any other value, including the default 0, sends the
     * tap to AgenciesListActivity instead.
     */
    int fromNotifyWhom;
    /**
     * State code whose agencies are listed; it starts empty so the first resume with a valid state
     * always loads.
     */
    String mLoadedState = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_other_agency);

        fromNotifyWhom = getIntent().getIntExtra("fromNotifyWhom", 0);
        mState = (TextView) findViewById(R.id.txt_state);
        mAgencyList = (ListView) findViewById(R.id.other_agency_list);

        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.state_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddOtherAgency.this, StateActivity.class));
            }
        });

        // position indexes Entitysubclass.entityList, which onPostExecute fills in the same order
        // as the adapter's entities, so the row and the entry match.
        mAgencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fromNotifyWhom == 1) {
                    Entity entity = Entitysubclass.entityList.get(position).entity;
                    NotifyWhomActivity.agencyselected = entity.description;
                    // Cleared first so the notify list holds only this one agency.
                    NotifyWhomActivity.entityArray.clear();
                    NotifyWhomActivity.entityArray.add(entity.entityId);
                } else {
                    Intent agencies = new Intent(AddOtherAgency.this, AgenciesListActivity.class);
                    agencies.putExtra("otherAgency", 1);
                    agencies.putExtra("selectedAgency", position);
                    // CLEAR_TOP closes the screens above an AgenciesListActivity already in the
                    // task, so that one receives the extras rather than a new copy being stacked.
                    agencies.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(agencies);
                }
                // Either way, this screen closes after a tap.
                finish();
            }
        });
    }

    /**
     * Shows the chosen state and, once per state, reads its agencies. The state's code comes from
     * StateInfo.stateList, so a state chosen before the app restarted is chosen again.
     */
    @Override
    public void onMPResume() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String statePosition = pref.getString("statePosition", "");
        // E.g. a stored "4" with 50 states loads index 4; with only 3 states, or with no stored
        // position, the label asks for a state and nothing loads.
        if (statePosition.equals("") || Integer.parseInt(statePosition) >= StateInfo.stateList.size()) {
            mState.setText(getString(R.string.select_state));
            return;
        }
        mState.setText(pref.getString("stateDescription", ""));
        final String stateCode = StateInfo.stateList.get(Integer.parseInt(statePosition)).code;
        // Resuming with the same state, e.g. after leaving StateActivity without a change, keeps
        // the current list and sends nothing.
        if (stateCode.equals(mLoadedState)) {
            return;
        }
        // Set before the request, so a resume while the request runs starts no second request for
        // the same state.
        mLoadedState = stateCode;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ConnectMobilePatrolService.getOrNull("https://api.example/mobilepatrolws/mobile/states/" + stateCode + "/agencies");
            }

            @Override
            protected void onPostExecute(String response) {
                ArrayList<Entity> entities = new ArrayList<Entity>();
                try {
                    // The agencies are read by the sign-in response's own parser, as the entities
                    // of one zone.
                    JSONObject zone = new JSONObject();
                    zone.put("entities", new JSONObject(response).getJSONArray("data"));
                    JSONObject zoneReply = new JSONObject();
                    zoneReply.put("lawEnforcement", "true");
                    zoneReply.put("zones", new JSONArray().put(zone));
                    SignInResponse entityParser = new SignInResponse();
                    entityParser.parseResponse(zoneReply.toString());
                    entities = entityParser.getZone(0).entityList;
                } catch (Exception e) {
                    // no reply or an unreadable one lists no agencies
                    e.printStackTrace();
                }
                // Replaced rather than cleared, with one entry per agency, each flagged 1; after
                // an empty or failed reply it stays empty and the list shows no rows.
                Entitysubclass.entityList = new ArrayList<Entitysubclass>();
                for (Entity entity : entities) {
                    Entitysubclass other = new Entitysubclass();
                    other.entity = entity;
                    other.flag = 1;
                    Entitysubclass.entityList.add(other);
                }
                mAgencyList.setAdapter(new EntityMenuAdapter(AddOtherAgency.this, R.layout.county_row, entities));
            }
        }.execute();
    }
}
