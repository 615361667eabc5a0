/*
 * Keeps a law-enforcement flag and a list of named zones keyed by zip, and turns itself into JSON
 * through Gson. Zip lookups ignore case. addOrReplaceZone asks checkZone for the zone's index,
 * then either renames that zone or appends a new one.
 */
package com.obnobex.mobilepatrol.dao;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UserPreferences {
	private boolean lawEnforcement;

	public void setLawEnforcement(boolean lawEnforcement) {
		this.lawEnforcement= lawEnforcement;
	}
	
	private ArrayList<Zone> zones=new ArrayList<Zone>();

	
	
	public boolean getLawEnforcement() {
		return lawEnforcement;
	}

	public Zone getZone(int index) {
		return zones.get(index);
	}

	/**
	 * Returns the first zone whose name matches ignoring case, or null. Every zone needs a
	 * non-null name, since equalsIgnoreCase is called on it.
	 */
	public Zone getZone(String name){
		for(int i=0;i<zones.size();i++){
			if((zones.get(i).name).equalsIgnoreCase(name)){
				return zones.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the index of the first zone whose zip matches ignoring case, or -1 when none does.
	 * Every zone zip must be non-null.
	 */
	public int checkZone(String zip) {
		if(zones==null)return -1;

		for(int i=0;i<zones.size();i++){
			if(zones.get(i).getZip().equalsIgnoreCase(zip)){
				return i;
			}
		}
		return -1;
	}
	
	public void addOrReplaceZone(String zip,String name){
		int index = checkZone(zip);
		if(index==-1){
			addZone(zip,name);
		}else{
			// Only the name changes; the zone keeps its zip and its place in the list.
			zones.get(index).name=name;
		}
		
	}
	
	public void addZone(String zip,String name){
		Zone zone=new Zone(zip,name);
		zones.add(zone);
		
	}
	public void removeZones(int index) {
		zones.remove(index);

	}

	public int getZonesCount() {
		return zones.size();
	}
	
	public String toJSON(){
	Gson gson =new Gson();
	
	return gson instanceof Gson ? GsonInstrumentation.toJson(gson, this) : gson.toJson(this);

	}

	/**
	 * Parses the Gson output back into a JSONObject; on a parse error the trace is printed and
	 * null is returned.
	 */
	public JSONObject getJSONObject(){
		try {
			return new JSONObject(toJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * An inner class, so each Zone holds a reference to the UserPreferences that created it.
	 */
	public class Zone {
		private String zip;
		private String name;

		public Zone() {

		}

		public Zone(String zip, String name) {
			this.zip = zip;
			this.name = name;

		}

		public void setZip(String zip) {
			this.zip = zip;
		}

		public String getZip() {
			return this.zip;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
