package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;

import javax.inject.Inject;

/**
 * First screen of the app, and the one sign-out restarts from. Nobody signed in ("login_auth"
 * empty, or no kept sign-in reply's "userId", as after a cancelled or failed Facebook login) goes
 * to the start screen; a signed-in user or guest goes straight to the news feed.
 */
public class LaunchScreenActivity extends MPBaseActivity {
	/**
	 * Injecting it builds the repository, which moves delivery preferences left in shared
	 * preferences over to its own store.
	 */
	@Inject DeliveryPreferenceRepository preferenceRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_screen);
		((MobilePatrolApplication) getApplication()).getMainComponent().inject(this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String loginAuth = preferences.getString("login_auth", "");
		Intent next;
		if (loginAuth.equalsIgnoreCase("") || preferences.getString("userId", "").equals("")) {
			next = new Intent(this, StartScreenActivity.class);
		} else {
			next = new Intent(this, NewsfeedResponsiveActivity.class);
		}
		startActivity(next);
		finish();
	}

	@Override
	public void onMPResume() {
	}
}
