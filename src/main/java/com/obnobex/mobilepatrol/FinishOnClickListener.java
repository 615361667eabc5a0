/*
 * Click listener that closes the Pref_RateApp activity it was given, whatever view was clicked.
 */
package com.obnobex.mobilepatrol;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final Pref_RateApp activity;

	FinishOnClickListener(Pref_RateApp activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
