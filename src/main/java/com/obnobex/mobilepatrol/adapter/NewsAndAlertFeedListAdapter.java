/*
 * Joins several titled sections, each backed by its own Adapter, into one list where a section
 * shows as a header row followed by its items. sections keeps the order of addSection calls, and
 * getItem, getItemViewType and getView walk it the same way, taking each section's size (items
 * plus one header) off the position until it falls inside a section. Header rows come from
 * populateHeader, which labels them from the neighbourhood selection and opens
 * NeighbourhoodActivity on tap; item rows are drawn by the section's own adapter.
 */
package com.obnobex.mobilepatrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.NeighbourhoodActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.AgencyEntity;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewsAndAlertFeedListAdapter extends BaseAdapter {
	/**
	 * Keyed by caption; a repeated caption replaces the map entry while headers gains another
	 * item.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headers;
	Context context;
	public AgencyEntity agencyEntity;
	public String Zone;
	ArrayList<Neighborhood> zonesList;

	Neighborhood allZone;

	MobilePatrolApplication mbApp;

	/**
	 * The context is cast to Activity below to reach the application object, so it must be an
	 * Activity.
	 */
	public NewsAndAlertFeedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.feeds_header);
		this.context = context;
		Zone = MobilePatrolUtility.getDefaultNeighborhood(context);
		zonesList = MobilePatrolUtility.getZonesList(context);
		allZone = new Neighborhood();
		allZone.Name = "All Neighborhoods";
		allZone.id = "0";
		allZone.Zip = "All";
		// A null list is replaced so the synthetic "All Neighborhoods" entry can still be put at
		// index 0.
		if (zonesList == null)
			zonesList = new ArrayList<Neighborhood>();
		zonesList.add(0, allZone);
		agencyEntity = new AgencyEntity();
		mbApp = (MobilePatrolApplication) ((Activity) context).getApplication();
	}

	public void populateAgencies() {
		this.agencyEntity.prepareNewsEntityList(context);
	}

	public void addSection(String section, Adapter adapter) {
		this.headers.add(section);
		this.sections.put(section, adapter);
	}

	/**
	 * Example: ALERTS with 2 items, then NEWS with 3: positions 0 and 3 return the captions, 1–2
	 * map to ALERTS items 0–1 and 4–6 to NEWS items 0–2. Sections with a null adapter take no
	 * rows, and a position past the end gives null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {

			Adapter adapter = sections.get(section);
			if (adapter != null) {
				int size = adapter.getCount() + 1;

				if (position == 0)
					return section;
				if (position < size)
					return adapter.getItem(position - 1);

				position -= size;
			}
		}
		return null;
	}

	@Override
	public int getCount() {

		// One header plus the items for each section with an adapter; the example above gives 3 +
		// 4 = 7.
		int total = 0;
		for (Adapter adapter : this.sections.values()) {
			if (adapter != null)
				total += adapter.getCount() + 1;
		}

		return total;
	}

	@Override
	public int getViewTypeCount() {

		// Starts at 1 to keep type 0 for headers; each section then takes its own block of types.
		int total = 1;
		for (Adapter adapter : this.sections.values()) {
			if (adapter != null)
				total += adapter.getViewTypeCount();
		}

		return total;
	}

	@Override
	public int getItemViewType(int position) {

		// Example: two sections whose adapters have one type each give 0 for headers, 1 for ALERTS
		// items and 2 for NEWS items; past the end the result is -1.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			if (adapter != null) {
				int size = adapter.getCount() + 1;
				if (position == 0)
					return 0;
				if (position < size)
					return type + adapter.getItemViewType(position - 1);
				position -= size;
				type += adapter.getViewTypeCount();
			}
		}
		return -1;
	}

	/**
	 * Header rows are not selectable as list items; their own views handle taps.
	 */
	public boolean isEnabled(int position) {
		// view type 0 is a section header
		return (getItemViewType(position) != 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Headers are inflated fresh on each call; convertView is passed only to the section
		// adapters.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			if (adapter != null) {
				int size = adapter.getCount() + 1;

				if (position == 0)
					return populateHeader(inflater, sectionnum, section);
				if (position < size) {
					return adapter.getView(position - 1, convertView, parent);
				}

				// otherwise jump into next section
				position -= size;
				sectionnum++;
			}
		}
		return null;
	}

	private View populateHeader(LayoutInflater inflator, final int sectionnum, Object section) {

		// your section layout should declare the id list_header_title in order to get the title updated
		View layout = inflator.inflate(R.layout.feeds_header, null);
		LinearLayout spaceHelp = (LinearLayout) layout.findViewById(R.id.linearSpace);
		ImageView mGeoIcon = (ImageView) layout.findViewById(R.id.imgArrow);
		RelativeLayout headerLayout = (RelativeLayout) layout.findViewById(R.id.relativeHeader);
		TextView mHeading = (TextView) layout.findViewById(R.id.list_header_title);
		TextView mAllNeibhborhood = (TextView) layout.findViewById(R.id.lblZone);
		View mView = layout.findViewById(R.id.viewLine);
		mAllNeibhborhood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mbApp != null) {
					mbApp.setAdViewCount(0);
				}
				Intent intent = new Intent(context, NeighbourhoodActivity.class);
				intent.putExtra("Source", "Select");
				context.startActivity(intent);
			}
		});
		// Label order: "All Neighborhoods" when that flag is on, else the default neighbourhood if
		// the selection line is null or empty, else the selection line.
		if (MobilePatrolUtility.getAllNeighborhoodNews(context)) {
			mAllNeibhborhood.setText("All Neighborhoods");
		} else if ((MobilePatrolUtility.getSelectionZipcodeNameLine(context) == null || MobilePatrolUtility.getSelectionZipcodeNameLine(context).equalsIgnoreCase(""))) {
			mAllNeibhborhood.setText(MobilePatrolUtility.getDefaultNeighborhood(context));
		} else {
			mAllNeibhborhood.setText(MobilePatrolUtility.getSelectionZipcodeNameLine(context));
		}

		ImageView mAlert = (ImageView) layout.findViewById(R.id.imageView1);
		this.headers.getItem(sectionnum);
		String caption = (String) section;
		// The ALERTS header is red with the zone label, line and arrow hidden;
		// NewsfeedResponsiveActivity.mNewsFeed must be set before any header is drawn.
		if ("ALERTS".equals(caption)) {

			if (NewsfeedResponsiveActivity.mNewsFeed.getAlerts().size() == 0) {

				spaceHelp.setLayoutParams(new AbsListView.LayoutParams(20, 1));
			}

			mHeading.setTextColor(Color.RED);
			mHeading.setText("" + section);
			mAllNeibhborhood.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
			headerLayout.setBackgroundColor(Color.TRANSPARENT);
			mGeoIcon.setVisibility(View.GONE);
		} else {
			//show allneibhorhood and make invisible alert
			if (NewsfeedResponsiveActivity.mNewsFeed.getAlerts().size() == 0) {
				mView.setVisibility(View.GONE);
			}
			mAlert.setVisibility(View.GONE);
			mHeading.setTextColor(Color.parseColor("#000000"));
			mHeading.setText("" + section);

			mHeading.setText("News From");
			// The header and the arrow both open the same selection screen as the zone label,
			// first resetting the ad view count.
			headerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mbApp != null) {
						mbApp.setAdViewCount(0);
					}
					Intent intent = new Intent(context, NeighbourhoodActivity.class);
					intent.putExtra("Source", "Select");
					context.startActivity(intent);
				}
			});
			mGeoIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mbApp != null) {
						mbApp.setAdViewCount(0);
					}
					Intent intent = new Intent(context, NeighbourhoodActivity.class);
					intent.putExtra("Source", "Select");
					context.startActivity(intent);
				}
			});

		}

		return layout;
	}

	/**
	 * Ids are the flat positions, so they change when sections change.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
