/*
 * Looks up the zone for the device's current zip code on the web service and saves it as a
 * neighborhood, in two steps. addCurrentLocation trims the zip and posts it with the user's login
 * and push details. The reply is parsed into the static newZone with its entities and content, and
 * the static data flag records whether a zone with an id arrived. A later call to
 * afterExecuteInsertValues stores that zone in preferences, the serialized sign-in response and
 * the database, then clears newZone, zip_code and data. Because these three are static, every
 * instance shares them, and constructing an instance replaces newZone.
 */
package com.obnobex.mobilepatrol.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.AvailableContent;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.Image;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentLocationNiebghourhoodAdd {

    /**
     * Used for both preference stores and the database helper, so it must stay valid while an
     * instance is in use.
     */
    Context context;

    /**
     * Replaces the shared static newZone, so creating another instance between a lookup and
     * afterExecuteInsertValues drops the zone that lookup parsed.
     */
    public CurrentLocationNiebghourhoodAdd(Context context) {
        this.context = context;
        newZone = new Neighborhood();
        mDbop = new DataBaseOperation(context);
    }

    /**
     * Returns nothing; results reach the caller only through newZone, data, zone_id, status and
     * the stored currentZone. Every exception is caught inside, so the caller never sees an error
     * and must check data instead.
     */
    private void updateCurrentLocationNieghbourhood(String currentName, String zipCode) {
        SharedPreferences mSharedPrefrences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String type = "";

        // Created on demand so the setLoginInfo and setPushRegister calls below always have an
        // object to fill; the shared registration is changed in place and stays changed after this
        // method.
        if (MobilePatrolUtility.registration == null) {
            MobilePatrolUtility.registration = new Registration();
        }

        if (MobilePatrolUtility.registration.getLoginInfo() != null
                && MobilePatrolUtility.registration.getLoginInfo().getType() != null) {
            type = MobilePatrolUtility.registration.getLoginInfo().getType();
        }

        // Credentials come from the default preferences and fall back to empty strings when
        // nothing is stored.
        String userName = mSharedPrefrences.getString("userinfo", "");
        String password = mSharedPrefrences.getString("password", "");
        // The stored login ("login_auth") overrides the login info type; the login info type is
        // only the default when nobody is signed in.
        String storedType = MobilePatrolUtility.getUserType(context);
        type = storedType.equals("") ? type : storedType;
        MobilePatrolUtility.registration.setLoginInfo(userName, password, type);

        // Adds the push registration id and device uuid to the registration that is passed to the
        // request below.
        MobilePatrolUtility.registration.setPushRegister(
                MobilePatrolUtility.getRegistrationId(context), true, "Android", true, MobilePatrolUtility.getDeviceUuid(context), true);
        ConnectMobilePatrolService cms = new ConnectMobilePatrolService();
        String url = "https://api.example/mobilepatrolws/mobile/preferences/zone";
        String response = null;
        try {
            // The zip and the zone name are passed alongside the registration; a null response
            // skips all parsing and leaves every field as it was.
            response = cms.executet(url, null,
                    1000 * 2,
                    ConnectMobilePatrolService.RequestMethod.POST,
                    MobilePatrolUtility.registration, zipCode, currentName, null, true);
            if (response != null) {
                JSONObject jsonObj = new JSONObject(response);
                // status is kept even when it is not SUCCESS, and only SUCCESS goes on to parse
                // the zone.
                status = jsonObj.getString("status");
                if (jsonObj.getString("status").equals("SUCCESS")) {
                    // Reset before parsing, so a reply without a usable data object leaves data
                    // false and afterExecuteInsertValues then does nothing.
                    data = false;
                    try {
                        JSONObject dataJsonObj = jsonObj.getJSONObject("data");
                        if (dataJsonObj != null) {
                            data = true;
                            // Without an id, getString below throws, the catch at the end of this
                            // block stops parsing and data stays false. With an id, data is true
                            // from here on even if a later field fails.
                            if (!dataJsonObj.has("id"))
                                data = false;
                            newZone.id = dataJsonObj.getString("id");
                            newZone.Name = dataJsonObj.getString("name");
                            newZone.Zip = dataJsonObj.getString("zip");
                            zone_id = dataJsonObj.getString("id");
                            // The zip goes to the private "MobilePatrol" file right after a
                            // successful lookup, while the zone's other fields reach the default
                            // preferences only in insertValues.
                            SharedPreferences myPreferences = context
                                    .getSharedPreferences("MobilePatrol", Context.MODE_PRIVATE);
                            SharedPreferences.Editor myEditor = myPreferences.edit();
                            myEditor.putString("currentZone", newZone.Zip);
                            myEditor.commit();

                            ArrayList<Entity> entity1 = new ArrayList<Entity>();
                            JSONArray entities = dataJsonObj.getJSONArray("entities");
                            // An empty entities array leaves newZone.entityList unset and the
                            // entity flag untouched. A missing entities key throws and ends
                            // parsing, with the zone fields already filled.
                            if (entities.length() > 0) {
                                entity = true;

                                for (int index = 0; index < entities.length(); index++) {
                                    JSONObject entityJsonObj = entities.getJSONObject(index);

                                    newZone_entity = new Entity();
                                    newZone_entity.entityId = entityJsonObj.getString("entityId");
                                    newZone_entity.description = entityJsonObj
                                            .getString("description");
                                    newZone_entity.type = entityJsonObj.getString("type");
                                    newZone_entity.latitude = entityJsonObj.getDouble("latitude");
                                    newZone_entity.longitude = entityJsonObj.getDouble("longitude");
                                    // des1 ends up holding the description of the last entity in
                                    // the array.
                                    des1 = entityJsonObj.getString("description");
                                    ArrayList<AvailableContent> availableContent = new ArrayList<AvailableContent>();
                                    // Only entities with an availableContent array get their icon
                                    // and content list; others keep whatever a new Entity starts
                                    // with.
                                    if (entities.length() > 0
                                            && entityJsonObj.has("availableContent")) {
                                        JSONArray availableContentArr = entityJsonObj
                                                .getJSONArray("availableContent");
                                        // Icon errors are caught apart from the content parsing,
                                        // so a bad icon does not lose the entity or its content.
                                        try {
                                            if (entityJsonObj.has("icon")) {
                                                JSONObject iconJson = entityJsonObj
                                                        .getJSONObject("icon");
                                                Image icon = new Image();

                                                if (iconJson.has("type")) {
                                                    icon.setType(iconJson.getString("type"));
                                                }

                                                if (iconJson.has("url")) {
                                                    icon.setURL(iconJson.getString("url"));
                                                }

                                                newZone_entity.setIcon(icon);
                                            }
                                        } catch (Exception e) {
                                            // an unreadable icon leaves the entity without one
                                        }

                                        for (int availContentIndex = 0; availContentIndex < availableContentArr
                                                .length(); availContentIndex++) {
                                            JSONObject availContentItem = availableContentArr
                                                    .getJSONObject(availContentIndex);
                                            AvailableContent content = new AvailableContent();
                                            // code and description are required on every item, and
                                            // a missing one throws and stops the whole zone parse;
                                            // type and url are optional.
                                            content.code = availContentItem.getString("code");
                                            content.description = availContentItem
                                                    .getString("description");

                                            if (availContentItem.has("type")) {
                                                content.type = availContentItem.getString("type");
                                            }

                                            if (availContentItem.has("url")) {
                                                content.url = availContentItem.getString("url");
                                            }
                                            availableContent.add(content);
                                        }

                                        // rateOfficer is added as one more item at the end of the
                                        // content list, with every field optional. For example,
                                        // three content items plus rateOfficer give a list of
                                        // four.
                                        if (entityJsonObj.has("rateOfficer")) {
                                            JSONObject availContentItem = entityJsonObj
                                                    .getJSONObject("rateOfficer");
                                            AvailableContent content = new AvailableContent();

                                            if (availContentItem.has("code")) {
                                                content.code = availContentItem.getString("code");
                                            }

                                            if (availContentItem.has("description")) {
                                                content.description = availContentItem
                                                        .getString("description");
                                            }

                                            if (availContentItem.has("type")) {
                                                content.type = availContentItem.getString("type");
                                            }

                                            availableContent.add(content);
                                        }
                                        newZone_entity.availableContent = availableContent;
                                    }

                                    entity1.add(newZone_entity);
                                }

                                // Assigned only after the loop, so an exception partway through
                                // leaves entityList without any of the entities built so far.
                                newZone.entityList = entity1;
                            }
                        }
                    } catch (Exception e) {
                        // a malformed zone payload keeps whatever was parsed so far
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String[] entity_des = null;
    String des1;

    /**
     * Second step after addCurrentLocation. It does nothing unless the last lookup set data and a
     * non-empty zip is still held; otherwise it saves the zone under the name "Current Location"
     * with an empty address.
     */
    public void afterExecuteInsertValues() {
        if (data) {
            if (zip_code != null && !zip_code.equalsIgnoreCase("")) {
                insertValues("", "Current Location", zip_code);
            }
        }
    }

    /**
     * Order matters: the agency entity list is emptied and the stored sign-in response is read.
     * Next, newZone's fields are written to the default preferences and the zone is added to the
     * response, which is then saved back. Last, the database row is inserted and the shared state
     * is cleared. Null zone fields are simply not written, so earlier values under those keys
     * remain.
     */
    void insertValues(String address, String zone_name, String zip) {
        // The shared list is created once and emptied on later calls, so other holders of it see
        // it cleared.
        if (AgencyEntity.newEntityList == null) {
            AgencyEntity.newEntityList = new ArrayList<>();
        } else {
            AgencyEntity.newEntityList.clear();
        }
        SignInResponse response = SignInResponse.DeSerialize(context
                .getApplicationContext());
        response.getAllZones();
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor myPreferencesEditor = sharedPreferences
                .edit();
        if (newZone.Zip != null)
            myPreferencesEditor
                    .putString("newZone.Zip", newZone.Zip);
        if (newZone.Name != null)
            myPreferencesEditor
                    .putString("newZone.Name", newZone.Name);
        if (newZone.id != null)
            myPreferencesEditor.putString("newZone.id", newZone.id);
        myPreferencesEditor.commit();
        response.addNewZone(newZone);
        response.Serialize(context
                .getApplicationContext());
        // The row uses the fixed id field, the caller's name, zip and address, an empty string and
        // the zone id from the reply.
        mDbop.insertNeibherhoodDataToTable(id, zone_name, zip, address, "", zone_id);

        // A fresh zone, so a later lookup on this instance has one to fill.
        newZone = new Neighborhood();
        // Clearing zip_code and data makes a second call to afterExecuteInsertValues do nothing
        // until another lookup succeeds.
        zip_code = null;
        data = false;

    }

    /**
     * A null zip returns at once. Otherwise the zip is stored in the shared zip_code and cut to
     * its first five characters, so "12345-6789" becomes "12345". It is sent unless it is empty or
     * "0".
     */
    public void addCurrentLocation(String add, String location1) {

        if(location1==null)
            return;

        zip_code = location1;

        // only the five-digit zip is sent
        if (zip_code.length() > 5) {
            zip_code = zip_code.substring(0, 5);
        }
        if (zip_code != null&& !zip_code.equalsIgnoreCase("") && !zip_code.equalsIgnoreCase("0"))
            updateCurrentLocationNieghbourhood("Current Location", zip_code);
    }


    DataBaseOperation mDbop;

    /**
     * Set true after a reply with at least one entity and never cleared on this instance.
     */
    boolean entity;

    boolean exist_name;

    /**
     * The entity being filled in the current loop pass; after parsing it refers to the last one.
     */
    Entity newZone_entity;
    /**
     * Shared by all instances; filled by a lookup and handed to the sign-in response in
     * insertValues.
     */
    static Neighborhood newZone;

    /**
     * Static, so the outcome of one instance's lookup is seen by afterExecuteInsertValues on any
     * instance.
     */
    static boolean data;
    /**
     * zone_id is the id from the last successful reply, and status is the last status string
     * received.
     */
    String zone_id, status;
    /**
     * Passed as the first value of every row inserted into the neighborhood table.
     */
    String id = "1";
    /**
     * Shared across instances and cleared only by insertValues.
     */
    static String zip_code;
}
