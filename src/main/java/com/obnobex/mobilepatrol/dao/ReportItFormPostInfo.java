/*
 * Plain mutable holder with no logic or checks; each setter stores its value as given. Until set,
 * each String field reads null, each double reads 0.0 and each boolean reads false, so a sender
 * cannot tell a field that was never set from one set to that default.
 */
package com.obnobex.mobilepatrol.dao;

/**
 * A "Report It" post as queued by ReportQHandler and sent by ConnectMobilePatrolService
 * (postReport, executeforReportIt): the report type and text, where it happened (0.0 when not
 * given), whom to notify, optional image and video file paths, the poster's login and device, the
 * record it is about, and optional contact e-mail and phone.
 */
public class ReportItFormPostInfo {
	/**
	 * Report type as free text; nothing in this class limits it to known values.
	 */
	private String type;
	/**
	 * Kept as a string, separate from the userLogin and authToken values it accompanies.
	 */
	private String login_type;
	private String message;
	private double latitude;
	private double longitude;
	/**
	 * These three flags are primitives, so each reads false until its setter is called.
	 */
	private boolean allUser;
	private boolean toLawEnforcement;
	/**
	 * Stored independently of latitude and longitude; setting it does not clear the coordinates.
	 */
	private boolean disablelocation;
	/**
	 * Image and video hold local file paths; nothing here checks that the files exist.
	 */
	private String image;
	private String video;
	/**
	 * userLogin, authToken and uuid identify the poster and the device for the request.
	 */
	private String userLogin;
	private String authToken;
	private String uuid;
	/**
	 * recordid and contenttype together name the record the report refers to.
	 */
	private String recordid;
	private String contenttype;
	private String email;
	private String phone;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Primitive getters return the stored number; for example, with no setLatitude call this
	 * returns 0.0.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isAllUser() {
		return allUser;
	}

	public void setAllUser(boolean allUser) {
		this.allUser = allUser;
	}

	public boolean isToLawEnforcement() {
		return toLawEnforcement;
	}

	public void setToLawEnforcement(boolean toLawEnforcement) {
		this.toLawEnforcement = toLawEnforcement;
	}

	public boolean isDisablelocation() {
		return disablelocation;
	}

	public void setDisablelocation(boolean disablelocation) {
		this.disablelocation = disablelocation;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
