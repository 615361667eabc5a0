/*
 * Serializable record of one content item an Entity offers; Entity.addavailcontent sets only code
 * and description and leaves the other fields null.
 */
package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;

public class AvailableContent implements Serializable{
	private static final long serialVersionUID = -734930180993587162L;

	public String code;
	public String description;
	public String type;
	public String url;
	public String status;
}
