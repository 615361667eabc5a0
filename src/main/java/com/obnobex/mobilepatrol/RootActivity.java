package com.obnobex.mobilepatrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Plain base for full-screen pages outside the MPBaseActivity family (no ads, no sliding menu),
 * such as the walkthrough. The title bar is dropped before the subclass sets its content.
 */
public class RootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, so it runs ahead of the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
