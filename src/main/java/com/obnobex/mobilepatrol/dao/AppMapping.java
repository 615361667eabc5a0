/*
 * Wraps a list of mappableListItems that starts empty, so callers can add to it right after
 * construction.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;

public class AppMapping {
	public ArrayList<mappableListItems> mappableListItems;

	public AppMapping() {
		mappableListItems = new ArrayList<mappableListItems>();
	}
}
