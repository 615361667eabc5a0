/*
 * Gson-mapped record of one request: its id, the requesting login reference and login type, the
 * request type, publisher, request time, additional info, an audit list and a nested server time
 * object. Each field's JSON key comes from @SerializedName, so renaming a field in Java does not
 * change the wire format. @Expose marks each field for Gson instances that only handle exposed
 * fields.
 */
package com.obnobex.mobilepatrol.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RequestTypeList {

	@Expose
	@SerializedName("id")
	private String id;
	
	@Expose
	@SerializedName("userLoginRef")
	private String userLoginRef;
	
	@Expose
	@SerializedName("loginType")
	private String loginType;

	/**
	 * Starts as an empty list, so getAudit returns a list rather than null when the object is
	 * built with its no-arg constructor and no audit data is set; setAudit can still store null.
	 */
	@Expose
	@SerializedName("audit")
	private List<Audit> audit = new ArrayList<Audit>();
	
	@Expose
	@SerializedName("requestType")
	private String requestType;
	
	@Expose
	@SerializedName("publisherId")
	private String publisherId;
	
	@Expose
	@SerializedName("requestTime")
	private String requestTime;
	
	@Expose
	@SerializedName("additionalInfo")
	private String additionalInfo;

	@Expose
	@SerializedName("serverTime")
	private ServerTime serverTime;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserLoginRef() {
		return userLoginRef;
	}

	public void setUserLoginRef(String userLoginRef) {
		this.userLoginRef = userLoginRef;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}


	public List<Audit> getAudit() {
		return audit;
	}

	public void setAudit(List<Audit> audit) {
		this.audit = audit;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public ServerTime getServerTime() {
		return serverTime;
	}

	public void setServerTime(ServerTime serverTime) {
		this.serverTime = serverTime;
	}
}
