/*
 * Binds neighbourhood rows into a checkbox list whose first row stands for all neighbourhoods and
 * whose other rows each carry a checkbox and a tap target. The chosen neighbourhoods live in
 * SharedPreference, and selectinfo is the adapter's cached copy, read again after every save or
 * removal; checkZipCodeItem tests a row against that cache. The all-neighbourhoods flag kept by
 * MobilePatrolUtility is set, cleared or inferred together with the saved selection. Each checkbox
 * change ends with notifyDataSetChanged and with NewsfeedResponsiveActivity.gNeedsRefresh set to
 * true.
 */
package com.obnobex.mobilepatrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.NeighbourhoodSelectedViewActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.NeighbourhoodInfo;
import com.obnobex.mobilepatrol.dao.SelectedNeigbhorhoodInfo;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.util.ArrayList;
import java.util.List;

public class NeighbourhoodListAdapter extends ArrayAdapter<NeighbourhoodInfo> {

	Context context;
	/**
	 * Rows to show; index 0 is the all-neighbourhoods row, so real neighbourhoods start at index
	 * 1, and the list size minus one is the neighbourhood count.
	 */
	ArrayList<NeighbourhoodInfo> arryNI = new ArrayList<NeighbourhoodInfo>();
	/**
	 * One holder shared by the adapter rather than stored on each row view; every getView call
	 * fills it again from the view it is binding.
	 */
	ViewHolder holder = null;
	String mCurrentZip = "";
	boolean defaultSelected = false, selectionMade = false;
	String mCurrentZone = "";
	ArrayList<Neighborhood> zonesList;
	int clickedPosition = -1, zoneIndex = 0;
	ArrayList<String> mSelectionList;
	ArrayList<SelectedNeigbhorhoodInfo> mSelection;
	ArrayList<SelectedNeigbhorhoodInfo> mSelection1;
	int selPosition = 1;
	public static int selectedPosition;
	SharedPreference sharedPreference;
	/**
	 * Cached saved selection; may be null, and is replaced by a fresh read from SharedPreference
	 * after each change so checkZipCodeItem sees current data.
	 */
	List<SelectedNeigbhorhoodInfo> selectinfo;
	public String gSource;

	public NeighbourhoodListAdapter(Context context, int textViewResourceId, ArrayList<NeighbourhoodInfo> arryNI) {

		super(context, textViewResourceId, arryNI);
		mSelectionList = new ArrayList<String>();
		mSelection = new ArrayList<SelectedNeigbhorhoodInfo>();
		mSelection1 = new ArrayList<SelectedNeigbhorhoodInfo>();

		MobilePatrolUtility.getDefaultNeighborhood(context);
		MobilePatrolUtility.getDefaultNeighborhoodZip(context);

		zonesList = MobilePatrolUtility.getZonesList(context);

		this.context = context;
		this.arryNI = arryNI;
		this.sharedPreference = new SharedPreference();
		// Loads the saved selection once here; getView and the click handlers read it again after
		// they change it.
		this.selectinfo = sharedPreference.getSelectedZipInfoArray(context);
		this.mCurrentZip = MobilePatrolUtility.getDefaultNeighborhoodZip(context);
		this.mCurrentZone = MobilePatrolUtility.getDefaultNeighborhood(context);

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final View row = view;

		// A new layout is inflated only when no recycled view is passed in; in both cases the
		// holder's fields are looked up below from the view being bound.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_home_neibhorhood_list_new, null);
			holder = new ViewHolder();
		}

		holder.n_name = (TextView) view.findViewById(R.id.neibhorhood_name_id);
		holder.n_code = (TextView) view.findViewById(R.id.neibhorhood_zipcode);
		holder.rdbSelect = (CheckBox) view.findViewById(R.id.rdbSelect);

		holder.bluerightarrow = (ImageView) view.findViewById(R.id.blue_right_arrow_id);

