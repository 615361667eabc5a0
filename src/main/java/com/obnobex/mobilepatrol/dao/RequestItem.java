/*
 * Gson-mapped request entry holding a structured request date, the same date as a string, and
 * free-text additional info. @SerializedName fixes the JSON keys, and @Expose only matters when
 * the Gson instance excludes fields without that annotation.
 */
package com.obnobex.mobilepatrol.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestItem {

	@Expose
	@SerializedName("dateOfRequest")
	private DateOfRequest dateOfRequest;
	
	@Expose
	@SerializedName("additionalInfo")
	private String additionalInfo;

	@Expose
	@SerializedName("dateOfRequestString")
	private String dateOfRequestString;
	
	public DateOfRequest getDateOfRequest() {
		return dateOfRequest;
	}

	public void setDateOfRequest(DateOfRequest dateOfRequest) {
		this.dateOfRequest = dateOfRequest;
	}


	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getDateOfRequestString() {
		return dateOfRequestString;
	}

	public void setDateOfRequestString(String dateOfRequestString) {
		this.dateOfRequestString = dateOfRequestString;
	}

	
}
