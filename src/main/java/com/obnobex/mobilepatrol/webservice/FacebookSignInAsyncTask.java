package com.obnobex.mobilepatrol.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.WhatsHappeningActivity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

/**
 * Signs a Facebook user in to the server. The registration that StartScreenActivity built (login
 * of type FACEBOOK, push register, age range and gender) is posted with the Graph profile as its
 * facebookProfile, and the reply is kept as after an e-mail sign-in. A user with neighbourhoods
 * goes to the home screen; a new one to WhatsHappeningActivity to choose one first. A refusal
 * shows the server's message.
 */
public class FacebookSignInAsyncTask extends AsyncTask<Void, Void, String> {
	private static final String REGISTRATION_URL = "https://api.example/mobilepatrolws/mobile/registration";
	Context context;
	String signInType;
	Activity activity;
	EmailSignInInfo emailSignInInfo;
	ConnectMobilePatrolService webservice;
	ProgressDialog progressDialog;
	@Inject DeliveryPreferenceRepository preferenceRepository;

	public FacebookSignInAsyncTask(Context context, String signInType, Activity activity,
			EmailSignInInfo emailSignInInfo) {
		this.context = context.getApplicationContext();
		this.signInType = signInType;
		this.activity = activity;
		this.emailSignInInfo = emailSignInInfo;
		webservice = new ConnectMobilePatrolService();
		((MobilePatrolApplication) this.context).getMainComponent().inject(this);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Registration.getJSONObject puts the Graph profile in place of this placeholder.
			MobilePatrolUtility.registration.setFacebookProfile("%s");
			return webservice.execute(REGISTRATION_URL, null, MobilePatrolUtility.registration, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (!SigninActivity.isReplySuccess(activity, progressDialog, reply)) {
			// Nobody is signed in, so the launch screen must not take this user for one.
			editor.putString("login_auth", "");
			editor.commit();
			return;
		}
		editor.putString("login_auth", "facebook_logged_in");
		editor.putString("userinfo", emailSignInInfo.getEmail());
		editor.putString("password", emailSignInInfo.getPassword());
		editor.commit();
		SigninActivity.keepSignInResponse(context, reply);
		SigninActivity.keepDeliveryPreference(preferenceRepository, reply);
		FirebaseLogger.logSignIn(FirebaseAnalytics.getInstance(context), "sign_in_" + signInType);

		Intent intent;
		if (MobilePatrolUtility.getZonesList(context).isEmpty()) {
			intent = new Intent(activity, WhatsHappeningActivity.class);
		} else {
			intent = new Intent(activity, NewsfeedResponsiveActivity.class);
			NewsfeedResponsiveActivity.firstTimeSignIn = true;
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
