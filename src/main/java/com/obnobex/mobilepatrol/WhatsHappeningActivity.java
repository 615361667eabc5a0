package com.obnobex.mobilepatrol;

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

import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.UserPreferences;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import javax.inject.Inject;

/**
 * First-run set-up: the user gives the zip of the first neighbourhood, the registration (push
 * register, login, user info and that zone as "Home") goes to the server, the reply is kept as the
 * SignInResponse and the walkthrough follows. Guests come here from the start screen
 * ("sourceActivity" 1), new e-mail and Facebook users after their sign-up.
 */
public class WhatsHappeningActivity extends MPBaseActivity {
	/**
	 * True for a guest; Registration.getJSONObject then leaves out the facebookProfile key.
	 */
	public static boolean gGuestLogin;
	/**
	 * The Graph "me" profile as JSON text; Registration.getJSONObject puts it in place of its
	 * "%s" placeholder.
	 */
	public static String gFacebookProfile;
	/**
	 * True when the start screen began a guest or e-mail session for this set-up; leaving the
	 * set-up with back then ends that session.
	 */
	public static boolean exit_session_gust;
	/**
	 * Set when the set-up is left with back; the start screen clears it before a Facebook sign-in.
	 */
	public static boolean onBackPressed;

	@Inject DeliveryPreferenceRepository preferenceRepository;

	EditText mZip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whats_happening);
		((MobilePatrolApplication) getApplication()).getMainComponent().inject(this);

		mZip = (EditText) findViewById(R.id.whats_happening_zip);
		findViewById(R.id.whats_happening_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MobilePatrolUtility.registration == null) {
					MobilePatrolUtility.registration = new Registration();
				}
				if (MobilePatrolUtility.registration.getPushRegister() == null) {
					MobilePatrolUtility.registration.setPushRegister(MobilePatrolConstants.REGISTER_KEY, true,
							"Android", true, MobilePatrolUtility.getDeviceUuid(WhatsHappeningActivity.this), true);
				}
				UserPreferences userPreferences = new UserPreferences();
				// SignInResponse looks the home entities up by the zone name "home".
				userPreferences.addZone(mZip.getText().toString().trim(), "Home");
				MobilePatrolUtility.registration.setUserPreferences(userPreferences);
				new RegistrationTask().execute();
			}
		});
	}

	class RegistrationTask extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(WhatsHappeningActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return new ConnectMobilePatrolService().execute(
						"https://api.example/mobilepatrolws/mobile/registration", null,
						MobilePatrolUtility.registration, false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String reply) {
			if (!SigninActivity.isReplySuccess(WhatsHappeningActivity.this, progressDialog, reply)) {
				return;
			}
			SigninActivity.keepSignInResponse(WhatsHappeningActivity.this, reply);
			SigninActivity.keepDeliveryPreference(preferenceRepository, reply);
			startActivity(new Intent(WhatsHappeningActivity.this, WalkThroughActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (exit_session_gust) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString("login_auth", "");
			editor.commit();
		}
		onBackPressed = true;
		super.onBackPressed();
	}

	@Override
	public void onMPResume() {
	}

	/**
	 * Ends the Facebook session, so the next Facebook button click signs in again.
	 */
	public static void callFacebookLogout(Context context) {
		FacebookSdk.sdkInitialize(context);
		LoginManager.getInstance().logOut();
	}
}
