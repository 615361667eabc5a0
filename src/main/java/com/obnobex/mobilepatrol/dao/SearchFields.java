/*
 * Describes one search input field, parsed from a JSON object by the package-private constructor;
 * keys missing from the JSON leave the defaults: required false, and order and minLength 0.
 */
package com.obnobex.mobilepatrol.dao;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFields {
	public String type;
	public String field;
	public String Name;
	public int order;

	public int minLength;
	public boolean required = false;
	public String TAG = "SearchFields";
	/**
	 * Name starts as the field argument and is replaced only if the JSON has "name"; a parse error
	 * keeps whatever was set before it.
	 */
	SearchFields(String field, String json) {
		this.Name = field;
		this.json = json;

		 try {
		 	JSONObject root = new JSONObject(json);
			 if(root.has("name"))
			 this.Name = root.getString("name");

			 if(root.has("type"))
			 this.type = root.getString("type");

			 if(root.has("field"))
			 this.field = root.getString("field");

			 if(root.has("order"))
			 this.order = root.getInt("order");

			 if(root.has("required"))
			 this.required = root.getBoolean("required");

			 if(root.has("minLength"))
			 this.minLength = root.getInt("minLength");
		} catch (JSONException e) {
			 e.printStackTrace();
		 }

	}

	public  void populate()
	{}

	public SearchFields() {
	}

	String json;
}
