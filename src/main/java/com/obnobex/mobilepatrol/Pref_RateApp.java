package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Feedback screen of the preferences: asks for a rating and opens the app's store page. Back and
 * Close finish it (FinishOnClickListener).
 */
public class Pref_RateApp extends MPBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pref_rate_app);

		findViewById(R.id.rate_app_back).setOnClickListener(new FinishOnClickListener(this));
		findViewById(R.id.btn_rate_app_close).setOnClickListener(new FinishOnClickListener(this));

		findViewById(R.id.btn_rate_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Failure to open the store page is ignored.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onMPResume() {
	}
}
