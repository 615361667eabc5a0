/*
 * Groups entities under a name and zip; the list starts empty so it is non-null after
 * construction.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;

public class Bucket {
	public ArrayList<Entity> entityList;
	public String Name;
	public String Zip;

	public Bucket() {
		entityList = new ArrayList<Entity>();
	}
}
