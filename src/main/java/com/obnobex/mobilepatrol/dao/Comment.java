package com.obnobex.mobilepatrol.dao;

/**
 * A comment to post, or a like of an item (ConnectMobilePatrolService.postComment and
 * executeLike): who posts it, the item it belongs to (parentId), its text, an optional image or
 * video file path, and optional contact e-mail and phone.
 */
public class Comment {
	private Registration.Login login;
	private String login_type;
	private Registration.PushRegister pushRegister;
	private String parentId;
	private String message;
	private String image;
	private String video;
	private String email;
	private String phone;

	public Registration.Login getLogin() {
		return login;
	}

	public void setLogin(Registration.Login login) {
		this.login = login;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public Registration.PushRegister getPushRegister() {
		return pushRegister;
	}

	public void setPushRegister(Registration.PushRegister pushRegister) {
		this.pushRegister = pushRegister;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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
