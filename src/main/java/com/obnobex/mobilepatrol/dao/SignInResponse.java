/*
 * Holds the zones from a sign-in reply, each a neighborhood with its entities and their content
 * items, plus a transition configuration and app messages, and answers lookups over them.
 * parseResponse fills zones and lawEnforcement from JSON, parseTransitionConfig fills
 * transistionConfig, and setAppMessages stores a list that parAppMessages builds with Gson.
 * Lookups find zones by the name "home" ignoring case, by name, zip, id or position, and join
 * entity ids or descriptions into comma-separated text. The whole object can be written to and
 * read back from response.bin with Java serialization, or turned into JSON with Gson.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SignInResponse implements Serializable {

    /**
     * The fixed serialVersionUID lets DeSerialize read files that Serialize wrote; if it changes,
     * readObject on an older response.bin throws InvalidClassException, which DeSerialize catches
     * and turns into null.
     */
    private static final long serialVersionUID = 6911695554778455328L;
    private static final String TAG = "SignInPreferences";
    public static final String APP_MESSAGES = "appMessages";
    /**
     * Zones are kept in server order, and the index-based methods (updateZone, deleteZone,
     * getZone(int), getEntityIds(int)) refer to positions in this list.
     */
    private ArrayList<Neighborhood> zones = new ArrayList<Neighborhood>();
    private boolean lawEnforcement;
    private TransistionConfig transistionConfig = new TransistionConfig();
    private AppMessages mAppMessages = new AppMessages();
    public TransistionConfig getTransistionConfig() {
        return transistionConfig;
    }

    public void setTransistionConfig(TransistionConfig transistionConfig) {
        this.transistionConfig = transistionConfig;
    }

    public void addNewZone(Neighborhood neigh) {
        zones.add(neigh);
    }

    public void setLawEnforcement(boolean lawEnforcement) {
        this.lawEnforcement = lawEnforcement;
    }

    /**
     * Returns the entity list of the first zone whose Name equals "home" ignoring case, or null if
     * there is none; it is the zone's own list, not a copy, so edits to it change the zone.
     */
    public ArrayList<Entity> getHomeEntities() {
        for (int i = 0; i < zones.size(); i++) {
            if ("home".equalsIgnoreCase(zones.get(i).Name))
                return zones.get(i).entityList;
        }
        return null;
    }

    /**
     * Takes the first entity of the first zone, whatever that zone is named, and returns "" rather
     * than null when there is no zone or no entity.
     */
    public String getHomeEntityId() {
        if (zones.size() > 0) {
            if (zones.get(0).entityList.size() > 0)
                return zones.get(0).entityList.get(0).entityId;
        }
        return "";
    }

    /**
     * Unlike getHomeEntityId, this searches by the name "home"; a matching zone with a null or
     * empty entity list gives null, and so does having no such zone.
     */
    public Entity getHomeEntity() {
        if (zones != null && zones.size() != 0) {
            for (int i = 0; i < zones.size(); i++) {

                if ("home".equalsIgnoreCase(zones.get(i).Name)) {
                    return (zones.get(i).entityList == null || zones.get(i).entityList
                            .size() == 0) ? null : zones.get(i).entityList.get(0);
                }

            }
        }
        return null;

    }

    public Entity getFirstZoneEntity() {
        if (zones.size() > 0) {
            if (zones.get(0).entityList.size() > 0)
                return zones.get(0).entityList.get(0);
        }
        return null;
    }

    /**
     * Replaces a zone by position; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void updateZone(int zoneNumber, Neighborhood neighborhood) {
        zones.set(zoneNumber, neighborhood);
    }

    /**
     * Calls equalsIgnoreCase on each zone's Zip, so every zone checked before the match needs a
     * non-null Zip; a null zipCode matches nothing.
     */
    public Neighborhood getZone(String zipCode) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Zip.equalsIgnoreCase(zipCode))
                return zones.get(i);
        }
        return null;
    }

    /**
     * Uses the same zip match as getZone(String) but returns the position, or -1 when nothing
     * matches, for use with the index-based methods.
     */
    public int getZoneIndex(String zipCode) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Zip.equalsIgnoreCase(zipCode))
                return i;
        }
        return -1;
    }
    
    /**
     * Zones with a null Name are skipped rather than causing an exception.
     */
    public int getZoneIndexByName(String zoneName) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName))
                return i;
        }
        return -1;
    }

    /**
     * Both zip and name must match, ignoring case; the Zip comparison runs first, so the null
     * check guards only the name comparison.
     */
    public int getZoneIndex(String zipCode, String zoneName) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Zip.equalsIgnoreCase(zipCode) && zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName))
                return i;
        }
        return -1;
    }

    /**
     * Matches the zone's id string and returns its position, or -1; parseResponse sets id to ""
     * when the JSON has none, so an empty zoneID matches such zones.
     */
    public int getZoneID(String zoneID) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).id.equalsIgnoreCase(zoneID))
                return i;
        }
        return -1;
    }

    /**
     * An out-of-range index gives false instead of an exception, unlike removeZones.
     */
    public boolean deleteZone(int zoneNumber) {
        try {
            zones.remove(zoneNumber);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void clearZones() {
        if (zones != null
                && zones.size() > 0)
            zones.clear();
    }

    /**
     * Only an empty list gives null; with a non-empty list, an out-of-range zoneNumber still
     * throws.
     */
    public Neighborhood getZone(int zoneNumber) {
        if (zones != null
                && zones.size() > 0)
            return zones.get(zoneNumber);
        else
            return null;
    }

    /**
     * Joins the entity ids of the first zone named "home", for example ids 12 and 34 give "12,34".
     * A zone without entities gives "".
     */
    public String getEntityIds() {

        for (int i = 0; i < zones.size(); i++) {
            if ("home".equalsIgnoreCase(zones.get(i).Name)) {
                Neighborhood mNeigh = zones.get(i);
                String entityIds = "";
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    entityIds = entityIds + mNeigh.entityList.get(j).entityId + ",";
                }
                // Drops the trailing comma the loop leaves; the isEmpty check keeps substring from
                // failing when the zone has no entities.
                entityIds = entityIds.isEmpty() ? entityIds : entityIds.substring(0, entityIds.length() - 1);
                return entityIds;
            }
        }
        // null, as opposed to "", means no zone named "home" exists.
        return null;
    }

    /**
     * Joins ids the same way for any zone name; for example zone "Office" with entity ids 7 and 9
     * gives "7,9". Returns null when no zone has that name.
     */
    public String getEntityIds(String zoneName) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName)) {
                Neighborhood mNeigh = zones.get(i);
                String entityIds = "";
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    entityIds = entityIds + mNeigh.entityList.get(j).entityId + ",";
                }
                entityIds = entityIds.isEmpty() ? entityIds : entityIds.substring(0, entityIds.length() - 1);
                return entityIds;
            }
        }
        return null;
    }

    /**
     * Matches on zip code, ignoring case. Otherwise the same joining applies.
     */
    public String getEntityIdsByZip(String zipCode) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Zip.equalsIgnoreCase(zipCode)) {
                Neighborhood mNeigh = zones.get(i);
                String entityIds = "";
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    entityIds = entityIds + mNeigh.entityList.get(j).entityId + ",";
                }
                entityIds = entityIds.isEmpty() ? entityIds : entityIds.substring(0, entityIds.length() - 1);
                return entityIds;
            }
        }
        return null;
    }

    /**
     * Joins descriptions instead of ids, for example "Main St,Park".
     */
    public String getEntityNames(String zoneName) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName)) {
                Neighborhood mNeigh = zones.get(i);
                String entityNames = "";
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    // Descriptions are appended as they are, so a description that contains a
                    // comma cannot be told apart from the separator, and a null description
                    // appears as the text null.
                    entityNames = entityNames + mNeigh.entityList.get(j).description + ",";
                }
                entityNames = entityNames.isEmpty() ? entityNames : entityNames.substring(0, entityNames.length() - 1);
                return entityNames;
            }
        }
        return null;
    }

    /**
     * Only the upper bound is checked; a negative zoneNumber throws from zones.get.
     */
    public String getEntityIds(int zoneNumber) {
        if (zoneNumber < zones.size()) {
            Neighborhood mNeigh = zones.get(zoneNumber);
            String entityIds = "";
            for (int j = 0; j < mNeigh.entityList.size(); j++)
                entityIds = entityIds
                        + mNeigh.entityList.get(j).entityId + ",";
            entityIds = entityIds.isEmpty() ? entityIds : entityIds.substring(0, entityIds.length() - 1);
            return entityIds;
        }
        return null;
    }

    /**
     * Returns availableContent of the first entity in the first zone named "home"; that zone must
     * hold at least one entity or get(0) throws.
     */
    public ArrayList<AvailableContent> getHomeEntityAvailableContent() {
        for (int i = 0; i < zones.size(); i++) {
            if ("home".equalsIgnoreCase(zones.get(i).Name))
                return zones.get(i).entityList.get(0).availableContent;
        }
        return null;
    }

    /**
     * Same precondition: the first zone with this name must hold at least one entity.
     */
    public ArrayList<AvailableContent> getEntityAvailableContent(String zoneName) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName)) {
                return zones.get(i).entityList.get(0).availableContent;
            }
        }
        return null;
    }

    /**
     * Picks the first zone and first entity by position and returns null at each missing level
     * instead of throwing.
     */
    public ArrayList<AvailableContent> getFirstEntityAvailableContent() {
        if (zones.size() > 0) {
            if (zones.get(0).entityList.size() > 0) {
                if (zones.get(0).entityList.get(0).availableContent != null)
                    return zones.get(0).entityList.get(0).availableContent;
                else
                    return null;
            }
        }
        return null;
    }

    /**
     * Picks the zone by position; that zone needs a non-empty entity list.
     */
    public ArrayList<AvailableContent> getEntityAvailableContent(
            int zoneNumber) {
        if (zoneNumber < zones.size()) {
            return zones.get(zoneNumber).entityList.get(0).availableContent;
        }
        return null;
    }

    /**
     * Searches every zone with this name, not only the first, and returns the content of the first
     * entity whose id matches ignoring case, or null if none matches.
     */
    public ArrayList<AvailableContent> getEntityAvailableContent(
            String zoneName, String entityId) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(zoneName)) {
                for (Entity e : zones.get(i).entityList) {
                    if (e.entityId.equalsIgnoreCase(entityId)) {
                        return e.availableContent;
                    }
                }

            }
        }
        return null;

    }

    public boolean getLawEnforcement() {
        return lawEnforcement;
    }

    /**
     * Has the same effect as addNewZone: appends at the end of the list.
     */
    public void addZones(Neighborhood obj) {
        zones.add(obj);
    }


    /**
     * Throws IndexOutOfBoundsException for a bad index, whereas deleteZone returns false.
     */
    public void removeZones(int index) {
        zones.remove(index);
    }

    public int getZonesCount() {
        return zones.size();
    }

    /**
     * Returns the list itself, so callers that add or remove through it change this object's
     * zones.
     */
    public ArrayList<Neighborhood> getAllZones() {
        return zones;
    }

    /**
     * Collects entities across all zones in order and keeps only the first entity for each id,
     * compared ignoring case; for example zones A:[12] and B:[12,34] give 12 (from A) and 34. Any
     * exception, such as a zone with a null entity list, makes it return null instead of a partial
     * list.
     */
    public ArrayList<Entity> getEntities() {
        ArrayList<Entity> entityList = new ArrayList<Entity>();

        try {
            Neighborhood mNeigh;
            for (int i = 0; i < zones.size(); i++) {
                mNeigh = zones.get(i);
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    if (!entityExists(mNeigh.entityList.get(j), entityList))
                        entityList.add(mNeigh.entityList.get(j));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entityList;

    }

    /**
     * Merges like getEntities but leaves out entities whose type is "public" in any case, while
     * entities with no type are kept. The duplicate check looks only at entities already kept, so
     * a public entity does not block a later non-public one with the same id.
     */
    public ArrayList<Entity> getNonPublicEntities() {
        ArrayList<Entity> entityList = new ArrayList<Entity>();

        try {
            Neighborhood mNeigh;
            for (int i = 0; i < zones.size(); i++) {
                mNeigh = zones.get(i);
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    Entity mEntity = mNeigh.entityList.get(j);
                    if (mEntity.type != null) {
                        if (!entityExists(mEntity, entityList) && !mEntity.type.equalsIgnoreCase("public"))
                            entityList.add(mNeigh.entityList.get(j));
                    } else {
                        if (!entityExists(mEntity, entityList))
                            entityList.add(mNeigh.entityList.get(j));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entityList;

    }


    /**
     * Scans the list comparing entityId ignoring case, so entity.entityId must be non-null; each
     * call is linear, which makes the two merges above quadratic in the number of entities.
     */
    public boolean entityExists(Entity entity, ArrayList<Entity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            Entity mEntity = entityList.get(i);
            if (entity.entityId.equalsIgnoreCase(mEntity.entityId))
                return true;
        }
        return false;
    }

    /**
     * Unlike getEntityIds, this keeps the trailing comma and does not remove duplicates: ids 12
     * and 34 in one zone and 12 in another give "12,34,12,".
     */
    public String getAllEntities() {
        try {
            String entityIds = "";
            Neighborhood mNeigh;

            for (int i = 0; i < zones.size(); i++) {
                mNeigh = zones.get(i);
                for (int j = 0; j < mNeigh.entityList.size(); j++) {
                    entityIds = entityIds + mNeigh.entityList.get(j).entityId
                            + ",";
                }
            }
            return entityIds;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Joins every zone's Zip with a trailing comma, for example "30301,30302,"; a null Zip appears
     * as "null".
     */
    public String getAllZips() {
        try {
            String zipCodes = "";

            for (int i = 0; i < zones.size(); i++) {
                Neighborhood mNeigh = zones.get(i);
                zipCodes = zipCodes + mNeigh.Zip
                        + ",";
            }
            return zipCodes;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gson reflects over the non-static, non-transient fields of this object, so zones,
     * lawEnforcement, transistionConfig and mAppMessages all appear in the output.
     */
    public String toJSON() {
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, this);
    }

    /**
     * Parses the Gson text back into an org.json object; returns null if that text cannot be
     * parsed.
     */
    public JSONObject getJSONObject() {
        try {
            return new JSONObject(toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the whole object graph with Java serialization to response.bin in the app's files
     * directory, replacing any earlier file; failures are only printed. Every object reachable
     * from the fields must be Serializable for writeObject to succeed.
     */
    public void Serialize(Context mContext) {
        ContextWrapper cw = new ContextWrapper(mContext);
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(
                    cw.getFilesDir().getAbsolutePath() + "/response.bin")));
            out.writeObject(this);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what Serialize wrote and returns null when the file is absent or cannot be read
     * as a SignInResponse.
     */
    public static SignInResponse DeSerialize(Context mContext) {
        ContextWrapper cw = new ContextWrapper(mContext);
        try {

            File objFile = new File(cw.getFilesDir().getAbsolutePath()
                    + "/response.bin");
            if (objFile.exists()) {
                try (FileInputStream fis = new FileInputStream(objFile);
                     ObjectInputStream in = new ObjectInputStream(fis)) {
                    return (SignInResponse) in.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the current zone list first, then builds a separate list and assigns it at the end,
     * so the field ends up holding whatever zones parsed before any failure.
     */
    public void parseResponse(String response) {
        zones.clear();
        // This local list shadows the field; the loop fills it and the last line of the method
        // stores it in the field.
        ArrayList<Neighborhood> zones = new ArrayList<Neighborhood>();
        try {
            JSONObject responseObj = new JSONObject(response);
            // Boolean.parseBoolean yields true only for the text "true" in any case. If this key
            // or "zones" is missing, the outer catch runs and zones ends up empty.
            this.lawEnforcement = Boolean.parseBoolean(responseObj.getString("lawEnforcement"));
            JSONArray zoneArray = responseObj.getJSONArray("zones");
            for (int i = 0; i < zoneArray.length(); i++) {
                // A malformed zone element is skipped and the remaining zones are still parsed.
                try {
                    Neighborhood mNeigh = new Neighborhood();
                    ArrayList<Entity> entitiList = new ArrayList<Entity>();
                    JSONObject jsonObj = zoneArray.getJSONObject(i);
                    // id defaults to "" so getZoneID can compare it without a null check; zip and
                    // name are left unset when absent.
                    if (jsonObj.has("id"))
                        mNeigh.id = jsonObj.getString("id");
                    else
                        mNeigh.id = "";
                    if (jsonObj.has("zip"))
                        mNeigh.Zip = jsonObj.getString("zip");
                    if (jsonObj.has("name"))
                        mNeigh.Name = jsonObj.getString("name");
                    // A failure inside the entities, such as a missing array or a bad entity,
                    // keeps the entities parsed so far and still adds the zone; a zone without
                    // "entities" gets an empty entity list.
                    try {
                        JSONArray entityArray = jsonObj.getJSONArray("entities");
                        for (int j = 0; j < entityArray.length(); j++) {
                            Entity mEntity = new Entity();
                            JSONObject entityObj = entityArray.getJSONObject(j);
                            if (entityObj.has("entityId"))
                                mEntity.entityId = entityObj.getString("entityId");
                            if (entityObj.has("description"))
                                mEntity.description = entityObj.getString("description");
                            if (entityObj.has("type"))
                                mEntity.type = entityObj.getString("type");
                            if (entityObj.has("latitude"))
                                mEntity.latitude = entityObj.getDouble("latitude");
                            if (entityObj.has("longitude"))
                                mEntity.longitude = entityObj.getDouble("longitude");
                            // Failures inside the inner try are printed and the entity gets no
                            // icon, but a non-object "icon" throws from getJSONObject outside it
                            // and ends this zone's entity loop.
                            if (entityObj.has("icon")) {
                                JSONObject iconObj = entityObj.getJSONObject("icon");
                                try {
                                    Image mImage = new Image();
                                    if (iconObj.has("type"))
                                        mImage.setType(iconObj.getString("type"));
                                    if (iconObj.has("url"))
                                        mImage.setURL(iconObj.getString("url"));
                                    mEntity.setIcon(mImage);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (entityObj.has("availableContent")) {
                                JSONArray contentObj = entityObj.getJSONArray("availableContent");
                                ArrayList<AvailableContent> contentList = new ArrayList<AvailableContent>();
                                for (int k = 0; k < contentObj.length(); k++) {
                                    JSONObject availableObj = contentObj.getJSONObject(k);
                                    AvailableContent avCont = new AvailableContent();
                                    if (availableObj.has("code"))
                                        avCont.code = availableObj.getString("code");
                                    if (availableObj.has("description"))
                                        avCont.description = availableObj.getString("description");
                                    if (availableObj.has("type"))
                                        avCont.type = availableObj.getString("type");
                                    if (availableObj.has("status"))
                                        avCont.status = availableObj.getString("status");
                                    if (availableObj.has("url"))
                                        avCont.url = availableObj.getString("url");
                                    contentList.add(avCont);
                                }
                                // rateOfficer is read only when availableContent exists. It is
                                // appended as one more AvailableContent after the listed ones,
                                // with code, description and type but no status or url.
                                if (entityObj.has("rateOfficer")) {
                                    JSONObject availableObj = entityObj.getJSONObject("rateOfficer");
                                    AvailableContent avCont = new AvailableContent();
                                    if (availableObj.has("code"))
                                        avCont.code = availableObj.getString("code");
                                    if (availableObj.has("description"))
                                        avCont.description = availableObj.getString("description");
                                    if (availableObj.has("type"))
                                        avCont.type = availableObj.getString("type");

                                    contentList.add(avCont);
                                }
                                mEntity.availableContent = contentList;
                            } else {
                                // Entities without availableContent get an empty list, so the
                                // content lookups return an empty list rather than null for them.
                                mEntity.availableContent = new ArrayList<AvailableContent>();
                            }
                            entitiList.add(mEntity);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNeigh.entityList = entitiList;
                    zones.add(mNeigh);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The field now refers to the new list; lists obtained earlier through getAllZones still
        // refer to the cleared old one.
        this.zones = zones;
    }

    /**
     * Replaces transistionConfig with a fresh one before reading, so the old globalCap and
     * transitions are dropped even when the JSON has neither key; an error part-way keeps the
     * values read so far.
     */
    public void parseTransitionConfig(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            transistionConfig = new TransistionConfig();
            if (responseObj.has("globalCap"))
                transistionConfig.setGlobalCap(responseObj.getInt("globalCap"));

            if (responseObj.has("transitions")) {
                JSONArray transitionArray = responseObj.getJSONArray("transitions");
                if (transitionArray != null && transitionArray.length() > 0) {

                    ArrayList<Transitions> transitionList = new ArrayList<Transitions>();
                    for (int i = 0; i < transitionArray.length(); i++) {
                        JSONObject jsonObject = transitionArray.getJSONObject(i);
                        Transitions transition = new Transitions();
                        if (jsonObject.has("name"))
                            transition.setName(jsonObject.getString("name"));
                        if (jsonObject.has("description"))
                            transition.setDescription(jsonObject.getString("description"));
                        if (jsonObject.has("showOnCount")) {
                            JSONArray countArray = jsonObject.getJSONArray("showOnCount");
                            // showOnCount such as [1,5,10] becomes the int array {1,5,10}; an
                            // empty array leaves showOnCount unset.
                            if (countArray != null && countArray.length() > 0) {
                                int[] counts = new int[countArray.length()];
                                for (int j = 0; j < countArray.length(); j++) {
                                    counts[j] = countArray.getInt(j);
                                }
                                transition.setShowOnCount(counts);
                            }
                        }
                        if (jsonObject.has("rate"))
                            transition.setRate(jsonObject.getBoolean("rate"));

                        // Every parsed transition starts with its counter at 1.
                        transition.setCounter(1);

                        transitionList.add(transition);
                    }
                    transistionConfig.setTransitionsList(transitionList);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when there are no transitions, so callers need only a
     * null check.
     */
    public ArrayList<Transitions> getTransitionsList() {
        if (transistionConfig != null && transistionConfig.getTransitionsList() != null
                && transistionConfig.getTransitionsList().size() > 0)

            return transistionConfig.getTransitionsList();
        else
            return null;
    }

    /**
     * Returns 0 when no config is held; otherwise the config's value, which parseTransitionConfig
     * sets from "globalCap".
     */
    public int getglobalcap() {
        if (transistionConfig != null)
            return transistionConfig.getGlobalCap();
        else
            return 0;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds AppMessage
     * objects rather than maps. The method is static and stores nothing; pass its result to
     * setAppMessages to keep it.
     */
    public static ArrayList<AppMessage> parAppMessages(String response) {
        Type listType = new TypeToken<ArrayList<AppMessage>>() {
        }.getType();
        Gson gson = new Gson();
        return GsonInstrumentation.fromJson(gson, response, listType);
    }

    /**
     * Does nothing when mAppMessages is null; the field starts non-null.
     */
    public void setAppMessages(ArrayList<AppMessage> messages) {
        if (mAppMessages == null)
            return;
        mAppMessages.setMessagesList(messages);
    }

    public AppMessages getAppMessages() {
        return mAppMessages;
    }
}
