package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;

import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;

/*
 * An activity representing a list of Items. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link OffenderItemDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link OffenderItemListFragment} and the item details
 * (if present) is a {@link OffenderItemDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link OffenderItemListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class OffenderItemListActivity extends MPBaseActivity implements OffenderItemListFragment.Callbacks {

	/**
	 * Set true only when the loaded layout has a detail container; otherwise it stays false.
	 */
	private boolean mTwoPane;
	MobilePatrolApplication mbApp;
	public static String disclaimerSetText = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offender_item_list);
		mbApp =(MobilePatrolApplication) getApplication();	
	

		// Only the side-by-side layout contains the detail container. The flag is also stored on
		// the application, true or false, so the bundle-only onItemSelected reads this layout's.
		if (findViewById(R.id.item_detail_container) != null) {
			mTwoPane = true;
		}
		mbApp.setTwoPane(mTwoPane);

	}


	/**
	 * Shows the selected item: replaces the detail pane when two panes are shown, otherwise opens
	 * the detail activity. The bundle must not be null and also carries "twoPane".
	 */
	public void onItemSelected(NewsItem item, Bundle bundle) {
		bundle.putBoolean("twoPane", mTwoPane);
		String truncatedOffenderType = "";
		if(MobilePatrolConstants.OFFENDER_TYPE!= null && !MobilePatrolConstants.OFFENDER_TYPE.matches("")){
			truncatedOffenderType = MobilePatrolConstants.OFFENDER_TYPE + "DETAILED_VIEW";
		}
		
		if (mTwoPane) {
			if (findViewById(R.id.item_detail_container) != null) {
				OffenderItemDetailFragment fragment = new OffenderItemDetailFragment();
				fragment.setArguments(bundle);
				// commitAllowingStateLoss lets the swap go through even after state was saved, at
				// the cost of losing it on restore.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
			}
		} else {
			Intent detailIntent = new Intent(this,
					OffenderItemDetailActivity.class);
			detailIntent.putExtras(bundle);
			startActivity(detailIntent);
		}
	}

	@Override
	public void onMPResume() {

	}

	@Override
	public void onBackPressed() {

		// mbApp is null until onCreate has run.
		if(mbApp!= null)
		{
			mbApp.setAdViewCount(0);
		}

		// Clears cached images before leaving the list.
		new ImageLoader(this).clearCache();
		super.onBackPressed();
	}

	/**
	 * Decides between pane and activity from the application's stored flag rather than this
	 * activity's own, and does nothing when mbApp is null. No "twoPane" extra is added here.
	 */
	public void onItemSelected(Bundle bundle) {
		String truncatedOffenderType = "";
		if(MobilePatrolConstants.OFFENDER_TYPE!= null && !MobilePatrolConstants.OFFENDER_TYPE.matches("")){
			truncatedOffenderType = MobilePatrolConstants.OFFENDER_TYPE + "DETAILED_VIEW";
		}
		
		if(mbApp!= null)
		{
			if(mbApp.getTwoPane())
			{
				if (findViewById(R.id.item_detail_container) != null) {
					OffenderItemDetailFragment fragment = new OffenderItemDetailFragment();
					fragment.setArguments(bundle);
					getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.item_detail_container, fragment).commitAllowingStateLoss();
				}
			} else {
				Intent detailIntent = new Intent(this,
						OffenderItemDetailActivity.class);
				detailIntent.putExtras(bundle);
				startActivity(detailIntent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
