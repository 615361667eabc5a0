package com.obnobex.mobilepatrol;

import android.os.Bundle;

import com.obnobex.mobilepatrol.imageloding.FileCache;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

/**
 * A 'shell' activity containing nothing more than
 * a {@link OffenderDetailExceptInmatesFragment}.
 */
public class OffenderDetailExceptInmatesActivity extends MPBaseActivity {
	Bundle arguments;
	MobilePatrolApplication mbApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mbApp = (MobilePatrolApplication) getApplication();

		// matches("") is true only for the empty string. Spaces become underscores before the
		// lookup, so "A B" becomes "A_B".
		if (MobilePatrolConstants.OFFENDER_TYPE != null
				&& !MobilePatrolConstants.OFFENDER_TYPE.matches("")) {
			String transition = MobilePatrolConstants.OFFENDER_TYPE.replace(
					" ", "_");
			MobilePatrolUtility.transitionType = mbApp.gettransitionType(
					transition);

		}
		setContentView(R.layout.activity_offender_detail);

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			if (findViewById(R.id.item_detail_container) != null) {
				arguments = new Bundle();
				// The fresh Bundle is replaced by the intent extras. These are null when the
				// intent carries none, and then the fragment gets null arguments.
				arguments = getIntent().getExtras();
				OffenderDetailExceptInmatesFragment fragment = new OffenderDetailExceptInmatesFragment();
				fragment.setArguments(arguments);
				// If state was already saved, this commit does not throw, but the transaction can
				// be lost.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.item_detail_container, fragment)
						.commitAllowingStateLoss();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The image file cache is cleared before the default back handling finishes the activity.
		FileCache fileCache = new FileCache(OffenderDetailExceptInmatesActivity.this);
		fileCache.clear();
		super.onBackPressed();

	}

	@Override
	public void onMPResume() {

	}

}
