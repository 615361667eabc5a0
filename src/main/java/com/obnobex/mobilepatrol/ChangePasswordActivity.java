/*
 * Checks the three password fields on the device, then posts the change in the background and acts
 * on the reply. The new password travels inside the EmailSignInInfo built from the stored user and
 * the entered current password. The task keeps that object, so onPostExecute can store its new
 * password once the server reports SUCCESS. Each failure shows an OK dialog and leaves the screen
 * open; on success the OK button closes it.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.utility.FirebaseLogDataProvider;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

/**
 * Changes the e-mail account's password: the current one, the new one and its confirmation. The
 * server checks the current password; on success the new one is stored as "password".
 */
public class ChangePasswordActivity extends MPBaseActivity {
	static final String CHANGE_PASSWORD_URL = "https://api.example/mobilepatrolws/mobile/user/changepassword";

	EditText mOldPassword, mNewPassword, mConfirmPassword;
	ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		mOldPassword = (EditText) findViewById(R.id.edit_old_password);
		mNewPassword = (EditText) findViewById(R.id.edit_new_password);
		mConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);

		findViewById(R.id.change_password_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	/**
	 * All three fields are required and the new password must match its confirmation before
	 * anything is sent.
	 */
	void changePassword() {
		// The fields are not trimmed, so leading or trailing spaces count as part of each
		// password.
		String oldPassword = mOldPassword.getText().toString();
		String newPassword = mNewPassword.getText().toString();
		String confirmPassword = mConfirmPassword.getText().toString();

		if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {
			showDialog(getString(R.string.change_password_empty), false);
			return;
		}
		// Checked before the network, so a mismatch is reported even when offline.
		if (!newPassword.equals(confirmPassword)) {
			showDialog(getString(R.string.change_password_mismatch), false);
			return;
		}
		if (!MobilePatrolUtility.isNetworkAvailable(this)) {
			showDialog(getString(R.string.no_network_message), false);
			return;
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The entered current password goes with the stored user instead of the stored "password",
		// so the server checks what was typed.
		EmailSignInInfo emailinfo = SigninActivity.emailLogin(this, pref.getString("userinfo", ""), oldPassword);
		emailinfo.setNewpassword(newPassword);
		new ChangePasswordTask().execute(emailinfo);
	}

	/**
	 * An OK dialog; when finishOnOk is set, OK also closes this screen.
	 */
	void showDialog(String message, final boolean finishOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (finishOnOk) {
							finish();
						}
					}
				});
		builder.show();
	}

	/**
	 * Posts the change and returns the server's reply, or null when it could not be reached.
	 */
	class ChangePasswordTask extends AsyncTask<EmailSignInInfo, Void, String> {
		/**
		 * Kept from doInBackground so onPostExecute can store its new password on success.
		 */
		EmailSignInInfo emailinfo;

		@Override
		protected void onPreExecute() {
			mProgress = ProgressDialog.show(ChangePasswordActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(EmailSignInInfo... params) {
			emailinfo = params[0];
			try {
				return new ConnectMobilePatrolService().executeforChangePasswprd(CHANGE_PASSWORD_URL, "",
						ConnectMobilePatrolService.DEFAULT_TIMEOUT, emailinfo);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			// Checked so a dialog that is no longer showing is not dismissed again.
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// null comes from doInBackground when the call threw.
			if (response == null) {
				showDialog(getString(R.string.no_network_message), false);
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(response);
				// A missing status throws and falls into the catch; any status other than SUCCESS
				// is treated as a refusal.
				if (!jsonObj.getString("status").equals("SUCCESS")) {
					String message = getString(R.string.change_password_failed);
					// E.g. a reply with errors.name shows that text; without it the generic
					// failure message shows.
					if (jsonObj.has("errors") && jsonObj.getJSONObject("errors").has("name")) {
						message = jsonObj.getJSONObject("errors").getString("name");
					}
					showDialog(message, false);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showDialog(getString(R.string.change_password_failed), false);
				return;
			}
			// Later requests sign in with the new password.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ChangePasswordActivity.this).edit();
			editor.putString("password", emailinfo.getNewpassword());
			editor.commit();
			// When an in-memory user exists, it is updated too so it matches the stored password.
			if (MobilePatrolUtility.getEmailUserInfo() != null) {
				MobilePatrolUtility.getEmailUserInfo().setPassword(emailinfo.getNewpassword());
			}
			FirebaseLogger.logEvent(FirebaseAnalytics.getInstance(ChangePasswordActivity.this), "change_password",
					FirebaseLogDataProvider.getChangePasswordData());
			// With finishOnOk set, the screen closes only when the user dismisses this success
			// message.
			showDialog(getString(R.string.change_password_success), true);
		}
	}

	@Override
	public void onMPResume() {
	}
}
