package com.obnobex.mobilepatrol.dao;

/**
 * Detail content of an offender record.
 */
public class ContentDetailInfo {

	/**
	 * One additional key/value line of the record, e.g. a label and its text.
	 */
	public static class Extras {
		public String extra_key;
		public String extra_value;
	}
}
