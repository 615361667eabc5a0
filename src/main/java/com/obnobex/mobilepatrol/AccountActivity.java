package com.obnobex.mobilepatrol;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.AccessToken;

/**
 * Accounts screen: shows how the user signed in ("login_auth") and the Facebook session, which
 * can be logged out here. The instance is kept in PreferenceActivity.accactivity and
 * StartScreenActivity.accactivity for their sign-out.
 */
public class AccountActivity extends MPBaseActivity {
	TextView mLinkedAccount;
	TextView mFacebookStatus;
	TextView mLogout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		PreferenceActivity.accactivity = this;
		StartScreenActivity.accactivity = this;

		mLinkedAccount = (TextView) findViewById(R.id.txt_linked_account);
		mFacebookStatus = (TextView) findViewById(R.id.txt_facebook_status);
		mLogout = (TextView) findViewById(R.id.btn_account_logout);

		findViewById(R.id.account_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhatsHappeningActivity.callFacebookLogout(getApplicationContext());
				showLinkedAccount();
			}
		});

		showLinkedAccount();
	}

	/**
	 * E.g. a Facebook sign-in shows "Facebook" with the stored Facebook e-mail, an e-mail sign-in
	 * "E-mail" with the stored user, a guest "Guest". Log Out shows only while a Facebook session
	 * is active.
	 */
	void showLinkedAccount() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String loginAuth = sharedPref.getString("login_auth", "");
		if (loginAuth.equalsIgnoreCase("facebook_logged_in")) {
			mLinkedAccount.setText(getString(R.string.account_facebook) + " " + sharedPref.getString("facebookEmail", ""));
		} else if (loginAuth.equalsIgnoreCase("email_logged_in")) {
			mLinkedAccount.setText(getString(R.string.account_email) + " " + sharedPref.getString("userinfo", ""));
		} else {
			mLinkedAccount.setText(getString(R.string.account_guest));
		}

		if (AccessToken.getCurrentAccessToken() != null) {
			mFacebookStatus.setText(getString(R.string.account_facebook_connected));
			mLogout.setVisibility(View.VISIBLE);
		} else {
			mFacebookStatus.setText(getString(R.string.account_facebook_not_connected));
			mLogout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called at sign-out and before a new sign-in. No Twitter account is linked in this version,
	 * so ending that session only closes this screen.
	 */
	public void twitterLogout() {
		finish();
	}

	@Override
	public void onMPResume() {
	}
}
