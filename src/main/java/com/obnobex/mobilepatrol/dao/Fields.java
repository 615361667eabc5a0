/*
 * Package-private field set for a form field: type, name, required flag and minimum length.
 */
package com.obnobex.mobilepatrol.dao;

public class Fields {
	String type;
	String Name;
	boolean required;
	int minLength;
}
