/*
 * Hosts an OffenderItemDetailFragment in R.id.item_detail_container. Before inflating the layout,
 * it turns a non-empty OFFENDER_TYPE into its underscore form ("a b" becomes "a_b") and stores the
 * transition type the application returns for it in MobilePatrolUtility. The back key clears the
 * FileCache before the normal back handling.
 */
package com.obnobex.mobilepatrol;

import android.os.Bundle;

import com.obnobex.mobilepatrol.imageloding.FileCache;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

/**
 * A 'shell' activity containing nothing more than
 * a {@link OffenderItemDetailFragment}.
 */
public class OffenderItemDetailActivity extends MPBaseActivity {
	Bundle arguments;
	MobilePatrolApplication mbApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mbApp = (MobilePatrolApplication) getApplication();

		if (MobilePatrolConstants.OFFENDER_TYPE != null
				&& !MobilePatrolConstants.OFFENDER_TYPE.matches("")) {
			String transition = MobilePatrolConstants.OFFENDER_TYPE.replace(
					" ", "_");
			MobilePatrolUtility.transitionType = mbApp.gettransitionType(transition);
					

		}
		setContentView(R.layout.activity_offender_detail);

		
		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// first creation. Its arguments are the intent's extras, which may be null.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			if (findViewById(R.id.item_detail_container) != null) {
				arguments = new Bundle();
				arguments = getIntent().getExtras();
				OffenderItemDetailFragment fragment = new OffenderItemDetailFragment();
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.item_detail_container, fragment)
						.commitAllowingStateLoss();
			}

		}
	}

	@Override
	public void onBackPressed() {
		FileCache fileCache = new FileCache(OffenderItemDetailActivity.this);
		fileCache.clear();
		super.onBackPressed();

	}

	@Override
	public void onMPResume() {

	}

}
