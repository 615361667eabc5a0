/*
 * Collects the data sent when registering a user: login credentials, push notification settings,
 * an age range and gender, preferences and a profile string. toJSON serializes the whole object
 * with Gson, so the field names become the JSON keys. getJSONObject then edits that text using
 * global state from WhatsHappeningActivity and MobilePatrolUtility. The nested types are inner
 * classes, so the set methods create them through this Registration.
 */
package com.obnobex.mobilepatrol.dao;

import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Registration {
	
	public String getFacebookProfile() {
		return facebookProfile;
	}

	/**
	 * Defaults to "" so Gson writes an empty "facebookProfile" entry, which getJSONObject can then
	 * strip out as text.
	 */
	private String facebookProfile = "";
	

	public void setLogin(Login loginInfo){
		login = loginInfo;
	}

	public void setFacebookProfile(String prof) {
		facebookProfile = prof;
	}
	
	public void setUserInfo(int min, int max, String g){
		userInfo = new UserInfo(min, max, g);
	}
	public void setPushRegister(String key, boolean enableS, String osT, boolean enableB, String udid, boolean enableA){
		pushRegister = new PushRegister(key, enableS, osT, enableB, udid, enableA);
	}
	public void setLoginInfo(String login, String authToken, String type ) {
		this.login = new Login(login, authToken, type);
	}
	/**
	 * Non-static inner class, so instances need an enclosing Registration, which setUserInfo
	 * supplies.
	 */
	public class UserInfo{
		public UserInfo(int min, int max, String g){
			minAge = min;
			maxAge = max;
			gender = g;
		}
		public int minAge;
		public int maxAge;
		public String gender;
		public void setMinAge(int minAge){
			this.minAge = minAge;
		}
		public void setMaxAge(int maxAge){
			this.maxAge = maxAge;
		}
		public void setGender(String gender){
			this.gender = gender;
		}
	}
		
	public void setUserPreferences(UserPreferences uPref)
	{
		userPreferences = uPref;
	}
	
	public UserPreferences getUserPreferences()
	{
		return userPreferences;
	}
	public PushRegister getPushRegister() {
		return pushRegister;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Login getLoginInfo() {
		return login;
	}
	/**
	 * Its field names, including osType, which has no getter, are the keys Gson writes for the
	 * push settings.
	 */
	public class PushRegister{
		public PushRegister(){}
		public PushRegister(String key, boolean enableS, String osT, boolean enableB, String udid, boolean enableA){
			registrationKey = key;
			enableSound = enableS;
			osType = osT;
			enableBadge = enableB;
			this.udid = udid;
			enableAlert = enableA;
		}
		private String registrationKey;
		private boolean enableSound;
		private String osType;
		private boolean enableBadge;
		private String udid;
		private boolean enableAlert;
		
		public String getRegistrationKey() {
			return registrationKey;
		}
		public String getUDID() {
			return udid;
		}
		public boolean getEnableSound() {
			return enableSound;
		}
		public boolean getEnableBadge() {
			return enableBadge;
		}
		public boolean getEnableAlert() {
			return enableAlert;
		}
		public void setRegistrationKey(String registrationKey) {
			this.registrationKey = registrationKey;
		}
		public void setEnableSound(boolean enableSound) {
			this.enableSound = enableSound;
		}
		public void setOSType(String osType) {
			this.osType = osType;
		}
		public void setEnableBAdge(boolean enableBadge) {
			this.enableBadge = enableBadge;
		}
		public void setUdid(String udid) {
			this.udid = udid;
		}
		public void setEnableAlert(boolean enableAlert) {
			this.enableAlert = enableAlert;
		}
	}
	public class Login{
		public Login(){}
		public Login(String userLogin, String authToken, String type){
			this.userLogin = userLogin;
			this.authToken = authToken;
			this.type = type;
		}
		private String userLogin;
		public String getAuthToken() {
			return authToken;
		}

		public String getType() {
			return type;
		}

		private String authToken;	
		private String type;
		
		public String getUserLogin() {
			return userLogin;
		}
		public void setUserLogin(String userLogin) {
			this.userLogin = userLogin;
		}
		public void setauthToken(String password) {
			this.authToken = password;
		}
		public void setType(String type) {
			this.type = type;
		}		
		
	}

	private UserPreferences userPreferences;
	private PushRegister pushRegister;
	private UserInfo userInfo;
	private Login login;
	
	/**
	 * Serialization goes through the instrumented toJson wrapper. The output includes the private
	 * fields of this object and of its nested objects, and a default Gson leaves out null fields.
	 */
	public String toJSON(){
		 Gson gson = new Gson();
		 if (gson instanceof Gson) {
		     return GsonInstrumentation.toJson((Gson) gson, this);
		 } else {
		     return gson.toJson(this);
		 }
	}
	/**
	 * Post-processes the Gson text. A quoted "%s" token, quotes included, is replaced by the raw
	 * global profile string, so that string is spliced in as JSON rather than as a quoted value.
	 * The empty "facebookProfile" entry is then removed for guest logins, or when a global
	 * registration exists whose login type is not "Facebook"; that branch needs the global
	 * registration to carry login info with a type. The removal only matches the exact text with a
	 * trailing comma. Returns null if the edited text is not valid JSON.
	 */
	public JSONObject getJSONObject(){
		try {
			String json = toJSON();
			if(WhatsHappeningActivity.gFacebookProfile != null)
			json = json.replace("\"%s\"", WhatsHappeningActivity.gFacebookProfile);
			if(WhatsHappeningActivity.gGuestLogin)
			{
				json=json.replace("\"facebookProfile\":\"\"," , "");
			}
			else if(MobilePatrolUtility.registration != null && !(MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("Facebook"))){
				json = json.replace("\"facebookProfile\":\"\"," , "");
			}
			return  new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  null;
	}
}
