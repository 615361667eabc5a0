/*
 * Holds a law-enforcement flag and a list of zones, each with entities and their available
 * content, all filled from a JSON string by parseResponse. Lookups search zones by name, with the
 * zone named "home" in any case as the default, and return entity lists, comma-joined entity ids
 * or the first entity's content. The whole object can be written to one file in the app's files
 * directory with Java serialization and read back, or turned into JSON through Gson.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UserPreferencesResponse implements Serializable {

	/**
	 * Changing this value makes files already written by Serialize unreadable, so DeSerialize then
	 * returns null.
	 */
	private static final long serialVersionUID = -7651592227425624297L;
	private final String TAG = "UserPreferences";

	private boolean lawEnforcement;
	private ArrayList<Zone> zones = new ArrayList<Zone>();

	public void setLawEnforcement(boolean lawEnforcement) {
		this.lawEnforcement = lawEnforcement;
	}

	/**
	 * Returns the entity list of the first zone named "home" in any case, or null when there is
	 * none. Zones without a name are skipped.
	 */
	public ArrayList<Entity> getHomeEntities() {
		for (int i = 0; i < zones.size(); i++) {
			if ("home".equalsIgnoreCase(zones.get(i).Name)) {
				return zones.get(i).entityList;
			}
		}

		return null;
	}

	/**
	 * Takes the home zone's first entity. An empty entity list gives null.
	 */
	public String getHomeEntityId() {
		for (int i = 0; i < zones.size(); i++) {
			if ("home".equalsIgnoreCase(zones.get(i).Name)) {
				return zones.get(i).entityList.isEmpty() ? null : zones.get(i).entityList.get(0).entityId;
			}
		}

		return null;
	}

	/**
	 * Returns null when the home zone's entity list is null or empty.
	 */
	public Entity getHomeEntity() {
		// Unlike the other home lookups, this one also copes with a null zone list and a null
		// entity list.
		if (zones != null && zones.size() != 0) {
			for (int i = 0; i < zones.size(); i++) {
				if ("home".equalsIgnoreCase(zones.get(i).Name)) {
					if (zones.get(i).entityList != null
							&& zones.get(i).entityList.size() != 0) {
						return zones.get(i).entityList.get(0);
					} else {
						return null;
					}
				}
			}
		}

		return null;

	}

	/**
	 * An index outside 0 to getZonesCount() - 1 throws IndexOutOfBoundsException.
	 */
	public Zone getZone(int index) {
		return zones.get(index);
	}

	/**
	 * Joins the home zone's entity ids with commas, so ids A and B give "A,B". The substring drops
	 * the trailing comma; an empty entity list gives "".
	 */
	public String getEntityIds() {
		for (int i = 0; i < zones.size(); i++) {
			if ("home".equalsIgnoreCase(zones.get(i).Name)) {
				Zone z = zones.get(i);
				String entities = "";
				for (int j = 0; j < z.entityList.size(); j++) {
					entities = entities + z.entityList.get(j).entityId + ",";
				}

				return entities.isEmpty() ? entities : entities.substring(0, entities.length() - 1);
			}
		}

		return null;
	}

	/**
	 * Joins ids the same way, but for the first zone whose name matches the argument ignoring
	 * case. Zones without a name are skipped, and no match gives null.
	 */
	public String getEntityIds(String name) {
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(name)) {
				Zone z = zones.get(i);
				String entities = "";
				for (int j = 0; j < z.entityList.size(); j++) {
					entities = entities + z.entityList.get(j).entityId + ",";
				}

				return entities.isEmpty() ? entities : entities.substring(0, entities.length() - 1);
			}
		}

		return null;
	}

	/**
	 * Joins the ids of the zone at a list position. A position at or past the end gives null; a
	 * negative one reaches zones.get, which throws.
	 */
	public String getEntityIds(int position) {
		if (position < zones.size()) {
			Zone z = zones.get(position);
			String entities = "";
			for (int j = 0; j < z.entityList.size(); j++) {
				entities = entities + z.entityList.get(j).entityId + ",";
			}

			return entities.isEmpty() ? entities : entities.substring(0, entities.length() - 1);
		}

		return null;
	}

	/**
	 * Returns only the first entity's content, or null when the home zone has no entities.
	 */
	public ArrayList<AvailableContent> getHomeEntityAvailableContent() {
		for (int i = 0; i < zones.size(); i++) {
			if ("home".equalsIgnoreCase(zones.get(i).Name)) {
				return zones.get(i).entityList.isEmpty() ? null : zones.get(i).entityList.get(0).availableContent;
			}
		}

		return null;
	}

	/**
	 * Matches the zone by the given name, ignoring case, and returns only its first entity's
	 * content; no match or no entities gives null.
	 */
	public ArrayList<AvailableContent> getEntityAvailableContent(String name) {
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).Name != null && zones.get(i).Name.equalsIgnoreCase(name)) {
				return zones.get(i).entityList.isEmpty() ? null : zones.get(i).entityList.get(0).availableContent;
			}
		}

		return null;
	}

	public boolean getLawEnforcement() {
		return lawEnforcement;
	}

	public void addZones(Zone zone) {
		zones.add(zone);
	}

	public void removeZones(int index) {

		zones.remove(index);

	}

	public int getZonesCount() {
		return zones.size();
	}

	public String toJSON() {
		Gson gson = new Gson();

		return gson instanceof Gson ? GsonInstrumentation.toJson(gson, this)
				: gson.toJson(this);

	}

	/**
	 * Parses the Gson output back into a JSONObject; on a parse error the trace is printed and
	 * null is returned.
	 */
	public JSONObject getJSONObject() {
		try {
			return new JSONObject(toJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes this object, with its zones and entities, to save_object.bin in the app's files
	 * directory and replaces any earlier file. Every object reachable from the zones must be
	 * Serializable. Any failure is printed and swallowed, so the caller gets no sign that the save
	 * failed.
	 */
	public void Serialize(Context context) {
		try {

			ContextWrapper cw = new ContextWrapper(context);

			// Try-with-resources closes the object stream before the file stream, even when
			// writeObject throws.
			try (FileOutputStream fos = new FileOutputStream(new File(cw.getFilesDir()
							.getAbsolutePath() + "/save_object.bin"));
				 ObjectOutputStream output = new ObjectOutputStream(fos)) {
				output.writeObject(this);
				output.flush();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads back the object that Serialize wrote to the same file. A missing file, a changed class
	 * or any other failure prints the trace and returns null, so callers must handle null, for
	 * example before the first save.
	 */
	public static UserPreferencesResponse DeSerialize(Context context){
		ContextWrapper cw = new ContextWrapper(context);
		File ser = new File(cw.getFilesDir().getAbsolutePath()
				+ "/save_object.bin");
		try (FileInputStream fis = new FileInputStream(ser);
			 ObjectInputStream input = new ObjectInputStream(fis)) {
			return (UserPreferencesResponse) input.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Rebuilds the flag and the zones from a JSON object that has "lawEnforcement" and a "zones"
	 * array. Each zone item needs an "entities" array; zip, name and each entity field are
	 * optional. New zones are collected in a separate list that is assigned at the end.
	 */
	public void parseResponse(String jsonStr){

		zones.clear();
		ArrayList<Zone> zoneList=new ArrayList<Zone>();

		try {
			JSONObject response=new JSONObject(jsonStr);
			// parseBoolean gives true only for "true" in any case, so {"lawEnforcement":"yes"}
			// sets the flag to false.
			lawEnforcement = Boolean.parseBoolean(response.getString("lawEnforcement"));
			JSONArray zonesArray=response.getJSONArray("zones");

			for(int i=0;i<zonesArray.length();i++){
				ArrayList<Entity> entityList=new ArrayList<Entity>();
				Zone zone=new Zone();
				JSONObject zoneJO=zonesArray.getJSONObject(i);
				// A zone item without an "entities" array throws here, which ends the parse with
				// only the zones read before it.
				JSONArray entitiesArray=zoneJO.getJSONArray("entities");
				if(zoneJO.has("zip"))
					zone.Zip=zoneJO.getString("zip");
				if(zoneJO.has("name"))
					zone.Name=zoneJO.getString("name");


				for(int j=0;j<entitiesArray.length();j++){
					Entity entity=new Entity();
					JSONObject entitiesJO=entitiesArray.getJSONObject(j);
					
					if(entitiesJO.has("entityId")){
						entity.entityId=entitiesJO.getString("entityId");
					}
					
					if(entitiesJO.has("description")){
						entity.description=entitiesJO.getString("description");
					}
					
					if (entitiesJO.has("latitude")) {
						entity.latitude = entitiesJO.getDouble("latitude");
					}
					
					if (entitiesJO.has("longitude")) {
						entity.longitude = entitiesJO.getDouble("longitude");
					}
					if (entitiesJO.has("availableContent")) {
						JSONArray availableContentArray = entitiesJO.getJSONArray("availableContent");

						ArrayList<AvailableContent> availableContentList = new ArrayList<>();

						// Each content item must have both "code" and "description"; a missing key
						// throws and stops the whole parse.
						for (int k = 0; k < availableContentArray.length(); k++) {
							JSONObject availableContentJO = availableContentArray.getJSONObject(k);
							AvailableContent availableContent = new AvailableContent();
							availableContent.code = availableContentJO.getString("code");
							availableContent.description = availableContentJO.getString("description");

							availableContentList.add(availableContent);
						}

						if (entitiesJO.has("icon")) {
							JSONObject icon = entitiesJO.getJSONObject("icon");
						}

						entity.availableContent = availableContentList;
						
					} else {
						// Entities without content get an empty list, so no parsed entity has a
						// null content list.
						entity.availableContent = new ArrayList<>();
					}
						entityList.add(entity);
				}

				zone.entityList=entityList;
				zoneList.add(zone);
			}

			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This also runs after a JSONException, so a failed parse leaves the zones completed
		// before the error. For example, a bad second zone leaves one zone.
		zones=zoneList;
	}

	
}
