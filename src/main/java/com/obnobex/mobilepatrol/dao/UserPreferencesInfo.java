/*
 * Holds a home location and a work location, each as a zip code and a name, with one getter and
 * setter per field and no checks on the values.
 */
package com.obnobex.mobilepatrol.dao;

public class UserPreferencesInfo {

	/**
	 * These fields are package-private, so code in the dao package can also read and set them
	 * directly.
	 */
	String zipcode_home;
	String name_home;
	String zipcode_work;
	String name_work;

	public String getZipcode_home() {
		return zipcode_home;
	}

	public void setZipcode_home(String zipcode_home) {
		this.zipcode_home = zipcode_home;
	}

	public String getName_home() {
		return name_home;
	}

	public void setName_home(String name_home) {
		this.name_home = name_home;
	}

	public String getZipcode_work() {
		return zipcode_work;
	}

	public void setZipcode_work(String zipcode_work) {
		this.zipcode_work = zipcode_work;
	}

	public String getName_work() {
		return name_work;
	}

	public void setName_work(String name_work) {
		this.name_work = name_work;
	}

}
