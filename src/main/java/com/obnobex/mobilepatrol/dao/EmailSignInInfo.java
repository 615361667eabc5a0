package com.obnobex.mobilepatrol.dao;

/**
 * Login credentials sent by ConnectMobilePatrolService: the e-mail (or Facebook id), the password
 * (or Facebook token), the new password of a change, the push registration key, the device uuid
 * and the login type ("EMAIL" or "FACEBOOK").
 */
public class EmailSignInInfo {
	private String email;
	private String password;
	private String newpassword;
	private String registerkey;
	private String type;
	private String uuid;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getRegisterkey() {
		return registerkey;
	}

	public void setRegisterkey(String registerkey) {
		this.registerkey = registerkey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
