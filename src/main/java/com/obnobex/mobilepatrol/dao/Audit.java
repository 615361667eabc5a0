/*
 * Gson model for an audit block whose three fields map to the JSON keys dateOfRequest,
 * additionalInfo and serverTime. @Expose lets them take part when Gson is built to exclude fields
 * without that annotation. dateOfRequest stays raw text and is never parsed here.
 */
package com.obnobex.mobilepatrol.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Audit {

	@Expose
	@SerializedName("dateOfRequest")
	private String dateOfRequest;
	@Expose
	@SerializedName("additionalInfo")
	private String additionalInfo;
	/**
	 * Nested object, so Gson fills it from a JSON object under "serverTime", not from a string.
	 */
	@Expose
	@SerializedName("serverTime")
	private ServerTime serverTime;

	/**
	 * 
	 * @return The dateOfRequest
	 */
	public String getDateOfRequest() {
		return dateOfRequest;
	}

	/**
	 * 
	 * @param dateOfRequest
	 *            The dateOfRequest
	 */
	public void setDateOfRequest(String dateOfRequest) {
		this.dateOfRequest = dateOfRequest;
	}

	/**
	 * 
	 * @return The additionalInfo
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * 
	 * @param additionalInfo
	 *            The additionalInfo
	 */
	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * 
	 * @return The serverTime
	 */
	public ServerTime getServerTime() {
		return serverTime;
	}

	/**
	 * 
	 * @param serverTime
	 *            The serverTime
	 */
	public void setServerTime(ServerTime serverTime) {
		this.serverTime = serverTime;
	}

}
