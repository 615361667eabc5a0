/*
 * Serializable zone with public id, zip, name and entity-list fields; the entity list starts
 * empty.
 */
package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class Zone implements Serializable {
	private static final long serialVersionUID = 793540854315706406L;
	
	public ArrayList<Entity> entityList=new ArrayList<Entity>();
	public String id;
	public String Zip;
	public String Name;
	


}
