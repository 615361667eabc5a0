package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.NewsAndAlertFeedListAdapter;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.AvailableContent;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.Newsfeed;
import com.obnobex.mobilepatrol.slidermenu.NewsAlertMapFragment;
import com.obnobex.mobilepatrol.slidermenu.NewsfeedFragment;
import com.obnobex.mobilepatrol.utility.GeminiAdFetcher;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.util.ArrayList;

/**
 * Home screen. Hosts the news feed and opens the other sections (law enforcement, map, Report It,
 * preferences). The static fields are the app-wide feed state that other screens set or read.
 */
public class NewsfeedResponsiveActivity extends MPBaseActivity {

	/**
	 * The feed last loaded and the adapter showing it.
	 */
	public static Newsfeed mNewsFeed;
	public static NewsAndAlertFeedListAdapter mNewsAdapter;
	/**
	 * Set by the neighbourhood and agency screens; the feed reloads on its next resume.
	 */
	public static boolean gNeedsRefresh = false;
	/**
	 * 2 when a nearby agency was chosen, 3 a saved one; selectedAgency is its index in that list.
	 */
	public static int agencyRefresh = 0;
	public static int selectedAgency = 0;
	/**
	 * Set by the walkthrough so the first visit shows the help overlay.
	 */
	public static boolean firstTimeSignIn = false;
	public static String overlaySource = "";
	/**
	 * True while the law enforcement menu is the section shown instead of the news.
	 */
	public static boolean showsecondaryMenu = false;

	NewsfeedFragment newsfeedFragment;
	View mOverlay;
	View mLawEnforcement;
	/**
	 * The agency shown in the law enforcement menu.
	 */
	Entity mAgency;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsfeed_responsive);

		newsfeedFragment = (NewsfeedFragment) getSupportFragmentManager().findFragmentById(R.id.news_content);
		if (newsfeedFragment == null) {
			newsfeedFragment = new NewsfeedFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.news_content, newsfeedFragment).commit();
		}

		findViewById(R.id.btn_news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showsecondaryMenu = false;
				mLawEnforcement.setVisibility(View.GONE);
				newsfeedFragment.loadNewsFeed();
			}
		});
		findViewById(R.id.btn_law_enforcement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobilePatrolUtility.transitionType = MobilePatrolConstants.kNewFeeds2LEMenuT;
				showsecondaryMenu = true;
				// With no agency chosen yet, the user picks one first.
				if (!showAgencyMenu()) {
					openAgencies();
				}
			}
		});
		mLawEnforcement = findViewById(R.id.le_menu);
		findViewById(R.id.le_change_agency).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAgencies();
			}
		});
		((ListView) findViewById(R.id.le_content_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OffenderItemListFragment.openContent(NewsfeedResponsiveActivity.this, mAgency.entityId,
						mAgency.availableContent.get(position));
			}
		});
		findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobilePatrolUtility.transitionType = MobilePatrolConstants.kNewsFeeds2AppMappingT;
				startActivity(new Intent(NewsfeedResponsiveActivity.this, NewsAlertMapFragment.class));
			}
		});
		findViewById(R.id.btn_report_it).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(NewsfeedResponsiveActivity.this, "com.obnobex.mobilepatrol.ReportItActivity");
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_preferences).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewsfeedResponsiveActivity.this, PreferenceActivity.class));
			}
		});

		mOverlay = findViewById(R.id.home_overlay);
		mOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstTimeSignIn = false;
				mOverlay.setVisibility(View.GONE);
			}
		});
		showOverlay();
	}

	/**
	 * launchMode singleTop: a new launch while this screen is on top arrives here instead of
	 * creating a second home.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showOverlay();
	}

	void showOverlay() {
		mOverlay.setVisibility(firstTimeSignIn ? View.VISIBLE : View.GONE);
	}

	void openAgencies() {
		Intent intent = new Intent(NewsfeedResponsiveActivity.this, AgenciesListActivity.class);
		// otherAgency 2 checks the agency chosen last time.
		intent.putExtra("otherAgency", 2);
		intent.putExtra("selectedAgency", selectedAgency);
		startActivity(intent);
	}

	/**
	 * Shows the law enforcement menu, while it is the section chosen, with the agency that
	 * AgenciesListActivity left in agencyRefresh/selectedAgency and a row per availableContent.
	 * Returns false when no agency is chosen.
	 */
	boolean showAgencyMenu() {
		mAgency = agencyRefresh == 2 ? new AgencyEntity().getEntity(selectedAgency)
				: agencyRefresh == 3 ? new Entitysubclass().getEntity(this, selectedAgency) : null;
		mLawEnforcement.setVisibility(showsecondaryMenu && mAgency != null ? View.VISIBLE : View.GONE);
		if (mAgency == null) {
			return false;
		}
		((TextView) findViewById(R.id.le_agency_name)).setText(mAgency.description);
		ArrayList<String> contents = new ArrayList<String>();
		for (AvailableContent content : mAgency.availableContent) {
			contents.add(content.description);
		}
		((ListView) findViewById(R.id.le_content_list)).setAdapter(
				new ArrayAdapter<String>(this, R.layout.county_row, R.id.country, contents));
		return true;
	}

	/**
	 * The feed fragment reloads itself on resume when gNeedsRefresh is set; the law enforcement
	 * menu shows the agency chosen meanwhile.
	 */
	@Override
	public void onMPResume() {
		showAgencyMenu();
	}

	@Override
	protected void onDestroy() {
		GeminiAdFetcher.getInstance().destroyAllAds();
		super.onDestroy();
	}
}
