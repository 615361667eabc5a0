/*
 * Wires the back button and row taps, then either shows the cached StateInfo.stateList or fetches
 * it in a background task and fills that shared static list before showing it. Later openings skip
 * the request. A row tap writes the choice to preferences and then finishes.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnobex.mobilepatrol.dao.StateInfo;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the states (StateInfo.stateList, read from the server once). The chosen state is kept in
 * the "statePosition" and "stateDescription" preferences for AddOtherAgency, which lists its
 * agencies; from NotifyWhomActivity ("fromNotifyWhom" 1) that screen is opened next.
 */
public class StateActivity extends MPBaseActivity {

    ListView mStateList;
    /**
     * 1 when opened from NotifyWhomActivity; a missing extra reads as 0, and the screen then only
     * closes after the choice.
     */
    int fromNotifyWhom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        fromNotifyWhom = getIntent().getIntExtra("fromNotifyWhom", 0);
        mStateList = (ListView) findViewById(R.id.state_list);
        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mStateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StateActivity.this).edit();
                // The position is stored as a string index into StateInfo.stateList, so it only
                // means the same state while that list keeps its order.
                editor.putString("statePosition", String.valueOf(position));
                editor.putString("stateDescription", StateInfo.stateList.get(position).description);
                editor.commit();
                // Otherwise the screen just closes, with the choice left in preferences.
                if (fromNotifyWhom == 1) {
                    Intent otherAgency = new Intent(StateActivity.this, AddOtherAgency.class);
                    otherAgency.putExtra("fromNotifyWhom", 1);
                    startActivity(otherAgency);
                }
                // Finishing in both cases takes the state list off the back stack, so back from
                // AddOtherAgency skips it.
                finish();
            }
        });

        // A non-empty static list means an earlier opening already loaded it, so no request is
        // made.
        if (StateInfo.stateList.size() > 0) {
            showStates();
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Runs off the UI thread; parsing and the change to the shared list happen in
                    // onPostExecute, back on the UI thread.
                    return ConnectMobilePatrolService.getOrNull("https://api.example/mobilepatrolws/mobile/states");
                }

                @Override
                protected void onPostExecute(String response) {
                    try {
                        // Expected shape is an object whose "data" array holds objects with "code"
                        // and "description", e.g. {"data":[{"code":"TX","description":"Texas"}]}.
                        JSONArray states = new JSONObject(response).getJSONArray("data");
                        // An entry missing a key throws mid-loop, so the states before it stay in
                        // the list and the rest are dropped.
                        for (int i = 0; i < states.length(); i++) {
                            StateInfo state = new StateInfo();
                            state.code = states.getJSONObject(i).getString("code");
                            state.description = states.getJSONObject(i).getString("description");
                            StateInfo.stateList.add(state);
                        }
                    } catch (Exception e) {
                        // no reply or an unreadable one leaves the list empty
                        e.printStackTrace();
                    }
                    // Called even after a failure, so an empty list shows no rows and the next
                    // opening tries the request again.
                    showStates();
                }
            }.execute();
        }
    }

    void showStates() {
        // Each row shows the StateInfo's toString in the R.id.country text view; the adapter wraps
        // the shared list itself, so row positions match the stateList indexes the click listener
        // reads.
        mStateList.setAdapter(new ArrayAdapter<StateInfo>(this, R.layout.county_row, R.id.country, StateInfo.stateList));
    }

    @Override
    public void onMPResume() {
    }
}
