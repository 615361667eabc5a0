/*
 * Hosts the list of offenders other than inmates and routes each selection either to a detail
 * fragment in the side-by-side container or to a separate detail activity. onCreate works out the
 * two-pane flag from the inflated layout and stores it on the application, so it must run before
 * either onItemSelected overload. The overload that takes an item uses this activity's own flag,
 * while the bundle-only overload reads the application's copy. Going back resets the application's
 * ad view count and clears the image cache before the normal back handling.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;

import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;

public class OffenderListExceptInmatesActivity extends MPBaseActivity implements
OffenderListExceptInmatesFragment.Callbacks {

	private boolean mTwoPane;
	MobilePatrolApplication mbApp;
	public static String disclaimerSetText = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offender_list_except_inmates);
		mbApp =(MobilePatrolApplication) getApplication();

		// Only the side-by-side layout has the detail container; the flag, true or false, is
		// shared through the application.
		if (findViewById(R.id.item_detail_container) != null) {
			mTwoPane = true;
		}
		mbApp.setTwoPane(mTwoPane);

	}

	/*
	 * Callback method from {@link OffenderListExceptInmatesFragment.Callbacks}
	 * indicating that an item was selected.
	 */

	public void onItemSelected(NewsItem item, Bundle bundle) {

		// Passes the layout choice to the detail screen inside the same bundle as the item data.
		bundle.putBoolean("twoPane", mTwoPane);
		if (mTwoPane) {
			// Checked again so a fragment replace is never attempted when this layout has no
			// detail container.
			if (findViewById(R.id.item_detail_container) != null) {
				OffenderDetailExceptInmatesFragment fragment = new OffenderDetailExceptInmatesFragment();
				fragment.setArguments(bundle);
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
			}
		} else {
			Intent detailIntent = new Intent(this,
					OffenderDetailExceptInmatesActivity.class);
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	}

	@Override
	public void onMPResume() {

	}

	@Override
	public void onBackPressed() {

		if(mbApp!= null)
		{
			mbApp.setAdViewCount(0);
		}
		
		
		new ImageLoader(this).clearCache();
		super.onBackPressed();
	}

	/**
	 * Also writes this activity's flag into the bundle, but picks the branch from the
	 * application's stored flag, which holds the value from whichever list activity ran onCreate
	 * last.
	 */
	public void onItemSelected(Bundle bundle) {
		bundle.putBoolean("twoPane", mTwoPane);
		if(mbApp!= null)
		{
		if(mbApp.getTwoPane())
		{
			// In two-pane mode with no container present, nothing happens and no detail is shown.
			if (findViewById(R.id.item_detail_container) != null) {
				OffenderDetailExceptInmatesFragment fragment = new OffenderDetailExceptInmatesFragment();
				fragment.setArguments(bundle);
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
			}
		} else {
			Intent detailIntent = new Intent(this,
					OffenderDetailExceptInmatesActivity.class);
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	}
	
	}
}
