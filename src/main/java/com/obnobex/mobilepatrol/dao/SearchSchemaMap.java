/*
 * Parses a response's data object into the minimum Android version string and a list of
 * ContentType entries, one per searchSchemaMap element, which getContentType then looks up by
 * name.
 */
package com.obnobex.mobilepatrol.dao;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSchemaMap {

	public 	ArrayList<ContentType> mContentTypes;
	public String version;
	public String TAG = "SearchSchemaMap";
	
	public SearchSchemaMap() {
		mContentTypes = new ArrayList<ContentType>();
	}
		
	/**
	 * Clears the list first, so each call replaces the previous entries; version is only
	 * overwritten when the response carries minVersionAndroid. On a JSONException, the entries
	 * parsed so far stay in the list.
	 */
	public void parseResponse(String response) {
	
		if(mContentTypes == null)
			mContentTypes = new ArrayList<ContentType>();
		
		mContentTypes.clear();
		
		try {
			JSONObject responseObject = new JSONObject(response);
			JSONObject data = responseObject.getJSONObject("data");
			
			if(data.has("minVersionAndroid") && data.getString("minVersionAndroid")!=null) {
				version = data.getString("minVersionAndroid");
			}
			
			if(data.has("searchSchemaMap") && data.getJSONArray("searchSchemaMap")!=null) {
				JSONArray schemaMap = data.getJSONArray("searchSchemaMap");
				
				for(int i = 0; i < schemaMap.length(); i++) {
					ContentType cType = new ContentType();
					
					JSONObject mapObject = schemaMap.getJSONObject(i);
					if(mapObject.has("name")) {
						cType.name = mapObject.getString("name");
					}
					if(mapObject.has("azSearch")) {
						cType.azSearch = mapObject.getString("azSearch");
					}
					if(mapObject.has("instructions")) {
						cType.instructions = mapObject.getString("instructions");
					}
					if(mapObject.has("temporal")) {
						cType.temporal = mapObject.getString("temporal");
					}
					if(mapObject.has("searchFields")) {
						cType.populateSearchFields(mapObject.getString("searchFields"));
					}
					// Each entry needs a name, since equalsIgnoreCase is called on it; the NCMEC
					// entry gets the display name "Missing Children", and all others reuse their
					// name.
					mContentTypes.add(cType);
					cType.DisplayName = cType.name;
					if(cType.name.equalsIgnoreCase("NCMEC")) {
						cType.DisplayName = "Missing Children";
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every entry needs its searchFields list set, since its size is logged.
	 */
	public void log() {
		for(int x = 0; x < mContentTypes.size(); x++) {
			Log.i(TAG, mContentTypes.get(x).name + "-" + mContentTypes.get(x).azSearch + "-" +mContentTypes.get(x).searchFields.size());
			}
	}
	
	/**
	 * Returns the first entry whose name matches ignoring case, or null if none does.
	 */
	public ContentType getContentType(String cType) {
		for(int i = 0; i < mContentTypes.size(); i++) {
			if(mContentTypes.get(i).name.equalsIgnoreCase(cType))
				return mContentTypes.get(i);
		}
		return null;
	}

}
