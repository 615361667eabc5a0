/*
 * Plain data holder for one selected neighborhood: zip code, name, id and a mark string, each
 * behind a getter and setter, plus a list of more instances of the same type.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;

public class SelectedNeigbhorhoodInfo {
	
	String zipcode;
	String zipname;
	String zip_id;
	String mark;
	
	/**
	 * Starts as an empty list per instance; setArray replaces the reference rather than copying
	 * entries.
	 */
	ArrayList<SelectedNeigbhorhoodInfo> array=new ArrayList<SelectedNeigbhorhoodInfo>();	
	
	public ArrayList<SelectedNeigbhorhoodInfo> getArray() {
		return array;
	}
	public void setArray(ArrayList<SelectedNeigbhorhoodInfo> array) {
		this.array = array;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getZipname() {
		return zipname;
	}
	public void setZipname(String zipname) {
		this.zipname = zipname;
	}
	public String getZip_id() {
		return zip_id;
	}
	public void setZip_id(String zip_id) {
		this.zip_id = zip_id;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	
}
