package com.obnobex.mobilepatrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreference;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail sign-in: the server checks the e-mail and password, the reply is kept as the
 * SignInResponse and the user goes to the news feed. Also asks the server to reset a forgotten
 * password. The intent extra "fromEmailSignUp" tells whether the sign-up form opened this screen.
 */
public class SigninActivity extends MPBaseActivity {
	@Inject DeliveryPreferenceRepository preferenceRepository;

	EditText mEmail;
	EditText mPassword;
	boolean fromEmailSignUp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		((MobilePatrolApplication) getApplication()).getMainComponent().inject(this);
		fromEmailSignUp = getIntent().getBooleanExtra("fromEmailSignUp", false);

		mEmail = (EditText) findViewById(R.id.signin_email);
		mPassword = (EditText) findViewById(R.id.signin_password);
		findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SignInTask(getSignInInfo(), false).execute();
			}
		});
		findViewById(R.id.signin_forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reset is sent to the e-mail typed above, so there must be one.
				if (mEmail.getText().toString().trim().equalsIgnoreCase("")) {
					MobilePatrolUtility.showkDailog(getString(R.string.signin_enter_email), SigninActivity.this);
					return;
				}
				new SignInTask(getSignInInfo(), true).execute();
			}
		});
	}

	EmailSignInInfo getSignInInfo() {
		return emailLogin(this, mEmail.getText().toString().trim(), mPassword.getText().toString());
	}

	/**
	 * An "EMAIL" login with this device's push key and uuid, as sign-in, sign-up and password
	 * change send it.
	 */
	public static EmailSignInInfo emailLogin(Context context, String email, String password) {
		EmailSignInInfo info = new EmailSignInInfo();
		info.setEmail(email);
		info.setPassword(password);
		info.setRegisterkey(MobilePatrolConstants.REGISTER_KEY);
		info.setUuid(MobilePatrolUtility.getDeviceUuid(context));
		info.setType("EMAIL");
		return info;
	}

	/**
	 * Posts the sign-in, or with forgotPassword the reset request, off the UI thread.
	 */
	class SignInTask extends AsyncTask<Void, Void, String> {
		EmailSignInInfo info;
		boolean forgotPassword;
		ProgressDialog progressDialog;

		SignInTask(EmailSignInInfo info, boolean forgotPassword) {
			this.info = info;
			this.forgotPassword = forgotPassword;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SigninActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = forgotPassword
					? "https://api.example/mobilepatrolws/mobile/user/forgotpassword"
					: "https://api.example/mobilepatrolws/mobile/user/signin";
			try {
				return new ConnectMobilePatrolService().execute(url, info, MobilePatrolUtility.registration, forgotPassword);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String reply) {
			if (!isReplySuccess(SigninActivity.this, progressDialog, reply)) {
				return;
			}
			if (forgotPassword) {
				MobilePatrolUtility.showkDailog(getString(R.string.signin_password_reset_sent), SigninActivity.this);
			} else {
				keepEmailLogin(SigninActivity.this, info);
				keepSignInResponse(SigninActivity.this, reply);
				keepDeliveryPreference(preferenceRepository, reply);
				Intent newsfeed = new Intent(SigninActivity.this, NewsfeedResponsiveActivity.class);
				NewsfeedResponsiveActivity.firstTimeSignIn = true;
				newsfeed.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newsfeed);
				finish();
			}
		}
	}

	/**
	 * The start screen closes itself when it opens this screen, so back brings it up again; when
	 * the sign-up form opened this screen, back returns to the form.
	 */
	@Override
	public void onBackPressed() {
		if (!fromEmailSignUp) {
			startActivity(new Intent(this, StartScreenActivity.class));
		}
		super.onBackPressed();
	}

	@Override
	public void onMPResume() {
	}

	/**
	 * The server's message for a refused reply, or null when the reply is a success. No reply at
	 * all means the server could not be reached.
	 */
	public static String getServerError(Context context, String reply) {
		if (reply == null) {
			return context.getString(R.string.signin_no_server);
		}
		try {
			JSONObject replyObj = new JSONObject(reply);
			if (replyObj.optString("status").equalsIgnoreCase("SUCCESS")) {
				return null;
			}
			return replyObj.optString("message", context.getString(R.string.signin_failed));
		} catch (JSONException e) {
			e.printStackTrace();
			return context.getString(R.string.signin_failed);
		}
	}

	/**
	 * Closes a task's progress dialog and shows the server's message for a refused reply; true
	 * when the reply is a success.
	 */
	public static boolean isReplySuccess(Activity activity, ProgressDialog progressDialog, String reply) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String error = getServerError(activity, reply);
		if (error != null) {
			MobilePatrolUtility.showkDailog(error, activity);
			return false;
		}
		return true;
	}

	/**
	 * Stores the e-mail login that the rest of the app reads back: "userinfo", "password",
	 * "login_auth", the shared EmailSignInInfo and the registration's login.
	 */
	public static void keepEmailLogin(Context context, EmailSignInInfo info) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("userinfo", info.getEmail());
		editor.putString("password", info.getPassword());
		editor.putString("login_auth", "email_logged_in");
		editor.commit();
		MobilePatrolUtility.setEmailUserInfo(info);
		if (MobilePatrolUtility.registration == null) {
			MobilePatrolUtility.registration = new Registration();
		}
		MobilePatrolUtility.registration.setLoginInfo(info.getEmail(), info.getPassword(), "EMAIL");
	}

	/**
	 * Keeps a successful sign-in reply: the zones, transition config and app messages as the
	 * SignInResponse (response.bin), the share host, the user id, and the neighbourhood table and
	 * preferences, with news for all neighbourhoods and the first zone as the default one. The news
	 * feed reloads for the new sign-in.
	 */
	public static void keepSignInResponse(Context context, String reply) {
		SignInResponse response = new SignInResponse();
		response.parseResponse(reply);
		response.parseTransitionConfig(reply);
		try {
			JSONObject replyObj = new JSONObject(reply);
			if (replyObj.has(SignInResponse.APP_MESSAGES)) {
				response.setAppMessages(SignInResponse.parAppMessages(
						replyObj.getJSONArray(SignInResponse.APP_MESSAGES).toString()));
			}
			MobilePatrolUtility.parseFacebookShareHost(context, replyObj);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("userId", replyObj.optString("userId"));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.Serialize(context);

		DataBaseOperation dbOperation = new DataBaseOperation(context);
		dbOperation.clearDBCache();
		for (Neighborhood zone : response.getAllZones()) {
			dbOperation.insertNeibherhoodDataToTable("1", zone.Name, zone.Zip, "", "", zone.id);
		}
		Neighborhood firstZone = response.getZone(0);
		if (firstZone != null) {
			MobilePatrolUtility.setDefaultNeighborhood(context, firstZone.Name, firstZone.Zip, firstZone.id);
		}
		MobilePatrolUtility.setAllNeighborhoodNews(context, true);
		NewsfeedResponsiveActivity.gNeedsRefresh = true;
	}

	/**
	 * Keeps the account's delivery preferences and VINE delivery URL that a sign-in reply carries,
	 * in place of those of whoever signed in before; a reply without them keeps the defaults.
	 */
	public static void keepDeliveryPreference(DeliveryPreferenceRepository repository, String reply) {
		JsonObject replyObj = new JsonParser().parse(reply).getAsJsonObject();
		repository.saveDeliveryPreference(replyObj.has("deliveryPreference")
				? repository.fromJson(replyObj.getAsJsonObject("deliveryPreference")) : new DeliveryPreference())
				.blockingGet();
		repository.saveVineDeliveryUrl(replyObj.has("vineDeliveryUrl")
				? replyObj.get("vineDeliveryUrl").getAsString() : "").blockingGet();
	}
}
