/*
 * Lists Entity records as single text rows in the county_row layout, showing each record's
 * description; the same list backs ArrayAdapter's count and is kept in records for the
 * per-position lookup in getView.
 */
package com.obnobex.mobilepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.Entity;

import java.util.ArrayList;

public class EntityMenuAdapter extends ArrayAdapter<Entity> {

	ArrayList<Entity> records = new ArrayList<Entity>();
	ViewHolder holder = null;
	Context context;
	public static int previousPosition = 0;
	public static int isSelected = 0;
	public static String selectedtag = "";

	public EntityMenuAdapter(Context context, int layoutResourceId,
			ArrayList<Entity> records) {
		super(context, layoutResourceId, records);
		// records is the caller's list itself, not a copy, so changes to it show after
		// notifyDataSetChanged.
		this.records = records;
		this.context = context;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.county_row, null);
			holder = new ViewHolder();
		}

		// The text view is found and filled on every call, whether the row was just inflated or
		// recycled.
		holder.txtNeighborhood = (TextView) convertView
				.findViewById(R.id.country);
		holder.txtNeighborhood.setText(records.get(position).description);

		return convertView;

	}

	public static class ViewHolder {

		TextView txtNeighborhood;
	}

}
