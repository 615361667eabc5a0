/*
 * Describes one content type's search form. populateSearchFields parses a JSON array of field
 * definitions into searchFields and sorts them by ascending order. A key missing from an object
 * leaves that field's default value.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentType {
	String name;
	public String DisplayName;
	public String azSearch;
	public String temporal;
	public String instructions = "";
	public ArrayList<SearchFields> searchFields ;
	public String TAG="SearchSchemaMap";

	
	/**
	 * searchFields is null until populateSearchFields runs, so calling this first throws.
	 */
	public void sortSearchFields(){
		Collections.sort(searchFields, new Comparator<SearchFields>() {

			@Override
			public int compare(SearchFields lhs, SearchFields rhs) {
				if (lhs.order > rhs.order)
					return 1;
				else if (lhs.order < rhs.order)
					return -1;
				else
					return 0;
			}
		});
	}
	/**
	 * Clears and refills any existing list instead of replacing it, so references to it held
	 * elsewhere see the new entries.
	 */
	public void populateSearchFields(String searchFieldArr) {
		if(searchFields!=null)
			searchFields.clear();
		if(searchFields==null)
			searchFields= new ArrayList<SearchFields>();
		try {
			JSONArray arr = new JSONArray(searchFieldArr);
			for(int i=0; i<arr.length(); i++){
				JSONObject fields = arr.getJSONObject(i);
				SearchFields fieldsItem = new SearchFields();
				if(fields.has("name"))
					fieldsItem.Name=fields.getString("name");
				if(fields.has("type"))
					fieldsItem.type=fields.getString("type");
				if(fields.has("field"))
					fieldsItem.field=fields.getString("field");
				if(fields.has("order"))
					fieldsItem.order=fields.getInt("order");
				if(fields.has("required"))
					fieldsItem.required=fields.getBoolean("required");
				if(fields.has("minLength"))
					fieldsItem.minLength = fields.getInt("minLength");
				searchFields.add(fieldsItem);
			}			
			// Collections.sort is stable, so equal orders keep their parse order: orders 2, 1, 2
			// become 1, 2, 2 with the two 2s in input order.
			Collections.sort(searchFields, new Comparator<SearchFields>() {

				@Override
				public int compare(SearchFields lhs, SearchFields rhs) {
					if (lhs.order > rhs.order)
						return 1;
					else if (lhs.order < rhs.order)
						return -1;
					else
						return 0;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
