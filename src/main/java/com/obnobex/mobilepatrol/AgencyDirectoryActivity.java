/*
 * Fetches one agency's directory record in the background when the screen is created and fills the
 * text fields from the reply's "data" object; optString shows a missing field as empty text. The
 * coordinates from the same reply are kept in fields. Tapping the address sets the shared map
 * constants and opens SexOffenderMapActivity at those coordinates.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the directory entry of the agency in MobilePatrolConstants.ENTITY_ID_DIRECTORY, read from
 * the server. The address opens the map in its directory mode.
 */
public class AgencyDirectoryActivity extends MPBaseActivity {

    TextView mName, mAddress, mPhone, mEmail, mWebsite, mHours, mContacts;
    /**
     * These stay 0 until the reply arrives, or when it has no coordinates, and are passed to the
     * map unchanged, so a tap before the reply sends 0, 0.
     */
    double mLatitude, mLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_directory);

        mName = (TextView) findViewById(R.id.txt_agency_name);
        mAddress = (TextView) findViewById(R.id.txt_agency_address);
        mPhone = (TextView) findViewById(R.id.txt_agency_phone);
        mEmail = (TextView) findViewById(R.id.txt_agency_email);
        mWebsite = (TextView) findViewById(R.id.txt_agency_website);
        mHours = (TextView) findViewById(R.id.txt_agency_hours);
        mContacts = (TextView) findViewById(R.id.txt_agency_contacts);

        findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null offender type puts the map in its directory mode.
                MobilePatrolConstants.OFFENDER_TYPE = null;
                // The map receives the text as displayed, including the line break built in
                // onPostExecute.
                MobilePatrolConstants.ADDRESS = mAddress.getText().toString();
                MobilePatrolUtility.transitionType = MobilePatrolConstants.kDirectoryMapping2DirectoryListT;
                Intent map = new Intent(AgencyDirectoryActivity.this, SexOffenderMapActivity.class);
                map.putExtra("lat", mLatitude);
                map.putExtra("long", mLongitude);
                startActivity(map);
            }
        });

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // ENTITY_ID_DIRECTORY is read when the task runs, so it has to be set before this
                // screen starts.
                return ConnectMobilePatrolService.getOrNull("https://api.example/mobilepatrolws/mobile/agency/"
                        + MobilePatrolConstants.ENTITY_ID_DIRECTORY + "/directory");
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // A null or unreadable reply, or one without "data", throws here and goes to
                    // the catch, which leaves every field except the name empty.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    mName.setText(data.optString("description"));
                    // Street, a new line, then city, state and zip; e.g. address "A", city "B",
                    // state "C", zip "D" show as "A", then "B, C D".
                    mAddress.setText(data.optString("address") + "\n" + data.optString("city") + ", "
                            + data.optString("state") + " " + data.optString("zip"));
                    mPhone.setText(data.optString("phone"));
                    mEmail.setText(data.optString("email"));
                    mWebsite.setText(data.optString("website"));
                    mHours.setText(data.optString("hours"));
                    mLatitude = data.optDouble("latitude", 0);
                    mLongitude = data.optDouble("longitude", 0);
                    StringBuilder contacts = new StringBuilder();
                    JSONArray contactList = data.optJSONArray("contacts");
                    // A missing contacts array adds nothing; each contact adds a name-and-title
                    // line, a phone-and-email line and a blank line.
                    for (int i = 0; contactList != null && i < contactList.length(); i++) {
                        JSONObject contact = contactList.getJSONObject(i);
                        contacts.append(contact.optString("name")).append(", ").append(contact.optString("title")).append("\n")
                                .append(contact.optString("phone")).append("  ").append(contact.optString("email")).append("\n\n");
                    }
                    // trim drops the blank line that follows the last contact.
                    mContacts.setText(contacts.toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    mName.setText(getString(R.string.agency_directory_unavailable));
                }
            }
        }.execute();
    }

    @Override
    public void onMPResume() {
    }
}
