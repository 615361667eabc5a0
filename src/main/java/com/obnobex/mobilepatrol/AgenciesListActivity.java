/*
 * Shows the user two radio-style agency lists and records which single agency is chosen. The
 * nearby list comes from AgencyEntity.prepareNewsEntityList; the other list is the shared static
 * otherAgencyList, loaded from otherAgencyList.bin via Entitysubclass.DeSerialize. Every item
 * carries a flag where 0 means selected and 1 means not. onCreate reads the intent extras, then
 * callMain builds both lists and sets the flags from the entityId extra or the otherAgency mode.
 * Tapping an item selects it and clears every flag in the other list. It then sets static refresh
 * fields on NewsfeedResponsiveActivity and finishes.
 */
package com.obnobex.mobilepatrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.ExpandableHeightListView;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.Entity;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.utility.FirebaseLogDataProvider;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.LELocationUtils;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgenciesListActivity extends MPBaseActivity {
	/**
	 * Static, so it outlives this activity and is shared with any code touching
	 * AgenciesListActivity.otherAgencyList; callMain reassigns it from the file on each run.
	 */
	public static ArrayList<Entitysubclass> otherAgencyList = new ArrayList<Entitysubclass>();
	/**
	 * Index into Entitysubclass.entityList, used only when otherAgency is 1; it must be in range
	 * there or get throws.
	 */
	int newAgencyPosition;
	AgencyEntity newObj;
	ExpandableHeightListView agencieslist;
	LinearLayout addAgency;
	Entitysubclass newentity;
	ExpandableHeightListView lst_OtherAgency;
	/**
	 * Static entityId of the last agency picked in either list; otherAgency mode 2 uses it to
	 * restore the selection on a later launch.
	 */
	public static String selectedAgencyNeighbourhood = "";
	CustomListAdapter adapter;
	CustomNewAgencyAdapter agencyAdapter;
	/**
	 * Launch mode from the intent: 1 adds or selects an agency from Entitysubclass.entityList, 2
	 * restores selectedAgencyNeighbourhood, and any other value skips both steps.
	 */
	int otherAgency;
	/**
	 * Reused in mode 1 as a found marker: it is set to 1 once the chosen entity is seen in either
	 * list.
	 */
	int flag;
	/**
	 * May be null when the extra is absent; callMain checks for null and empty before using it.
	 */
	String entityId = "";
	ImageButton mOffender;
	boolean fromNotification;
	String mEntityId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agencieslist);

		// Reset on every create so a previous mode-1 run cannot suppress adding the new entity.
		flag = 0;
		Intent intent = getIntent();
		newAgencyPosition = intent.getIntExtra("selectedAgency", 0);
		otherAgency = intent.getIntExtra("otherAgency", 0);
		entityId = intent.getStringExtra("entityId");
		fromNotification = intent.getBooleanExtra("fromNotification", false);
		findViewById(R.id.offendersearch).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fromNotification){
					// If we were routed from a notification, return to the news feed.
					Intent intent = new Intent(AgenciesListActivity.this,
							NewsfeedResponsiveActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing news feed instance forward and
					// drops the activities above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AgenciesListActivity.this.startActivity(intent);
					AgenciesListActivity.this.finish();
				} else {
					AgenciesListActivity.this.finish();
				}
			}
		});
		callMain();
	}

	public void callMain() {
		addAgency = (LinearLayout) findViewById(R.id.addAgency);
		addAgency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AgenciesListActivity.this,
						AddOtherAgency.class);
				AgenciesListActivity.this.startActivity(i);

			}
		});

		agencieslist = (ExpandableHeightListView) findViewById(R.id.agencieslist);
		newObj = new AgencyEntity();
		newObj.prepareNewsEntityList(this);


		// If reading fails for any reason, fall back to an empty list so the flag loops below
		// still have a list to work on.
		try {
			otherAgencyList = Entitysubclass.DeSerialize(
					getApplicationContext(), "otherAgencyList.bin");
			
		} catch (Exception e) {

			e.printStackTrace();
			otherAgencyList = new ArrayList<Entitysubclass>();
		}

		if (entityId != null && !entityId.equalsIgnoreCase("")) {

			// Greedy groups split at the last comma, so "abc,de,xy" yields group(1) "abc,de"; an
			// id without a comma is used whole.
			Pattern cityAndStatePattern = Pattern.compile("(.*),(.*)");

			Matcher matchedCityAndStatePattern = cityAndStatePattern
					.matcher(entityId);


			if (matchedCityAndStatePattern.matches()) {
				// entityId itself is overwritten with the part before the comma, so the other-list
				// comparison below also uses the shortened value.
				entityId = matchedCityAndStatePattern.group(1);
				mEntityId= entityId;
			} else {
				mEntityId = entityId;
			}


			// Exactly the entries whose trimmed id equals mEntityId become selected; if none
			// match, all nearby entries become unselected.
			if (newObj.newEntityList.size() > 0) {
				for (int i = 0; i < newObj.newEntityList.size(); i++) {

					if (mEntityId.trim().equals(
							newObj.newEntityList.get(i).entity.entityId.trim())) {
						newObj.newEntityList.get(i).flag = 0;
					} else {
						newObj.newEntityList.get(i).flag = 1;
					}
				}
			}

			// This match ignores case and does not trim, unlike the nearby-list match above.
			if (otherAgencyList != null && otherAgencyList.size() > 0) {
				for (int i = 0; i < otherAgencyList.size(); i++) {

					Entitysubclass other = otherAgencyList.get(i);
					if (other.entity.entityId.equalsIgnoreCase(entityId)) {
						other.flag = 0;
					} else {
						other.flag = 1;
					}
				}

			}

		}

		lst_OtherAgency = (ExpandableHeightListView) findViewById(R.id.lst_OtherAgency);

		// Mode 2 restores the static selection across both lists, the same way the entityId block
		// does.
		if (otherAgency == 2) {

			if (!selectedAgencyNeighbourhood.equalsIgnoreCase("")) {
				if (newObj.newEntityList.size() > 0) {
					if (newObj.newEntityList != null) {
						for (int i = 0; i < newObj.newEntityList.size(); i++) {
							if (newObj.newEntityList.get(i).entity.entityId
									.equalsIgnoreCase(selectedAgencyNeighbourhood)) {
								newObj.newEntityList.get(i).flag = 0;
							} else {
								newObj.newEntityList.get(i).flag = 1;
							}
						}
					}
				}
				if (otherAgencyList != null) {
					if (otherAgencyList.size() > 0) {
						for (int i = 0; i < otherAgencyList.size(); i++) {
							if (otherAgencyList.get(i).entity.entityId
									.equalsIgnoreCase(selectedAgencyNeighbourhood)) {
								otherAgencyList.get(i).flag = 0;
							} else {
								otherAgencyList.get(i).flag = 1;
							}
						}
					}
				}

			}

			// When the list is still empty, it is reloaded from the file and every entry is
			// cleared to unselected.
			if (otherAgencyList != null
					&& (otherAgencyList.size() == 0 || otherAgencyList == null)) {
				try {
					otherAgencyList = Entitysubclass.DeSerialize(
							getApplicationContext(),
							"otherAgencyList.bin");
				} catch (Exception e) {
					e.printStackTrace();
					otherAgencyList = new ArrayList<Entitysubclass>();
				}
				if (otherAgencyList != null && otherAgencyList.size() > 0) {
					for (int i = 0; i < otherAgencyList.size(); i++) {
						Entitysubclass su = otherAgencyList.get(i);
						su.flag = 1;
					}
				}
			}
		}

		// Mode 1: mark the chosen entity in whichever list already holds it; if neither holds it,
		// it is appended below.
		if (otherAgency == 1) {
			if (Entitysubclass.entityList != null
					&& Entitysubclass.entityList.size() > 0) {
				newentity = Entitysubclass.entityList.get(newAgencyPosition);

				for (int i = 0; i < newObj.newEntityList.size(); i++) {
					AgencyEntity agencyentity = newObj.newEntityList.get(i);
					if (agencyentity.entity.entityId
							.equalsIgnoreCase(newentity.entity.entityId)) {
						agencyentity.flag = 0;
						flag = 1;
					} else {
						agencyentity.flag = 1;
					}
				}

				if (otherAgencyList != null && otherAgencyList.size() > 0) {
					for (int i = 0; i < otherAgencyList.size(); i++) {
						Entitysubclass su = otherAgencyList.get(i);
						if (su.entity.entityId
								.equalsIgnoreCase(newentity.entity.entityId)) {
							flag = 1;
							su.flag = 0;
						} else {
							su.flag = 1;
						}
					}

				}

			}

			// Not found in either list: append it as selected, then sort and persist so the file
			// keeps the same order as the display.
			if (flag == 0) {
				if (newentity != null) {
					newentity.flag = 0;
				}

				if (newentity != null && otherAgencyList != null) {
					otherAgencyList.add(newentity);

				}
				if (otherAgencyList != null) {

					Collections.sort(otherAgencyList);
					Entitysubclass.Serialize(getApplicationContext(),
							otherAgencyList,
							"otherAgencyList.bin");
				}
			}
		}

		// With an empty nearby list, adapter stays null and agencieslist gets a null adapter, so
		// it shows no rows.
		if (newObj.newEntityList.size() > 0) {
			adapter = new CustomListAdapter(this, newObj.newEntityList);
		}
		agencieslist.setExpanded(true);
		agencieslist.setAdapter(adapter);

		// The other list gets an adapter only when it has entries; agencyAdapter otherwise stays
		// null.
		if (otherAgencyList != null && otherAgencyList.size() > 0) {
			Collections.sort(otherAgencyList);
			agencyAdapter = new CustomNewAgencyAdapter(this, otherAgencyList);
			lst_OtherAgency.setExpanded(true);
			lst_OtherAgency.setAdapter(agencyAdapter);
		}

		mOffender = (ImageButton) findViewById(R.id.mySwitch);
		// Flips the stored offender-photo setting and swaps the button image to match the new
		// value.
		mOffender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MobilePatrolUtility.getOffenderPhotoStatus(AgenciesListActivity.this)){
					MobilePatrolUtility.setOffenderPhotoStatus(AgenciesListActivity.this, false);
					mOffender.setImageDrawable( getResources().getDrawable(
                             R.drawable.button_off));

				}else{
					MobilePatrolUtility.setOffenderPhotoStatus(AgenciesListActivity.this, true);
					mOffender.setImageDrawable( getResources().getDrawable(
                             R.drawable.button_on));
				}
				
			}
		});

	}

	@Override
	public void onMPResume() {
		// Uses mOffender, which callMain assigns, so callMain must have run before this.
		if(MobilePatrolUtility.getOffenderPhotoStatus(this)){
			mOffender.setImageDrawable( getResources().getDrawable(
                     R.drawable.button_on));
		}else{
			mOffender.setImageDrawable( getResources().getDrawable(
                     R.drawable.button_off));
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same routing as the offendersearch button: back to the news feed when opened from a
		// notification, otherwise just close.
		if (fromNotification){
			Intent intent = new Intent(AgenciesListActivity.this,
					NewsfeedResponsiveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			AgenciesListActivity.this.startActivity(intent);
			AgenciesListActivity.this.finish();
		} else {
			AgenciesListActivity.this.finish();
		}
	}

	/**
	 * Holds the same ArrayList object as newObj.newEntityList, so flags changed through newObj
	 * appear on the next notifyDataSetChanged.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private ArrayList<AgencyEntity> listData;

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just row positions, so they are not stable if the list changes.
			return position;
		}

		private LayoutInflater layoutInflater;

		public CustomListAdapter(Context aContext,
				ArrayList<AgencyEntity> listData) {
			this.listData = listData;
			layoutInflater = LayoutInflater.from(aContext);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is none to recycle; its child views are cached
			// in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.agencies_list_item, null);
				holder = new ViewHolder();

				holder.agencyName = (TextView) convertView
						.findViewById(R.id.agencyName);
				holder.rd_btn = (RadioButton) convertView
						.findViewById(R.id.rd_btn);
				holder.NeighbourhoodName = (TextView) convertView
						.findViewById(R.id.NeighbourhoodName);
				holder.img_information = (ImageView) convertView
						.findViewById(R.id.img_information);
				holder.view = (LinearLayout) convertView
						.findViewById(R.id.agency_view_id);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AgencyEntity entityobj = listData.get(position);
			holder.agencyName.setText(entityobj.entity.description);
			holder.NeighbourhoodName.setText(entityobj.zoneName);

			// The check state is set on every bind because a recycled row may still show the
			// previous item's state.
			if (entityobj.flag == 0) {

				holder.rd_btn.setChecked(true);

			} else {

				holder.rd_btn.setChecked(false);
			}

			holder.img_information.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The agency id is handed over through this static field instead of an intent
					// extra, just before AgencyDirectoryActivity starts.
					MobilePatrolConstants.ENTITY_ID_DIRECTORY = entityobj.entity.entityId;
					Intent i = new Intent(AgenciesListActivity.this,
							AgencyDirectoryActivity.class);
					AgenciesListActivity.this.startActivity(i);

				}
			});

			holder.rd_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Single selection by position: tapping row 2 of 4 leaves flags 1,1,0,1. Only
					// this handler also logs analytics and stores the agency's coordinates.
					for (int i = 0; i < newObj.newEntityList.size(); i++) {

						if (i == position) {
							newObj.newEntityList.get(i).flag = 0;
							selectedAgencyNeighbourhood = newObj.newEntityList
									.get(i).entity.entityId;
							logAgencySelectedEvent(newObj.newEntityList
									.get(i).entity.description);

							final Entity agencyLocation = newObj.newEntityList
									.get(i).entity;

							// to store the location of agency
							LELocationUtils.storeLocation(
									AgenciesListActivity.this, agencyLocation.latitude,
									agencyLocation.longitude);

						} else {
							newObj.newEntityList.get(i).flag = 1;
						}
					}
					notifyDataSetChanged();
					// Both lists share one selection, so every other-list entry is cleared;
					// agencyAdapter exists whenever this list is non-empty after setup.
					if (otherAgencyList != null && otherAgencyList.size() > 0) {
						for (int i = 0; i < otherAgencyList.size(); i++) {
							otherAgencyList.get(i).flag = 1;
						}
						agencyAdapter.notifyDataSetChanged();
					}
					// finish does not stop this handler, so the static fields below are still set
					// before the news feed resumes.
					AgenciesListActivity.this.finish();
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					// 2 marks a pick from the nearby list; the other-agency adapter writes 3
					// instead.
					NewsfeedResponsiveActivity.agencyRefresh = 2;
					NewsfeedResponsiveActivity.selectedAgency = position;
				}
			});

			// Tapping the row selects it like the radio button does, but without logging or
			// storing the location.
			holder.view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < newObj.newEntityList.size(); i++) {

						if (i == position) {
							newObj.newEntityList.get(i).flag = 0;
							selectedAgencyNeighbourhood = newObj.newEntityList
									.get(i).entity.entityId;
						} else {
							newObj.newEntityList.get(i).flag = 1;
						}
					}
					notifyDataSetChanged();
					if (otherAgencyList != null && otherAgencyList.size() > 0) {
						for (int i = 0; i < otherAgencyList.size(); i++) {
							otherAgencyList.get(i).flag = 1;
						}
						agencyAdapter.notifyDataSetChanged();
					}
					AgenciesListActivity.this.finish();
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					NewsfeedResponsiveActivity.agencyRefresh = 2;
					NewsfeedResponsiveActivity.selectedAgency = position;
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView agencyName;
			TextView NeighbourhoodName;
			RadioButton rd_btn;
			ImageView img_information;
			LinearLayout view;

		}
	}

	/**
	 * Backs lst_OtherAgency; listData is the same object as otherAgencyList, so positions here
	 * index otherAgencyList directly.
	 */
	public class CustomNewAgencyAdapter extends BaseAdapter {

		private ArrayList<Entitysubclass> listData;

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater layoutInflater;

		public CustomNewAgencyAdapter(Context aContext,
				ArrayList<Entitysubclass> listData) {
			this.listData = listData;
			layoutInflater = LayoutInflater.from(aContext);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.other_agency_item,
						null);
				holder = new ViewHolder();

				holder.txt_stateName = (TextView) convertView
						.findViewById(R.id.txt_stateName);
				holder.rd_btnState = (RadioButton) convertView
						.findViewById(R.id.rd_btnState);
				holder.img_information = (ImageView) convertView
						.findViewById(R.id.img_information);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Entitysubclass entityobj = listData.get(position);
			holder.txt_stateName.setText(entityobj.entity.description);

			if (entityobj.flag == 0) {

				holder.rd_btnState.setChecked(true);

			} else {

				holder.rd_btnState.setChecked(false);
			}

			holder.img_information.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobilePatrolConstants.ENTITY_ID_DIRECTORY = entityobj.entity.entityId;
					Intent i = new Intent(AgenciesListActivity.this,
							AgencyDirectoryActivity.class);
					AgenciesListActivity.this.startActivity(i);

				}
			});
			// Selects this entry and records its id, clears all nearby flags, and reports
			// agencyRefresh 3 with this list's position.
			holder.rd_btnState.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (otherAgencyList != null) {
						for (int i = 0; i < otherAgencyList.size(); i++) {
							Entitysubclass su = otherAgencyList.get(i);
							if (i == position) {

								su.flag = 0;
								selectedAgencyNeighbourhood = otherAgencyList
										.get(i).entity.entityId;

							} else {
								su.flag = 1;
							}
						}


					}
					notifyDataSetChanged();
					for (int i = 0; i < newObj.newEntityList.size(); i++) {
						newObj.newEntityList.get(i).flag = 1;
					}

					// the nearby agencies adapter only exists when that list is not empty
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					AgenciesListActivity.this.finish();
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					NewsfeedResponsiveActivity.agencyRefresh = 3;
					NewsfeedResponsiveActivity.selectedAgency = position;
				}
			});

			// Tapping the name behaves exactly like the radio button.
			holder.txt_stateName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (otherAgencyList != null) {
						for (int i = 0; i < otherAgencyList.size(); i++) {
							Entitysubclass su = otherAgencyList.get(i);
							if (i == position) {

								su.flag = 0;
								selectedAgencyNeighbourhood = otherAgencyList
										.get(i).entity.entityId;

							} else {
								su.flag = 1;
							}
						}


					}
					notifyDataSetChanged();
					for (int i = 0; i < newObj.newEntityList.size(); i++) {
						newObj.newEntityList.get(i).flag = 1;
					}

					// the nearby agencies adapter only exists when that list is not empty
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					AgenciesListActivity.this.finish();
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					NewsfeedResponsiveActivity.agencyRefresh = 3;
					NewsfeedResponsiveActivity.selectedAgency = position;
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView txt_stateName;
			RadioButton rd_btnState;
			ImageView img_information;

		}
	}

	/**
	 * Builds the event payload from the agency name and sends it through FirebaseLogger; only the
	 * nearby radio handler calls this.
	 */
	private void logAgencySelectedEvent(String agencyName){
		FirebaseLogger.logAgencySelected(FirebaseAnalytics.getInstance(this),
				FirebaseLogDataProvider.getAgencySelectedData(agencyName));
	}

}