		final boolean allNeighborhoodNews = MobilePatrolUtility.getAllNeighborhoodNews(context);
		// Row 0 gets no arrow because its tap handler does nothing; the other rows open the detail
		// screen.
		if (position == 0) {
			holder.bluerightarrow.setVisibility(View.INVISIBLE);
		} else {
			holder.bluerightarrow.setVisibility(View.VISIBLE);
		}

		holder.zipLayout = (RelativeLayout) view.findViewById(R.id.zipLayout);

		holder.zipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For rows past 0 the tapped neighbourhood is handed to MobilePatrolUtility, and
				// if it is in the saved selection it is removed before
				// NeighbourhoodSelectedViewActivity starts; the match result is also kept in
				// MobilePatrolConstants.checkoruncheck.
				if (position > 0) {
					NeighbourhoodInfo nh = new NeighbourhoodInfo();
					nh = arryNI.get(position);
					MobilePatrolUtility.setNeibhorhood(nh);
					SharedPreference sharedPreference = new SharedPreference();
					SelectedNeigbhorhoodInfo selectItems = new SelectedNeigbhorhoodInfo();
					selectItems.setZip_id(nh.getZone_id());
					selectItems.setZipcode(nh.getZipcode());
					selectItems.setZipname(nh.getName());
					if (MobilePatrolConstants.checkoruncheck = MobilePatrolUtility.checkZipCodeItem(selectItems, context)) {
						sharedPreference.removeFavorite(context, selectItems);
					}
					Intent intent = new Intent(context, NeighbourhoodSelectedViewActivity.class);
					context.startActivity(intent);
				}

			}
		});
		// Built from the row so checkZipCodeItem can compare it with the saved selection; the
		// ordinary match is by name, not by zip code.
		final SelectedNeigbhorhoodInfo selectItem = new SelectedNeigbhorhoodInfo();
		selectItem.setZip_id(arryNI.get(position).getZone_id());
		selectItem.setZipcode(arryNI.get(position).getZipcode());
		selectItem.setZipname(arryNI.get(position).getName());

		// With the all flag on but nothing saved yet (an empty or null list), every row is saved,
		// the cache is read again and the list redraws so each row shows checked.
		if ((position == 0) && allNeighborhoodNews) {// position 0 is the "all neighborhoods" row
			holder.rdbSelect.setChecked(true);
			if (MobilePatrolUtility.getAllNeighborhoodNews(context) && selectinfo != null && selectinfo.size() == 0) {

				sharedPreference.saveAllNeibhourhoodSelection(context, arryNI);
				selectinfo = sharedPreference.getSelectedZipInfoArray(context);

				this.notifyDataSetChanged();
			} else if (MobilePatrolUtility.getAllNeighborhoodNews(context) && selectinfo == null) {
				sharedPreference.saveAllNeibhourhoodSelection(context, arryNI);
				selectinfo = sharedPreference.getSelectedZipInfoArray(context);
				this.notifyDataSetChanged();
			}

		} else if (position != 0) {
			if (checkZipCodeItem(selectItem)) {
				holder.rdbSelect.setChecked(true);
			} else {
				holder.rdbSelect.setChecked(false);
			}
		} else {
			holder.rdbSelect.setChecked(false);
		}

		// Infers the all flag when every neighbourhood was picked one by one. Example: 5 rows, 4
		// saved entries and the flag off, so 4 == 5 - 1 turns the flag on and checks this row's
		// box.
		if (selectinfo != null && selectinfo.size() == arryNI.size() - 1 && !MobilePatrolUtility.getAllNeighborhoodNews(context)) {
			MobilePatrolUtility.setAllNeighborhoodNews(context, true);
			holder.rdbSelect.setChecked(true);

		}
		holder.rdbSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt inside the handler from the position captured when the row was bound.
				SelectedNeigbhorhoodInfo selectItem = new SelectedNeigbhorhoodInfo();
				selectItem.setZip_id(arryNI.get(position).getZone_id());
				selectItem.setZipcode(arryNI.get(position).getZipcode());
				selectItem.setZipname(arryNI.get(position).getName());

				/*
				 * Position 0 is the "all neighborhoods" row.
				 * 1)If it was checked and gets un-checked, clear all selections and the all-neighborhoods flag.
				 * 2)If it was un-checked and gets checked, select all neighborhoods.
				 * 3)Otherwise toggle the tapped neighborhood in the selection.
				 */
				if ((position == 0) && MobilePatrolUtility.getAllNeighborhoodNews(context)) {
					// 1)If already checked previously and get un-checked now, clear all selections and the flag.
					MobilePatrolUtility.setAllNeighborhoodNews(context, false);
					// Unchecking the all row wipes every saved entry; the cache is cleared and
					// read again so no row stays checked.
					sharedPreference.removeall(context);
					if (selectinfo != null) {
						selectinfo.clear();
					}
					selectinfo = sharedPreference.getSelectedZipInfoArray(context);
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					notifyDataSetChanged();

				} else if ((position == 0) && !MobilePatrolUtility.getAllNeighborhoodNews(context)) {// 2)If got checked now.

					MobilePatrolUtility.setAllNeighborhoodNews(context, true);
					// Checking the all row saves every entry of arryNI at once.
					sharedPreference.saveAllNeibhourhoodSelection(context, arryNI);

					if (selectinfo != null) {
						selectinfo.clear();
					}
					selectinfo = sharedPreference.getSelectedZipInfoArray(context);
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
					notifyDataSetChanged();
				} else {// for remaining scenarios i.e. for Positions other than zero.
					/*
					 * Add/remove Item in Selection.
					 * Remove the neighborhood if it was selected.
					 */

					if (position != 0 && checkZipCodeItem(selectItem)) {
						sharedPreference.removeFavorite(context, selectItem);
						MobilePatrolUtility.setAllNeighborhoodNews(context, false);
					}
					/*
					 * Otherwise add it to the selection.
					 * */
					else {
						sharedPreference.addFavorite(context, selectItem);
						MobilePatrolUtility.setAllNeighborhoodNews(context, false);
					}

					// Cache is cleared and read again so later checkZipCodeItem calls see the
					// saved change.
					if (selectinfo != null) {
						selectinfo.clear();
					}
					selectinfo = sharedPreference.getSelectedZipInfoArray(context);

					notifyDataSetChanged();
					NewsfeedResponsiveActivity.gNeedsRefresh = true;
				}

			}

		});

		holder.n_name.setText(arryNI.get(position).getName());
		holder.n_code.setText(arryNI.get(position).getZipcode());

		return view;
	}

	/**
	 * Tells whether the given item is in the cached selection; false when the cache is null or
	 * empty or nothing matches.
	 */
	public boolean checkZipCodeItem(SelectedNeigbhorhoodInfo selectedItem) {

		// An item named "Current Location" matches any saved entry with that name, whatever its
		// zip code, as long as both zip codes are non-null.
		if ((selectedItem != null) && selectedItem.getZipname().equalsIgnoreCase("Current Location")) {
			if (selectinfo != null && selectinfo.size() > 0) {

				for (SelectedNeigbhorhoodInfo selectItemCheck : selectinfo) {

					if (selectItemCheck.getZipcode() != null && selectedItem.getZipcode() != null && selectItemCheck.getZipname().equalsIgnoreCase("Current Location")) {
						return true;
					}
				}

			}
		} else if (selectinfo != null && selectinfo.size() > 0) {

			for (SelectedNeigbhorhoodInfo selectItemCheck : selectinfo) {

				// Other items match a saved entry whose name is equal ignoring case; saved entries
				// with a null zip code or name are skipped.
				if (selectItemCheck.getZipcode() != null && selectedItem.getZipcode() != null && selectItemCheck.getZipname() != null && selectedItem.getZipcode() != null && selectItemCheck.getZipname().equalsIgnoreCase(selectedItem.getZipname())) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Holds the row's views so the binding code can set text, check state and listeners.
	 */
	public static class ViewHolder {
		TextView n_name, n_code;
		ImageView bluerightarrow;
		CheckBox rdbSelect;
		RelativeLayout zipLayout;
	}
}
